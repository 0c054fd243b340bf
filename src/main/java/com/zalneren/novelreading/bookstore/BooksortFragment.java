/*
 * Shows book categories in three grids, filled from a single category request and split by
 * parent-category name. Initlize binds each adapter to its own list, initView attaches the
 * adapters and tap handlers, and getSorts refills all three grids from the response. Taps in the
 * first two grids open SortInfoActivity with the category id. Taps in the third grid open
 * BookListActivity with the category's name and id. A failed request shows a no-network image, and
 * tapping it repeats the request.
 */
package com.zalneren.novelreading.bookstore;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalneren.novelreading.R;
import com.zalneren.novelreading.base.BaseFragment;
import com.zalneren.novelreading.base.ViewFinder;
import com.zalneren.novelreading.book.BookListActivity;
import com.zalneren.novelreading.book.SortInfoActivity;
import com.zalneren.phone.params.adapter.lv.LvAdapter;
import com.zalneren.phone.params.adapter.lv.LvViewHolder;
import com.zalneren.phone.params.persists.Category;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 选出分类
 */
public class BooksortFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "BooksortFragment";
    private GridView mGridView;
    private GridView wGridView;
    private GridView sGridView;
    private Adapter mAdapter;
    private Adapter wAdapter;
    private Adapter sAdapter;
    /**
     * Initial backing lists. getSorts later replaces these fields with fresh lists, and the
     * adapters only see the new data through update().
     */
    private List<Category.Parentsort.Sort> mList = new ArrayList<>();
    private List<Category.Parentsort.Sort> wlist = new ArrayList<>();
    private List<Category.Parentsort.Sort> slist = new ArrayList<>();
    private LinearLayout dialog;
    private ImageView ivNoNetwork;

    @Override
    public void Initlize() {
        // Must run before initView, which attaches these adapters to the grids.
        mAdapter = new Adapter(mContext, mList);
        wAdapter = new Adapter(mContext, wlist);
        sAdapter = new Adapter(mContext, slist);

    }

    @Override
    public int onExecuteView(Bundle savedInstanceState) {
        return R.layout.activity_booksort;
    }

    @Override
    public void initView(View view, ViewFinder viewFinder) {
        mGridView = (GridView) viewFinder.findViewById(R.id.gvMaleChannel);
        wGridView = (GridView) viewFinder.findViewById(R.id.gvFemaleChannel);
        sGridView = (GridView) viewFinder.findViewById(R.id.gvSocietyChannel);
        dialog = (LinearLayout) viewFinder.findViewById(R.id.mydialog);
        ivNoNetwork = (ImageView) viewFinder.findViewById(R.id.ivNoNetwork);
        // Starts in the loading state. getSorts sets the same state again before each request, so
        // retries look the same.
        dialog.setVisibility(View.VISIBLE);
        ivNoNetwork.setVisibility(View.GONE);
        ivNoNetwork.setOnClickListener(this);

        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The male and female grids share this behaviour, passing only the category id to
                // SortInfoActivity.
                Category.Parentsort.Sort sort = (Category.Parentsort.Sort) parent.getAdapter().getItem(position);
                SortInfoActivity.start(mContext, sort.getId());
            }
        });

        wGridView.setAdapter(wAdapter);
        wGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Category.Parentsort.Sort sort = (Category.Parentsort.Sort) parent.getAdapter().getItem(position);
                SortInfoActivity.start(mContext, sort.getId());
            }
        });

        sGridView.setAdapter(sAdapter);
        sGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unlike the other two grids, this one goes straight to a book list, passing the
                // category name as the title and null as the last argument.
                Category.Parentsort.Sort sort = (Category.Parentsort.Sort) parent.getAdapter().getItem(position);
                BookListActivity.start(mContext, sort.getName(), sort.getId(), null);
            }
        });



    }

    @Override
    public void LoadDate(Bundle savedInstanceState) {
        getSorts();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivNoNetwork:
                getSorts();
                break;

        }
    }


    private void getSorts() {
        // Resets to the loading state on every call, including retries from the no-network image.
        ivNoNetwork.setVisibility(View.GONE);
        dialog.setVisibility(View.VISIBLE);
        mCall = mLemiBookService.getLibrarysort("novel");
        mCall.enqueue(new Callback<Category>() {
            @Override
            public void onResponse(Call<Category> call, Response<Category> response) {
                if (response.isSuccessful()) {
                    Category categoty = response.body();
                    // The same response is split three ways by parent-category name, and each
                    // resulting list feeds one grid.
                    mList = Category.getSortList("男频", categoty);
                    mAdapter.update(mList);
                    wlist = Category.getSortList("女频", categoty);
                    wAdapter.update(wlist);
                    slist = Category.getSortList("社科文学", categoty);
                    sAdapter.update(slist);
                    ivNoNetwork.setVisibility(View.GONE);
                } else {
                    ivNoNetwork.setVisibility(View.VISIBLE);
                }
                // The loading panel is hidden whether the response succeeded or not. A non-success
                // response shows the retry image just like onFailure.
                dialog.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<Category> call, Throwable t) {
                ivNoNetwork.setVisibility(View.VISIBLE);
                dialog.setVisibility(View.GONE);
            }
        });
    }


    private static class Adapter extends LvAdapter<Category.Parentsort.Sort> {

        public Adapter(Context mContext, List<Category.Parentsort.Sort> beens) {
            super(mContext, beens, R.layout.sort_item);
        }

        @Override
        public void bindView(int position, LvViewHolder helper, Category.Parentsort.Sort item) {
            helper.setText(R.id.tvItemChannelContent, item.getName());
            // Passes false for every third cell (positions 2, 5, 8, …) and true for all others.
            helper.setVisibility(R.id.vItemChannelLine, (position + 1) % 3 != 0);
        }
    }


}
