/*
 * Opens the app's book database through one shared helper and, when the database is first built,
 * creates its two tables: BOOKS for book records and MARKS for bookmark rows. Callers get the
 * helper only through Instance, which builds it once.
 */
package com.zalneren.novelreading.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zalneren.novelreading.db.SQLiteHelper;

public class BookSQLiteHelper extends SQLiteHelper {

	/**
	 * 数据库单例
	 */
	private static volatile BookSQLiteHelper ourInstace = null;

	private BookSQLiteHelper(Context context) {
		super(context, "book.db", null, 1);
	}

	/**
	 * 获取数据库实例，如果没有，就去创建一个
	 */
	public static BookSQLiteHelper Instance(Context context) {
		// The first caller's context is kept, and later calls return the same helper and ignore
		// their context argument.
		if (ourInstace == null) {
			synchronized (BookSQLiteHelper.class) {
				if (ourInstace == null)
					ourInstace = new BookSQLiteHelper(context);
			}
		}

		return ourInstace;
	}

	public static final String SQL_CREATE_BOOK = "CREATE TABLE BOOKS("
			+ "_id INTEGER  PRIMARY KEY AUTOINCREMENT,"
			+ "BOOKID TEXT,"
			+ "BOOKNAME TEXT,"
			+ "BOOK_TYPE TEXT,"
			+ "BOOK_AUTHOR TEXT,"
			+ "BOOK_SOURCE TEXT,"
			+ "BOOK_SIZE LONG,"
			+ "START LONG,"
			+ "BOOK_DESC TEXT,"
			+ "URL TEXT," 
			+ "OPENTIME TEXT)";
	public static final String SQL_CREATE_MARK = "create table MARKS("
			+ "_id INTEGER  PRIMARY KEY AUTOINCREMENT,"
			+ "BOOK_ID TEXT,"
			+ "CHAPTER_ID TEXT,"
			+ "CHAPTER_TITLE TEXT,"
			+ "WORDS TEXT,"
			+ "PAGENUM TEXT," 
			+ "CHAPTER_ORDER TEXT," 
			+ "time TEXT,"
			+ "FIRSTPOSITION TEXT,"
			+ "LASTPOSITION TEXT"
			+ ")";

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE_BOOK);
		db.execSQL(SQL_CREATE_MARK);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
