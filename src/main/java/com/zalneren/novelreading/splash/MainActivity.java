/*
 * Serves as the splash screen. It seeds the book database from a bundled asset on first run, then
 * asks a remote service which start screen to show, and finally opens the bookcase. LoadDate sends
 * the request, and its callback builds a ViewInterface, either parsed from the reply or the
 * default one, and hands it to a ViewManager with ViewClick as listener. The ViewClick callbacks,
 * the skip button and window focus changes all send CLOSE_VIEW to myHandler, which calls jump()
 * only while the shared waite flag is false.
 */
package com.zalneren.novelreading.splash;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalneren.advertisement.base.IViewInfo;
import com.zalneren.advertisement.base.impl.BaseViewCallBack;
import com.zalneren.novelreading.AppSingleton;
import com.zalneren.novelreading.MyApplication;
import com.zalneren.novelreading.R;
import com.zalneren.novelreading.base.BaseActivity;
import com.zalneren.novelreading.base.ViewFinder;
import com.zalneren.novelreading.beans.Book;
import com.zalneren.novelreading.bookshelf.BookStoreActivity;
import com.zalneren.novelreading.db.dao.BookSQLiteDao;
import com.zalneren.novelreading.splash.view.ViewInterface;
import com.zalneren.novelreading.splash.view.ViewManager;
import com.zalneren.novelreading.splash.view.ViewUtilsInterface;
import com.zalneren.novelreading.splash.view.impl.splash.SplashUtils;
import com.zalneren.phone.params.persists.StartScreen;
import com.zalneren.phone.params.utils.Logger;

