/*
 * Creates the search-history database at version 1, with one table of auto-numbered rows that hold
 * a book name and an author name.
 */
package com.zalneren.novelreading.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zalneren.novelreading.constans.Search_historyconstans;
import com.zalneren.novelreading.db.SQLiteHelper;

/**
 * 找书历史记录数据库
 */
public class SearchSQLiteHelper extends SQLiteHelper {

	public SearchSQLiteHelper(Context context) {
		super(context, Search_historyconstans.DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The constants carry trailing spaces, which SQL ignores between tokens.
		db.execSQL("create table " + Search_historyconstans.TAB_NAME + "("
				+ Search_historyconstans.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ Search_historyconstans.BOOK_NAME + " TEXT,"
				+ Search_historyconstans.AUTHOR_NAME + " TEXT)");
	}

	/**
	 * At version 1 no upgrade path runs, and with this body empty, raising the version keeps the
	 * existing schema.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
