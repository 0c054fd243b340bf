/*
 * Shows a search screen with a box for free-text queries and a grid of hot keywords fetched from
 * the book service. The keywords are shown one page at a time, and the grid's last cell steps to
 * the next batch. The text watcher restyles the search button whenever the query changes between
 * blank and non-blank. Tapping a keyword opens BookdetailActivity with its value. Submitting a
 * non-empty query opens BookListActivity with that query. The loading panel and the no-network
 * image are toggled around each keyword request, and tapping the no-network image retries the
 * request.
 */
package com.zalneren.novelreading.bookstore;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalneren.novelreading.R;
import com.zalneren.novelreading.base.BaseFragment;
import com.zalneren.novelreading.base.ViewFinder;
import com.zalneren.novelreading.book.BookListActivity;
import com.zalneren.novelreading.book.BookdetailActivity;
import com.zalneren.phone.params.adapter.lv.LvAdapter;
import com.zalneren.phone.params.adapter.lv.LvViewHolder;
import com.zalneren.phone.params.persists.Words;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 搜索
 */
public class BooksearchFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener, TextWatcher {
    private GridView gvSearchHot;
    private EditText etSearch;
    private ImageView btnCancel;
    private TextView btnSearch;
    private LinearLayout dialog;
    private ImageView ivNoNetwork;
    /**
     * Stays null until the first successful keyword response, and update() dereferences it, so
     * update() depends on a completed fetch.
     */
    private Words mWords = null;
    /**
     * Paging window over the keyword list. start_position is the first key of the next batch, and
     * end_position is where the batch just shown stops.
     */
    public int start_position;
    public int end_position;
    /**
     * Number of real keywords per batch. The grid shows one more cell for the batch-switch entry.
     */
    public static final int PAGE_SIZE = 7;//默认展示的个数
    private Adapter mAdapter;
    private List<Words.Keys.Key> mKeys;

    @Override
    public void Initlize() {
        // Must run before initView, which hands mAdapter to the grid. The adapter is refilled
        // later through update().
        mKeys = new ArrayList<Words.Keys.Key>();
        mAdapter = new Adapter(mContext, mKeys);
    }

    @Override
    public int onExecuteView(Bundle savedInstanceState) {
        return R.layout.activity_search;
    }

    @Override
    public void initView(View view, ViewFinder viewFinder) {
        gvSearchHot = (GridView) viewFinder.findViewById(R.id.gvSearchHot);
        etSearch = (EditText) viewFinder.findViewById(R.id.etSearch);
        btnCancel = (ImageView) viewFinder.findViewById(R.id.btnCancel);
        btnSearch = (TextView) viewFinder.findViewById(R.id.btnSearch);
        ivNoNetwork = (ImageView) viewFinder.findViewById(R.id.ivNoNetwork);
        dialog = (LinearLayout) viewFinder.findViewById(R.id.mydialog);
        ivNoNetwork.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        // Every edit fires all three TextWatcher callbacks, and each one re-evaluates the button
        // style.
        etSearch.addTextChangedListener(this);
        gvSearchHot.setAdapter(mAdapter);
        gvSearchHot.setOnItemClickListener(this);
    }

    @Override
    public void LoadDate(Bundle savedInstanceState) {
        // Hides the retry image and shows the loading panel before the request, and the callback
        // reverses both.
        ivNoNetwork.setVisibility(View.GONE);
        dialog.setVisibility(View.VISIBLE);
        getWords();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The last adapter item is always the extra Key that update() appends, so tapping it
        // advances to the next batch instead of opening a book.
        if (position == parent.getAdapter().getCount() - 1) {
            update();
        } else {
            Words.Keys.Key key = (Words.Keys.Key) parent.getAdapter().getItem(position);
            BookdetailActivity.start(mContext, null, key.getValue());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivNoNetwork:
                getWords();
                break;
            case R.id.btnCancel:
                etSearch.setText("");
                break;
            case R.id.btnSearch:
                // Trimming first means a query of only spaces counts as empty and triggers the
                // toast instead of a search.
                String search_content = etSearch.getText().toString().trim();
                if (TextUtils.isEmpty(search_content)) {
                    Toast.makeText(getActivity(), R.string.not_can_null, Toast.LENGTH_LONG).show();
                } else {
                    BookListActivity.start(mContext, getString(R.string.serach_result), null, search_content);
                }
                break;

        }
    }

    private void getWords() {
        // mCall and mLemiBookService come from BaseFragment, and the request is asynchronous with
        // results handled in the callbacks below.
        mCall = mLemiBookService.getKeywords();
        mCall.enqueue(new Callback<Words>() {
            @Override
            public void onResponse(Call<Words> call, Response<Words> response) {
                // A non-2xx response is treated the same as a network failure: the retry image is
                // shown. The loading panel is hidden in both branches.
                if (response.isSuccessful()) {
                    mWords = response.body();
                    update();
                    ivNoNetwork.setVisibility(View.GONE);
                } else {
                    ivNoNetwork.setVisibility(View.VISIBLE);
                }
                dialog.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<Words> call, Throwable t) {
                dialog.setVisibility(View.GONE);
                ivNoNetwork.setVisibility(View.VISIBLE);
            }
        });
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        setSeachBtn();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        setSeachBtn();
    }

    @Override
    public void afterTextChanged(Editable s) {
        setSeachBtn();
    }

    /**
     * The button uses the "change" background and text colour only when the trimmed text is
     * non-empty, and it reverts to the normal style otherwise.
     */
    private void setSeachBtn() {
        if (TextUtils.isEmpty(etSearch.getText().toString().trim())) {
            btnSearch.setBackgroundResource(R.drawable.shape_search_btn_bg_normal);
            btnSearch.setTextColor(getResources().getColor(R.color.search_button_text));
        } else {
            btnSearch.setBackgroundResource(R.drawable.shape_search_btn_bg_change);
            btnSearch.setTextColor(getResources().getColor(R.color.search_button_text_change));
        }
    }

    /**
     * Shows the next PAGE_SIZE keys and wraps to the start. With 20 keys starting at 0 it shows
     * 0–7, then 7–14, then 14–20 (21 clamped to 20), after which start_position reaches 20 and
     * resets to 0.
     */
    public void update() {
        int count = mWords.getKeys().getCount();
        end_position = start_position + PAGE_SIZE;
        if (end_position >= count) {
            end_position = count;
        }
        List<Words.Keys.Key> keys = Words.getKeyWors(start_position, end_position, mWords);
        // The appended entry becomes the grid's last cell, which onItemClick and bindView both
        // treat as the batch-switch control.
        keys.add(new Words.Keys.Key("换一换"));
        mAdapter.update(keys);
        // The next batch starts where this one ended. The reset below makes the list cycle instead
        // of running past the end.
        start_position = end_position;
        if (start_position >= count) {
            start_position = 0;
        }
    }

    public class Adapter extends LvAdapter<Words.Keys.Key> {

        public Adapter(Context mContext, List<Words.Keys.Key> beens) {
            super(mContext, beens, R.layout.searc_host_item);

        }

        @Override
        public void bindView(int position, LvViewHolder helper, Words.Keys.Key item) {
            helper.setText(R.id.tvItemHotWord, item.getValue());
            // Only the trailing batch-switch cell gets the accent colour, and every keyword cell
            // is drawn in black.
            if (position == getCount() - 1)
                helper.setTextColor(R.id.tvItemHotWord, Color.parseColor("#0bab79"));
            else
                helper.setTextColor(R.id.tvItemHotWord, mContext.getResources().getColor(R.color.black));
        }
    }
}
