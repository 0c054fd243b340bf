/*
 * Shows a book's chapter list and its bookmarks on one screen, with two tab buttons to switch
 * between them. The chapter list comes from a cached XML file for the book, and the bookmarks come
 * from the mark store. Picking either one writes the chosen chapter and position into the book's
 * auto mark through ZLlibrary, sets a result code and closes the screen. Scrolling the chapter
 * list updates a jump-to-top or jump-to-bottom button.
 */
package com.zalneren.novelreading.directory;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneren.novelreading.MyApplication;
import com.zalneren.novelreading.R;
import com.zalneren.novelreading.base.BaseActivity;
import com.zalneren.novelreading.base.ViewFinder;
import com.zalneren.novelreading.beans.Mark;
import com.zalneren.novelreading.db.biz.MarkSQLiteHandler;
import com.zalneren.novelreading.db.dao.BookSQLiteDao;
import com.zalneren.novelreading.library.ZLlibrary;
import com.zalneren.novelreading.persist.Model;
import com.zalneren.novelreading.services.BookUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DirectoryActivity extends BaseActivity {
	private TextView titleName, titleRight;
	private ListView lvBookList, lvBookMark;
	private static final String TAG = "DirectoryActivity";
	private List<Map<String, String>> items = new ArrayList<Map<String, String>>();
	private MarkSQLiteHandler markSQLiteDao;
	private BookMarkAdapter bookmarkAdapter;
	private DirectorAdapter directoryAdapter;
	private String bookid;
	/**
	 * Static, so the value from the last intent is shared by all instances; it is the chapter
	 * index to highlight and scroll to.
	 */
	private static int order = 0;
	private TextView btnBookList;
	private TextView btnBookMark;
	private TextView btnGoback;
	private File file;
	@Override
	public int onExecuteView(Bundle savedInstanceState) {
		// initmark queries this store, so it must be set before LoadDate runs.
		markSQLiteDao = BookSQLiteDao.getIntances(this);
		return R.layout.activity_directory;
	}

	@Override
	public void initView(Activity activity, ViewFinder finder) {
		titleName = (TextView) findViewById(R.id.titleName);
		titleRight = (TextView) findViewById(R.id.titleRight);
		lvBookList = (ListView) findViewById(R.id.lvBookList);
		lvBookMark = (ListView) findViewById(R.id.lvBookMark);
		btnBookList = (TextView) findViewById(R.id.btnBookList);
		btnBookMark = (TextView) findViewById(R.id.btnBookMark);
		btnGoback = (TextView) findViewById(R.id.btnGoback);
		isdirectory(true);
		titleName.setOnClickListener(onclickListener);
		titleRight.setOnClickListener(onclickListener);
		btnBookList.setOnClickListener(onclickListener);
		btnBookMark.setOnClickListener(onclickListener);
		btnGoback.setOnClickListener(onclickListener);
	}

	@Override
	public void LoadDate(Bundle bundle) {
		// Both extras are needed, because getExtras returns null for an intent with none and this
		// line would then throw.
		bookid = getIntent().getExtras().getString("bookid");
		order = getIntent().getExtras().getInt("order");
		initbook();
		initmark();
	}

	private void initbook() {
		try {
			// The chapter list is read from <book cache path>/<bookid>/<bookid>.xml, and the
			// folder is created when absent. Any exception is printed and leaves the list without
			// an adapter.
			File CacheDir= new File(MyApplication.getinstance().getBookCachePath(), bookid);
			if (!CacheDir.exists()) {
				CacheDir.mkdirs();
			}
			file = new File(CacheDir ,bookid+ ".xml");
			if (file.exists()) {
				items = BookUtil.ourInstace().getItems(file);
				directoryAdapter = new DirectorAdapter(this, items, bookid, order);
				lvBookList.setAdapter(directoryAdapter);
				lvBookList.setOnScrollListener(onScrollListener);
				// Scrolls to the chapter being read, which is the same index the adapter
				// highlights.
				lvBookList.setSelection(order);
			}else {
				doHttpGet();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		lvBookList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A chapter pick keeps the auto mark's other fields, moves it to the tapped
				// chapter at position 0, and returns result 0.
				Model m = ZLlibrary.getInstances().getautomark(bookid);
				if (m == null)
					m = new Model();
				m.setOrder(position);
				m.setPosition(0);
				ZLlibrary.getInstances().saveautomark(m,bookid);
				setResult(0);
				finish();
			}
		});
	}

	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// At the top the button offers 到底部. Once the last row is in view it offers 到顶部; for
			// example, with 20 rows in total, a first visible row of 15 and 5 rows visible.
			if (firstVisibleItem == 0)
				setRighttop(false);
			else if (totalItemCount == firstVisibleItem + visibleItemCount)
				setRighttop(true);
		}
	};

	private View.OnClickListener onclickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titleRight:
				// Both tests read the label as it stands, and the setRighttop call leaves it
				// unchanged. With 到底部 the list jumps to items.size(); with 到顶部 it jumps to 0.
				// onScroll then flips the label.
				if (items.size() != 0) {
					setRighttop("到底部".equals(titleRight.getText())?false:true);
					lvBookList.setSelection("到底部".equals(titleRight.getText())?items.size():0);
				}
				break;
			case R.id.btnBookList:
				isdirectory(true);
				break;
			case R.id.btnBookMark:
				isdirectory(false);
				break;
			case R.id.btnGoback:
				btnBookList.setSelected(false);
				btnBookMark.setSelected(false);
				btnGoback.setSelected(true);
				btnGoback.setTextColor(getResources().getColor(R.color.booklist_text_sel));
				finish();
				break;
			}
		}
	};

	private void setRighttop(boolean isOntop) {
		titleRight.setText(isOntop ? "到顶部" : "到底部");
		Drawable img = getResources().getDrawable(
				isOntop ? R.drawable.totop : R.drawable.tobottom);
		// setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
		// minimum size.
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		titleRight.setCompoundDrawables(img, null, null, null);
	}

	/**
	 * 是否是目录
	 * @param falg 目录或者书签
	 */
	private boolean isdirectory(boolean falg) {
		// true shows the chapter list and its jump button and hides the bookmarks; false does the
		// reverse, and the tab colors and selection follow.
		lvBookList.setVisibility(falg ? View.VISIBLE : View.GONE);
		titleRight.setVisibility(falg ? View.VISIBLE : View.GONE);
		lvBookMark.setVisibility(falg ? View.GONE : View.VISIBLE);
		titleName.setText(falg ? "目录" : "书签");
		
		btnBookList.setTextColor(falg?getResources().getColor(R.color.booklist_text_sel):
			getResources().getColor(R.color.booklist_text));
		btnBookList.setSelected(falg);
		
		btnBookMark.setSelected(falg?false:true);
		btnBookMark.setTextColor(!falg?getResources().getColor(R.color.booklist_text_sel):
			getResources().getColor(R.color.booklist_text));

		btnGoback.setSelected(false);
		btnGoback.setTextColor(getResources().getColor(R.color.booklist_text));
		return falg;
	}

	public void initmark() {
		final List<Mark> marks = markSQLiteDao.query(bookid);
		bookmarkAdapter = new BookMarkAdapter(this, marks);
		lvBookMark.setAdapter(bookmarkAdapter);
		lvBookMark.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Mark mark=(Mark) parent.getAdapter().getItem(position);
				// A bookmark pick takes the chapter from the mark and the position from its
				// firstposition text. Integer.parseInt throws if that text is not numeric. Result
				// 1 tells the caller that a bookmark was chosen.
				Model m = ZLlibrary.getInstances().getautomark(bookid);
				if (m == null)
					m = new Model();
				m.setOrder(mark.getOrder());
				m.setPosition(Integer.parseInt(marks.get(position).firstposition));
				ZLlibrary.getInstances().saveautomark(m,bookid);
				setResult(1);
				finish();
			}
		});
	}
	
	private void doHttpGet(){
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen without setting a result, then passes the key on.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
