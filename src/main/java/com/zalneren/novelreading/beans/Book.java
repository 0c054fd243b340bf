/*
 * Holds one book's metadata in public fields and passes it between Android components as a
 * Parcelable. The Parcel constructor and writeToParcel handle the same ten values in the same
 * order, eight strings and two longs, and CREATOR rebuilds books from a parcel. A book can also be
 * built from a stored BookInfo record, which stamps it with the current time.
 */
package com.zalneren.novelreading.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalneren.phone.params.persists.BookInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * description：书对象
 *
 */
public class Book implements Parcelable {
    /**
     * 书ID
     */
    public String BOOK_ID;
    /**
     * 书名
     */
    public String BOOK_NAME;
    /**
     * 书类型
     */
    public String BOOK_TYPE;
    /**
     * 书描述
     */
    public String BOOK_DESC;
    /**
     * 书url
     */
    public String BOOK_URL;
    /**
     * 起始点
     */
    public long START_RANGE;
    /**
     * 书大小
     */
    public long BOOK_SIZE;
    /**
     * 作者
     */
    public String BOOK_AUHOR;
    /**
     * 书源
     */
    public String BOOK_SOURCE;
    /**
     * 保存时间
     */
    public String BOOK_TIME;

    public Book() {
    }

    /**
     * Reads must follow writeToParcel exactly: adding, removing or reordering a field in one place
     * without the other shifts every later value.
     */
    protected Book(Parcel in) {
        BOOK_ID = in.readString();
        BOOK_NAME = in.readString();
        BOOK_TYPE = in.readString();
        BOOK_DESC = in.readString();
        BOOK_URL = in.readString();
        START_RANGE = in.readLong();
        BOOK_SIZE = in.readLong();
        BOOK_AUHOR = in.readString();
        BOOK_SOURCE = in.readString();
        BOOK_TIME = in.readString();
    }

    public Book(String BOOK_ID, String BOOK_NAME, String BOOK_TYPE, String BOOK_DESC, String BOOK_URL, long START_RANGE, long BOOK_SIZE, String BOOK_AUHOR, String BOOK_SOURCE, String BOOK_TIME) {
        this.BOOK_ID = BOOK_ID;
        this.BOOK_NAME = BOOK_NAME;
        this.BOOK_TYPE = BOOK_TYPE;
        this.BOOK_DESC = BOOK_DESC;
        this.BOOK_URL = BOOK_URL;
        this.START_RANGE = START_RANGE;
        this.BOOK_SIZE = BOOK_SIZE;
        this.BOOK_AUHOR = BOOK_AUHOR;
        this.BOOK_SOURCE = BOOK_SOURCE;
        this.BOOK_TIME = BOOK_TIME;
    }

    public Book(BookInfo mBookInfo) {
        // From a BookInfo, the category fills the type, the publisher fills the source, the URL is
        // left null, the start range is 0, and the save time is the current moment as a
        // 19-character "yyyy-MM-dd HH:mm:ss" string in the default time zone.
        this(mBookInfo.getId(),mBookInfo.getTitle(),mBookInfo.getCategory_name(),mBookInfo.getDescription(),null,0L,mBookInfo.getSize(),mBookInfo.getAuthor(),mBookInfo.getPublisher(),new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
    }

    @Override
    public String toString() {
        return "Book{" +
                "BOOK_ID='" + BOOK_ID + '\'' +
                ", BOOK_NAME='" + BOOK_NAME + '\'' +
                ", BOOK_TYPE='" + BOOK_TYPE + '\'' +
                ", BOOK_DESC='" + BOOK_DESC + '\'' +
                ", BOOK_URL='" + BOOK_URL + '\'' +
                ", START_RANGE=" + START_RANGE +
                ", BOOK_SIZE=" + BOOK_SIZE +
                ", BOOK_AUHOR='" + BOOK_AUHOR + '\'' +
                ", BOOK_SOURCE='" + BOOK_SOURCE + '\'' +
                ", BOOK_TIME='" + BOOK_TIME + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(BOOK_ID);
        dest.writeString(BOOK_NAME);
        dest.writeString(BOOK_TYPE);
        dest.writeString(BOOK_DESC);
        dest.writeString(BOOK_URL);
        dest.writeLong(START_RANGE);
        dest.writeLong(BOOK_SIZE);
        dest.writeString(BOOK_AUHOR);
        dest.writeString(BOOK_SOURCE);
        dest.writeString(BOOK_TIME);
    }

        /**
         * Parcelable requires this static CREATOR; createFromParcel uses the Parcel constructor,
         * and newArray returns an array of nulls of the requested size.
         */
        public static final Creator<Book> CREATOR = new Creator<Book>() {
        @Override
        public Book createFromParcel(Parcel in) {
            return new Book(in);
        }

        @Override
        public Book[] newArray(int size) {
            return new Book[size];
        }
    };
}
