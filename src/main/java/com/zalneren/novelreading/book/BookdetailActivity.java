/*
 * Shows one book's details and drives its download from a single button. LoadDate reads the id and
 * name from the launching intent, getbookinfo fetches the book, getBookAddress adds its download
 * link and size, and initView then fills the screen and picks the button state. To pick that
 * state, initView asks the bound TaskService through IMyAidlInterface whether a local file exists
 * and reads saved progress from the book table. Taps on the button send start or stop requests to
 * TaskService or open LemiReader, and while the screen is resumed, broadcasts carrying the book
 * move the shared status field and the button label. Related books fetched by setother fill five
 * slots that open this screen again.
 */
package com.zalneren.novelreading.book;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalneren.novelreading.IMyAidlInterface;
import com.zalneren.novelreading.R;
import com.zalneren.novelreading.base.BaseActivity;
import com.zalneren.novelreading.base.ViewFinder;
import com.zalneren.novelreading.beans.Book;
import com.zalneren.novelreading.db.dao.BookSQLiteDao;
import com.zalneren.novelreading.download.TaskService;
import com.zalneren.novelreading.reading.LemiReader;
import com.zalneren.novelreading.utils.StringUtils;
import com.zalneren.phone.params.persists.BookInfo;
import com.zalneren.phone.params.persists.Download;
import com.zalneren.phone.params.persists.OtherBook;
import com.zalneren.phone.params.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class BookdetailActivity extends BaseActivity {

	private static final String TAG = "BookdetailActivity";
	/**
	 * Extra keys written by start and read back in LoadDate; both sides must use the same
	 * constants.
	 */
	private static final String BOOK_ID_KEY = "BOOK_ID_KEY";
	private static final String BOOK_NAME_KEY = "book_name_key";
	private TextView titleLeft, tvBookDetailsAuthor;
	private String name = "";
	private String id = "";
	/**
	 * Related books from the latest setother response, cleared and refilled on each response and
	 * indexed by the slots in setotherImage and loadthis.
	 */
	private List<OtherBook.Lookbook> looksbook = new ArrayList<OtherBook.Lookbook>();
	/**
	 * Null until the book info arrives, and set back to null when the link request fails; initView
	 * may replace it with the stored copy that holds saved progress, and that object is what later
	 * service intents carry.
	 */
	private Book book = null;
	private TextView btnBookDetailsREAD;
	private TextView tvBookDetailsBrief;
	private SimpleDraweeView ivBookDetailsCover;
	private TextView tvBookDetailsState;
	private TextView tvBookDetailsSource;
	private TextView tvBookDetailsType;
	/**
	 * Five related-book slots, paired by index with tvBookDetails; only the first min(5,
	 * looksbook.size()) are filled.
	 */
	private ImageView[] ivBookDetails = new ImageView[5];
	private TextView[] tvBookDetails = new TextView[5];
	/**
	 * This screen's button state; initView sets it to LOADING when the screen is built.
	 */
	public int status = LOADING;
	/**
	 * STARTDOWNLOAD means a tap starts or resumes, WAITE_DOWNLOAD means a start request is
	 * pending, PAUSEDOWNLOAD means a download is running and a tap asks to pause, and
	 * DOWNLOADFINISH means a tap opens the reader.
	 */
	public static final int LOADING = 1;
	public static final int STARTDOWNLOAD = 2;
	public static final int PAUSEDOWNLOAD = 3;
	public static final int DOWNLOADFINISH = 4;
	public static final int WAITE_DOWNLOAD = 5;
	public static final String LOADING_VALUE = "加载中";
	public static final String STARTDOWNLOAD_VALUE = "开始下载";
	public static final String CONTINUE_VALUE = "继续下载";
	public static final String PAUSEDOWNLOAD_VALUE = "暂停";
	public static final String DOWNLOADFINISH_VALUE = "开始阅读";
	public static final String WAITE_DOWNLOAD_VALUE = "等待下载";

	private View.OnClickListener onclickListener = new View.OnClickListener() {
		// Last slot index tapped; it is -1 until a slot is tapped, which loadthis treats as no
		// selection.
		int i = -1;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.titleLeft:
					finish();
					break;
				case R.id.tvBookDetailsAuthor:
					if (book != null) {
						String author = tvBookDetailsAuthor.getText().toString().trim();
						// Opens a book list titled as search results, passing the author text
						// exactly as shown on screen.
						BookListActivity.start(mContext, "搜索结果", null, author);
					}
					break;
				case R.id.ivBookDetails1:
					i = 0;
					loadthis(i);
					break;
				case R.id.ivBookDetails2:
					i = 1;
					loadthis(i);
					break;
				case R.id.ivBookDetails3:
					i = 2;
					loadthis(i);
					break;
				case R.id.ivBookDetails4:
					i = 3;
					loadthis(i);
					break;
				case R.id.ivBookDetails5:
					i = 4;
					loadthis(i);
					break;
				case R.id.btnBookDetailsREAD:
					if (book == null) {
						Toast.makeText(BookdetailActivity.this, "加载失败...", Toast.LENGTH_LONG).show();
						return;
					}
					// The branches form the download state machine: each tap either changes status
					// right away or, for a pause, waits for a broadcast to change it.
					if (status == LOADING) {
						Toast.makeText(BookdetailActivity.this, "加载中...", Toast.LENGTH_LONG).show();
					} else if (status == STARTDOWNLOAD) {
						//开始下载
						Intent intent = new Intent(BookdetailActivity.this, TaskService.class);
						intent.putExtra("book", book);
						intent.putExtra("start", true);
						// The state changes before the service starts, so a second tap while
						// waiting takes the WAITE_DOWNLOAD branch and cancels instead of starting
						// again.
						status = WAITE_DOWNLOAD;
						btnBookDetailsREAD.setText("等待下载");
						startService(intent);
					} else if (status == WAITE_DOWNLOAD) {
						// Cancels a pending start: the same book is sent with start false, and the
						// button goes back to its start state.
						status = STARTDOWNLOAD;
						btnBookDetailsREAD.setText("开始下载");
						Intent intent = new Intent(BookdetailActivity.this, TaskService.class);
						intent.putExtra("book", book);
						intent.putExtra("start", false);
						startService(intent);
					} else if (status == PAUSEDOWNLOAD) {
						// Asks for a pause without changing status; the button changes only when
						// PAUSESUCCESSFUL arrives, so repeated taps send repeated pause requests.
						Intent intent = new Intent(BookdetailActivity.this, TaskService.class);
						intent.putExtra("book", book);
						intent.putExtra("start", false);
						startService(intent);
					} else if (status == DOWNLOADFINISH) {
						//开始阅读
						Intent intent = new Intent(BookdetailActivity.this, LemiReader.class);
						intent.putExtra("book", book);
						startActivity(intent);
					}

					break;
			}
		}
	};
	/**
	 * Mirrors download progress onto the button; it is registered only between onResume and
	 * onPause, so broadcasts sent while the screen is paused are not seen here.
	 */
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		// 更新UI

		@Override
		public void onReceive(Context context, Intent intent) {
			Book broadcastBook = intent.getExtras().getParcelable("THREAD_KEY");
			// Ignores broadcasts for other books, and all broadcasts that arrive before the book
			// info has loaded.
			if (book == null || !broadcastBook.BOOK_ID.equals(book.BOOK_ID)) {
				return;
			}

			String action = intent.getAction();
			if (action.equals("UPDATENOTICEACTION")) {
				// For example, START_RANGE 1024 of BOOK_SIZE 4096 shows 25.00%; status becomes
				// PAUSEDOWNLOAD so the next tap asks to pause.
				btnBookDetailsREAD.setText("暂停" + getPresent(broadcastBook.START_RANGE, broadcastBook.BOOK_SIZE));
				status = PAUSEDOWNLOAD;
				// Completion means bytes received exactly equal the size; only then does the
				// button switch to reading.
				if (broadcastBook.START_RANGE == broadcastBook.BOOK_SIZE) {
					btnBookDetailsREAD.setText("开始阅读");
					btnBookDetailsREAD.setBackgroundResource(R.drawable.shape_details_btn_start_reader);
					status = DOWNLOADFINISH;
				}
			} else if (action.equals("NETWORKNOTICEACTION")) {
				// A network notice leaves the download at its current progress and lets the next
				// tap start it again.
				btnBookDetailsREAD.setText("继续下载" + getPresent(broadcastBook.START_RANGE, broadcastBook.BOOK_SIZE));
				btnBookDetailsREAD.setBackgroundResource(R.drawable.shape_details_btn_continue_pause);
				status = STARTDOWNLOAD;
			} else if (action.equals("STARTDOWNACTION")) {
				btnBookDetailsREAD.setBackgroundResource(R.drawable.shape_details_btn_continue_pause);
				status = PAUSEDOWNLOAD;
			} else if (action.equals("PAUSESUCCESSFUL")) {
				btnBookDetailsREAD.setText("继续下载" + getPresent(broadcastBook.START_RANGE, broadcastBook.BOOK_SIZE));
				btnBookDetailsREAD.setBackgroundResource(R.drawable.shape_details_btn_continue_pause);
				status = STARTDOWNLOAD;
			}
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The receiver and the binding are set up here and undone in onPause, so each resume pairs
		// with one pause; the two calls in onPause throw if these had not run.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("UPDATENOTICEACTION");
		intentFilter.addAction("NETWORKNOTICEACTION");
		intentFilter.addAction("PAUSESUCCESSFUL");
		intentFilter.addAction("STARTDOWNACTION");
		registerReceiver(mBroadcastReceiver, intentFilter); //注册广播
		Intent serviceIntent = new Intent(this, TaskService.class);
		// The binding supplies the service handle that initView needs, and onServiceConnected
		// completes the screen if the link arrived first.
		bindService(serviceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unbindService(mServiceConnection);
		unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public int onExecuteView(Bundle savedInstanceState) {
		return R.layout.activity_bookdetail;
	}

	@Override
	public void initView(Activity activity, ViewFinder finder) {
		titleLeft = (TextView) findViewById(R.id.titleLeft);
		tvBookDetailsAuthor = (TextView) findViewById(R.id.tvBookDetailsAuthor);
		btnBookDetailsREAD = (TextView) findViewById(R.id.btnBookDetailsREAD);
		btnBookDetailsREAD.setText(LOADING_VALUE);
		// Until initView picks a real state, taps only show the loading toast.
		status = LOADING;
		tvBookDetailsBrief = (TextView) findViewById(R.id.tvBookDetailsBrief);
		ivBookDetailsCover = (SimpleDraweeView) findViewById(R.id.ivBookDetailsCover);
		tvBookDetailsState = (TextView) findViewById(R.id.tvBookDetailsState);
		tvBookDetailsSource = (TextView) findViewById(R.id.tvBookDetailsSource);
		tvBookDetailsType = (TextView) findViewById(R.id.tvBookDetailsType);
		ivBookDetails[0] = (ImageView) findViewById(R.id.ivBookDetails1);
		ivBookDetails[1] = (ImageView) findViewById(R.id.ivBookDetails2);
		ivBookDetails[2] = (ImageView) findViewById(R.id.ivBookDetails3);
		ivBookDetails[3] = (ImageView) findViewById(R.id.ivBookDetails4);
		ivBookDetails[4] = (ImageView) findViewById(R.id.ivBookDetails5);
		tvBookDetails[0] = (TextView) findViewById(R.id.tvBookDetails1);
		tvBookDetails[1] = (TextView) findViewById(R.id.tvBookDetails2);
		tvBookDetails[2] = (TextView) findViewById(R.id.tvBookDetails3);
		tvBookDetails[3] = (TextView) findViewById(R.id.tvBookDetails4);
		tvBookDetails[4] = (TextView) findViewById(R.id.tvBookDetails5);
	}

	@Override
	public void LoadDate(Bundle bundle) {
		// Requires the extras written by start: launched without extras, getExtras returns null
		// and this line throws.
		id = getIntent().getExtras().getString(BOOK_ID_KEY);
		name = getIntent().getExtras().getString(BOOK_NAME_KEY);
		titleLeft.setText(name);
		setClick();
		// setClick runs before the request chain starts, so the back button works while the book
		// loads.
		getbookinfo();
	}

	/*
	 * 获取书籍详细信息
	 */
	public void getbookinfo() {
		// If this or any later step in the chain fails, the failure is swallowed and the button
		// stays in LOADING (a failed link request makes a tap show the failure toast).
		mCall = mLemiBookService.getBookInfo(id, name);
		mCall.enqueue(new retrofit2.Callback<BookInfo>() {
			@Override
			public void onResponse(Call<BookInfo> call, Response<BookInfo> response) {
				if (response.isSuccessful()) {
					try {
						// The book is set before the link request, so the receiver and the button
						// already see a non-null book while status is still LOADING.
						book = new Book(response.body());
						getBookAddress();
					} catch (Exception e) {
					}
				}
			}

			@Override
			public void onFailure(Call<BookInfo> call, Throwable t) {
			}
		});
	}

	/*
	 * 获取其他 看过的书籍
	 */
	protected void setother(String bookid) {
		mCall = mLemiBookService.getSearchsort(bookid, "novel");
		mCall.enqueue(new retrofit2.Callback<OtherBook>() {
			@Override
			public void onResponse(Call<OtherBook> call, Response<OtherBook> response) {
				if (response.isSuccessful()) {
					// Replaces earlier results rather than appending to them.
					looksbook.clear();
					looksbook.addAll(response.body().getLookbooks());
					setotherImage();
				}
			}

			@Override
			public void onFailure(Call<OtherBook> call, Throwable t) {
			}
		});
	}

	/*
	 * 显示书籍详情并设置按钮状态
	 */
	private void initView() throws RemoteException {
		String imageurl = StringUtils.getNewString("http://covers.example:8080/reader/cover.action?id=" + book.BOOK_ID + "&picsize=small");
		setSimpleDraweeView(ivBookDetailsCover.getId(), imageurl);
		titleLeft.setText(book.BOOK_NAME);
		tvBookDetailsBrief.setText(book.BOOK_DESC);
		if (book != null) {
			// A local file alone is not enough to decide the state: the stored row then chooses
			// between finished and partial, and with no row the download starts fresh.
			boolean exists = mIMyAidlInterface.existsBookFile(book);
			if (exists) {
				Book storedBook = BookSQLiteDao.getIntances(this).queryBookById(book.BOOK_ID);
				if (storedBook != null) {
					// Uses the same completion rule as the receiver; for example, a row with
					// START_RANGE 1024 and BOOK_SIZE 4096 shows the resume label with 25.00%.
					if (storedBook.START_RANGE == storedBook.BOOK_SIZE) {
						btnBookDetailsREAD.setText("开始阅读");
						btnBookDetailsREAD.setBackgroundResource(R.drawable.shape_details_btn_start_reader);
						status = DOWNLOADFINISH;
					} else {
						btnBookDetailsREAD.setText("继续下载" + getPresent(storedBook.START_RANGE, storedBook.BOOK_SIZE));
						btnBookDetailsREAD.setBackgroundResource(R.drawable.shape_details_btn_continue_pause);
						status = STARTDOWNLOAD;
					}
					// Swaps in the stored copy so later service intents carry the saved range; the
					// author, size, source and type shown below are then read from that copy.
					this.book = storedBook;
				} else {
					btnBookDetailsREAD.setText("开始下载");
					btnBookDetailsREAD.setBackgroundResource(R.drawable.shape_details_btn_start_download);
					status = STARTDOWNLOAD;
				}
			} else {
				btnBookDetailsREAD.setText("开始下载");
				btnBookDetailsREAD.setBackgroundResource(R.drawable.shape_details_btn_start_download);
				status = STARTDOWNLOAD;
			}
		}
		tvBookDetailsAuthor.setText(book.BOOK_AUHOR);
		tvBookDetailsState.setText(convertFileSize(book.BOOK_SIZE));
		tvBookDetailsSource.setText(book.BOOK_SOURCE);
		tvBookDetailsType.setText(book.BOOK_TYPE);
	}

	protected void setotherImage() {
		// Fills at most five slots; with fewer results, the remaining slots keep their layout
		// content and get no click listener, so loadthis only receives indexes inside looksbook.
		for (int i = 0; i < ivBookDetails.length && i < looksbook.size(); i++) {
			tvBookDetails[i].setText(looksbook.get(i).getName());
			String imageurl = StringUtils.getNewString("http://covers.example:8080/reader/cover.action?picsize=small&id=" + looksbook.get(i).getId());
			setSimpleDraweeView(ivBookDetails[i].getId(), imageurl);
			ivBookDetails[i].setOnClickListener(onclickListener);
		}
	}

	private void setClick() {
		titleLeft.setOnClickListener(onclickListener);
		tvBookDetailsAuthor.setOnClickListener(onclickListener);
		btnBookDetailsREAD.setOnClickListener(onclickListener);
	}

	// 猜你喜欢点击事件的回调

	private void loadthis(int i) {
		// Opens another detail screen for the related book in slot i, so each hop adds a screen to
		// the stack.
		if (i != -1 && looksbook != null && looksbook.size() != 0) {
			BookdetailActivity.start(mContext, looksbook.get(i).getId(), looksbook.get(i).getName());
		}
	}

	/*获取书籍连接*/
	public void getBookAddress() {
		// Needs the book set by getbookinfo; the request passes the small format and the book id.
		mCall = mLemiBookService.getBookDownload("small", book.BOOK_ID);
		mCall.enqueue(new retrofit2.Callback<Download>() {
			@Override
			public void onResponse(Call<Download> call, Response<Download> response) {
				Logger.i(TAG, String.valueOf(response.body()));
				try {
					// Fixed query parameters are appended to the returned link; a null body throws
					// here and is swallowed, which leaves status at LOADING.
					book.BOOK_URL = response.body().getLink() + "&imei=&imsi=&iccid=&ver=1.0&lan=zh&ua=ios&platform=ios&chan=ios&profileid=2020";
					book.BOOK_SIZE = response.body().getSize();

					// Called before initView, so the related books still load if initView throws,
					// for example while the service is not yet bound (then it runs on binding).
					setother(book.BOOK_ID);
					initView();

				} catch (Exception e) {

				}
			}

			@Override
			public void onFailure(Call<Download> call, Throwable t) {
				// Without a link the book can't be downloaded: a tap then shows the failure toast.
				book = null;
			}
		});
	}

	/**
	 * The same connection object is bound in onResume and unbound in onPause.
	 */
	private ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mIMyAidlInterface = IMyAidlInterface.Stub.asInterface(service);
			// The link may have come before the binding: the book's state is shown now.
			if (status == LOADING && book != null && book.BOOK_URL != null) {
				try {
					initView();
				} catch (RemoteException e) {
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Cleared here until the next connection sets the handle again.
			mIMyAidlInterface = null;
		}
	};
	private IMyAidlInterface mIMyAidlInterface = null;

	/**
	 * 计算百分比
	 */
	public String getPresent(float position, float all) {
		// Gives a percentage with two decimals, e.g. 1024 and 4096 give 25.00%; when all is zero,
		// float division yields NaN or Infinity instead of throwing.
		return String.format("%.2f", position / all * 100) + "%";
	}

	/**
	 * Builds the launch intent with the two extras that LoadDate reads; loadthis also uses it to
	 * open related books.
	 */
	public static void start(Context context, String id, String name) {
		Intent itent = new Intent(context, BookdetailActivity.class);
		itent.putExtra(BOOK_ID_KEY, id);
		itent.putExtra(BOOK_NAME_KEY, name);
		context.startActivity(itent);
	}
}
