/*
 * Runs DownloadTask instances on a single-thread executor, keyed by BOOK_ID in mTasks, so repeated
 * start or pause intents for a book reuse one task object. onStartCommand registers the book or
 * reloads its saved progress, sets the task's FLAG from the intent and queues the task. Bound
 * clients use DownloadBinder to query status, check for the downloaded file and drop tasks. When a
 * download finishes, the task calls remove, which takes it out of the map.
 */
package com.zalneren.novelreading.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.zalneren.novelreading.IMyAidlInterface;
import com.zalneren.novelreading.beans.Book;
import com.zalneren.novelreading.db.dao.BookSQLiteDao;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskService extends Service implements DownloadTask.RemoveListener{
    private static final String TAG = "TaskService";

    public static final String BOOK_KEY = "book";

    public static final String START_OR_PAUSE="start";
    public static final boolean START =true;
    public static final boolean PAUSE =false;

    private DownloadBinder mDownloadBinder = null;
    private ExecutorService mExecutorService;
    private ConcurrentHashMap<String, DownloadTask> mTasks;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mDownloadBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // One worker thread means downloads run strictly one after another; a second book's task
        // waits until the current run returns.
        mExecutorService = Executors.newFixedThreadPool(1);
        mTasks = new ConcurrentHashMap<>();
        mDownloadBinder = new DownloadBinder(this);
    }

    @Override
    public void onDestroy() {
        // The worker thread ends once the running download does; a new one comes with onCreate.
        mExecutorService.shutdown();
        super.onDestroy();
    }

    @Override
    public synchronized int onStartCommand(Intent intent, int flags, int startId) {
        Book book;
        book = intent.getExtras().getParcelable(BOOK_KEY);
        if (book!=null) {
            if (!BookSQLiteDao.getIntances(this).isexists(book.BOOK_ID)) {
                BookSQLiteDao.getIntances(this).insert(book);
            } else {
                // Reloading the stored row brings back the saved START_RANGE, so a resumed
                // download continues where it stopped rather than from the intent's copy.
                book = BookSQLiteDao.getIntances(this).queryBookById(book.BOOK_ID);
            }

            DownloadTask downloadTask;
                if (mTasks==null || mTasks.get(book.BOOK_ID) == null) {
                    downloadTask = new DownloadTask(book,this);
                    mTasks.put(book.BOOK_ID,downloadTask);
                } else {
                    downloadTask = mTasks.get(book.BOOK_ID);
            }

            downloadTask.setRemoveListener(this);
            // True clears FLAG so run copies data; false, including a missing extra, since
            // getBoolean then returns false, sets FLAG. The task is queued either way, so a paused
            // one still connects and broadcasts a pause after its first read.
            if (intent.getExtras().getBoolean(START_OR_PAUSE)) {
                downloadTask.FLAG = false;
            } else if (!intent.getExtras().getBoolean(START_OR_PAUSE)) {
                downloadTask.FLAG = true;
            }
                mExecutorService.execute(downloadTask);
        }
        // If the process is killed, the system restarts the service and delivers the last intent
        // again.
        return Service.START_REDELIVER_INTENT;
    }

    
    private static class DownloadBinder extends IMyAidlInterface.Stub{
        private TaskService mTaskService;

        public DownloadBinder(TaskService taskService) {
            this.mTaskService = taskService;
        }

        /**
         * Returns true when the book is not actively downloading. With no live task, the stored
         * row decides: an unfinished book counts as stopped, while one whose START_RANGE equals
         * BOOK_SIZE returns false.
         */
        @Override
        public boolean getDownloadStatus(Book book) throws RemoteException {
            if(mTaskService.mTasks==null){
            }
            DownloadTask task = mTaskService.mTasks.get(book.BOOK_ID);
            boolean flag;
            if(task==null){
                Book storedBook = BookSQLiteDao.getIntances(mTaskService).queryBookById(book.BOOK_ID);
                    flag =  (storedBook.START_RANGE != storedBook.BOOK_SIZE);
            }else{
                flag = task.FLAG; //获取该线程是否为停止状态，是否开启下载
            }
            return flag;
        }

        /**
         * When the ".nbp" file is gone, saved progress is reset to zero so the next start
         * downloads from the beginning.
         */
        @Override
        public boolean existsBookFile(Book book) throws RemoteException {
            File bookfile = new File(DownloadTask.Cache, book.BOOK_ID + ".nbp");
            boolean exists ;
            if (bookfile.exists()) {
                exists = true;
            } else {
                exists =false;
                book.START_RANGE=0;
                BookSQLiteDao.getIntances(mTaskService).update(book);
            }
            return exists;
        }


        /**
         * Setting FLAG makes a running task stop at its next read; the database row and cached
         * files are left in place.
         */
        @Override
        public void delete(Book book) throws RemoteException {
            if(mTaskService.mTasks!=null) {
                DownloadTask task = mTaskService.mTasks.get(book.BOOK_ID);
                if (task != null) {
                    task.FLAG = true;//设置该线程为停止状态
                }
                mTaskService.mTasks.remove(book.BOOK_ID);//删除任务
            }
        }
    }

    /**
     * Called on the worker thread when a download completes; mTasks is a ConcurrentHashMap, so
     * this can run alongside binder and start calls, and FLAG marks the finished task stopped.
     */
    @Override
    public void remove(Book book) {
        if((mTasks != null) && (mTasks.containsKey(book.BOOK_ID))){
            DownloadTask downloadTask = mTasks.remove(book.BOOK_ID);
            downloadTask.FLAG = true;
        }
    }

}
