/*
 * Resumes a book download over HTTP into a ".nbp" file in the shared book cache, writing from the
 * book's saved START_RANGE onward. run opens a ranged GET, seeks the RandomAccessFile to that
 * offset and copies 4 KB chunks while the volatile FLAG stays false. FLAG starts true, and another
 * thread can set it, so the loop stops at the next read. Each written chunk advances START_RANGE
 * and calls update, which persists the book and broadcasts progress; at BOOK_SIZE it notifies the
 * RemoveListener and unpacks the archive. Start, pause, progress and error states go out as
 * broadcasts carrying the Book under THREAD_KEY.
 */
package com.zalneren.novelreading.download;

import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.zalneren.novelreading.MyApplication;
import com.zalneren.novelreading.beans.Book;
import com.zalneren.novelreading.db.dao.BookSQLiteDao;
import com.zalneren.novelreading.services.BookUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadTask implements Runnable{
    private static final String TAG = "DownloadTask";

    public static final String THREAD_KEY = "THREAD_KEY";
    public static final String UPDATENOTICEACTION = "UPDATENOTICEACTION";
    public static final String NETWORKNOTICEACTION = "NETWORKNOTICEACTION";
    public static final String PAUSESUCCESSFULACTION ="PAUSESUCCESSFUL";
    public static final String STARTDOWNLOADACTION ="STARTDOWNACTION";
    // 线程停止标志,true为停止，false为开启，通过这个标志控制暂停（停止读取数据）
    public volatile boolean FLAG = true;
    public static final File Cache;
    static {
        // Resolved once when the class loads, so MyApplication must already be set up before any
        // DownloadTask or TaskService touches Cache.
        Cache = MyApplication.getinstance().getBookCachePath();
    }
    private static final String METHOD_GET = "GET";
    private static final int CONNECTIONTIMEOUT = 120000;
    private static final int READTIMMEOUT = 120000;

    private Context mContex;
    RemoveListener mRemoveListener = null;
    private Book mBook;
    private long mcurrentTimeMillis;

    public DownloadTask(Book book,Context context){
        mBook = book;
        // The context is stored in a static field of FeedbackAPI rather than in mContex; the DAO
        // and every broadcast in this class go through it, so the most recently constructed task's
        // context is the one all tasks use.
        FeedbackAPI.mContext = context;
    }

    @Override
    public void run() {
        InputStream is = null;
        RandomAccessFile raf = null;
        HttpURLConnection con=null;
        long start;
        long end;

        if(!Cache.exists()){
            Cache.mkdirs();
        }
        File file = new File(Cache,mBook.BOOK_ID+".nbp");
        // Canonical-path check: a BOOK_ID that would place the file outside Cache, for example one
        // containing "..", is reported as an error before any connection is made.
        if (!isInCache(file)) {
            FLAG = true;
            sendError(mBook);
            return;
        }
        try {
            start = mBook.START_RANGE;
            end = mBook.BOOK_SIZE;
            URL url = new URL(mBook.BOOK_URL);
            con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod(METHOD_GET);
            con.setConnectTimeout(CONNECTIONTIMEOUT);
            con.setReadTimeout(READTIMMEOUT);
            // Requests bytes from the saved offset through BOOK_SIZE; with START_RANGE 4096 and
            // BOOK_SIZE 10000 the header is "bytes=4096-10000".
            con.addRequestProperty("range", "bytes=" + start + "-" + end);
            // Mode "rwd" writes each content change synchronously to storage, so bytes on disk
            // keep pace with the START_RANGE stored in the database.
            raf = new RandomAccessFile(file,"rwd");
            raf.seek(start);
            int code = con.getResponseCode();
            // Only a 206 answer is used; a full 200 body would begin at byte zero while raf is
            // positioned at start, so any other code takes the error path.
            if (code == HttpURLConnection.HTTP_PARTIAL) {
                is = con.getInputStream();
                int len=0;
                byte[] buff = new byte[1024<<2];
                long total = start;
                raf.seek(total);
                mBook.START_RANGE = total;
                start(mBook);
                // FLAG is checked after a read but before the write, so the chunk read when a
                // pause is seen is dropped and START_RANGE keeps the last written offset, from
                // which the next run resumes.
                while ((len = is.read(buff)) != -1) {
                    if (FLAG){
                        mBook.START_RANGE = total;
                        pause(mBook);
                        break;//跳出循环体，读取停止
                    }
                    raf.write(buff, 0, len);
                    // For example, total 8192 plus a 4096-byte read gives 12288, which becomes the
                    // new START_RANGE and the next resume point.
                    total = total + len;
                    mBook.START_RANGE = total;
                    update(mBook);
                }
                raf.close();
            } else {
                // Setting FLAG on every failure makes the service's status query report this task
                // as stopped.
                FLAG = true;
                sendError(mBook);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            FLAG = true;
            sendError(mBook);
        } catch (IOException e) {
            e.printStackTrace();
            FLAG = true;
            sendError(mBook);
        }finally{
            if(is!=null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(con!=null){
                con.disconnect();
            }
            if(raf!=null){
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void update(Book book) {
        BookSQLiteDao.getIntances(FeedbackAPI.mContext).update(book);
        // Completion handling needs an exact match, so it runs only when the written total lands
        // precisely on BOOK_SIZE.
        if (book.START_RANGE == book.BOOK_SIZE) {
            if (mRemoveListener != null) {
                mRemoveListener.remove(book);
            }
            // The extraction target is a directory named by BOOK_ID without an extension, next to
            // the ".nbp" archive it is unpacked from.
            File file = new File(Cache, book.BOOK_ID);
            File bookfile = new File(Cache, book.BOOK_ID + ".nbp");
            if (isInCache(file) && isInCache(bookfile)) {
                if (!file.exists()) {
                    file.mkdirs();
                }
                if (bookfile.exists()) {
                    try {
                        BookUtil.ourInstace().unnbp(bookfile, file.getPath(), book.BOOK_ID);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Throttles progress broadcasts to about one per second; mcurrentTimeMillis starts at 0,
        // so the first call always sends, and the final chunk always sends so receivers see
        // completion.
        if((System.currentTimeMillis() - mcurrentTimeMillis)> 1000||book.START_RANGE==book.BOOK_SIZE) {
            mcurrentTimeMillis = System.currentTimeMillis();
            Intent intent = new Intent();
            intent.setAction(UPDATENOTICEACTION);
            intent.putExtra(THREAD_KEY, book);
            FeedbackAPI.mContext.sendBroadcast(intent);
        }
    }
    /**
     * Canonical paths resolve ".." and symbolic links; appending the separator keeps a sibling
     * such as "cache2" from matching a base "cache". An IOException counts as outside.
     */
    private static boolean isInCache(File file) {
        try {
            String base = Cache.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }
    public void sendError(Book book){
        Intent error_intent = new Intent();
        error_intent.setAction(NETWORKNOTICEACTION);
        error_intent.putExtra(THREAD_KEY, book);
        FeedbackAPI.mContext.sendBroadcast(error_intent);
    }
    public void pause(Book book){
        Intent pause_intent = new Intent();
        pause_intent.setAction(PAUSESUCCESSFULACTION);
        pause_intent.putExtra(THREAD_KEY, book);
        FeedbackAPI.mContext.sendBroadcast(pause_intent);
    }
    public void start(Book book){
        Intent download_intent = new Intent();
        download_intent.setAction(STARTDOWNLOADACTION);
        download_intent.putExtra(THREAD_KEY,book);
        FeedbackAPI.mContext.sendBroadcast(download_intent);
    }

    /**
     * Only one listener is held; a new one replaces the old.
     */
    public void setRemoveListener(RemoveListener removeListener) {
        if (mRemoveListener != null) {
            mRemoveListener = null;
        }
        mRemoveListener = removeListener;
    }
    interface RemoveListener {
        void remove(Book book);
    }

}
