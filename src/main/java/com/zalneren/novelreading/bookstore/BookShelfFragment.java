/*
 * Shows the user's bookshelf: books read from the shared SQLite DAO
 * (SuperBaseActivity.bookHandler) followed by banners fetched over Retrofit, both fed to one
 * BookShelfAdapter. While started, the fragment stays bound to TaskService through an AIDL
 * interface, which answers per-book download status, deletes files and decides whether a tap
 * downloads or opens a book. Three paths refresh the list: the service connection, a broadcast
 * receiver registered between onResume and onPause, and a 5-second Update/UpdateHandler loop that
 * runs between onStart and onStop. A long press switches the list into a checkbox delete mode
 * (isMenuShow). The broadcast and timer refreshes skip their work while that mode is on.
 */
package com.zalneren.novelreading.bookstore;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zalneren.novelreading.AppSingleton;
import com.zalneren.novelreading.IMyAidlInterface;
import com.zalneren.novelreading.MyApplication;
import com.zalneren.novelreading.R;
import com.zalneren.novelreading.base.BaseFragment;
import com.zalneren.novelreading.base.SuperBaseActivity;
import com.zalneren.novelreading.base.ViewFinder;
import com.zalneren.novelreading.beans.Book;
import com.zalneren.novelreading.book.SetingActivity;
import com.zalneren.novelreading.bookshelf.BookShelfAdapter;
import com.zalneren.novelreading.bookshelf.BookStoreActivity;
import com.zalneren.novelreading.custormview.listview.Pull__refreshlistview;
import com.zalneren.novelreading.db.dao.BookSQLiteDao;
import com.zalneren.novelreading.download.TaskService;
import com.zalneren.novelreading.helper.ClickHelper;
import com.zalneren.novelreading.reading.LemiReader;
import com.zalneren.novelreading.services.DownloadService;
import com.zalneren.novelreading.update.UpdateManager;
import com.zalneren.novelreading.utils.NetWorkUtil;
import com.zalneren.phone.params.persists.BookCase;
import com.zalneren.phone.params.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own pull-to-refresh listener, item click and long-click listener, button click
 * listener and adapter BookListener; setOnclicklistener wires all of these in initView.
 */
public class BookShelfFragment extends BaseFragment implements Pull__refreshlistview.IXListViewListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, BookShelfAdapter.BookListener, View.OnClickListener {

