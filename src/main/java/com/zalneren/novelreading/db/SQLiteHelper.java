/*
 * Abstract SQLiteOpenHelper base that only passes the database name, cursor factory and version on
 * to the platform constructor.
 */
package com.zalneren.novelreading.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库帮助类的基类，子类负责建表和升级
 */
public abstract class SQLiteHelper extends SQLiteOpenHelper {

	public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
}
