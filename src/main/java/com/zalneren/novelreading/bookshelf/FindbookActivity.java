/*
 * Lets the user request a book by name and author. The right title control validates the two
 * fields and sends them through the service call, and the left control closes the screen with a
 * slide animation. Pairs that got a successful response are stored in a local SQLite table and
 * refused on later attempts. A static flag blocks a second submission while one is still pending.
 */
package com.zalneren.novelreading.bookshelf;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalneren.novelreading.R;
import com.zalneren.novelreading.base.BaseActivity;
import com.zalneren.novelreading.base.ViewFinder;
import com.zalneren.novelreading.db.biz.SearchSQLitehandler;
import com.zalneren.novelreading.db.dao.SearchSQLiteDao;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//找书活动
public class FindbookActivity extends BaseActivity implements View.OnClickListener{

	@Override
	public int onExecuteView(Bundle savedInstanceState) {
		return R.layout.activity_findbook;
	}

	private TextView titleLeft;
	private EditText etFindBookName;
	private EditText etFindBookAuthor;
	private TextView titleRight;

	private static String bookName;
	private static String authorname;
	/**
	 * Static, so it is shared by every instance of this activity: a request still pending from a
	 * closed screen blocks submission on a new one until its callback clears the flag.
	 */
	private static boolean isSubmitting = false ;

	private SearchSQLitehandler searchSQLitehandler;

	/**
	 * 重写initview（）
	 * @param activity
	 * @param finder
     */
	@Override
	public void initView(Activity activity, ViewFinder finder) {
		titleLeft=(TextView)findViewById(R.id.titleLeft);
		titleRight=(TextView)findViewById(R.id.titleRight);
		etFindBookName=(EditText)findViewById(R.id.etFindBookName);
		etFindBookAuthor=(EditText)findViewById(R.id.etFindBookAuthor);
		// The handler backs the duplicate check and records each pair that got a successful
		// response.
		searchSQLitehandler=new SearchSQLiteDao(this);
		titleLeft.setOnClickListener(this);
		titleRight.setOnClickListener(this);

	}

	@Override
	public void LoadDate(Bundle savedInstanceState) {}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.titleLeft:
				finish();
				overridePendingTransition(R.anim.enter_left_to_right, R.anim.exit_left_to_right);
				break;
			case R.id.titleRight:
				// Checks run in this order: a stored pair is refused before emptiness is tested,
				// then a pending request, then an empty name, then an empty author.
				authorname = etFindBookAuthor.getText().toString().trim();
				bookName = etFindBookName.getText().toString().trim();
				//已经提交过
				if (searchSQLitehandler.isexists(authorname, bookName)) {
					Toast.makeText(FindbookActivity.this, R.string.hasebean_commit, Toast.LENGTH_LONG).show();
					return;
				}
				//没有提交完毕
				else if (isSubmitting) {
					Toast.makeText(FindbookActivity.this, R.string.is_commit_unfinish, Toast.LENGTH_LONG).show();
					return;
				}
				//书名在Edittext中有没有内容
				else if (TextUtils.isEmpty(bookName)) {
					Toast.makeText(FindbookActivity.this, R.string.please_input_book_name, Toast.LENGTH_LONG).show();
					return;
				}
				//作者名字有没有内容
				else if (TextUtils.isEmpty(authorname)){
					Toast.makeText(FindbookActivity.this, R.string.please_input_authoe_name, Toast.LENGTH_LONG).show();
					return;
				}
				else {
					isSubmitting = true;
					// The pair sent, for the answer: the fields already hold the next tap's input.
					final String sentAuthor = authorname;
					final String sentName = bookName;
					mCall = mLemiBookService.FINDBOOK(authorname, bookName);
							mCall.enqueue(new Callback<String>() {
						@Override
						public void onResponse(Call<String> call, Response<String> response) {
							// Only a successful HTTP response records the pair and clears the
							// form. Any other response leaves both fields for another try, shows
							// no message and still releases the flag.
							if (response.isSuccessful()) {
								searchSQLitehandler.inser(sentAuthor, sentName);
								Toast.makeText(FindbookActivity.this, response.body(), Toast.LENGTH_LONG).show();
								etFindBookAuthor.setText("");
								etFindBookName.setText("");
							}
							isSubmitting = false;
						}

						@Override
						public void onFailure(Call<String> call, Throwable t) {
							// The fields stay filled, so the same pair can be sent again.
							Toast.makeText(FindbookActivity.this, R.string.commit_fail, Toast.LENGTH_LONG).show();
							isSubmitting =false;
						}
					});
				}
				break;
		}
	}
}
