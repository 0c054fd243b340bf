/*
 * Maps a paged book-list XML response, rooted at booklist, onto Java objects using Simple XML. The
 * root's attributes carry paging figures, and an optional msgs element carries text. The nested
 * Book type holds one entry per list element, with all its data as attributes. Simple builds both
 * through the no-argument constructors, and the other constructors let code assemble a page by
 * hand.
 */
package com.zalneren.phone.params.persists;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * With strict = false, anything in the response not mapped below is skipped rather than causing a
 * parse error.
 */
@Root(name = "booklist", strict = false)
public class Booklist {

    /**
     * The three paging attributes are optional ints, and a missing one reads as 0. From this value
     * alone, callers cannot tell an absent totalpage from an empty result.
     */
    @Attribute(required = false)
    private int totalpage;
    @Attribute(required = false)
    private int pageidx;
    @Attribute(required = false)
    private int totalitem;
    /**
     * msgs is the text of a msgs child element and stays null when the response omits it.
     */
    @Element(name = "msgs",required = false)
    private String msgs;

    /**
     * Book entries appear as repeated list elements directly under the root. Because the list is
     * optional, a page with no entries leaves mBooks null rather than empty, so callers must check
     * for null before iterating.
     */
    @ElementList(inline = true,name = "list",required = false)
    private List<Book> mBooks;

    public Booklist() {
    }

    public Booklist(int totalpage, int pageidx, int totalitem, String msgs, List<Book> books) {
        this.totalpage = totalpage;
        this.pageidx = pageidx;
        this.totalitem = totalitem;
        this.msgs = msgs;
        mBooks = books;
    }

    public int getTotalpage() {
        return totalpage;
    }

    public void setTotalpage(int totalpage) {
        this.totalpage = totalpage;
    }

    public int getPageidx() {
        return pageidx;
    }

    public void setPageidx(int pageidx) {
        this.pageidx = pageidx;
    }

    public int getTotalitem() {
        return totalitem;
    }

    public void setTotalitem(int totalitem) {
        this.totalitem = totalitem;
    }

    public String getMsgs() {
        return msgs;
    }

    public void setMsgs(String msgs) {
        this.msgs = msgs;
    }

    public List<Book> getBooks() {
        return mBooks;
    }

    public void setBooks(List<Book> books) {
        mBooks = books;
    }

    @Override
    public String toString() {
        return "Booklist{" +
                "totalpage=" + totalpage +
                ", pageidx=" + pageidx +
                ", totalitem=" + totalitem +
                ", msgs='" + msgs + '\'' +
                ", mBooks=" + mBooks +
                '}';
    }

    /**
     * Every Book field is an optional attribute of its list element. Absent ones keep Java
     * defaults; for instance, whole_book and focuson_num become 0.
     */
    @Root(name = "list", strict = false)
    public static class Book {
        @Attribute(required = false)
        private String id;
        @Attribute(required = false)
        private boolean cover_update;   //书的封面是否要更新
        @Attribute(required = false)
        private String type;    //大类
        @Attribute(required = false)
        private String name;
        @Attribute(required = false)
        private String author;
        @Attribute(required = false)
        private int whole_book;
        @Attribute(required = false)
        private int focuson_num;

        public Book() {
        }

        /**
         * Builds a Book directly, with arguments in the same order as the field declarations.
         */
        public Book(String id, boolean cover_update, String type, String name, String author, int whole_book, int focuson_num) {
            this.id = id;
            this.cover_update = cover_update;
            this.type = type;
            this.name = name;
            this.author = author;
            this.whole_book = whole_book;
            this.focuson_num = focuson_num;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public boolean isCover_update() {
            return cover_update;
        }

        public void setCover_update(boolean cover_update) {
            this.cover_update = cover_update;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public int getWhole_book() {
            return whole_book;
        }

        public void setWhole_book(int whole_book) {
            this.whole_book = whole_book;
        }

        public int getFocuson_num() {
            return focuson_num;
        }

        public void setFocuson_num(int focuson_num) {
            this.focuson_num = focuson_num;
        }

        @Override
        public String toString() {
            return "Book{" +
                    "id=" + id +
                    ", cover_update=" + cover_update +
                    ", type='" + type + '\'' +
                    ", name='" + name + '\'' +
                    ", author='" + author + '\'' +
                    ", whole_book=" + whole_book +
                    ", focuson_num=" + focuson_num +
                    '}';
        }
    }
}
