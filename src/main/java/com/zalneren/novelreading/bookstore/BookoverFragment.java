/*
 * Lists the books of one category, paged ten at a time, filtered by WHEEL_BOOK_KEY (0 serialised,
 * 1 finished). newInstance stores the category and filter as arguments; LoadDate reads them and
 * requests page 1. Scrolling to the bottom works out the next page from the item count and
 * requests it with a loading footer shown; finish_load keeps only one request pending, and each
 * Retrofit callback clears it again through the handler. A no-network image retries the load, and
 * tapping a book opens its detail page.
 */
package com.zalneren.novelreading.bookstore;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.zalneren.novelreading.R;
import com.zalneren.novelreading.base.BaseFragment;
import com.zalneren.novelreading.base.ViewFinder;
import com.zalneren.novelreading.book.BookdetailActivity;
import com.zalneren.novelreading.utils.StringUtils;
import com.zalneren.phone.params.adapter.lv.LvAdapter;
import com.zalneren.phone.params.adapter.lv.LvViewHolder;
import com.zalneren.phone.params.persists.Booklist;
import com.zalneren.phone.params.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BookoverFragment extends BaseFragment implements AbsListView.OnScrollListener, View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "BookoverFragment";
    public static final String CAT_ID_KEY = "cat_id_key";
    public static final String WHEEL_BOOK_KEY = "wheel_book_key";//0 连载 1 完结
    private ListView listview;
    private LinearLayout mydialog;
    private ImageView ivNoNetwork;
    private Adapter adapter;
    private int wheelbook;
    private String cat_id;
    private View foot;

    @Override
    public void Initlize() {
        // Created with an empty list before initView attaches it; pages are appended to it later.
        adapter = new Adapter(mContext, new ArrayList<Booklist.Book>());

    }

    @Override
    public int onExecuteView(Bundle savedInstanceState) {
        return R.layout.series_fragment;
    }

    @Override
    public void initView(View view, ViewFinder viewFinder) {
        foot = View.inflate(getActivity().getApplicationContext(),
                R.layout.foot, null);
        listview = (ListView) view.findViewById(R.id.lvBookInfo);
        mydialog = (LinearLayout) view.findViewById(R.id.mydialog);
        ivNoNetwork = (ImageView) view.findViewById(R.id.ivNoNetwork);
        ivNoNetwork.setOnClickListener(this);
        // Before API 19 footers could only be added before setAdapter; adding and then removing
        // one here lets onScroll add it again later.
        listview.addFooterView(foot);
        listview.setAdapter(adapter);
        listview.removeFooterView(foot);

        listview.setOnItemClickListener(this);
        listview.setOnScrollListener(this);

    }

    @Override
    public void LoadDate(Bundle bundle) {
        // Without arguments cat_id stays null and wheelbook stays 0.
        if (getArguments() != null) {
            cat_id = getArguments().getString(CAT_ID_KEY);
            wheelbook = getArguments().getInt(WHEEL_BOOK_KEY);
        }
        getData(1, 10);
    }

    private void getData(int pageidx, int numperpage) {
        mCall = mLemiBookService.getBOOKLIST(cat_id, "novel", pageidx, numperpage, wheelbook);
        mCall.enqueue(new Callback<Booklist>() {
            @Override
            public void onResponse(Call<Booklist> call, Response<Booklist> response) {
                Logger.i(TAG, String.valueOf(response.body()));
                if (response.isSuccessful()) {
                    // maxpage is what onScroll compares against before requesting another page.
                    maxpage = response.body().getTotalpage();
                    adapter.addAll(response.body().getBooks());
                    mydialog.setVisibility(View.GONE);
                    ivNoNetwork.setVisibility(View.GONE);
                    // Counts every book loaded so far, so the toast shows only when no page has
                    // returned any book.
                    if (adapter.getCount() == 0) {
                        if (wheelbook == 0) {
                            Toast.makeText(mContext, "当前分类下没有连载中的书籍", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, "当前分类下没有已完结的书籍", Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    mydialog.setVisibility(View.GONE);
                    ivNoNetwork.setVisibility(View.VISIBLE);
                }
                // Sent on success and on HTTP error alike; the handler removes the footer and
                // allows the next load.
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onFailure(Call<Booklist> call, Throwable t) {
                // Undoes the page advance from onScroll so the same page can be requested again.
                if (nextpage > 0) {
                    nextpage--;
                }
                mydialog.setVisibility(View.GONE);
                ivNoNetwork.setVisibility(View.VISIBLE);
                handler.sendEmptyMessage(0);
                Logger.e(TAG, t.getMessage());
            }
        });

    }

    public static BookoverFragment newInstance(String catid, int whole_book) {
        BookoverFragment bookoverFragment = new BookoverFragment();
        Bundle bundle = new Bundle();
        bundle.putString(CAT_ID_KEY, catid);
        bundle.putInt(WHEEL_BOOK_KEY, whole_book);
        bookoverFragment.setArguments(bundle);
        return bookoverFragment;
    }


//---------------------------------------listview滚动监听-------------------------------------


    //分页加载数据
    int pagesize = 10;
    int currentpage = 1;
    private int maxpage;
    int nextpage;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    private boolean finish_load = true;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
            // Rounds the item count up to whole pages: 20 items give page 2 and request page 3, 25
            // items give page 3 and request page 4.
            currentpage = totalItemCount % pagesize == 0 ? totalItemCount / pagesize : totalItemCount / pagesize + 1;
            nextpage = currentpage + 1;
            // Stops past the last page reported by the server and while a request is still
            // pending.
            if (nextpage <= maxpage && (finish_load == true)) {
                finish_load = false;
                listview.addFooterView(foot);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getData(nextpage, 10);
                        } catch (Exception e) {
                            // If starting the request throws, the page advance is undone.
                            nextpage--;
                        }
                    }
                }).start();

            }
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Clears the loading footer if shown and reopens loading for the next scroll or retry.
            if (listview.getFooterViewsCount() > 0) {
                listview.removeFooterView(foot);
            }
            finish_load = true;
        }
    };

    @Override
    public void onClick(View v) {
        // Only the no-network image uses this listener. It loads the page after the books shown,
        // one load at a time.
        if (finish_load) {
            finish_load = false;
            getData(adapter.getCount() / pagesize + 1, pagesize);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The footer is a row of the list too, so taps on it are ignored.
        if (view != foot) {
            Booklist.Book book = (Booklist.Book) parent.getAdapter().getItem(position);
            BookdetailActivity.start(mContext, book.getId(), book.getName());
        }
    }

    public static class Adapter extends LvAdapter<Booklist.Book> {

        public Adapter(Context context, List<Booklist.Book> list) {
            super(context, list, R.layout.booklist_item);
        }

        @Override
        public void bindView(int position, LvViewHolder viewHolder, Booklist.Book book) {
            // The cover address is built from the book id and passed through
            // StringUtils.getNewString before loading.
            String imageurl = StringUtils.getNewString("http://novel-api.example:8080/reader/cover.action?picsize=small&id=" +
                    book.getId());
            viewHolder.setSimpleDraweeView(R.id.ivItemBookCover, imageurl);
            viewHolder.setText(R.id.tvItemBookName, book.getName());
            viewHolder.setText(R.id.tvItemBookAuthor, "作者:" + book.getAuthor());
            // Shows the follower count with a "人在追" suffix, for example "120人在追".
            viewHolder.setText(R.id.tvItemBookFocusonNum, book.getFocuson_num() + "人在追");
        }
    }
}
