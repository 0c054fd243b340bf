/*
 * Downloads advertised APKs in the background and reports progress. Each start intent hands one
 * download to DownloadManager. Local "download" status broadcasts trigger start and finish
 * notifications and then an install prompt. System package-added broadcasts trigger an install
 * notification for packages the manager knows. One receiver serves both sources, so onCreate
 * registers it with the local broadcast manager and with the context, and onDestroy must
 * unregister it from both.
 */
package com.zalneren.advertisement.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.zalneren.app.LMApplication;
import com.zalneren.xutils.download.DownloadInfo;
import com.zalneren.xutils.download.DownloadManager;
import com.zalneren.xutils.http.DownloadFinishNotify;
import com.zalneren.xutils.http.DownloadNotify;
import com.zalneren.xutils.http.InstallNotify;
import com.zalneren.xutils.http.NotifyUtils;

import java.io.File;

public class DownloadService extends Service {

    private DownloadManager mDownloadManager;
    public final static String ADVID = "advid";
    public final static String APKURL = "apkurl";
    public final static String APKNAME = "apkname";
    public final static String UID = "uid";
    public final static String CID = "cid";
    public final static String PACKAGENAME = "packagename";

    /**
     * Every APK goes under an "appContent" folder on external storage, and the finish handler
     * looks for the file there.
     */
    File downloadPath = new File(Environment.getExternalStorageDirectory(), "appContent");
    private LocalBroadcastManager mLocalBroadcastManager;

    @Override
    public void onCreate() {
        super.onCreate();
        mDownloadManager = DownloadManager.getInstance();
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("download");
        mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, intentFilter);
        IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // The package scheme is required: package broadcasts carry a package: URI, and a filter
        // without a data scheme would not match them.
        packageFilter.addDataScheme("package");
        registerReceiver(mBroadcastReceiver, packageFilter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart after the process was killed brings no intent: nothing to download.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        String advid = intent.getExtras().getString(ADVID);
        String url = intent.getExtras().getString(APKURL);
        String uid = intent.getExtras().getString(UID);
        String cid = intent.getExtras().getString(CID);
        String packageName = intent.getExtras().getString(PACKAGENAME);
        try {
            // The download itself runs in DownloadManager. An exception while starting it is only
            // printed, and the service still returns the default start mode.
            mDownloadManager.startDownload(DownloadService.this, advid, uid, cid, url, packageName, downloadPath.getAbsolutePath(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 检查apk是否可用
     */
    public boolean apkisright(String apkpath) {
        boolean usable = false;
        try {
            // getPackageArchiveInfo parses the file without installing it and returns null when it
            // is not a readable package, so both null and any exception give false.
            PackageInfo packageInfo = getPackageManager().getPackageArchiveInfo(apkpath, PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                usable = true;
            }
        } catch (Exception e) {
        }
        return usable;
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both registrations share this receiver, so the action decides which branch runs; a
            // "download" broadcast must carry the STATUS extra.
            if (intent.getAction().equals("download")) {
                String cid = intent.getStringExtra("CID");
                String advid = intent.getStringExtra("ADVID");
                String packageName = intent.getStringExtra("packagename");
                String status = intent.getStringExtra("STATUS");
                if (status.equals("STARTDOWNLOAD")) {
                    DownloadNotify downloadNotify = new DownloadNotify(cid, advid, LMApplication.getInstance().getUid());
                    NotifyUtils.Notify(downloadNotify);
                } else if (status.equals("DOWNLOADFINISH")) {
                    DownloadFinishNotify downloadNotify = new DownloadFinishNotify(cid, advid, LMApplication.getInstance().getUid());
                    NotifyUtils.Notify(downloadNotify);
                    // The install prompt opens downloadPath/<packagename extra>, e.g. packagename
                    // "com.example.app" opens appContent/com.example.app.
                    install(new File(downloadPath, packageName));
                }
            }
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                // For a package: URI the scheme-specific part is the package name. It is matched
                // against downloads the manager recorded, so installs of other apps find no info
                // and send nothing.
                String packageName = intent.getData().getSchemeSpecificPart();
                DownloadInfo info = mDownloadManager.getDownloadInfoByPackageName(packageName);
                if (info != null) {
                    InstallNotify installNotify = new InstallNotify(info.getCid(), info.getAdvid(), LMApplication.getInstance().getUid());
                    NotifyUtils.Notify(installNotify);
                }
            }
        }

        /**
         * 安装apk
         */
        public void install(File file) {
            Intent intent = new Intent();
            // NEW_TASK is needed because the activity is started from a service context, which has
            // no task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            // Pairs the file URI with the APK MIME type so the system package installer handles
            // it.
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            startActivity(intent);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
        unregisterReceiver(mBroadcastReceiver);
        // Stops any downloads still running once the service goes away.
        mDownloadManager.stopAllDownload();
    }
}
