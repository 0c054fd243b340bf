/*
 * Shows a list of theme subcategories fetched from the book service, with each row drawn as a
 * cover image, and opens BookListActivity for the tapped row. Initlize creates the adapter,
 * initView binds the list, the loading panel and the retry image, and LoadDate starts the request.
 * That request uses mAdapter and lvBang, so it needs both Initlize and initView to have run first.
 * The request goes through the inherited mLemiBookService and is stored in mCall. The same request
 * runs again when the retry image is clicked.
 */
package com.zalneren.novelreading.bookstore;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalneren.novelreading.R;
import com.zalneren.novelreading.base.BaseFragment;
import com.zalneren.novelreading.base.ViewFinder;
import com.zalneren.novelreading.book.BookListActivity;
import com.zalneren.novelreading.utils.StringUtils;
import com.zalneren.phone.params.adapter.lv.LvAdapter;
import com.zalneren.phone.params.adapter.lv.LvViewHolder;
import com.zalneren.phone.params.persists.Theme;
import com.zalneren.phone.params.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ThemeFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

	private Adapter mAdapter;

	private LinearLayout mydialog;

	private ImageView ivNoNetwork;

	private View headervView;

	private ListView lvBang;

	private static final String TAG = "BooktoplistActivity";

	@Override
	public void Initlize() {
		// The adapter starts with an empty list, so the rows appear only after update is called in
		// onResponse.
		mAdapter = new Adapter(mContext, new ArrayList<Theme.Subcat>());

	}

	@Override
	public int onExecuteView(Bundle savedInstanceState) {
		return R.layout.activity_booktoplist;
	}

	@Override
	public void initView(View rooView, ViewFinder finder) {
		// Only the list and the retry image get listeners; this fragment handles both, in
		// onItemClick and onClick.
		lvBang = (ListView) finder.findViewById(R.id.lvBang);
		lvBang.setOnItemClickListener(this);
		mydialog = (LinearLayout) finder.findViewById(R.id.mydialog);
		ivNoNetwork = (ImageView) finder.findViewById(R.id.ivNoNetwork);
		ivNoNetwork.setOnClickListener(this);
	}

	@Override
	public void LoadDate(Bundle savedInstanceState) {
		getBangdan();
	}

	/**
	 * Sets the adapter on each call, then sends the request asynchronously; Retrofit delivers
	 * onResponse or onFailure on the Android main thread, where the views below are changed.
	 */
	private void getBangdan() {
		lvBang.setAdapter(mAdapter);
		mCall = mLemiBookService.getLibrarylist("novel", "1.1");
		mCall.enqueue(new Callback<Theme>() {
			@Override
			public void onResponse(Call<Theme> call, Response<Theme> response) {
				// Success means an HTTP 2xx code. Other codes show the retry image but leave the
				// list as it was.
				if (response.isSuccessful()) {
					// The subcategories are taken from the body with a fixed argument of 1 and
					// replace the adapter's rows.
					mAdapter.update(Theme.getSubcats(response.body(), 1));
					ivNoNetwork.setVisibility(View.GONE);
					lvBang.setVisibility(View.VISIBLE);
				} else
					ivNoNetwork.setVisibility(View.VISIBLE);
				// The else has no braces, so the loading panel is hidden after both the success
				// and the error branch.
				mydialog.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(Call<Theme> call, Throwable t) {
				// On a network or parsing failure, the retry image is shown and the loading panel
				// is hidden, as for a non-2xx reply.
				ivNoNetwork.setVisibility(View.VISIBLE);
				mydialog.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads the tapped item through the parent's adapter, then passes its name and id, with
		// null as the last argument.
		Theme.Subcat bean = (Theme.Subcat) parent.getAdapter().getItem(position);
		BookListActivity.start(mContext, bean.getName(), bean.getId(), null);
	}

	/**
	 * The row shows only a cover image; its URL is built from the subcategory id and topspot, then
	 * logged.
	 */
	private static class Adapter extends LvAdapter<Theme.Subcat> {

		public Adapter(Context context, List<Theme.Subcat> dates) {
			super(context, dates, R.layout.tiolist_item);
		}

		@Override
		public void bindView(int pos, LvViewHolder holder, final Theme.Subcat bean) {
			String URl = StringUtils.getNewString("http://reader.example:8080/reader/cover.action?picsize=small&id=" + bean.getId() + "&topspot=" + bean.getTopspot());
			Logger.i(TAG, URl);
			holder.setSimpleDraweeView(R.id.banner_item, URl);
		}
	}

	/**
	 * The row shows a cover built from the coverid, the name, and the follow count followed by a
	 * fixed suffix.
	 */
	private static class ThemeAdapter extends LvAdapter<Theme.Subcat> {

		public ThemeAdapter(Context context, List<Theme.Subcat> dates) {
			super(context, dates, R.layout.topselling_item);
		}

		@Override
		public void bindView(int pos, LvViewHolder holder, final Theme.Subcat bean) {
			String URl = StringUtils.getNewString("http://reader.example:8080/reader/cover.action?picsize=small&id=" + bean.getCoverid());
			Logger.i(TAG, URl);
			holder.setSimpleDraweeView(R.id.ivItemBangBookPageFirst, URl);
			holder.setText(R.id.tvItemBangTitle, bean.getName());
			holder.setText(R.id.tvItemBangContent, bean.getFocuson_num() + "人在追");
		}

	}

	/**
	 * The only view registered with this listener is the retry image, so a click repeats the
	 * request.
	 */
	@Override
	public void onClick(View v) {
		getBangdan();
	}


	/**
	 * Does the same as onItemClick: it opens BookListActivity with the tapped subcategory's name
	 * and id.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Theme.Subcat bean = (Theme.Subcat) parent.getAdapter().getItem(position);
			BookListActivity.start(mContext, bean.getName(), bean.getId(), null);
		}
	};

	public ThemeFragment() {
	}

	/**
	 * Returns a new fragment with no arguments set.
	 */
	public static ThemeFragment newInstance() {
		ThemeFragment fragment = new ThemeFragment();
		return fragment;
	}

}
