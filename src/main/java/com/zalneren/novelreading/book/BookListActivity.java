/*
 * Shows a paged list of books for one category or search keyword, fetched ten at a time through a
 * Retrofit call. The category id, title and keyword arrive as intent extras from start, and are
 * saved and restored when the activity is recreated. Scrolling to the end requests the next page
 * while it is within maxPage. The finish_load flag, which onScroll and the handler share, keeps
 * only one scroll-triggered request in flight. A footer view shows while that request runs, and a
 * retry image reloads after a failure.
 */
package com.zalneren.novelreading.book;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneren.novelreading.R;
import com.zalneren.novelreading.base.BaseActivity;
import com.zalneren.novelreading.base.ViewFinder;
import com.zalneren.novelreading.utils.StringUtils;
import com.zalneren.phone.params.adapter.lv.LvAdapter;
import com.zalneren.phone.params.adapter.lv.LvViewHolder;
import com.zalneren.phone.params.persists.Booklist;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class BookListActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener,
		AbsListView.OnScrollListener {
	private static final String TAG = "BookListActivity";
	private String catid = "";
	private String left_title = "";
	/**
	 * These keys name both the intent extras and the saved-state entries.
	 */
	public static final String CAT_ID_KEY="cat_id_key";
	public static final String CAT_NAME_KEY="cat_name_key";
	public static final String KEY_WORD_KEY="key_word_key";
	private ListView listview;
	private View foot;
	private TextView titleLeft;
	private ImageView ivNoNetwork;
	private TextView have_no_find;
	private LinearLayout mydialog;
	/**
	 * Total page count from the latest successful response. While it is 0 before the first reply,
	 * onScroll requests nothing, because nextpage is at least 2.
	 */
	private int maxPage;
	private String search_content = "";
	int currentpage;
	int nextpage;
	/**
	 * True when no scroll-triggered page load is pending.
	 */
	boolean finish_load = true;


	@Override
	public int onExecuteView(Bundle savedInstanceState) {
		return R.layout.activity_booklist;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(CAT_ID_KEY,catid);
		outState.putString(CAT_NAME_KEY,left_title);
		outState.putString(KEY_WORD_KEY,search_content);
	}

	@Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		catid=savedInstanceState.getString(CAT_ID_KEY);
		left_title=savedInstanceState.getString(CAT_NAME_KEY);
		search_content=savedInstanceState.getString(KEY_WORD_KEY);
	}
	@Override
	public void initView(Activity activity, ViewFinder viewFinder) {
		titleLeft = (TextView) viewFinder.findViewById(R.id.titleLeft);
		listview = (ListView) viewFinder.findViewById(R.id.booklistview);
		mydialog=(LinearLayout) viewFinder.findViewById(R.id.mydialog);
		foot = LayoutInflater.from(mContext).inflate(R.layout.foot, null);
		ivNoNetwork = (ImageView) viewFinder.findViewById(R.id.ivNoNetwork);
		have_no_find = (TextView) viewFinder.findViewById(R.id.have_no_find);
		have_no_find.setVisibility(View.GONE);
		List<Booklist.Book> list = new ArrayList<>();
		booklistAdapter = new Adapter(mContext, list);
		// The footer is added before setAdapter, which older platform versions require before a
		// footer can be added later. It is removed at once, so it shows only during a page load.
		listview.addFooterView(foot);
		listview.setAdapter(booklistAdapter);
		listview.removeFooterView(foot);
		listview.setOnScrollListener(this);
		listview.setOnItemClickListener(this);

		titleLeft.setOnClickListener(this);
		ivNoNetwork.setOnClickListener(this);
	}

	@Override
	public void LoadDate(Bundle bundle) {
		catid=getIntent().getExtras().getString(CAT_ID_KEY);
		left_title=getIntent().getExtras().getString(CAT_NAME_KEY);
		search_content=getIntent().getExtras().getString(KEY_WORD_KEY);
		titleLeft.setText(left_title);
		mydialog.setVisibility(View.VISIBLE);
		// Pages are numbered from 1, so the first screen asks for page 1 with 10 books.
		getBook(1, 10);
	}

	private void getBook(int index, int pageSize) {
		mCall=mLemiBookService.getBOOKLIST(catid, "cat", index, pageSize, search_content);
		mCall.enqueue(new retrofit2.Callback<Booklist>() {
			@Override
			public void onResponse(Call<Booklist> call, Response<Booklist> response) {
				if (response.isSuccessful()) {
					// maxPage is refreshed on every successful page, and the books are appended
					// after those already shown.
					maxPage = response.body().getTotalpage();
					booklistAdapter.addAll(response.body().getBooks());
					ivNoNetwork.setVisibility(View.GONE);
					// The handler removes the footer and reopens scroll loading.
					handler.sendEmptyMessage(0);
				} else {
					// A failed page request steps nextpage back, but never below zero. The footer
					// goes; the retry image loads the page again.
					if (nextpage > 0) {
						nextpage--;
					}
					listview.removeFooterView(foot);
					ivNoNetwork.setVisibility(View.VISIBLE);
				}
				// The loading panel is hidden on both success and error.
				mydialog.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(Call<Booklist> call, Throwable t) {
				mydialog.setVisibility(View.GONE);
				listview.removeFooterView(foot);
				ivNoNetwork.setVisibility(View.VISIBLE);
				if (nextpage > 0) {
					nextpage--;
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key finishes with a slide animation. The event is still passed to super
			// afterwards.
			overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit_right_to_left);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds the intent with the three extras that LoadDate reads back.
	 */
	public static void start(Context context, String catname, String catid, String keyword) {
		Intent intent = new Intent(context, BookListActivity.class);
		intent.putExtra(CAT_NAME_KEY, catname);
		intent.putExtra(CAT_ID_KEY, catid);
		intent.putExtra(KEY_WORD_KEY, keyword);
		context.startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A click on the footer row is ignored. Other positions go through the parent's adapter,
		// which also counts header and footer rows.
		if (view != foot) {
			Booklist.Book book = (Booklist.Book) parent.getAdapter().getItem(position);
			BookdetailActivity.start(mContext, book.getId(), book.getName());
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.titleLeft:
				finish();
				break;

			case R.id.ivNoNetwork:
				// Retry requests the page after the books shown, the first when none is.
				getBook(booklistAdapter.getCount() / 10 + 1, 10);
				break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	// Loads the next page of 10 books once the list is scrolled to its end.
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// True once the last item, or the footer if present, is on screen.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			// Skips the empty list before the first page arrives.
			if (totalItemCount > 0) {
				// Rounds up to whole pages. For example, 20 items give currentpage 2 and nextpage
				// 3, and 23 items give 3 and 4.
				currentpage = totalItemCount % 10 == 0 ? totalItemCount / 10 : (totalItemCount / 10) + 1;
				nextpage = currentpage + 1;
				if (nextpage <= maxPage) {
					// This blocks duplicate requests while the list stays at its end. The flag is
					// set back to true only by the handler, after a successful response (a failed
					// page is loaded again from the retry image).
					if (finish_load) {
						finish_load = false;
						listview.addFooterView(foot);
						getBook(nextpage, 10);
					}
				}
			}
		}

	}

	/**
	 * Binds each Book into a booklist_item row. The class is static, so it keeps no reference to
	 * the activity.
	 */
	public static class Adapter extends LvAdapter<Booklist.Book> {

		public Adapter(Context context, List<Booklist.Book> list) {
			super(context, list, R.layout.booklist_item);
		}

		@Override
		public void bindView(int position, LvViewHolder viewHolder, Booklist.Book book) {
			// The cover image address is built from the book's id.
			String imageurl = StringUtils.getNewString("http://books.example:8080/reader/cover.action?picsize=small&id="
					+ book.getId());
			viewHolder.setSimpleDraweeView(R.id.ivItemBookCover, imageurl);
			viewHolder.setText(R.id.tvItemBookName, book.getName());
			// The author and follower count are shown with fixed label text around them.
			viewHolder.setText(R.id.tvItemBookAuthor, "作者:" + book.getAuthor());
			viewHolder.setText(R.id.tvItemBookFocusonNum, book.getFocuson_num() + "人在追");
		}
	}

	/**
	 * Created empty in initView and grown by addAll. Its count also chooses the page for a retry.
	 */
	private Adapter booklistAdapter;

	/**
	 * The no-argument Handler uses the Looper of the thread that builds the activity.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only a scroll-triggered load adds the footer. The first page and retries do not, so
			// removal is guarded.
			if (listview.getFooterViewsCount() > 0) {
				listview.removeFooterView(foot);
			}
			finish_load = true;
		}
	};

}
