/*
 * Holds the name of the search-history database file, its table name, and its book name, author
 * and book id columns.
 */
package com.zalneren.novelreading.constans;

public class Search_historyconstans {
    /**
     *历史记录数据库
     */
    public static final String DB_NAME = "history.db"; //保存的数据库文件名
    public static final String TAB_NAME = "history "; //表名
    public static final String BOOK_NAME = "book_name  "; //书名
    public static final String AUTHOR_NAME = "author_name  "; //作者
    public static final String ID = "id  "; //书的id
}
