/*
 * Downloads an APK over Wi-Fi with the system DownloadManager and opens the package installer when
 * the file is ready. onStartCommand takes the URL and name from the intent extras. If a parseable
 * APK with that name is already cached, it installs it at once; otherwise it enqueues a request
 * unless DownloadManager still knows the last one. The receiver registered in onCreate checks the
 * completion broadcast against the stored download id and the shared apkname before installing,
 * and onDestroy unregisters it.
 */
package com.zalneren.novelreading.services;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

import com.zalneren.novelreading.MyApplication;
import com.zalneren.novelreading.R;
import com.zalneren.novelreading.manager.BookManager;

import java.io.File;

public class DownloadService extends Service {
    private static final String TAG = "DownloadService";
    /**
     * Zero means this service instance has not enqueued a download yet.
     */
    private long downloadid = 0;
    File downloadPath = new File(MyApplication.getContext().getExternalCacheDir(), "appContent");
    /**
     * Shared with the receiver, which rebuilds the file path from it, so a later start command
     * changes which file a completion installs.
     */
    private String apkname = "";
    public static final String APKURL = "apkurl";
    public static final String APKNAME = "apkname";


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart brings no intent, and an intent may have no extras: nothing to download.
        if(intent!=null&&intent.getExtras()!=null&&intent.getExtras().getString(APKURL)!=null&&intent.getExtras().getString(APKNAME)!=null) {
            try {
                String apkurl = intent.getExtras().getString(APKURL);
                // The .apk suffix is added here; the extra carries only the bare name.
                apkname = intent.getExtras().getString(APKNAME)+".apk";
                isFolderExist();
                File apkfile = new File(downloadPath, apkname);
                DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkurl));
                // Wi-Fi only, and together with the roaming setting below, never while roaming.
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                }
                request.setTitle(apkname);
                request.setAllowedOverRoaming(false);
                request.setDestinationUri(Uri.fromFile(apkfile));

                // An existing file is reused only if PackageManager can parse it as a package
                // archive.
                if (apkfile.exists() && apkisright(apkfile.getPath())) {
                    install(apkfile);
                }else {
                    if(downloadid!=0){
                        DownloadManager.Query query = new DownloadManager.Query();
                        query.setFilterById(downloadid);
                        Cursor cursor = downloadManager.query(query);
                        // An empty cursor means DownloadManager no longer has the earlier id, so a
                        // new request is enqueued; if the row still exists, no second download
                        // starts.
                        if(!cursor.moveToFirst()){
                            downloadid = downloadManager.enqueue(request);
                        }
                        cursor.close();
                    }else{
                        downloadid = downloadManager.enqueue(request);
                    }
                }
            }catch (Exception e){
            }
        }
        // Returns the default start mode from Service.
        return super.onStartCommand(intent,flags,startId);
    }

    private boolean isFolderExist() {
        // True if the folder already exists as a directory or mkdirs creates it; the caller
        // ignores the result.
        return downloadPath.exists() && downloadPath.isDirectory() ? true : downloadPath.mkdirs();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        intentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        registerReceiver(DownLoadCompleteReceiver,intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(DownLoadCompleteReceiver);
    }

    BroadcastReceiver DownLoadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions come from DownloadManager; completion is filtered by download id below.
            if(intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)){
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,-1);
                File file = new File(downloadPath, apkname);
                // checkfile only needs decoded content longer than ten characters, not a parseable
                // APK.
                if(id==downloadid&& BookManager.checkfile(file)){
                    install(file);
                }
            }else if(intent.getAction().equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)){
                Toast.makeText(MyApplication.getContext(),R.string.ondownloading, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from an application
     * context, not from an activity.
     */
    public void install(File apkfile) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
        MyApplication.getContext().startActivity(intent);
    }


    /**
     * True when getPackageArchiveInfo parses the file; a null result or any exception gives false.
     */
    public boolean apkisright(String filePath){
        boolean result = false;
        try {
            PackageInfo info = getPackageManager().getPackageArchiveInfo(filePath,
                    PackageManager.GET_ACTIVITIES);
            if (info != null)
            {
                result = true;
            }
        }catch (Exception e){}
        return result;
    }
}
