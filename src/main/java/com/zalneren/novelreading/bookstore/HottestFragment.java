/*
 * Shows an endlessly scrolling list of recommended books for one category key, loading one page of
 * ten per request. onScroll detects when the bottom is reached, works out the next page from the
 * item count, adds a footer and calls getnewest. When the response arrives, the handler removes
 * the footer and sets finish_load again. A failed request rolls nextpage back and shows a retry
 * image only if nothing has loaded yet. Tapping a book opens BookdetailActivity.
 */
package com.zalneren.novelreading.bookstore;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalneren.novelreading.R;
import com.zalneren.novelreading.base.BaseFragment;
import com.zalneren.novelreading.base.ViewFinder;
import com.zalneren.novelreading.book.BookdetailActivity;
import com.zalneren.novelreading.utils.StringUtils;
import com.zalneren.phone.params.adapter.lv.LvAdapter;
import com.zalneren.phone.params.adapter.lv.LvViewHolder;
import com.zalneren.phone.params.persists.Commend;
import com.zalneren.phone.params.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 最热
 */
public class HottestFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener, AbsListView.OnScrollListener {

    private static final String TAG = "HottestFragment";
    private ListView femalelist;
    private BaseAdapter mBaseAdapter;
    private View foot;
    private FrameLayout myframeLayout;
    private LinearLayout mydialog;
    private ImageView ivNoNetwork;
    /**
     * Category key read from the arguments in LoadDate and sent with every recommend request.
     */
    private String id = "";//类型
    /**
     * pagesize must match the page size hard-coded in getnewest, because onScroll derives page
     * numbers from item counts using it.
     */
    int pagesize = 10;
    int currentpage = 1;
    int nextpage = 1;
    /**
     * Stays 0 until the first successful response, so scrolling cannot trigger paging before then.
     */
    private int maxpage;
    /**
     * Guards against duplicate page requests: it is false while a request is in flight and set
     * back to true by the handler.
     */
    boolean finish_load = true;
    public static final String KEY = "key";//类型

    /**
     * Runs after every response or failure. It removes the loading footer if one is attached and
     * allows the next scroll-triggered load.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (femalelist.getFooterViewsCount() > 0)
                femalelist.removeFooterView(foot);
            finish_load = true;

        }
    };

    @Override
    public void Initlize() {
        mBaseAdapter = new BaseAdapter(mContext, new ArrayList<Commend.Recommended>());
    }

    @Override
    public int onExecuteView(Bundle savedInstanceState) {
        return R.layout.activity_female;
    }

    @Override
    public void initView(View view, ViewFinder viewFinder) {
        ivNoNetwork = (ImageView) viewFinder.findViewById(R.id.ivNoNetwork);
        femalelist = (ListView) viewFinder.findViewById(R.id.femalelist);
        mydialog = (LinearLayout) viewFinder.findViewById(R.id.mydialog);
        foot = View.inflate(getActivity().getApplicationContext(), R.layout.foot, null);
        myframeLayout = (FrameLayout) viewFinder.findViewById(R.id.myframelayout);
        // Adding a footer before setAdapter lets ListView accept footers added later. Removing it
        // right away means no footer shows until paging starts.
        femalelist.addFooterView(foot);
        femalelist.setAdapter(mBaseAdapter);
        femalelist.removeFooterView(foot);
        femalelist.setOnItemClickListener(this);
        femalelist.setOnScrollListener(this);
        ivNoNetwork.setOnClickListener(this);
    }

    @Override
    public void LoadDate(Bundle savedInstanceState) {
        // When created without arguments, id stays "" and the request is sent with an empty key.
        if (getArguments() != null) {
            id = getArguments().getString(KEY);
        }
        getnewest();
    }


    public void getnewest() {
        // Requests page nextpage with page size 10. Results are appended to the adapter, not
        // replaced.
        mCall = mLemiBookService.getRecommend("novel", nextpage, 10, id);
        mCall.enqueue(new Callback<Commend>() {
            @Override
            public void onResponse(Call<Commend> call, Response<Commend> response) {
                if (response.isSuccessful()) {
                    // The total page count from each response caps how far onScroll will page.
                    maxpage = response.body().getTotalpage();
                    mBaseAdapter.addAll(response.body().getRecommendeds());
                    ivNoNetwork.setVisibility(View.GONE);
                } else {
                    if (mBaseAdapter.getCount() == 0)
                        ivNoNetwork.setVisibility(View.VISIBLE);
                    // Rolls back the page that onScroll advanced, so the next scroll retries the
                    // same page. Page 1 is never decremented.
                    if (nextpage > 1)
                        nextpage = nextpage - 1;
                }
                mydialog.setVisibility(View.GONE);
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onFailure(Call<Commend> call, Throwable t) {
                Logger.i(TAG, "onFailure: " + t.getMessage());
                if (mBaseAdapter.getCount() == 0) {
                    ivNoNetwork.setVisibility(View.VISIBLE);
                }
                mydialog.setVisibility(View.GONE);
                if (nextpage > 1)
                    nextpage = nextpage - 1;
                handler.sendEmptyMessage(0);

            }
        });

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Skips taps on the loading footer, which has no matching book item.
        if (view != foot) {
            Commend.Recommended recommended = (Commend.Recommended) parent.getAdapter().getItem(position);
            BookdetailActivity.start(mContext, recommended.getId(), recommended.getName());
        }
    }

    @Override
    public void onClick(View v) {
        // Only ivNoNetwork registers this listener. The retry reuses the current nextpage.
        getnewest();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires on every scroll callback where the last row is visible, so the finish_load check
        // below is what prevents repeated requests.
        if ((firstVisibleItem + visibleItemCount) == totalItemCount && totalItemCount > 0) {
            // Rounds up to whole pages: 10 items → page 1 (next 2), 15 items → page 2 (next 3).
            currentpage = (totalItemCount % pagesize == 0) ? (totalItemCount / pagesize)
                    : ((totalItemCount / pagesize) + 1);
            nextpage = currentpage + 1;

            // Loads only while pages remain and no request is in flight. The footer is added
            // before the request and removed by the handler.
            if (nextpage <= maxpage && finish_load) {
                finish_load = false;
                femalelist.addFooterView(foot);//添加foot
                getnewest();

            }
        }
    }

    /**
     * Stores the category key under KEY, where LoadDate reads it back.
     */
    public static HottestFragment Instance(String key) {
        HottestFragment hottestFragment = new HottestFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY, key);
        hottestFragment.setArguments(bundle);
        return hottestFragment;
    }


    private static class BaseAdapter extends LvAdapter<Commend.Recommended> {

        public BaseAdapter(Context mContext, List<Commend.Recommended> beens) {
            super(mContext, beens, R.layout.recomened_item);
        }

        @Override
        public void bindView(int position, LvViewHolder helper, Commend.Recommended item) {
            helper.setText(R.id.tvItemRecommendTitle, item.getName());
            helper.setText(R.id.tvItemRecommendAuthor, "作者:" + item.getAuthor());
            helper.setText(R.id.tvItemRecommendContent, "简介:" + item.getDesc());
            // The cover URL is built from the book id and run through StringUtils.getNewString
            // before being loaded into the image view.
            String imageurl = StringUtils.getNewString("http://bookcovers.example:8080/reader/cover.action?picsize=small&id=" + item.getId());
            helper.setSimpleDraweeView(R.id.ivItemRecommendBookPageFirst, imageurl);
        }
    }
}
