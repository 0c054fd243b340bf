/*
 * Stores Book rows in the BOOKS table and Mark rows in the MARKS table through one shared
 * DatabaseManager, reached via a lazily created singleton. Each method gets a database from the
 * manager, runs one parameterized statement or query, and then calls closeDatabase, so every get
 * is paired with a close. OPENTIME holds a formatted local timestamp: insert sets it, and
 * updateisupdate refreshes it. findbook and queryBookById sort on it, newest first. The list form
 * of insert calls isexists before each single insert, so book ids that are already stored are
 * skipped.
 */
package com.zalneren.novelreading.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalneren.novelreading.beans.Book;
import com.zalneren.novelreading.beans.Mark;
import com.zalneren.novelreading.db.DatabaseManager;
import com.zalneren.novelreading.db.biz.BookHandler;
import com.zalneren.novelreading.db.biz.MarkSQLiteHandler;
import com.zalneren.novelreading.db.helper.BookSQLiteHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BookSQLiteDao implements BookHandler,MarkSQLiteHandler{
	/**
	 * Shared by all methods; each one takes a database from it and hands it back with
	 * closeDatabase before returning.
	 */
	private DatabaseManager mDatabaseManager;
	/**
	 * Volatile so that the double-checked read in getIntances never sees a partly constructed
	 * instance from another thread.
	 */
	private volatile static BookSQLiteDao intances;
	private static final String TAG="BookSQLiteDao";
	/**
	 * Zero-padded fields of fixed width make the text order of OPENTIME values match time order,
	 * which the ORDER BY OPENTIME queries depend on.
	 */
	SimpleDateFormat simpleDateFormat =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

	private BookSQLiteDao(Context context){
        // Only the context passed on the first getIntances call reaches here, because the
        // singleton is built once.
        mDatabaseManager = DatabaseManager.getInstance(BookSQLiteHelper.Instance(context)); 	
       
	}
	
	public static BookSQLiteDao getIntances(Context context){
		// The first check skips locking once the instance exists. The second check, inside the
		// lock, stops two threads that both saw null from constructing twice.
		if (intances ==null ){
			synchronized (BookSQLiteDao.class){
				if (intances ==null){
					intances =new BookSQLiteDao(context);
				}
			}
		}
		return intances;
	}
	@Override
	public void insert(Book book) {
		
        SQLiteDatabase db = mDatabaseManager.getWritableDatabase();  
        Date date =new Date();
        // New books get the current time as OPENTIME, so they sort first in findbook until another
        // book is opened.
        String data_time =simpleDateFormat.format(date);
        // Values follow the column list: START comes from START_RANGE, and BOOK_AUTHOR comes from
        // the BOOK_AUHOR field.
        db.execSQL("insert into BOOKS(BOOKID,BOOKNAME,BOOK_TYPE,BOOK_DESC,URL,START,BOOK_SIZE,BOOK_AUTHOR,BOOK_SOURCE,OPENTIME) values(?,?,?,?,?,?,?,?,?,?)",
        		new Object[]{book.BOOK_ID,book.BOOK_NAME,book.BOOK_TYPE,book.BOOK_DESC,book.BOOK_URL,book.START_RANGE,book.BOOK_SIZE,book.BOOK_AUHOR,book.BOOK_SOURCE,data_time});  
        mDatabaseManager.closeDatabase();  
        
	}

	@Override
	public Book queryBookById(String bookid) {
		// Stays null when no row has this id, so callers get null rather than an empty Book.
		Book book =null;
		  SQLiteDatabase db = mDatabaseManager.getReadableDatabase();  
	        // If several rows share an id, moveToFirst picks the one with the latest OPENTIME.
	        Cursor cursor = db.rawQuery("select * from BOOKS where BOOKID =? order by OPENTIME desc",new String[]{bookid});  
	        if(cursor.moveToFirst()){
	        	String BOOKID =cursor.getString(cursor.getColumnIndex("BOOKID"));
	        	String BOOKNAME= cursor.getString(cursor.getColumnIndex("BOOKNAME"));
	        	String BOOK_TYPE =cursor.getString(cursor.getColumnIndex("BOOK_TYPE"));
	        	String BOOK_DESC =cursor.getString(cursor.getColumnIndex("BOOK_DESC"));
	        	String URL =cursor.getString(cursor.getColumnIndex("URL"));
	        	long START=cursor.getLong(cursor.getColumnIndex("START"));
	        	long BOOK_SIZE=cursor.getLong(cursor.getColumnIndex("BOOK_SIZE"));
	        	String BOOK_AUHOR =cursor.getString(cursor.getColumnIndex("BOOK_AUTHOR"));
	        	String BOOK_SOURCE =cursor.getString(cursor.getColumnIndex("BOOK_SOURCE"));
	        	String OPENTIME =  cursor.getString(cursor.getColumnIndex("OPENTIME"));
	        	book = new Book(BOOKID, BOOKNAME, BOOK_TYPE, BOOK_DESC, URL, START,BOOK_SIZE, BOOK_AUHOR, BOOK_SOURCE,OPENTIME);
	        }
	        cursor.close();
	        mDatabaseManager.closeDatabase();
		return book;
	}

	@Override
	public void update(Book book) {
		
        SQLiteDatabase db = mDatabaseManager.getWritableDatabase();  
        // Only the START column changes; the other fields of book are ignored apart from BOOK_ID,
        // which selects the row.
        db.execSQL("update BOOKS set START=?  where BOOKID=?",
        		new Object[]{book.START_RANGE,book.BOOK_ID});  
        mDatabaseManager.closeDatabase(); 
		
	}

	@Override
	public synchronized List<Book> findbook() {
		// An empty table yields an empty list, never null.
		List<Book> books =new ArrayList<Book>();
		  SQLiteDatabase db = mDatabaseManager.getReadableDatabase();  
	        // Newest OPENTIME first, so books touched by insert or updateisupdate appear at the
	        // top.
	        Cursor cursor = db.rawQuery("select * from BOOKS order by OPENTIME desc",null);  
	        while(cursor.moveToNext()){
	        	String BOOKID =cursor.getString(cursor.getColumnIndex("BOOKID"));
	        	String BOOKNAME= cursor.getString(cursor.getColumnIndex("BOOKNAME"));
	        	String BOOK_TYPE =cursor.getString(cursor.getColumnIndex("BOOK_TYPE"));
	        	String BOOK_DESC =cursor.getString(cursor.getColumnIndex("BOOK_DESC"));
	        	String URL =cursor.getString(cursor.getColumnIndex("URL"));
	        	long START=cursor.getLong(cursor.getColumnIndex("START"));
	        	long BOOK_SIZE=cursor.getLong(cursor.getColumnIndex("BOOK_SIZE"));
	        	String BOOK_AUHOR =cursor.getString(cursor.getColumnIndex("BOOK_AUTHOR"));
	        	String BOOK_SOURCE =cursor.getString(cursor.getColumnIndex("BOOK_SOURCE"));
	        	String OPENTIME = cursor.getString(cursor.getColumnIndex("OPENTIME"));
	        	Book book = new Book(BOOKID, BOOKNAME, BOOK_TYPE, BOOK_DESC, URL, START,BOOK_SIZE, BOOK_AUHOR, BOOK_SOURCE,OPENTIME);
	        	books.add(book);
	        }
	        cursor.close();
	        mDatabaseManager.closeDatabase();
		return books;
	}

	@Override
	public void deletebookbyid(String bookid) {
		
        SQLiteDatabase db = mDatabaseManager.getWritableDatabase(); 
        // Removes only the BOOKS row. Marks for this book stay in MARKS until delete(String) is
        // called with the same id.
        db.execSQL("delete from BOOKS where BOOKID=?", new Object[]{bookid});
        mDatabaseManager.closeDatabase(); 
		
	}

	@Override
	public boolean isexists(String bookid) {
		
        SQLiteDatabase db = mDatabaseManager.getReadableDatabase();
        Cursor cursor=db.rawQuery("select * from BOOKS where BOOKID= ?", new String[]{bookid});
        // Any matching row counts; the number of rows is not otherwise used.
        boolean exists = (cursor.getCount() > 0);
        cursor.close();
        mDatabaseManager.closeDatabase();
        return exists;
	}

	@Override
	public synchronized void updateisupdate(String bookid) {
		
		
        SQLiteDatabase db = mDatabaseManager.getWritableDatabase(); 
        Date date =new Date();
        String data_time =simpleDateFormat.format(date);
        // Refreshing OPENTIME moves this book to the front of findbook's ordering without changing
        // its other columns.
        db.execSQL("update BOOKS set OPENTIME=? where BOOKID=?",
        		new Object[]{data_time,bookid});  
        mDatabaseManager.closeDatabase(); 
		
	}
	/**
	 * A null list does nothing. Within one list, a repeated id is inserted only once, because the
	 * first insert makes later isexists checks true. Each check and insert opens and closes the
	 * database separately.
	 */
	public void insert(List<Book> books){
		if (books !=null){
			for (Book book:books){
				if (!isexists(book.BOOK_ID)){
					insert(book);
				}
			}
		}
	}
	@Override
	public void insert(Mark mark) {
		SQLiteDatabase db = mDatabaseManager.getWritableDatabase();  
		db.execSQL("insert into MARKS(BOOK_ID,CHAPTER_ID,CHAPTER_TITLE,WORDS,CHAPTER_ORDER,time,FIRSTPOSITION) values(?,?,?,?,?,?,?)",
				new Object[]{mark.book_id,mark.chapter_id,mark.chapter_title,mark.words,mark.order,mark.time,mark.firstposition});
		mDatabaseManager.closeDatabase();
	}
	@Override
	public List<Mark> query(String book_id) {
		List<Mark> marks =new ArrayList<Mark>();
		SQLiteDatabase db =mDatabaseManager.getReadableDatabase();
		Cursor cursor =db.rawQuery("select * from MARKS where BOOK_ID=?", new String[]{book_id});
		while (cursor.moveToNext()){
			// CHAPTER_ORDER is read as text and then converted with Integer.parseInt, so a null or
			// non-numeric value throws NumberFormatException and the list is not returned.
			String order =cursor.getString(cursor.getColumnIndex("CHAPTER_ORDER"));
			String bookid =cursor.getString(cursor.getColumnIndex("BOOK_ID"));
			String chapter_id =cursor.getString(cursor.getColumnIndex("CHAPTER_ID"));
			String chapter_title =cursor.getString(cursor.getColumnIndex("CHAPTER_TITLE"));
			String words =cursor.getString(cursor.getColumnIndex("WORDS"));
			String time =cursor.getString(cursor.getColumnIndex("time"));
			String firstposition =cursor.getString(cursor.getColumnIndex("FIRSTPOSITION"));
			// Argument order puts the parsed order first and firstposition last, matching how
			// insert(Mark) writes the columns.
			Mark mark =new Mark(Integer.parseInt(order),bookid, chapter_id, chapter_title, words, time ,firstposition);
			marks.add(mark);
		}
		cursor.close();
		mDatabaseManager.closeDatabase();
		return marks;
	}
	@Override
	public List<Mark> querymarkinchapter(String bookid, String chapterid) {
		List<Mark> marks =new ArrayList<Mark>();
		SQLiteDatabase db =mDatabaseManager.getReadableDatabase();
		Cursor cursor =db.rawQuery("select * from MARKS where BOOK_ID=? and CHAPTER_ID = ?", new String[]{bookid,chapterid});
		while (cursor.moveToNext()){
			String order =cursor.getString(cursor.getColumnIndex("CHAPTER_ORDER"));
			// The value is discarded; the bookid parameter is passed to Mark instead, and the
			// WHERE clause guarantees the two are equal.
			cursor.getString(cursor.getColumnIndex("BOOK_ID"));
			String chapter_id =cursor.getString(cursor.getColumnIndex("CHAPTER_ID"));
			String chapter_title =cursor.getString(cursor.getColumnIndex("CHAPTER_TITLE"));
			String words =cursor.getString(cursor.getColumnIndex("WORDS"));
			String time =cursor.getString(cursor.getColumnIndex("time"));
			String firstposition =cursor.getString(cursor.getColumnIndex("FIRSTPOSITION"));
			Mark mark =new Mark(Integer.parseInt(order),bookid, chapter_id, chapter_title, words, time ,firstposition);
			marks.add(mark);
		}
		cursor.close();
		mDatabaseManager.closeDatabase();
		return marks;
	}
	@Override
	public boolean exists(Mark mark) {
		boolean exists=false;
		SQLiteDatabase db =mDatabaseManager.getWritableDatabase();
		// A match needs all five of these fields to be equal; time and CHAPTER_ORDER are not
		// compared, so marks that differ only there count as the same.
		Cursor cursor =db.rawQuery("select * from MARKS where BOOK_ID=? and CHAPTER_ID=?"
				+ " and CHAPTER_TITLE=? and WORDS=?  and FIRSTPOSITION =?",
				new String[]{mark.book_id,mark.chapter_id,mark.chapter_title,mark.words,mark.firstposition});
		// Only whether a first row exists matters. Both branches close the cursor and the database
		// before the single return.
		if (cursor.moveToNext()){
			exists=true;
			cursor.close();
			mDatabaseManager.closeDatabase();
		}else{
			cursor.close();
			mDatabaseManager.closeDatabase();
		}
		return exists;
	}
	@Override
	public void delete(Mark mark) {
		SQLiteDatabase db =mDatabaseManager.getReadableDatabase();
		// CHAPTER_TITLE is not in this filter, so one call removes every mark that shares these
		// four fields, even if their titles differ.
		db.execSQL("delete from MARKS where BOOK_ID=? and CHAPTER_ID=? and WORDS=? and FIRSTPOSITION =?",
				new Object[]{mark.book_id,mark.chapter_id,mark.words,mark.firstposition});
		mDatabaseManager.closeDatabase();
		
	}
	
	@Override
	public void delete(String book_id) {
		SQLiteDatabase db =mDatabaseManager.getWritableDatabase();
		// Removes every mark for the book in one statement; an id with no marks changes nothing.
		db.execSQL("delete from MARKS where BOOK_ID=? ",new Object[]{book_id});
		mDatabaseManager.closeDatabase();
    	
	}

}