import java.io.InputStream;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends BaseActivity
{
    private static final int GET_UIDSUCCESSFUL = 0;
    private static final int GET_UIDFAIL = 1;
    private static final int UID_EXISTS = 2;
    private static final String TAG = "MainActivity";

    private Dialog dialog = null;
    private static final int CLOSE_VIEW = 3;
    private MyHandler myHandler = new MyHandler(this);
    private boolean isAdd = true;

    /**
     * Parses the bookshelf.xml asset with Parser and writes the whole list in one DAO insert call;
     * any asset, parse or number-format exception reaches the caller.
     */
    public void insert() throws Exception
    {
        InputStream is = getAssets().open("bookshelf.xml");
        Parser p = new Parser();
        List<Book> books = p.getBooks(is);

        BookSQLiteDao.getIntances(MyApplication.getContext()).insert(books);
    }

    /**
     * Same pipeline as insert() but reads update.xml, and it also stores the result through the
     * DAO's insert.
     */
    public void update() throws Exception
    {
        InputStream is = getAssets().open("update.xml");
        Parser p = new Parser();
        List<Book> books = p.getBooks(is);

        BookSQLiteDao.getIntances(MyApplication.getContext()).insert(books);
    }

    /**
     * The handler is created while the activity is constructed, so it is bound to the main looper
     * and every case below runs on the UI thread.
     */
    private class MyHandler extends Handler
    {

        private MainActivity mMainActivity;

        public MyHandler(MainActivity mainActivity)
        {
            mMainActivity = mainActivity;
        }

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            // Stores the uid string carried in msg.obj under "uid" in sp; commit() writes it
            // before returning.
            case GET_UIDSUCCESSFUL:
                // 存取UID
                SharedPreferences.Editor edit = sp.edit();
                edit.putString("uid", (String) msg.obj);
                edit.commit();
                break;
            case GET_UIDFAIL:
                // 显示无网络连接对话框

                mMainActivity.createDialog();
                break;
            case UID_EXISTS:
                break;
            case CLOSE_VIEW:
                // The message is dropped while waite is true; every path that sets waite to true
                // later clears it and sends CLOSE_VIEW again, so the jump still happens then.
                if (!waite)
                    jump();
                break;
            default:
                break;
            }
        }
    }

    /**
     * Builds the dialog once and reuses it on later calls. It cannot be cancelled, so the user
     * must choose: one button opens the Wi-Fi settings and keeps the splash, the other dismisses
     * and moves on.
     */
    private void createDialog()
    {
        if (dialog == null)
        {
            dialog = new AlertDialog.Builder(MainActivity.this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.no_network).setMessage(R.string.set_network)
                    .setCancelable(false).setPositiveButton("设置网络", new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    }).setNegativeButton("进入", new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                            // jump is queued on myHandler rather than called here, so it runs
                            // after this click callback returns, and onDestroy drops it if the
                            // activity is destroyed first.
                            myHandler.post(new Runnable()
                            {

                                @Override
                                public void run()
                                {
                                    jump();
                                }
                            });
                        }
                    }).create();
        }
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Returning false without calling super skips the default Back handling, so Back does not
        // leave the splash screen.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Removes pending CLOSE_VIEW messages and the delayed 3 s runnables, so none of them calls
        // jump() after the activity is destroyed.
        myHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public int onExecuteView(Bundle savedInstanceState)
    {
        return R.layout.spread_layout;
    }

    @Override
    public void initView(Activity activity, ViewFinder finder)
    {
        iv_adrs = (SimpleDraweeView) findViewById(R.id.inmobile);
        adsParent = (RelativeLayout) findViewById(R.id.adsRl);
        finder.onClick(R.id.next_skip, new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Skip clears waite first so that CLOSE_VIEW is not dropped; the jump then happens
                // without waiting for any pending ad timer.
                waite = false;
                myHandler.sendEmptyMessage(CLOSE_VIEW);
            }
        });
    }

    @Override
    public void LoadDate(Bundle bundle)
    {
        // The flag defaults to true, so only the first launch seeds the database. It is saved as
        // false before insert() runs, so a failed insert is silently not retried on later
        // launches.
        isAdd = sp.getBoolean("isAdd", true);
        if (isAdd)
        {
            isAdd = false;
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("isAdd", isAdd);
            editor.commit();
            try
            {
                insert();
            }
            catch (Exception e)
            {
            }
        }
        // Requests start-screen data for this app's package. Retrofit runs the call in the
        // background and, on Android, delivers onResponse and onFailure on the main thread, which
        // lets them touch views directly.
        mCall = mLemiBookService.getSTRRTSCREEN("http://adv.novel-ads.example/webservices/custormAction/query", "STARTSCREEN", AppSingleton.InsTance().getPackageName(), "aggregation");
        mCall.enqueue(new Callback<String>()
        {

            @Override
            public void onResponse(Call<String> call, Response<String> response)
            {
                Logger.i(TAG, response.body());
                ViewUtilsInterface mSplashViewUtils = SplashUtils.getInstance(mContext, (ViewGroup) findViewById(R.id.adsRl));
                if (response.isSuccessful())
                {
                    String responseStr = response.body();
                    // A null body or the fixed no-data reply text skips parsing, and a JSON or
                    // view-building error is swallowed; in each case splashViewInterface stays
                    // null.
                    if (responseStr != null && !responseStr.equalsIgnoreCase("没有查询到数据！"))
                    {
                        try
                        {
                            Gson gson = new Gson();
                            // The anonymous TypeToken subclass captures the full generic type
                            // List<StartScreen>, so Gson builds StartScreen elements rather than
                            // maps.
                            List<StartScreen> startScreens = gson.fromJson(responseStr, new TypeToken<List<StartScreen>>()
                            {
                            }.getType());
                            splashViewInterface = mSplashViewUtils.getSplashViewInterface(startScreens);
                        }
                        catch (Exception e)
                        {
                        }
                    }

                    // When nothing usable was parsed, the default splash view is shown instead;
                    // all of this runs only for a successful HTTP response.
                    if (splashViewInterface == null)
                    {
                        splashViewInterface = mSplashViewUtils.getDefaulSplashViewInterface();
                    }

                    mSplashViewManager = new ViewManager(splashViewInterface);
                    // ViewClick receives the show, click and close events of the displayed view
                    // and drives when the splash ends.
                    mSplashViewManager.showView(new ViewClick());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable)
            {
                Logger.i(TAG, throwable.getMessage());
            }
        });
    }

    /**
     * Opens the bookstore in bookcase mode, then finishes so the splash screen is not left on the
     * back stack.
     */
    private void jump()
    {
        BookStoreActivity.start(mContext, BookStoreActivity.BOOKCASE);

        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // If the window regains focus while a 3 s wait is pending, the wait is cut short and the
        // jump follows 300 ms later.
        if (hasFocus && waite)
        {
            waite = false;
            myHandler.sendEmptyMessageDelayed(CLOSE_VIEW, 300);
        }
    }

    private ViewInterface splashViewInterface;
    private ViewManager mSplashViewManager;
    /**
     * True while a 3 s wait started by ViewClick is pending; CLOSE_VIEW is ignored while it is
     * set.
     */
    private boolean waite = false;
    private RelativeLayout adsParent;
    private SimpleDraweeView iv_adrs;

    public class ViewClick extends BaseViewCallBack
    {
        @Override
        public void show(IViewInfo viewInfo)
        {
            super.show(viewInfo);
            waite = true;
            // Keeps the shown view on screen for 3000 ms, then clears waite so that the CLOSE_VIEW
            // sent right after it leads to jump().
            myHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    waite = false;
                    myHandler.obtainMessage(CLOSE_VIEW).sendToTarget();
                }
            }, 3000);
        }

        @Override
        public void click(IViewInfo viewInfo)
        {
            super.click(viewInfo);
            // A click starts the same 3000 ms wait as show; if the window regains focus sooner,
            // onWindowFocusChanged ends the wait first.
            waite = true;
            myHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    waite = false;
                    myHandler.obtainMessage(CLOSE_VIEW).sendToTarget();
                }
            }, 3000);
        }

        @Override
        public void close(IViewInfo viewInfo)
        {
            super.close(viewInfo);
            // A close event ends the splash at once, with no delay.
            waite = false;
            myHandler.obtainMessage(CLOSE_VIEW).sendToTarget();
        }
    }

}
