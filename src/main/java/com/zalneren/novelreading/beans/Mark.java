/*
 * Plain bookmark record with public fields. The full constructor fills every field in argument
 * order; the empty one leaves order at 0 and every string null until a setter or direct assignment
 * fills it.
 */
package com.zalneren.novelreading.beans;

/**
 * description：书签对象
 */
public class Mark {
    /**
     * 章节序号
     */
    public int order;
    /**
     * 书ID
     */
    public String book_id;
    /**
     * 章节ID
     */
    public String chapter_id;
    /**
     * 章节标题
     */
    public String chapter_title;
    /**
     * 书签处的文字
     */
    public String words;
    /**
     * 添加时间
     */
    public String time;
    /**
     * 书签在章节中的位置
     */
    public String firstposition;

    /**
     * Leaves every field at its default until it is set.
     */
    public Mark() {
    }

    /**
     * Time and position are kept as strings, with no parsing or checks; a null argument stays
     * null.
     */
    public Mark(int order, String book_id, String chapter_id, String chapter_title, String words, String time, String firstposition) {
        this.order = order;
        this.book_id = book_id;
        this.chapter_id = chapter_id;
        this.chapter_title = chapter_title;
        this.words = words;
        this.time = time;
        this.firstposition = firstposition;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public void setChapter_title(String chapter_title) {
        this.chapter_title = chapter_title;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getFirstposition() {
        return firstposition;
    }

    public void setFirstposition(String firstposition) {
        this.firstposition = firstposition;
    }
}
