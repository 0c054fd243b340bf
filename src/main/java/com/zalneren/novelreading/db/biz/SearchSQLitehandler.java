/*
 * Interface for recording and checking author and book name pairs; SearchSQLiteDao implements it.
 */
package com.zalneren.novelreading.db.biz;

public interface SearchSQLitehandler {

	public void inser(String author_name ,String book_name );
	
	public boolean isexists(String author_name ,String book_name);
	
}