    private static final String TAG = "BookShelfFragment";
    private boolean isMenuShow = false;//下边的menu菜单是否显示
    /**
     * Replaced in place in initView, onResume and getBanner, so it stays the list object given to
     * the adapter there; the delete button and the broadcast receiver assign a fresh list from
     * findbook instead.
     */
    List<Book> books = new ArrayList<Book>();//当前的所有书籍
    /**
     * Filled only by getBanner; shared with the adapter and the timer refresh.
     */
    List<BookCase> banners = new ArrayList<>();//当前的所有banner
    private Pull__refreshlistview listview;
    private BookShelfAdapter myadapter;
    private LinearLayout linearbottom;
    private TextView btnDelete;
    private TextView btnCancel;
    private ImageView ivNoBook;
    private String push;
    UpdateManager mUpdateManager = null;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built once and reused if onActivityCreated runs again; ChechUpdate still runs on every
        // call.
        if (mUpdateManager == null) {
            mUpdateManager = new UpdateManager(mContext, getChildFragmentManager(), false);
        }
        mUpdateManager.ChechUpdate();
    }

    //后台服务的连接
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // 在连接时执行
            mIMyAidlInterface = IMyAidlInterface.Stub.asInterface(service);
            // getStatus and delete do nothing useful while the interface is null, so the list is
            // rebuilt from the database once the binding arrives.
            myadapter.updateBook(SuperBaseActivity.bookHandler.findbook(), banners, true);
            myadapter.notifyDataSetChanged();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // 在断开时执行
            mIMyAidlInterface = null;
        }
    };
    /**
     * Null until TaskService is bound and after an unexpected disconnect; each use checks it
     * first.
     */
    private IMyAidlInterface mIMyAidlInterface = null;


    @Override
    public boolean getStatus(Book book) {
        // Returns the service's download status for the book; any exception from the remote calls,
        // or no binding, yields false.
        if (mIMyAidlInterface != null) {
            try {
                boolean exists = mIMyAidlInterface.existsBookFile(book);
                return mIMyAidlInterface.getDownloadStatus(book);
            } catch (Exception ignored) {
                // 例程中没有对捕获的异常进行处理。在实际项目中，必须编写处理异常的处理逻辑。
            }
        }
        return false;
    }

    @Override
    public void delete(Book book) {
        // Without a binding the request is dropped silently.
        if (mIMyAidlInterface != null) {
            try {
                mIMyAidlInterface.delete(book);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Intent intent = new Intent(getActivity(), TaskService.class);
        // BIND_AUTO_CREATE starts TaskService if it is not already running; the binding is
        // released in onStop.
        getActivity().bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);

        // onStop nulls both timer objects, so they are rebuilt here when they are missing.
        if (update == null) {
            update = new Update();
        }
        if (updateHandler == null) {
            // Created in onStart, so the handler runs on the main thread's looper and may touch
            // the adapter.
            updateHandler = new UpdateHandler(CHANGE_TIME, update, this);
        }
        // Update is created before its handler exists, so the handler is handed to it here; the
        // two then reschedule each other every CHANGE_TIME.
        update.setHandler(updateHandler);
        //记时器
        updateHandler.postDelayed(update, CHANGE_TIME);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver reacts to all four actions the same way; it must be unregistered in onPause
        // before the next onResume registers it again.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PAUSESUCCESSFUL");
        intentFilter.addAction("STARTDOWNACTION");
        intentFilter.addAction("NETWORKNOTICEACTION");
        intentFilter.addAction("UPDATENOTICEACTION");
        //注册广播消息
        getActivity().registerReceiver(mBroadcastReceiver, intentFilter);

        books.clear();
        books.addAll(SuperBaseActivity.bookHandler.findbook());
    }

    @Override
    public void onPause() {
        getActivity().unregisterReceiver(mBroadcastReceiver);
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ended here, as onStart starts it again.
        if (update != null) {
            update = null;
        }
        if (updateHandler != null) {
            // A null token removes every pending Update post and message, which ends the refresh
            // loop.
            updateHandler.removeCallbacksAndMessages(null);
            updateHandler = null;
        }
        // Unbinding does not call onServiceDisconnected, so mIMyAidlInterface keeps its last value
        // after this.
        getActivity().unbindService(mServiceConnection);
    }

    @Override
    public void Initlize() {
        // initView, onResume and the refresh paths all call findbook on this shared DAO, so it
        // must be set before they run.
        SuperBaseActivity.bookHandler = BookSQLiteDao.getIntances(mContext);
    }

    @Override
    public int onExecuteView(Bundle savedInstanceState) {
        return R.layout.activity_bookshelf;
    }

    @Override
    public void initView(View view, ViewFinder viewFinder) {
        ivNoBook = (ImageView) view.findViewById(R.id.ivNoBook);
        listview = (Pull__refreshlistview) view.findViewById(R.id.pull_refresh_list);
        linearbottom = (LinearLayout) view.findViewById(R.id.layoutMenu);
        btnDelete = (TextView) view.findViewById(R.id.btnDelete);
        btnCancel = (TextView) view.findViewById(R.id.btnCancel);
        listview.setXListViewListener(this);
        listview.setPullLoadEnable(true);
        listview.setPullRefreshEnable(true);

        // Loaded before the adapter is built so the first draw already shows the stored books;
        // banners are still empty until getBanner returns.
        books.clear();
        books.addAll(SuperBaseActivity.bookHandler.findbook());
        myadapter = new BookShelfAdapter(books, banners, MyApplication.getContext());

        setOnclicklistener();
        listview.setAdapter(myadapter);
    }

    @Override
    public void LoadDate(Bundle bundle) {
        // The first load only fetches banners; on success getBanner also reloads the books.
        getBanner();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's view type decides whether the row is a stored book or a banner.
        int type = parent.getAdapter().getItemViewType(position);
        switch (type) {
            case BookShelfAdapter.ISBOOK:
                if (isMenuShow) {
                    // In delete mode a tap only toggles that row's checkbox.
                    CheckBox checkBox = (CheckBox) view.findViewById(R.id.cbDelete);
                    checkBox.setChecked(!checkBox.isChecked());
                } else {
                    Book book = (Book) parent.getAdapter().getItem(position);
                    // Until the download service is bound, a tap does nothing.
                    if (mIMyAidlInterface == null) {
                        break;
                    }
                    try {
                        // Three cases: no file yet starts a download; a file whose START_RANGE
                        // equals BOOK_SIZE (for example 1000 of 1000) counts as complete and opens
                        // the reader; a partial file (say 500 of 1000) is sent back to
                        // TaskService.
                        boolean isExists = mIMyAidlInterface.existsBookFile(book);
                        if (!isExists) {
                            Intent intent = new Intent(getActivity(), TaskService.class);
                            intent.putExtra("book", book);
                            intent.putExtra("start", true);
                            getActivity().startService(intent);
                        } else if (book.START_RANGE == book.BOOK_SIZE) {
                            // The book is marked through updateisupdate before the reader opens.
                            SuperBaseActivity.bookHandler.updateisupdate(book.BOOK_ID);
                            Intent intent = new Intent(getActivity(), LemiReader.class);
                            intent.putExtra("book", book);
                            intent.putExtra("bookid", book.BOOK_ID);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), TaskService.class);
                            intent.putExtra("book", book);
                            if (mIMyAidlInterface != null) {
                                // The service receives the book's current download status as the
                                // "start" extra.
                                intent.putExtra("start", mIMyAidlInterface.getDownloadStatus(book));
                            } else {
                                intent.putExtra("start", true);
                            }
                            getActivity().startService(intent);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case BookShelfAdapter.ISBANNER:
                BookCase banner = (BookCase) parent.getAdapter().getItem(position);
                final String title = banner.getTitle();
                final String link = banner.getLink();
                // Link type 2 goes through DownloadService, after a confirmation dialog when
                // getNetworkState is not 1; types 3 and 4 go to ClickHelper with their type; any
                // other type does nothing.
                if (banner.getLinkType().getId() == 2) {
                    if (NetWorkUtil.getNetworkState(getActivity().getApplicationContext()) != 1) {//非wifi提示
                        Dialog dialog = new AlertDialog.Builder(getActivity())
                                .setTitle("下载")
                                .setMessage("你当前处于2G/3G/4G情况下，是否继续下载（土豪请随意）?")
                                .setPositiveButton("是",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog1, int which) {
                                                Intent intent = new Intent(
                                                        getActivity(),
                                                        DownloadService.class);
                                                // The banner link and title are passed as the
                                                // download URL and name.
                                                intent.putExtra("apkurl", link);
                                                intent.putExtra("apkname", title);
                                                getActivity().startService(intent);
                                            }
                                        })
                                .setNegativeButton("否",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                dialog.dismiss();
                                            }
                                        }).create();
                        dialog.setTitle("下载");
                        dialog.show();
                    } else {
                        ClickHelper.click(mContext, title, link, 2);
                    }
                } else if (banner.getLinkType().getId() == 3) {
                    ClickHelper.click(mContext, title, link, 3);
                } else if (banner.getLinkType().getId() == 4) {
                    ClickHelper.click(mContext, title, link, 4);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        int postionshow = listview.getHeaderViewsCount();
        // Positions below the header count are header rows and never open the delete menu.
        if (position >= postionshow) {
            showMenu(true);

        }
        // Returns false, so the long press is reported as not consumed.
        return false;
    }

    /**
     * Also pauses the timer and broadcast refreshes while the menu is shown, since both check
     * isMenuShow.
     */
    private void showMenu(boolean isshow) {
        //显示menu 复选框
        linearbottom.setVisibility(isshow ? View.VISIBLE : View.GONE);
        isMenuShow = isshow;
        myadapter.setCheckBoxShow(isshow);
    }


    private void setOnclicklistener() {
        listview.setOnItemClickListener(this);
        listview.setOnItemLongClickListener(this);
        btnDelete.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        ivNoBook.setOnClickListener(this);
        myadapter.setBookListener(this);
    }

    @Override
    public void call(boolean nohave) {
        listview.setVisibility(nohave ? View.GONE : View.VISIBLE);
        ivNoBook.setVisibility(nohave ? View.VISIBLE : View.GONE);
    }

    @Override
    public void CheckBoxCount(int Count) {
        // A count of 3 shows the label "删除(3)".
        btnDelete.setText("删除(" + Count + ")");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleLeft:
                SetingActivity.start(mContext);
                break;
            case R.id.ivNoBook:
            case R.id.titleRight:
                BookStoreActivity.start(mContext, BookStoreActivity.RECOMMEND);
                break;
            case R.id.btnDelete:
                boolean isupdate = SuperBaseActivity.sp.getBoolean("isupdate", true);
                // The "isupdate" preference (default true) becomes "1" or "0" and is passed to
                // removeSelectedBook.
                push = isupdate ? "1" : "0";
                myadapter.removeSelectedBook(SuperBaseActivity.bookHandler, push);
                // After removal the books are reloaded from the database and the menu closes,
                // which also resumes the background refreshes.
                books = SuperBaseActivity.bookHandler.findbook();
                myadapter.updateBook(books, banners, true);
                showMenu(false);
                break;
            case R.id.btnCancel:
                showMenu(false);
                break;
            case R.id.titleBtnSearch:
                BookStoreActivity.start(mContext, BookStoreActivity.SEARCH);
                break;
            default:
                break;
        }
    }

    /**
     * Period in milliseconds of the list refresh loop.
     */
    private static final int CHANGE_TIME = 5000;            //时间间隔
    Update update;
    UpdateHandler updateHandler;

    /**
     * Static nested class, so it holds no fragment reference itself; it reaches the fragment only
     * through its handler.
     */
    private static class Update implements Runnable {
        //每隔 CHANGE_TIME 执行
        private UpdateHandler handler;

        public void setHandler(UpdateHandler mHandler) {
            handler = mHandler;
        }

        @Override
        public void run() {
            //此处UI线程中执行代码，更新ui数据
            handler.removeCallbacksAndMessages(0);
            // The empty message makes UpdateHandler refresh the list and post this runnable again
            // after CHANGE_TIME.
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Holds a strong reference to the fragment; onStop removes its pending work and drops it so
     * the loop stops.
     */
    static class UpdateHandler extends Handler {
        private int mDelayMillis;
        private Runnable runnable;
        private BookShelfFragment bookShelfFragment;

        public UpdateHandler(int delayMillis, Runnable mRunnable, BookShelfFragment fragment) {
            mDelayMillis = delayMillis;
            runnable = mRunnable;
            bookShelfFragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Skips the redraw in delete mode so checkbox state is not reset, but still
            // reschedules so the loop keeps running.
            if (!bookShelfFragment.isMenuShow)
                bookShelfFragment.myadapter.updateBook(bookShelfFragment.books, bookShelfFragment.banners, true);
            postDelayed(runnable, mDelayMillis);
        }
    }

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any registered action reloads the books from the database unless delete mode is on;
            // this is the only refresh path here that passes false to updateBook.
            if (!BookShelfFragment.this.isMenuShow) {//没有显示menu界面
                BookShelfFragment.this.books = SuperBaseActivity.bookHandler
                        .findbook();
                BookShelfFragment.this.myadapter
                        .updateBook(BookShelfFragment.this.books, BookShelfFragment.this.banners, false);
                BookShelfFragment.this.myadapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Fetches the banners. On a successful response the banners are replaced and the books
     * reloaded. A body that fails to parse leaves the banner list empty. Failed calls change
     * nothing. Either way the pull-refresh indicator stops.
     */
    private void getBanner() {
        // Asks the banner service for the "BOOKCASE" banners of this app's package.
        mCall = mLemiBookService.getSTRRTSCREEN("http://adv.novel-api.example/webservices/custormAction/query", "BOOKCASE", AppSingleton
                .InsTance().getPackageName(), "Singled");
        mCall.enqueue(new Callback<String> () {
            @Override
            public void onResponse(Call<String>  call, Response<String>  response) {
                if (response.isSuccessful()) {
                    banners.clear();
                    String result = response.body();
                    List<BookCase> bookCaseList = null;
                    try {
                        // Gson reads the body as a JSON array of BookCase.
                        bookCaseList = mGson.fromJson(result, new TypeToken<List<BookCase>>() {
                        }.getType());
                    } catch (Exception e) {

                    }

                    banners.clear();
                    if (bookCaseList != null) {
                        banners.addAll(bookCaseList);
                    }
                    books.clear();
                    books.addAll(SuperBaseActivity.bookHandler.findbook());
                    myadapter.updateBook(books, banners, true);

                    // Logs the raw body after the list has been updated.
                    Logger.i(TAG, "onResponse: " + response.body().toString());
                }
                // Runs for successful and unsuccessful responses alike, so the pull-to-refresh
                // header never stays spinning.
                listview.stopRefresh();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                listview.stopRefresh();
            }
        });

    }

    @Override
    public void onRefresh() {
        getBanner();
    }

    @Override
    public void onLoadMore() {

    }


}
