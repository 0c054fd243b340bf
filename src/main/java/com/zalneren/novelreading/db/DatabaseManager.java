/*
 * Hands out one process-wide SQLiteDatabase through a synchronized singleton and counts opens so
 * that several threads can share it. Readable and writable requests raise the same counter, so
 * every get must be matched by exactly one closeDatabase.
 */
package com.zalneren.novelreading.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库管理，多线程共用一个连接：每次打开计数加一，closeDatabase 计数减一，减到 0 时才真正关闭。
 */
public class DatabaseManager {

	private static DatabaseManager ourInstance;

	private SQLiteOpenHelper mDatabaseHelper;
	private SQLiteDatabase mDatabase;
	private int mOpenCounter;

	private DatabaseManager(SQLiteOpenHelper helper) {
		mDatabaseHelper = helper;
	}

	/**
	 * Only the first helper passed in is kept; later calls return the existing instance and ignore
	 * their argument.
	 */
	public static synchronized DatabaseManager getInstance(SQLiteOpenHelper helper) {
		if (ourInstance == null) {
			ourInstance = new DatabaseManager(helper);
		}
		return ourInstance;
	}

	public synchronized SQLiteDatabase getWritableDatabase() {
		mOpenCounter++;
		if (mOpenCounter == 1) {
			mDatabase = mDatabaseHelper.getWritableDatabase();
		}
		return mDatabase;
	}

	public synchronized SQLiteDatabase getReadableDatabase() {
		// The shared connection is writable, which also serves reads.
		return getWritableDatabase();
	}

	public synchronized void closeDatabase() {
		mOpenCounter--;
		if (mOpenCounter == 0) {
			mDatabase.close();
		}
	}
}
