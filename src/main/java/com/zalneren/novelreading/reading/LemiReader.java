/*
 * Shows a book for reading. onCreate takes a Book from the intent extras, makes sure a per-book
 * cache directory exists, and, when a cached catalogue XML is present, loads its items and has
 * BookReader open the book. The activity implements ZLApplicationWindow, so BookReader and the
 * ZLAndroidWidget can call back into it for the items, the book id, the loading indicator and the
 * popup menus. Each popup is built on first use and then reused. Reading preferences (text size,
 * brightness, day/night mode, background colour, text type) are kept in the shared ZLlibrary
 * instance. Leaving through back() may ask whether to shelve the book, and onPause then either
 * saves the automatic mark or deletes the marks and cache.
 */
package com.zalneren.novelreading.reading;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalneren.advertisement.adview.banner.BannerFactory;
import com.zalneren.advertisement.base.ISDKView;
import com.zalneren.advertisement.base.ISDKViewFactory;
import com.zalneren.advertisement.base.IViewInfo;
import com.zalneren.advertisement.base.impl.BaseViewCallBack;
import com.zalneren.novelreading.AppSingleton;
import com.zalneren.novelreading.MyApplication;
import com.zalneren.novelreading.R;
import com.zalneren.novelreading.animation.ZLAndroidWidget;
import com.zalneren.novelreading.base.SuperBaseActivity;
import com.zalneren.novelreading.beans.Book;
import com.zalneren.novelreading.custormview.Restart;
import com.zalneren.novelreading.directory.DirectoryActivity;
import com.zalneren.novelreading.library.ZLApplicationWindow;
import com.zalneren.novelreading.library.ZLlibrary;
import com.zalneren.novelreading.services.BookUtil;
import com.zalneren.novelreading.services.RemoveAndJoin;
import com.zalneren.novelreading.splash.view.ViewInterface;
import com.zalneren.novelreading.splash.view.ViewManager;
import com.zalneren.novelreading.splash.view.ViewUtilsInterface;
import com.zalneren.novelreading.splash.view.impl.interstitial.InterstitialUtils;
import com.zalneren.phone.params.network.manager.RetrofitSingleton;
import com.zalneren.phone.params.network.url.api.LemiBookService;
import com.zalneren.phone.params.persists.InsertScreen;
import com.zalneren.phone.params.utils.Logger;
import me.zhanghai.android.systemuihelper.SystemUiHelper;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class LemiReader extends SuperBaseActivity implements ZLApplicationWindow {
    private final static String TAG = "LemiReader";
    //书是否存在书架中
    private boolean isexists = false;
    /**
     * Taken from the Book extra in onCreate and passed to DirectoryActivity, the cache path and
     * the mark and cache calls.
     */
    private String bookid = null;
    private Book book = null;
    /**
     * Decides what onPause does: true saves the automatic mark, false deletes the marks and cache.
     * Only the cancel button of the back() dialog sets it to false.
     */
    private boolean addtobookshelf = true;
    /**
     * Catalogue entries parsed from the cached XML. It stays null when no cache file exists, and
     * getItems then hands out null.
     */
    private List<Map<String, String>> items = null;
    private RelativeLayout rootView = null;
    private ZLAndroidWidget mainView;
    private ProgressBar progressBar;
    /**
     * Shared preference store read and written by every settings handler in this activity.
     */
    private ZLlibrary zLlibrary = ZLlibrary.getInstances();

    //阅读核心控制
    private BookReader bookReader;


    //小弹出窗框
    PopupWindow menuPopupwindow = null;
    /**
     * Assigned only when the bottom menu is first built. setdayornight writes to it, so
     * setdayornight must not run before showMenu has built the menu.
     */
    TextView dayornightBtn = null;

    /**
     * The settings panel. The seek bar, font buttons and swatch views below are assigned only when
     * this panel is first built.
     */
    private PopupWindow setPopupWindow = null;
    SeekBar lightSettingSB = null;
    ImageButton fontSmallIB = null;
    TextView textSizeTV = null;//显示字体大小
    ImageButton fontLargeIB = null;
    ImageView selectIVone = null;
    ImageView selectIVtwo = null;
    ImageView selectIVthree = null;
    ImageView imageone = null;
    ImageView imagetwo = null;
    ImageView imagethree = null;


    /**
     * Cached catalogue path, <book cache path>/<bookid>/<bookid>.xml.
     */
    private File file;
    private PopupWindow downloadpopupWindow = null;
    private TextView download = null;
    private PopupWindow backPopupwindow = null;
    TextView text_change = null;

    /**
     * Banner and interstitial container. setdayornight recolours it together with rootView.
     */
    private RelativeLayout layout;
    private ISDKView mISDKView;
    private ISDKViewFactory mMISDKViewFactory;

    private SystemUiHelper helper;

    /**
     * The interstitial request is started only while this is false. It is set before the request,
     * so later calls do nothing.
     */
    private boolean is_show = false;
    protected LemiBookService mLemiBookService;


    /**
     * Statements run in a fixed order: bars hidden, layout inflated, views found, BookReader
     * created, book and cache resolved, colours applied, banner set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isexists = false;
        // Enters sticky immersive mode before the content view is set, and stores the helper that
        // showMenu later uses.
        hide(SystemUiHelper.LEVEL_IMMERSIVE, SystemUiHelper.FLAG_IMMERSIVE_STICKY);
        setContentView(R.layout.activity_lemireader);
        restart = (Restart) findViewById(R.id.restart);
        rootView = (RelativeLayout) findViewById(R.id.rootview);

        //获取屏幕的默认亮度（初始化）
        int defaultscreen = zLlibrary.getdefaultScreen(this);
        zLlibrary.putScreendefaultLight(defaultscreen);

        layout = (RelativeLayout) findViewById(R.id.adLayout);
        mainView = (ZLAndroidWidget) findViewById(R.id.mainview);
        mainView.requestFocus();
        progressBar = (ProgressBar) findViewById(R.id.loading);
        bookReader = new BookReader(this);
        // getParcelable returns null when the intent has no "book" extra, and the next line then
        // fails, so callers must always pass one.
        book = getIntent().getExtras().getParcelable("book");
        bookid = book.BOOK_ID;
        addtobookshelf = true;
        // mkdirs also creates missing parent directories; an existing directory is left alone.
        File cache = new File(MyApplication.getinstance().getBookCachePath(), bookid);
        if(!cache.exists()){
            cache.mkdirs();
        }
        file = new File(cache, bookid+".xml");
        // Only a cached catalogue loads items and opens the book here; without it, items stays
        // null and isexists stays false.
        if (file.exists()) {    //目录已缓存
            items = BookUtil.ourInstace().getItems(file);
            isexists = true;
            bookReader.openBook();
        }

        // Day mode uses bg4 with the ad layer at 30% alpha; night mode uses the stored background
        // colour fully opaque. If the stored mode matches neither string, both branches are
        // skipped.
        if(zLlibrary.getDayorNight().equals(getString(R.string.day))){
            layout.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.bg4));
            rootView.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.bg4));
            layout.setAlpha(0.3f);
        }
        if(zLlibrary.getDayorNight().equals(getString(R.string.night))){
            layout.setBackgroundColor(getApplicationContext().getResources().getColor(zLlibrary.getBgColor()));
            rootView.setBackgroundColor(getApplicationContext().getResources().getColor(zLlibrary.getBgColor()));
            layout.setAlpha(1.0f);
        }

        /**
         * 初始化横幅广告
         */
        mMISDKViewFactory = new BannerFactory(this, layout, null);
        // init must run before CodeLayout, which requests the banner and attaches it.
        mISDKView = mMISDKViewFactory.getSDkView();
        mISDKView.init();
        CodeLayout();
    }

    @Override
    public boolean isShow() {
        return is_show;
    }

    @Override
    public void setShow(boolean show) {
        this.is_show = show;
    }

    /** 显示广告 */
    @Override
    public void showinterstialAdView() {
        // is_show is set before the network call, so a second call during the request does
        // nothing. A failed request also leaves it true, so nothing is retried unless
        // setShow(false) is called.
        Logger.i(TAG,"显示广告");
        //判断是否显示广告
        if (!is_show) {
            is_show = true;
            // Builds the service from the shared Retrofit instance on each call.
            mLemiBookService = RetrofitSingleton.Instance().create(LemiBookService.class);

            // Asks for the interstitial configuration by ad type and this app's package name, and
            // handles the reply asynchronously.
            Call<String> call = mLemiBookService.getSTRRTSCREEN("http://ads.example/webservices/custormAction/query", "INSERTSCREEN", AppSingleton.InsTance().getPackageName(),"aggregation");
            call.enqueue(new retrofit2.Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    List<InsertScreen> insertScreens = null;
                    // Only successful responses go on. A JSON parse failure leaves insertScreens
                    // null, and that null list is still handed to getSplashViewInterface.
                    if (response.isSuccessful()) {
                        try {
                            //解析返回Json数据
                            String result = response.body();
                            Gson gson = new Gson();
                            // The TypeToken keeps the generic List<InsertScreen> type, which a
                            // plain class literal would erase.
                            insertScreens = gson.fromJson(result, new TypeToken<List<InsertScreen>>() {}.getType());
                        }catch (Exception e){
                        }

                        //处理广告
                        ViewUtilsInterface<InsertScreen> viewUtilsInterface = new InterstitialUtils(LemiReader.this,layout);
                        // The parsed list is turned into a view interface, wrapped in a
                        // ViewManager and shown with InsterViewCallBack as the listener.
                        ViewInterface viewInterface = viewUtilsInterface.getSplashViewInterface(insertScreens);
                        ViewManager viewManager = new ViewManager(viewInterface);
                        viewManager.showView(new InsterViewCallBack());
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // A failure is only logged; is_show stays true.
                    Logger.i(TAG,t.getMessage());
                }
            });
        }
    }

    /**
     * Marks the interstitial as shown when the ad view reports that it is displayed.
     */
    public class InsterViewCallBack extends BaseViewCallBack {
        @Override
        public void show(IViewInfo viewInfo) {
            super.show(viewInfo);
            is_show = true;
        }
    }



    @Override
    public ZLAndroidWidget getWeight() {
        return mainView;
    }

    @Override
    public void showProgressbar() {
        // The visibility check makes repeated calls do nothing, so mainView.setShow(true) runs
        // only when the bar actually appears.
        if (progressBar != null && progressBar.getVisibility() == View.GONE){
            progressBar.setVisibility(View.VISIBLE);
            mainView.setShow(true);
        }

    }

    @Override
    public void dismissProgesssbar() {
        // Mirrors showProgressbar: acts only when the bar is visible and clears the widget's show
        // flag.
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE){
            progressBar.setVisibility(View.GONE);
            mainView.setShow(false);
        }

    }

    @Override
    public List<Map<String, String>> getItems() {
        // Returns the cached catalogue, or null when none was loaded in onCreate.
        if (items != null)
            return items;
        return null;
    }

    @Override
    public String getBookId() {
        // Both an empty id and a null id come back as null, so callers only need one check.
        if(!"".equals(bookid) && bookid != null)
            return bookid;
        return null;
    }

    @Override
    public void showMenu(boolean isshow) {
        // The menu is built on the first call; later calls reuse it and only refresh its state.
        if (menuPopupwindow == null){
            LinearLayout linearLayout = (LinearLayout) View.inflate(getApplicationContext(),
                    R.layout.popupwindow_menu, null);
            TextView booklistBtn = (TextView) linearLayout.findViewById(R.id.booklistBtn);
            TextView view = (TextView) linearLayout.findViewById(R.id.cache);
            TextView settingBtn = (TextView) linearLayout.findViewById(R.id.settingBtn);
            TextView bookmarkBtn = (TextView) linearLayout.findViewById(R.id.bookmarkBtn);
            dayornightBtn = (TextView) linearLayout.findViewById(R.id.dayornightBtn);

            settingBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first press builds and shows the settings panel; later presses alternate
                    // between hiding and showing it.
                    if(setPopupWindow == null){
                        showsetPopupWindow(true);
                    }else if(setPopupWindow.isShowing()){
                        showsetPopupWindow(false);
                    }else {
                        showsetPopupWindow(true);
                    }
                }
            });
            dayornightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button text holds the current mode, and a press stores the other mode.
                    // The second check also reads the button text, which setdayornight changes
                    // only afterwards, so a "day" label becomes night without being flipped back.
                    if(dayornightBtn.getText().toString().equals(getString(R.string.day))){
                        zLlibrary.putdayorNight(getResources().getString(R.string.night));
                    }
                    if(dayornightBtn.getText().toString().equals(getString(R.string.night))){
                        zLlibrary.putdayorNight(getResources().getString(R.string.day));
                    }
                    setdayornight();
                }
            });

            booklistBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), DirectoryActivity.class);
                    // Passes the current reading position and the book id; request code 0 is
                    // handled in onActivityResult.
                    intent.putExtra("order", bookReader.getCurrentView().getorder());
                    intent.putExtra("bookid", bookid);
                    startActivityForResult(intent, 0);
                }
            });
            bookmarkBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A true result from saveMark is reported as a mark added, false as a mark
                    // removed; the page is redrawn either way.
                    if (bookReader.saveMark()){
                        Toast.makeText(getApplicationContext(), R.string.add_mark_successful, Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(getApplicationContext(), R.string.delete_mark_successful, Toast.LENGTH_SHORT).show();
                    }
                    mainView.reset();
                    mainView.repaint();
                }
            });


            // Full screen width and a 60dp height in pixels; for example, at a density of 3.0,
            // 60dp gives 180px.
            int width = zLlibrary.getWidth();
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, zLlibrary.getDisplayMetrics());


            menuPopupwindow = new PopupWindow(linearLayout, width, height);
        }
        // Runs on every call, so the day/night button always matches the stored mode.
        setdayornight();
        if (isshow){
            mainView.setShow(true);
            // Sits at the bottom, above any navigation bar, shows the system bars again through
            // helper, and opens the top back bar.
            menuPopupwindow.showAtLocation(getWeight().getRootView(), Gravity.BOTTOM, 0, 0+getNavigationBarHeight());
            if (helper != null){
                helper.show();
            }
            showOrdismissback(true);
        }else{
            mainView.setShow(false);
            menuPopupwindow.dismiss();
            // Closing the menu returns to sticky immersive mode.
            hide(SystemUiHelper.LEVEL_IMMERSIVE, SystemUiHelper.FLAG_IMMERSIVE_STICKY);
        }
        // The listener is set again on each call. However the menu closes, the settings panel,
        // download title and top back bar close with it.
        menuPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                showsetPopupWindow(false);
                showdownTitle(false, "");
                showOrdismissback(false);
            }
        });

    }

    /**
     * Builds the settings panel on first use; each call then rebinds its controls to the current
     * ZLlibrary values.
     */
    private void showsetPopupWindow(boolean isshow){
        if(setPopupWindow == null){
            LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
            LinearLayout linearLayout = (LinearLayout)inflater.inflate(R.layout.popupwindow_set, null);
            lightSettingSB = (SeekBar) linearLayout.findViewById(R.id.lightSettingSB);
            fontSmallIB = (ImageButton) linearLayout.findViewById(R.id.fontSmallIB);
            textSizeTV = (TextView) linearLayout.findViewById(R.id.textSizeTV);
            fontLargeIB = (ImageButton) linearLayout.findViewById(R.id.fontLargeIB);
            selectIVone = (ImageView) linearLayout.findViewById(R.id.selectIVone);
            selectIVtwo = (ImageView) linearLayout.findViewById(R.id.selectIVtwo);
            selectIVthree = (ImageView) linearLayout.findViewById(R.id.selectIVthree);
            imageone = (ImageView) linearLayout.findViewById(R.id.imageone);
            imagetwo = (ImageView) linearLayout.findViewById(R.id.imagetwo);
            imagethree = (ImageView) linearLayout.findViewById(R.id.imagethree);

            int width = zLlibrary.getWidth();

            setPopupWindow = new PopupWindow(linearLayout, width,  WindowManager.LayoutParams.WRAP_CONTENT);
        }

        // Listeners are set on every call, each replacing the one set before.
        textSizeTV.setText(String.valueOf(zLlibrary.getTextSize()));
        fontSmallIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text size moves in steps of 1 between 15 and 45; at 16 a press gives 15, and at
                // 15 nothing happens. changeText runs before the size changes and openBook after
                // it, so the book is laid out again.
                if (zLlibrary.getTextSize() > 15 ) {
                    bookReader.changeText();
                    zLlibrary.putTextSize(zLlibrary.getTextSize() - 1);
                    textSizeTV.setText(String.valueOf(zLlibrary.getTextSize()));
                    bookReader.openBook();
                }
            }
        });
        fontLargeIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (zLlibrary.getTextSize() < 45 ) {
                    bookReader.changeText();
                    zLlibrary.putTextSize(zLlibrary.getTextSize() + 1);
                    textSizeTV.setText(String.valueOf(zLlibrary.getTextSize()));
                    bookReader.openBook();
                }
            }
        });

        // Shows the check mark on the swatch that matches the stored colour.
        setbackground();
        imageone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking a swatch stores its colour and forces night mode, because only the night
                // branch of setdayornight uses the stored colour.
                zLlibrary.putbgColor(R.color.bg1);
                zLlibrary.putdayorNight(getResources().getString(R.string.night));
                setdayornight();
                setbackground();
            }
        });
        imagetwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zLlibrary.putbgColor(R.color.bg2);
                zLlibrary.putdayorNight(getResources().getString(R.string.night));
                setdayornight();
                setbackground();
            }
        });
        imagethree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zLlibrary.putbgColor(R.color.bg3);
                zLlibrary.putdayorNight(getResources().getString(R.string.night));
                setdayornight();
                setbackground();
            }
        });

        // Brightness runs from 0 to 255, and the bar starts at the saved value.
        lightSettingSB.setMax(255);
        lightSettingSB.setProgress(zLlibrary.getScreenLight(LemiReader.this));
        lightSettingSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //把当前的亮度保存
                zLlibrary.putScreenLight(progress, LemiReader.this);
                // The value is saved first, then read back and applied to the window.
                zLlibrary.setScreenLight(zLlibrary.getScreenLight(LemiReader.this), LemiReader.this);
            }

            // 开始拖动的时候调用
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // 停止拖动调用
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });
        if(isshow){
            // The panel sits 60dp above the bottom plus the navigation bar, just above the 60dp
            // menu.
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, zLlibrary.getDisplayMetrics());
            setPopupWindow.showAtLocation(getWeight().getRootView(), Gravity.BOTTOM, 0, height+getNavigationBarHeight());
        }else {
            setPopupWindow.dismiss();
        }
    }

    @Override
    public boolean getMenuisShow() {
        // False before the menu has ever been built.
        return menuPopupwindow == null ? false : menuPopupwindow.isShowing();
    }

    @Override
    protected void onDestroy() {
        // Dismisses every popup still showing and releases the banner view before the superclass
        // teardown.
        if (menuPopupwindow != null){
            menuPopupwindow.dismiss();
            menuPopupwindow = null;
        }
        if (setPopupWindow != null){
            setPopupWindow.dismiss();
            setPopupWindow = null;
        }
        if (downloadpopupWindow != null){
            downloadpopupWindow.dismiss();
            downloadpopupWindow = null;
        }
        if (backPopupwindow != null){
            backPopupwindow.dismiss();
            backPopupwindow = null;
        }
        if (mISDKView != null){
            mISDKView.onDestroy();
            mISDKView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // The menu key toggles the bottom menu and returns false.
        if (keyCode == KeyEvent.KEYCODE_MENU) { //判断是否按了MENU键
            showMenu(!getMenuisShow());
            return flag;
        }else  if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With the menu open, back closes it. back() also runs on devices with a navigation
            // bar, and the method returns false.
            if (getMenuisShow()){
                showMenu(false);
                if (checkDeviceHasNavigationBar(this)) {
                    back();
                }
                return  flag;
            }
            // Back with no menu runs the leave flow, which finishes or asks; the key is used up.
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * All three check marks are hidden, then only the one for the stored colour is shown; any
     * other colour leaves none visible.
     */
    private void setbackground(){
        selectIVone.setVisibility(View.GONE);
        selectIVtwo.setVisibility(View.GONE);
        selectIVthree.setVisibility(View.GONE);
        switch (zLlibrary.getBgColor()){
            case R.color.bg1:
                selectIVone.setVisibility(View.VISIBLE);
                break;
            case R.color.bg2:
                selectIVtwo.setVisibility(View.VISIBLE);
                break;
            case R.color.bg3:
                selectIVthree.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * Applies the same colours as onCreate and also updates the button text and icon. setBounds is
     * needed because setCompoundDrawables uses the bounds the drawable already has.
     */
    private void setdayornight(){
        if(zLlibrary.getDayorNight().equals(getString(R.string.day))){
            dayornightBtn.setText(zLlibrary.getDayorNight());
            layout.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.bg4));
            rootView.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.bg4));
            layout.setAlpha(0.3f);
            Drawable img=getApplicationContext().getResources().getDrawable(R.drawable.selector_btn_day);
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            dayornightBtn.setCompoundDrawables(null, img, null, null);
        }
        if(zLlibrary.getDayorNight().equals(getString(R.string.night))){
            dayornightBtn.setText(zLlibrary.getDayorNight());
            layout.setBackgroundColor(getApplicationContext().getResources().getColor(zLlibrary.getBgColor()));
            rootView.setBackgroundColor(getApplicationContext().getResources().getColor(zLlibrary.getBgColor()));
            layout.setAlpha(1.0f);
            Drawable img=getApplicationContext().getResources().getDrawable(R.drawable.selector_btn_night);
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            dayornightBtn.setCompoundDrawables(null, img, null, null);
        }
        mainView.reset();
        mainView.repaint();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //恢复默认亮度
        int defaultlight = zLlibrary.getdefaultScreen(LemiReader.this);
        zLlibrary.setScreenLight(defaultlight, LemiReader.this);
        // Reached after the back() dialog: accepting, or a book already on the shelf, saves the
        // automatic mark; cancelling deletes the automatic mark, the bookmarks and the cached
        // content.
        if (addtobookshelf){
            bookReader.saveautomark();
        }else{
            zLlibrary.deleteautomark(bookid);
            zLlibrary.deletemark(bookid);
            zLlibrary.deletebookcache(bookid);
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == resultCode && requestCode == 0){
            bookReader.openBook();
            showMenu(false);
        }
        if (requestCode == 0 && resultCode == 1){
            bookReader.openBook();
            showMenu(false);
        }
    }

    @Override
    public void showdownTitle(boolean flag, String progress) {
        if (downloadpopupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
            LinearLayout linearLayout = (LinearLayout) inflater.inflate(
                    R.layout.popupwindow_doanload, null);
            download = (TextView) linearLayout.findViewById(R.id.download);
            downloadpopupWindow = new PopupWindow(linearLayout, zLlibrary.getWidth(),
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
        download.setText(progress);
        if (flag) {
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getApplicationContext().getResources().getDisplayMetrics());
            // Sits 60dp above the bottom plus the navigation bar, at the same spot as the settings
            // panel.
            downloadpopupWindow.showAtLocation(getWeight().getRootView(), Gravity.BOTTOM, 0, height+getNavigationBarHeight());
        } else {
            downloadpopupWindow.dismiss();
        }
    }

    @Override
    public boolean getDownloadTitleShow() {
        return downloadpopupWindow == null ? false : downloadpopupWindow.isShowing();
    }

    @Override
    public boolean getSetMenuIsShow() {
        return setPopupWindow == null ? false : setPopupWindow.isShowing();
    }

    /**
     * Assigned in onCreate from the layout.
     */
    private Restart restart = null;
    @Override
    public void restart(boolean flag){
        // true replaces the reading widget with the restart view, and false swaps them back.
        if (flag){
            restart.setVisibility(View.VISIBLE);
            mainView.setVisibility(View.GONE);
        }else{
            restart.setVisibility(View.GONE);
            mainView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Top bar with a back button and a text-type toggle; it is built once and its label is
     * refreshed on each call.
     */
    public void showOrdismissback(boolean flag){
        if (backPopupwindow == null) {
            LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
            RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(
                    R.layout.back, null);
            TextView text_back = (TextView) relativeLayout.findViewById(R.id.back);
            text_change = (TextView) relativeLayout.findViewById(R.id.change);
            text_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   back();
                }
            });
            text_change.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any stored value other than jianti becomes jianti, and jianti becomes fanti;
                    // the page is then redrawn.
                    if (zLlibrary.getTextType().equals(getApplicationContext().getResources().getString(R.string.jianti))) {
                        zLlibrary.saveTextType(getResources().getString(R.string.fanti));
                    }else{
                        zLlibrary.saveTextType(getResources().getString(R.string.jianti));
                    }
                    text_change.setText(zLlibrary.getTextType());
                    mainView.reset();
                    mainView.repaint();
                }
            });
            backPopupwindow = new PopupWindow(relativeLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
        text_change.setText(zLlibrary.getTextType());
        if (flag){
            // Placed just below the status bar. If getStatusHeight fails it returns -1, and that
            // becomes the y offset.
            backPopupwindow.showAtLocation(mainView.getRootView(), Gravity.TOP, 0, getStatusHeight(this));
        }else{
            backPopupwindow.dismiss();
        }
    }

    /**
     * 隐藏状态栏
     */
    private void hide(int level, int flags){
        // Only on KITKAT and above; below it, helper stays null and showMenu skips helper.show. A
        // helper that already exists is shown and dropped before a new one is made and hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (helper != null){
                helper.show();
                helper = null;
            }
            if (helper == null) {
                helper = new SystemUiHelper(this, level, flags, new SystemUiHelper.OnVisibilityChangeListener() {
                    @Override
                    public void onVisibilityChange(boolean visible) {
                    }
                });
            }
            helper.hide();
        }
    }

    /**
     * 初始化亮度
     */
    @Override
    protected void onStart() {
        // Applies the saved brightness each time the activity starts, the counterpart of the
        // restore in onPause.
        super.onStart();
        //取出保存的亮度
        int screenlight = zLlibrary.getScreenLight(LemiReader.this);
        zLlibrary.setScreenLight(screenlight, LemiReader.this);
    }


    /**
     * 获取状态栏高度
     * @param context
     * @return 状态栏高度，失败时为 -1
     */
    private int getStatusHeight(Context context) {
        // Reads the status bar dimen id by reflection, then turns it into pixels with
        // getDimensionPixelSize. Any exception leaves the result at -1.
        int statusHeight =-1;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    /**
     * 获取底部虚拟栏
     */
    private int getNavigationBarHeight() {
        // Returns 0 when no navigation bar is detected; otherwise it returns the system
        // navigation_bar_height dimen in pixels.
        int Height = 0;
        if (!checkDeviceHasNavigationBar(this)){
            return  Height;
        }
        Resources resources = this.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        // 获取NavigationBar的高度
        Height = resources.getDimensionPixelSize(resourceId);
        return Height;
    }

    /**
     * 判断Android是否有底部虚拟栏
     */
    private static boolean checkDeviceHasNavigationBar(Context context) {
        // The platform's config_showNavigationBar flag gives the first answer. The
        // qemu.hw.mainkeys property overrides it: "1" means no bar and "0" means a bar. Any other
        // value, or a reflection failure, keeps the resource answer.
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
        }
        return hasNavigationBar;
    }


    /** 从阅读界面返回，书不在书架中时询问是否加入书架 */
    private void back(){
        // If bookHandler does not have the book, a dialog asks whether to add it; otherwise the
        // activity just finishes. Both dialog buttons also finish.
        if (!bookHandler.isexists(bookid)) {
            Dialog dialog = new AlertDialog.Builder(LemiReader.this)
                    .setTitle(R.string.prompt).setIcon(R.drawable.ic_launcher)
                    .setMessage(R.string.ask).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Accepting inserts the book, keeps addtobookshelf true, and sends a
                            // JOIN for this book id.
                            bookHandler.insert(book);
                            addtobookshelf = true;
                            // 获取书籍更新开关
                            Boolean isupdate = sp.getBoolean("isupdate", true);
                            String s = "1";
                            if (!isupdate) {
                                s = "0";
                            }
                            new RemoveAndJoin("JOIN", book.BOOK_ID).execute(s);
                            finish();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Declining makes onPause delete this book's marks and cache.
                            addtobookshelf = false;
                            finish();
                        }
                    }).create();
            dialog.show();
        } else {
            finish();
        }
    }

    /** 初始化广告，进入页面初始化一次 */
    public void CodeLayout(){
        // Called once from onCreate after init: the ad is requested with the factory's listener,
        // then addView is called.
        mISDKView.requestAd(mMISDKViewFactory.getSDKViewListener());
        mISDKView.addView();
    }


}
