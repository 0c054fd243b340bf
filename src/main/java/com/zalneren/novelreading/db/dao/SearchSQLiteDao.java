/*
 * Records author and book name pairs in the history table of a SearchSQLiteHelper database, and
 * checks whether a pair is already present. Each instance builds its own helper, and each method
 * closes the database it opened before returning. Parameters arrive as author then book, but both
 * statements bind book_name first to match their column order.
 */
package com.zalneren.novelreading.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalneren.novelreading.db.biz.SearchSQLitehandler;
import com.zalneren.novelreading.db.helper.SearchSQLiteHelper;

public class SearchSQLiteDao implements SearchSQLitehandler{
	
	private SearchSQLiteHelper searchSQLiteHelper;
	
	public SearchSQLiteDao(Context context ){
		 searchSQLiteHelper =new SearchSQLiteHelper(context);
	}

	@Override
	public void inser(String author_name, String book_name) {
       SQLiteDatabase db = searchSQLiteHelper.getWritableDatabase();
         // The bound values are ordered book then author to match the column list, reversing the
         // parameter order.
         db.execSQL("insert into history ( book_name  ,author_name   ) values(?,?)",
       		new Object[]{book_name,author_name});  
        db.close(); 
	
	}

	@Override
	public boolean isexists(String author_name, String book_name) {
	    boolean exists =false;	
		SQLiteDatabase db = searchSQLiteHelper.getReadableDatabase();
         Cursor cursor=db.rawQuery("select * from history  where book_name  =?  and author_name   =? ", new String[]{book_name,author_name});
        // Only whether a first row exists matters; both branches close the cursor and then the
        // database.
        if (cursor.moveToNext()){
        	exists=true;
        	cursor.close();
        	db.close();
        }else{
        	cursor.close();
        	db.close();
        }
		return exists;
	}

}
