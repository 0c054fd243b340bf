/*
 * Feeds a bookshelf list that mixes downloaded books with up to two BookCase banners, placed by
 * their getPosition value: a banner with position 1 takes row 0, one with position 5 takes row 4,
 * and books fill the other rows in order. getCount and getItem must agree on that layout, and
 * getItemViewType and getView follow getItem to pick and fill one of two row layouts. A per-row
 * boolean array holds checkbox selections. updateBook rebuilds that array and reports through
 * BookListener whether there are any rows, and removeSelectedBook deletes the checked books before
 * reloading from the database.
 */
package com.zalneren.novelreading.bookshelf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalneren.novelreading.R;
import com.zalneren.novelreading.beans.Book;
import com.zalneren.novelreading.db.biz.BookHandler;
import com.zalneren.novelreading.library.ZLlibrary;
import com.zalneren.novelreading.services.RemoveAndJoin;
import com.zalneren.novelreading.utils.StringUtils;
import com.zalneren.phone.params.persists.BookCase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BookShelfAdapter extends BaseAdapter {
	private static final String TAG = BookShelfAdapter.class.getSimpleName();

	/**
	 * 真实的数据源.
	 */
	private List<Book> mBooks = new ArrayList<Book>();
	/**
	 * 在activity是否显示CheckBox.
	 */
	private boolean isShwoCheckbox = false;
	/**
	 * 上下文.
	 */
	private Context mContext;
	/**
	 * 是否选中的标记
	 */
	private boolean[] onFocus;
	/**
	 * Gets the checked-row count, chooses each book's status icon and is told whether the adapter
	 * is empty; updateBook and the checkbox callback call it directly, so setBookListener has to
	 * run before either of them.
	 */
	private BookListener booklistener;
	//url对应的banner
	private List<BookCase> mBanners=new ArrayList<>();

	/**
	 * Copies the elements into the adapter's own lists, so later changes to the caller's lists do
	 * not shift rows; onFocus is sized last because getCount depends on both lists. Unlike
	 * updateBook, this does not call the listener.
	 */
	public BookShelfAdapter(List<Book> books, List<BookCase> banners, Context context) {

		this.mBooks.clear();
		this.mBooks.addAll(books);
		this.mBanners.clear();
		this.mBanners.addAll(banners);
		this.mContext = context;
		this.onFocus = new boolean[getCount()];
	}

	@Override
	public int getCount() {
		// Banner rows come on top of the books, so the count can exceed mBooks.size() by up to
		// two.
		return getBookCount() + getBannerCount();
	}

	//图书的数量
	private int getBookCount() {
		return (mBooks == null ? 0 : mBooks.size());
	}

	//banner的数量
	private int getBannerCount() {
		// Counts banner rows the way getItem places them. With no books it is zero. With fewer
		// than three books only a position-1 banner counts. With exactly three, position 5 counts
		// only together with position 1, so rows 0 to 4 stay filled. With more than three, each of
		// the position-1 and position-5 banners counts; other entries get no row.
		int size = getBookCount();
		BookCase bookCase_one = getPositionBookCase(1);
		BookCase bookCase_five = getPositionBookCase(5);
		int bannerCount = 0;
		if (mBanners != null && size != 0) {
			if (size == 3) {
				if (bookCase_one != null) {
					if (bookCase_five != null) {
						bannerCount = 2;
					} else {
						bannerCount = 1;
					}
				}
			} else if (size > 3) {
				bannerCount = (bookCase_one != null ? 1 : 0) + (bookCase_five != null ? 1 : 0);
			} else if (bookCase_one != null) {
				bannerCount = 1;
			}
		}


		return bannerCount;
	}

	/**
	 * Maps a row to a banner, or to a book index by subtracting the banner rows above it. With
	 * both banners and five books: row 0 is the position-1 banner, rows 1 to 3 are books 0 to 2,
	 * row 4 is the position-5 banner, and rows 5 and 6 are books 3 and 4 (position minus 2). With
	 * only the position-5 banner, rows 0 to 3 are books 0 to 3 and row 5 is book 4 (position minus
	 * 1).
	 */
	@Override
	public Object getItem(int position) {
		Object item = null;
		BookCase bookCase_one = getPositionBookCase(1);
		BookCase bookCase_five = getPositionBookCase(5);
		if (position == 0) {
			item = (bookCase_one == null ? mBooks.get(position) : bookCase_one);
		} else if (position == 4) {
			if (bookCase_five != null) {
				item = bookCase_five;
			} else if (bookCase_one != null) {
				item = mBooks.get(position -1);
			} else {
				item = mBooks.get(position);
			}
		} else if (position < 4) {
			item = (bookCase_one != null ? mBooks.get(position - 1) : mBooks.get(position));
		} else {
			if (bookCase_one != null) {
				if (bookCase_five != null) {
					item = mBooks.get(position -2);
				} else {
					item = mBooks.get(position -1);
				}
			} else if (bookCase_five != null) {
				item = mBooks.get(position -1);
			} else {
				item = mBooks.get(position);
			}
		}
		return item;
	}

	/**
	 * Returns the first banner whose getPosition equals the slot, or null when none matches, so
	 * with duplicate slots the later entries are never shown. getItem calls it twice, so every row
	 * lookup scans the banner list.
	 */
	private BookCase getPositionBookCase(int position) {
		BookCase bc;
		Iterator<BookCase> iterator = mBanners.iterator();
		while (iterator.hasNext()) {
			bc = iterator.next();
			if (bc.getPosition() == position) {
				return bc;
			}
		}
		return null;
	}

	//特殊子功能的下标获取。
	private int index_one;
	private int index_two=-1;
	/**
	 * Advances a rotating banner index: it returns the slot after the given one, wrapping to 0,
	 * and stores the slot after that in index_two. With three banners and index_two starting at
	 * -1, successive calls from updateBook return 0, 2, 1, 0 while index_two goes 1, 0, 2, 1. With
	 * no banners or one banner it returns 0 and leaves index_two as it was.
	 */
	private int getindexs(int index){
		int next=0;
		if(mBanners.size()==0){
			return  0;
		}else if(mBanners.size()==1){
			next=0;
		}else{
			next=index+1;
			if(next>=mBanners.size()){
				next=0;
			}
			index_two=next+1;
			if(index_two>=mBanners.size()){
				index_two=0;
			}
		}
		return next;
	}

	/**
	 * The type is derived from getItem, so it always agrees with the object that getView casts for
	 * the same row.
	 */
	@Override
	public int getItemViewType(int position) {
		Object object = getItem(position);
		if (object instanceof BookCase) {
			// banner
			return ISBANNER;
		}
		if (object instanceof Book) {
			//书本
			return ISBOOK;
		}
		return super.getItemViewType(position);
	}

	public static final int ISBOOK = 0;
	public static final int ISBANNER = 1;

	/**
	 * 视图类型
	 */
	@Override
	public int getViewTypeCount() {
		// Two types let the list recycle a row only into a view inflated for the same type, which
		// keeps the holder casts in getView valid.
		return 2;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		Banner_holer banner_holer = null;
		switch (getItemViewType(position)) {
			case ISBOOK:
				if (convertView == null) {

					convertView = LayoutInflater.from(mContext).inflate(R.layout.bookshelf_item, parent, false);
					holder = new ViewHolder(convertView);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				Book book = (Book) getItem(position);
				String imageurl = StringUtils.getNewString("http://reader.example:8080/reader/cover.action?picsize=small&id=" + book.BOOK_ID);
				//显示的信息。
				holder.tvItemBookName.setText(book.BOOK_NAME);
				holder.tvItemLastUpdateTime.setText(book.BOOK_DESC);
				//进度条。
				holder.progressBar.setMax((int) book.BOOK_SIZE);
				holder.progressBar.setProgress((int) book.START_RANGE);
				// The icon is only set when a listener exists; without one, a recycled view keeps
				// the icon of the row it last showed.
				if (booklistener != null) {
					if (booklistener.getStatus(book)) {
						//开始
						holder.img_status.setBackgroundResource(R.drawable.download_start);
					} else {
						holder.img_status.setBackgroundResource(R.drawable.download_puase);
					}
				}
				// Both branches set visibility explicitly because a recycled view may come from a
				// row in the other state.
				if (book.BOOK_SIZE == book.START_RANGE) {
					holder.status_bg.setVisibility(View.GONE);
					holder.progressBar.setVisibility(View.INVISIBLE);
				} else {
					holder.status_bg.setVisibility(View.VISIBLE);
					holder.progressBar.setVisibility(View.VISIBLE);
				}
				if (isShwoCheckbox) {
					holder.cbDelete.setVisibility(View.VISIBLE);
				} else {
					holder.cbDelete.setVisibility(View.GONE);
				}
				// The listener is replaced before setChecked below. On a recycled view the old
				// listener still writes to its previous row's index, so calling setChecked first
				// would copy this row's state into that other row's flag. With the new listener in
				// place, setChecked writes onFocus[position] back to itself and reports the count
				// only if the state changes.
				holder.cbDelete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Flags are indexed by adapter row, with banner rows included in the
						// numbering.
						onFocus[position] = isChecked;
						booklistener.CheckBoxCount(getCheckedCount());
					}

				});
				holder.cbDelete.setChecked(onFocus[position]);
				holder.ivItemBookCover.setImageURI(imageurl);
				break;
			case ISBANNER:
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.bannerview, parent, false);
					banner_holer = new Banner_holer(convertView);
					convertView.setTag(banner_holer);
				} else {
					banner_holer = (Banner_holer) convertView.getTag();
				}
				// Banner rows only show title, summary and image from the BookCase; they have no
				// checkbox or status icon.
				BookCase banner = (BookCase) getItem(position);
				banner_holer.title.setText(banner.getTitle());
				banner_holer.description.setText(banner.getSummary());
				banner_holer.icon.setImageURI(banner.getImgUrl());
				break;
			default:
				break;
		}
		return convertView;
	}

	/**
	 * 得到选中多少本书
	 */
	private int getCheckedCount() {
		// Counts the set flags across all rows; the result goes to the listener after every
		// checkbox change.
		int count = 0;
		for (int i = 0; i < onFocus.length; i++) {
			if (onFocus[i]) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Replaces both lists and drops every selection by allocating a fresh flag array sized to the
	 * new row count, so indices from the old layout never carry over. The listener gets call(true)
	 * when there are no rows at all and call(false) otherwise. When isBannerupdate is true, the
	 * banner rotation advances from index_two.
	 */
	public void updateBook(List<Book> books, List<BookCase> banners,boolean isBannerupdate) {
		this.mBooks.clear();
		this.mBooks.addAll(books);
		this.mBanners.clear();
		this.mBanners.addAll(banners);
		onFocus = new boolean[getCount()];
		if(getCount()>0){
			booklistener.call(false);
		}else{
			booklistener.call(true);
		}
		if(isBannerupdate) {
			index_one = getindexs(index_two);
		}
		notifyDataSetChanged();
	}


	/**
	 * 设置CheckBox是否显示.
	 *
	 * @param isShow
	 */
	public void setCheckBoxShow(boolean isShow) {
		// Hiding the boxes also clears every selection, so checks made earlier do not come back
		// the next time the boxes are shown.
		if (isShow) {
			isShwoCheckbox = true;
		} else {
			isShwoCheckbox = false;
			setAllChecked(false);
		}
		notifyDataSetChanged();
	}

	/**
	 * 设置所有的CheckBox是否被选中
	 */
	public void setAllChecked(boolean b) {
		// Sets every row flag, banner rows included; the checkboxes pick the value up on the
		// refresh that notifyDataSetChanged triggers.
		for (int i = 0; i < onFocus.length; i++) {
			onFocus[i] = b;
		}
		notifyDataSetChanged();
	}

	/**
	 * 移除已经被选中的item.
	 */
	public void removeSelectedBook(BookHandler bookHandler,String pushnum) {
		// Each checked book is removed from the database, its marks and cache are deleted and a
		// RemoveAndJoin task is started with pushnum. The loop runs before mBooks changes, so
		// getItem still maps each flag index to the book that was checked; checked banner rows are
		// skipped.
		for (int i = 0; i < onFocus.length; i++) {
			if (onFocus[i]) {
				Object object = getItem(i);
				if (object instanceof Book) {
					Book book = (Book) object;
					String id = book.BOOK_ID;
					bookHandler.deletebookbyid(id);
					ZLlibrary.getInstances().deleteautomark(id);
					ZLlibrary.getInstances().deletemark(id);
					ZLlibrary.getInstances().deletebookcache(id);
					new RemoveAndJoin("MOVE", id).execute(new String[]{pushnum});
				}
			}
		}
		// The shelf is then rebuilt from what the database holds after the deletions, keeping the
		// same banners and advancing the banner rotation.
		mBooks.clear();
		// updateBook clears its own lists first, so pass separate lists
		List<Book> books = bookHandler.findbook();
		updateBook(books, new ArrayList<BookCase>(mBanners),true);
		setAllChecked(false);
	}

	/**
	 * Holds the banner row's child views, looked up once per inflated view and reused through the
	 * view tag.
	 */
	static class Banner_holer {
		TextView title;
		TextView description;
		SimpleDraweeView icon;

		Banner_holer(View convertview) {
			icon = (SimpleDraweeView) convertview.findViewById(R.id.icon);
			title = (TextView) convertview.findViewById(R.id.title);
			description = (TextView) convertview.findViewById(R.id.desc);
		}
	}

	/**
	 * Holds a book row's child views so that getView does not search the view tree again for a
	 * recycled view.
	 */
	protected class ViewHolder {
		/**
		 * 书本的封面
		 */
		private SimpleDraweeView ivItemBookCover;
		/**
		 * 书名.
		 */
		private TextView tvItemBookName;
		/**
		 * 状态.
		 */
		private TextView tvItemLastUpdateTime;
		/**
		 * 复选框，用来标记是否被选中.
		 */
		private CheckBox cbDelete;
		private ProgressBar progressBar;
		/*
		* 下载的状态
		* */
		private ImageView img_status;
		private RelativeLayout status_bg;

		public ViewHolder(View view) {
			cbDelete = (CheckBox) view.findViewById(R.id.cbDelete);
			ivItemBookCover = (SimpleDraweeView) view.findViewById(R.id.ivItemBookCover);
			img_status = (ImageView) view.findViewById(R.id.status);
			status_bg = (RelativeLayout) view.findViewById(R.id.status_bg);
			tvItemBookName = (TextView) view.findViewById(R.id.tvItemBookName);
			tvItemLastUpdateTime = (TextView) view.findViewById(R.id.tvItemLastUpdateTime);
			progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		}
	}

	public void setBookListener(BookListener listener) {
		this.booklistener = listener;
	}

	/**
	 * CheckBoxCount receives the number of checked rows, getStatus picks the start or pause icon
	 * for a book, and call receives true when the adapter has no rows.
	 */
	public interface BookListener {
		void CheckBoxCount(int number);

		void delete(Book book);

		boolean getStatus(Book book);

		void call(boolean nohave);
	}
}
