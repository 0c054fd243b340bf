/*
 * Interface for adding, listing, matching and deleting Mark records, which are filtered by book id
 * and sometimes chapter id; BookSQLiteDao implements it.
 */
package com.zalneren.novelreading.db.biz;

import com.zalneren.novelreading.beans.Mark;

import java.util.List;

public interface MarkSQLiteHandler {
	public void insert(Mark mark);
	
	public List<Mark> query(String bookid);
	
	public List<Mark> querymarkinchapter(String bookid ,String chapterid );
	
	public boolean exists(Mark mark);
	
	public void delete(Mark mark );

	public void delete(String book_id);
	
}
