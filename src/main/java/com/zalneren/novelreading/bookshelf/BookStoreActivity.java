/*
 * Hosts the online bookstore screens as five fragments sharing one container, switched by bottom
 * buttons and title-bar controls. setSelect does every switch: it hides each fragment created so
 * far, resets the buttons and title bar to their defaults, then marks the chosen button and either
 * adds its fragment on first use or shows it again. Each fragment is therefore built once and
 * keeps its state while hidden. The starting tab comes from the launching intent's TAB_INDEX_KEY
 * extra, and the current one is kept in index, which the back key uses to return to the bookshelf
 * tab or, from there, to exit.
 */
package com.zalneren.novelreading.bookshelf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneren.novelreading.R;
import com.zalneren.novelreading.base.BaseActivity;
import com.zalneren.novelreading.base.ViewFinder;
import com.zalneren.novelreading.book.SetingActivity;
import com.zalneren.novelreading.bookstore.BookShelfFragment;
import com.zalneren.novelreading.bookstore.BooksearchFragment;
import com.zalneren.novelreading.bookstore.BooksortFragment;
import com.zalneren.novelreading.bookstore.RecommendFragment;
import com.zalneren.novelreading.bookstore.ThemeFragment;

//Fragmt活动
public class BookStoreActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG=BookStoreActivity.class.getSimpleName();
    /**
     * Extra that carries the tab number; start keeps the value within RECOMMEND to BOOKCASE.
     */
    public static final String TAB_INDEX_KEY="tab_index";
    /**
     * Tab numbers run contiguously from 1 to 5, and start treats RECOMMEND and BOOKCASE as the
     * bounds of that range.
     */
    public static final int RECOMMEND=1;
    public static final int THEME=2;
    public static final int sort=3;
    public static final int SEARCH=4;
    public static final int BOOKCASE=5;
    //底部的按钮
    private Button tvBottom_bookshelf;
    private Button tvBottom_recommend;
    private Button tvBottom_banglist;
    private Button tvBottom_classify;
    private Button tvBottom_search;
    //绑定起来的内容
    private RecommendFragment bookrecommendFragment;
    private ThemeFragment booktoplistFragment;
    private BooksortFragment booksortFragment;
    private BooksearchFragment booksearchFragment;
    private BookShelfFragment mBookShelfFragment;
    /**
     * Reused only to launch the find-book screen from onClick.
     */
    private Intent intent;
    //标题栏的内容
    private TextView titleLeft;
    private TextView pageTitle;
    private ImageView iv_search;
    private TextView titleRight;
    @Override
    public int onExecuteView(Bundle savedInstanceState) {
        return R.layout.fragmentactivity_bookstore;
    }

    /**
     * Every bottom button and title control routes to onClick, which turns it into a setSelect
     * call or an activity launch.
     */
    @Override
    public void initView(Activity activity,ViewFinder viewFinder){
        tvBottom_bookshelf=(Button)viewFinder.findViewById(R.id.tvBottom_bookshelf);
        tvBottom_recommend=(Button)viewFinder.findViewById(R.id.tvBottom_recommend);
        tvBottom_banglist=(Button)viewFinder.findViewById(R.id.tvBottom_banglist);
        tvBottom_classify=(Button)viewFinder.findViewById(R.id.tvBottom_classify);
        tvBottom_search=(Button)viewFinder.findViewById(R.id.tvBottom_search);
        //标题
        titleLeft=(TextView)viewFinder.findViewById(R.id.titleLeft);
        pageTitle=(TextView)viewFinder.findViewById(R.id.pageTitle);
        //Search
        iv_search=(ImageView)viewFinder.findViewById(R.id.titleBtnSearch);
        titleRight=(TextView)viewFinder.findViewById(R.id.titleRight);


        tvBottom_bookshelf.setOnClickListener(this);
        tvBottom_recommend.setOnClickListener(this);
        tvBottom_banglist.setOnClickListener(this);
        tvBottom_classify.setOnClickListener(this);
        tvBottom_search.setOnClickListener(this);
        titleLeft.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        titleRight.setOnClickListener(this);
    }

    /**
     * Bundle.getInt returns 0 when the extra is absent, and 0 matches no tab, so setSelect would
     * then only hide everything; start always supplies a value from 1 to 5.
     */
    @Override
    public void LoadDate(Bundle savedInstanceState){
        int index=getIntent().getExtras().getInt(TAB_INDEX_KEY);
        setSelect(index);
    }

    /**
     * The tab comes from the intent just delivered, because getIntent still returns the one the
     * activity was created with.
     */
    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        int index=intent.getExtras().getInt(TAB_INDEX_KEY);
        setSelect(index);
    }

    @Override
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.titleLeft:
                SetingActivity.start(mContext);
                break;
            // overridePendingTransition follows startActivity so that the slide-in from the right
            // applies to this launch.
            case  R.id.titleRight:
                intent =new Intent(BookStoreActivity.this, FindbookActivity.class);
                startActivity(intent);
                BookStoreActivity.this
                        .overridePendingTransition(
                                R.anim.enter_right_to_left,
                                R.anim.exit_right_to_left);
                break;
            // The title search icon and the bottom search button open the same tab.
            case R.id.titleBtnSearch:
                setSelect(SEARCH);
                break;
            case R.id.tvBottom_bookshelf:
                setSelect(BOOKCASE);
                break;
            case R.id.tvBottom_recommend:
                setSelect(RECOMMEND);
                break;
            case R.id.tvBottom_banglist:
                setSelect(THEME);
                break;
            case R.id.tvBottom_classify:
                setSelect(sort);
                break;
            case R.id.tvBottom_search:
                setSelect(SEARCH);
                break;
            default:
                break;

        }
    }

    /**
     * Holds the last value passed to setSelect, even one outside 1 to 5; onKeyDown compares it
     * with BOOKCASE.
     */
    private  int index;
    /**
     * 切换到指定的页面
     *
     * @param i
     */
    private void setSelect(int i){
        // Example: on the bookshelf, setSelect(SEARCH) hides the shelf fragment, clears all
        // buttons and restores the title bar. It then selects the search button, hides the
        // find-book and search-icon controls and adds the search fragment if it was never created.
        // Hiding and resetting come first so that the chosen case's visibility changes are the
        // last ones applied.
        index=i;
        FragmentManager fm=getSupportFragmentManager();
        FragmentTransaction transaction =fm.beginTransaction();
        //隐藏所有Fragment
        hideFrgment(transaction);
        //初始化所有按钮的 状态
        setButtonSelect();
        //逻辑处理
        switch (i){
            case RECOMMEND:
                pageTitle.setText(R.string.recommend);
                tvBottom_recommend.setSelected(true);
                // add attaches the fragment only on first use; later selections just show it, so
                // it is not rebuilt.
                if(bookrecommendFragment==null){
                    bookrecommendFragment=new RecommendFragment();
                    transaction.add(R.id.layoutOnline_content,bookrecommendFragment);
                }else{
                    transaction.show(bookrecommendFragment);
                }
                break;
            case THEME:
                pageTitle.setText(R.string.banglist);
                tvBottom_banglist.setSelected(true);
                if(booktoplistFragment==null){
                    booktoplistFragment=ThemeFragment.newInstance();
                    transaction.add(R.id.layoutOnline_content, booktoplistFragment);
                }else{
                    transaction.show(booktoplistFragment);
                }
                break;
            case sort:
                pageTitle.setText(R.string.classify);
                tvBottom_classify.setSelected(true);
                if(booksortFragment==null){
                    booksortFragment=new BooksortFragment();
                    transaction.add(R.id.layoutOnline_content,booksortFragment);
                }else{
                    transaction.show(booksortFragment);
                }
                break;
            case SEARCH:
                pageTitle.setText(R.string.search);
                tvBottom_search.setSelected(true);
                // The search tab hides its own entry points, and setButtonSelect brings them back
                // on the next switch.
                titleRight.setVisibility(View.GONE);
                iv_search.setVisibility(View.GONE);
                if(booksearchFragment==null){
                    booksearchFragment=new BooksearchFragment();
                    transaction.add(R.id.layoutOnline_content,booksearchFragment);
                }else{
                    transaction.show(booksearchFragment);
                }
                break;
            // The bookshelf tab swaps the page title for the settings control on the left.
            case BOOKCASE:
                titleLeft.setVisibility(View.VISIBLE);
                pageTitle.setText(R.string.bookshelf);
                pageTitle.setVisibility(View.GONE);
                tvBottom_bookshelf.setSelected(true);
                if(mBookShelfFragment==null){
                    mBookShelfFragment=new BookShelfFragment();
                    transaction.add(R.id.layoutOnline_content,mBookShelfFragment);
                }else{
                    transaction.show(mBookShelfFragment);
                }
                break;
        }
        // One commit applies all the hides and the single add or show together.
        transaction.commit();
    }
    /**
     * 隐藏所有已添加的Fragment
     *
     * @param transaction
     */
    private void hideFrgment(FragmentTransaction transaction){
        // Fragments not yet created are null and skipped, so only fragments added by earlier
        // setSelect calls are hidden.
        if(bookrecommendFragment!=null){
            transaction.hide(bookrecommendFragment);
        }
        if(booktoplistFragment!=null){
            transaction.hide(booktoplistFragment);
        }
        if(booksortFragment!=null){
            transaction.hide(booksortFragment);
        }
        if(booksearchFragment!=null){
            transaction.hide(booksearchFragment);
        }
        if(mBookShelfFragment!=null){
            transaction.hide(mBookShelfFragment);
        }
    }
    /**
     * @description 设置按钮按下状态
     *
     */
    private void setButtonSelect(){
        // Clears every bottom button and restores the default title bar, in which the search
        // icon, the find-book button and the page title are visible.
        tvBottom_bookshelf.setSelected(false);
        tvBottom_recommend.setSelected(false);
        tvBottom_banglist.setSelected(false);
        tvBottom_classify.setSelected(false);
        tvBottom_search.setSelected(false);
        titleLeft.setVisibility(View.GONE);
        iv_search.setVisibility(View.VISIBLE);
        titleRight.setVisibility(View.VISIBLE);
        pageTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Back on any other tab returns to the bookshelf instead of leaving, and back on the bookshelf
     * calls Exit. Both paths return true so the default back handling does not run; other keys go
     * to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && (index == BOOKCASE)) {
            Exit();
        }else if (keyCode == KeyEvent.KEYCODE_BACK) {
            setSelect(BOOKCASE);
        }
        else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * Out-of-range flags fall back to RECOMMEND: start(context, 0) and start(context, 6) both open
     * the recommend tab, while start(context, 5) opens the bookshelf.
     */
    public static void start(Context context,int flag) {
        Intent intent = new Intent(context, BookStoreActivity.class);
        flag = (flag > BOOKCASE || flag < RECOMMEND ? RECOMMEND : flag);
        intent.putExtra(BookStoreActivity.TAB_INDEX_KEY, flag);
        context.startActivity(intent);
    }

}
