/*
 * Maps a book's chapter-catalog XML response, rooted at an nb element, onto Java objects using the
 * Simple XML framework. BookCatalog holds the root's attributes and child elements, and its nested
 * Chapter type holds one entry of the chapter list. Simple fills both through their no-argument
 * constructors and annotated fields, and the rest of the app then reads them through the getters.
 * The all-argument constructors and setters build the same objects by hand.
 */
package com.zalneren.phone.params.persists;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * strict = false lets Simple skip elements and attributes in the response that have no matching
 * field, instead of failing the whole parse.
 */
@Root(name = "nb", strict = false)
public class BookCatalog {
    /**
     * Attributes and elements marked required = false may be absent. The field then keeps its Java
     * default, so strings stay null and comment_flag stays false.
     */
    @Attribute(required = false)
    private String ret;
    @Attribute(required = false)
    private String title;
    @Attribute(required = false)
    private boolean comment_flag;
    @Attribute(required = false)
    private String type;
    @Element(required = false)
    private String id;
    @Element(required = false)
    private String whole_book;
    @Element(required = false)
    private String update_time;
    @Element(required = false)
    private String name;

    /**
     * The item entries sit directly inside a chapters element, as the Path names it. Without
     * required = false, Simple treats this list as mandatory, so a response lacking chapter
     * entries does not parse.
     */
    @ElementList(inline = true)
    @Path(value = "chapters")
    private List<Chapter> mChapters;

    /**
     * total is read as an attribute of that same chapters element, not of the root. A non-numeric
     * value fails the int conversion.
     */
    @Attribute(required = false)
    @Path(value = "chapters")
    private int total;

    public BookCatalog() {
    }

    public BookCatalog(String ret, String title, boolean comment_flag, String type, String id, String whole_book, String update_time, String name, int total, List<Chapter> chapters) {
        this.ret = ret;
        this.title = title;
        this.comment_flag = comment_flag;
        this.type = type;
        this.id = id;
        this.whole_book = whole_book;
        this.update_time = update_time;
        this.name = name;
        this.total = total;
        mChapters = chapters;
    }

    public String getRet() {
        return ret;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isComment_flag() {
        return comment_flag;
    }

    public void setComment_flag(boolean comment_flag) {
        this.comment_flag = comment_flag;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWhole_book() {
        return whole_book;
    }

    public void setWhole_book(String whole_book) {
        this.whole_book = whole_book;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<Chapter> getChapters() {
        return mChapters;
    }

    public void setChapters(List<Chapter> chapters) {
        mChapters = chapters;
    }

    @Override
    public String toString() {
        return "BookCatalog{" +
                "ret='" + ret + '\'' +
                ", title='" + title + '\'' +
                ", comment_flag=" + comment_flag +
                ", type='" + type + '\'' +
                ", id='" + id + '\'' +
                ", whole_book='" + whole_book + '\'' +
                ", update_time='" + update_time + '\'' +
                ", name='" + name + '\'' +
                ", total=" + total +
                ", mChapters=" + mChapters +
                '}';
    }

    /**
     * Each item entry carries capt and id as attributes. context takes the element's text body,
     * and unlike the other fields it is not marked optional.
     */
    @Root(name = "item", strict = false)
    public static class Chapter {
        @Attribute(required = false)
        private int capt;
        @Attribute(required = false)
        private String id;
        @Text()
        private String context;

        public Chapter() {
        }

        public Chapter(int capt, String id, String context) {
            this.capt = capt;
            this.id = id;
            this.context = context;
        }

        public int getCapt() {
            return capt;
        }

        public void setCapt(int capt) {
            this.capt = capt;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getContext() {
            return context;
        }

        public void setContext(String context) {
            this.context = context;
        }

        @Override
        public String toString() {
            return "Chapter{" +
                    "capt=" + capt +
                    ", id='" + id + '\'' +
                    ", context='" + context + '\'' +
                    '}';
        }
    }
}
