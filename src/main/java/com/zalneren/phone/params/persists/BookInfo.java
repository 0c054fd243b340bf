/*
 * Maps a single book's detail XML response onto one flat object with the Simple XML framework.
 * Root attributes, direct child elements and the text of elements nested under a keys child all
 * land on fields of this one class. Callers can therefore read author, category, score and
 * description without walking the tree. Nothing here validates values, so whatever Simple converts
 * is stored as is.
 */
package com.zalneren.phone.params.persists;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * strict = false makes unknown elements and attributes harmless, which matters because only
 * selected children of keys are mapped.
 */
@Root(name = "nb", strict = false)
public class BookInfo {


    /**
     * Every mapping here is optional, so an absent value leaves the Java default: null for
     * strings, 0 for ints, false for booleans.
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
    /**
     * Path plus Text reads the body text of the named element below keys; the text inside
     * keys/author, for example, becomes author. Each of these fields addresses a different child,
     * so the order of children inside keys does not matter.
     */
    @Path(value = "keys/author")
    @Text(required = false)
    private String author;
    @Path(value = "keys/publisher")
    @Text(required = false)
    private String publisher;
    /**
     * score and whole_book are ints, so their text must parse as a whole number or Simple rejects
     * the response. BookCatalog keeps whole_book as a String instead.
     */
    @Path(value = "keys/score")
    @Text(required = false)
    private int score;
    @Path(value = "keys/whole_book")
    @Text(required = false)
    private int whole_book;
    @Path(value = "keys/category_name")
    @Text(required = false)
    private String category_name;
    @Path(value = "keys/category_id")
    @Text(required = false)
    private String category_id;
    @Path(value = "keys/updatehoursago")
    @Text(required = false)
    private String updatehoursago;
    @Path(value = "keys/chaptername")
    @Text(required = false)
    private String chaptername;
    /**
     * cover_update is converted from the element's text into a boolean, rather than read from an
     * attribute as Booklist.Book does.
     */
    @Path(value = "keys/cover_update")
    @Text(required = false)
    private boolean cover_update;
    /**
     * display_lines and description are direct children of the root, each read as whole element
     * text.
     */
    @Element(required = false)
    private String display_lines;
    @Element(required = false)
    private String description;
    /**
     * size is a direct child element whose text must parse as an int.
     */
    @Element(required = false)
    private int size;
    /**
     * This field reads an attribute named chapters on the chapters element rather than on the
     * root. Any child entries of that element are ignored under strict = false; BookCatalog is the
     * type that maps them as a list.
     */
    @Attribute(required = false)
    @Path(value = "chapters")
    private int chapters;

    public BookInfo() {
    }

    /**
     * Builds an instance without parsing, taking values in the same order as the field
     * declarations.
     */
    public BookInfo(String ret, String title, boolean comment_flag, String type, String id, String author, String publisher, int score, int whole_book, String category_name, String category_id, String updatehoursago, String chaptername, boolean cover_update, String display_lines, String description, int size, int chapters) {
        this.ret = ret;
        this.title = title;
        this.comment_flag = comment_flag;
        this.type = type;
        this.id = id;
        this.author = author;
        this.publisher = publisher;
        this.score = score;
        this.whole_book = whole_book;
        this.category_name = category_name;
        this.category_id = category_id;
        this.updatehoursago = updatehoursago;
        this.chaptername = chaptername;
        this.cover_update = cover_update;
        this.display_lines = display_lines;
        this.description = description;
        this.size = size;
        this.chapters = chapters;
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

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getWhole_book() {
        return whole_book;
    }

    public void setWhole_book(int whole_book) {
        this.whole_book = whole_book;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getUpdatehoursago() {
        return updatehoursago;
    }

    public void setUpdatehoursago(String updatehoursago) {
        this.updatehoursago = updatehoursago;
    }

    public String getChaptername() {
        return chaptername;
    }

    public void setChaptername(String chaptername) {
        this.chaptername = chaptername;
    }

    public boolean isCover_update() {
        return cover_update;
    }

    public void setCover_update(boolean cover_update) {
        this.cover_update = cover_update;
    }

    public String getDisplay_lines() {
        return display_lines;
    }

    public void setDisplay_lines(String display_lines) {
        this.display_lines = display_lines;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getChapters() {
        return chapters;
    }

    public void setChapters(int chapters) {
        this.chapters = chapters;
    }

    @Override
    public String toString() {
        return "BookInfo{" +
                "ret='" + ret + '\'' +
                ", title='" + title + '\'' +
                ", comment_flag=" + comment_flag +
                ", type='" + type + '\'' +
                ", id='" + id + '\'' +
                ", author='" + author + '\'' +
                ", publisher='" + publisher + '\'' +
                ", score=" + score +
                ", whole_book=" + whole_book +
                ", category_name='" + category_name + '\'' +
                ", category_id='" + category_id + '\'' +
                ", updatehoursago='" + updatehoursago + '\'' +
                ", chaptername='" + chaptername + '\'' +
                ", cover_update=" + cover_update +
                ", display_lines='" + display_lines + '\'' +
                ", description='" + description + '\'' +
                ", size=" + size +
                ", chapters=" + chapters +
                '}';
    }
}
