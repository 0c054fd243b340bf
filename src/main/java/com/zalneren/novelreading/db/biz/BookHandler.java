package com.zalneren.novelreading.db.biz;

import com.zalneren.novelreading.beans.Book;

import java.util.List;

/**
 * Contract for storing and reading books keyed by their book id; BookSQLiteDao implements it
 * alongside MarkSQLiteHandler.
 */
public interface BookHandler {
	/**
	 * 添加书本信息
	 * @param book
	 */
	public void insert(Book book);
	/**
	 * 通过ID查找
	 * @param bookid
	 * @return
	 */
	public Book queryBookById(String bookid);
	
	/**
	 * 更新
	 * @param book
	 */
	public void update(Book book);
	
	/**
	 * 查找全部
	 * @return
	 */
	public List<Book> findbook();
	
	/**
	 * 通过bookid删除
	 * @param bookid
	 */
	public void deletebookbyid(String bookid);
	
	/**
	 * 是否存在
	 * @return
	 */
	public boolean  isexists(String bookid);
	
	/**
	 * 更新打开时间
	 */
	public void updateisupdate(String bookid);
}
