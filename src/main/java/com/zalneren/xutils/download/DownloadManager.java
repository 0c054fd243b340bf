/*
 * Keeps one shared downloader that starts a daemon thread per apk, records which cid and advid
 * each package belongs to, and reports progress by local broadcast. startDownload stores the
 * DownloadInfo under the package name, registers a Task and starts its thread. The Task streams
 * the URL into the file and then removes itself from the task list, whether it finished, failed or
 * was cancelled. Callers and download threads share mInfos and mTasks, so every access to them
 * holds the instance lock.
 */
package com.zalneren.xutils.download;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Downloads advertised apks, one background thread each, into saveDir/packageName. Progress is
 * told through a local broadcast "download" with the extras CID, ADVID, packagename and STATUS
 * (STARTDOWNLOAD, then DOWNLOADFINISH once the whole file is written).
 */
public class DownloadManager {

    private static final String ACTION = "download";
    private static final String STARTDOWNLOAD = "STARTDOWNLOAD";
    private static final String DOWNLOADFINISH = "DOWNLOADFINISH";

    private static DownloadManager sInstance;

    /**
     * Keyed by package name, so a second download of the same package replaces the earlier entry.
     * Entries are only ever added, so a lookup still works after the download has ended.
     */
    private final Map<String, DownloadInfo> mInfos = new HashMap<>();
    /**
     * Tasks still running. Each Task removes itself when it ends, and stopAllDownload clears the
     * rest.
     */
    private final List<Task> mTasks = new ArrayList<>();

    private DownloadManager() {
    }

    public static synchronized DownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadManager();
        }
        return sInstance;
    }

    /**
     * tag is not used.
     */
    public void startDownload(Context context, String advid, String uid, String cid, String url, String packageName, String saveDir, Object tag) throws Exception {
        File dir = new File(saveDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new Exception("cannot create " + saveDir);
        }
        synchronized (this) {
            mInfos.put(packageName, new DownloadInfo(cid, advid));
        }
        // The file is named after the package alone, so a new download of the same package
        // truncates and overwrites the old file.
        Task task = new Task(context.getApplicationContext(), cid, advid, url, packageName, new File(dir, packageName));
        synchronized (this) {
            mTasks.add(task);
        }
        Thread thread = new Thread(task, "ad-download-" + packageName);
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized DownloadInfo getDownloadInfoByPackageName(String packageName) {
        return mInfos.get(packageName);
    }

    /**
     * This only sets each task's flag. A running thread sees it before its next chunk, deletes its
     * partial file and sends no DOWNLOADFINISH.
     */
    public synchronized void stopAllDownload() {
        for (Task task : mTasks) {
            task.mCancelled = true;
        }
        mTasks.clear();
    }

    private synchronized void remove(Task task) {
        mTasks.remove(task);
    }

    private class Task implements Runnable {

        private final Context mContext;
        private final String mCid;
        private final String mAdvid;
        private final String mUrl;
        private final String mPackageName;
        private final File mFile;
        /**
         * Volatile because stopAllDownload sets it from another thread while run polls it between
         * reads.
         */
        private volatile boolean mCancelled;

        Task(Context context, String cid, String advid, String url, String packageName, File file) {
            mContext = context;
            mCid = cid;
            mAdvid = advid;
            mUrl = url;
            mPackageName = packageName;
            mFile = file;
        }

        @Override
        public void run() {
            // Sent before connecting, so listeners get STARTDOWNLOAD even when the connection then
            // fails.
            send(STARTDOWNLOAD);
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(mUrl).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(mFile);
                byte[] buffer = new byte[8192];
                int len;
                // The flag is checked before each 8 KiB read, so a cancel takes effect after at
                // most one more chunk.
                while (!mCancelled && (len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                out.close();
                in.close();
                // A cancel that arrives after the last read still discards the whole file.
                if (mCancelled) {
                    mFile.delete();
                } else {
                    send(DOWNLOADFINISH);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mFile.delete();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                // Runs on every exit path. After stopAllDownload has cleared the list, this finds
                // nothing to remove.
                remove(this);
            }
        }

        private void send(String status) {
            Intent intent = new Intent(ACTION);
            intent.putExtra("CID", mCid);
            intent.putExtra("ADVID", mAdvid);
            intent.putExtra("packagename", mPackageName);
            intent.putExtra("STATUS", status);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
    }
}
