/*
 * Turns a cached chapter into screen-sized pages of text lines and keeps the saved reading place
 * and bookmarks in step with FBView. doHttpGetFile stores the chapter order, reads the chapter
 * from the cache, splits it with paging and gives the pages to FBView. saveautomark, changeText
 * and saveMark turn FBView's page index into a character position, and getPageNumber maps a saved
 * position back to a page. Both directions depend on the pages list from the latest paging call.
 */
package com.zalneren.novelreading.reading;

import android.graphics.Paint;

import com.zalneren.novelreading.MyApplication;
import com.zalneren.novelreading.beans.Mark;
import com.zalneren.novelreading.core.FBView;
import com.zalneren.novelreading.core.ZLView;
import com.zalneren.novelreading.core.ZLViewWidget;
import com.zalneren.novelreading.library.ZLApplicationWindow;
import com.zalneren.novelreading.library.ZLlibrary;
import com.zalneren.novelreading.persist.Model;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BookReader {
    private static final String TAG = "BookReader";
    /**
     * Set by every constructor call, so getInstances returns the most recently built reader, or
     * null before any exists.
     */
    private static BookReader Instances;
    private ZLApplicationWindow myWindow;
    private FBView fbView;
    private File file = null;

    /**
     * Filled by paging and read by the position methods; each inner list is one page and each
     * string is one drawn line.
     */
    private List<List<String>> pages = new ArrayList<List<String>>();

    public BookReader(ZLApplicationWindow window){
         myWindow = window;
         Instances = this;
         fbView = new FBView(this);
    }

    public void showinterstialAdView(boolean flag){
        if(myWindow!=null){
            if(flag){
                myWindow.showinterstialAdView();
            }else {
                myWindow.setShow(false);
            }
        }
    }

    public void openBook(){
        myWindow.showProgressbar();
        Model m =ZLlibrary.getInstances().getautomark(myWindow.getBookId());
        fbView.setItems(m.getOrder());
    }

    public FBView getCurrentView(){
        return fbView;
    }

    public List<Map<String, String>> getItems() {
        return myWindow.getItems();
    }

    public static BookReader getInstances(){
        return Instances;
    }

    /**
     * Each page holds up to getVisableCount lines, and each line is the longest prefix that
     * breakText fits in the visible width. Example with count 2 and five characters per line:
     * "abcdefgh\nxy" gives the pages ["abcde","fgh"] and ["xy"].
     */
    private void paging(String text) {
        int count = ZLlibrary.getInstances().getVisableCount();
        int width =ZLlibrary.getInstances().getVisableWidth();//TextView显示的有效宽度
        Paint paint = ZLlibrary.getInstances().getTextPaint();
        pages.clear();
        int curpos = 0;
        int num = 0;
        while (curpos < text.length()) {
            List<String> page = new ArrayList<String>();
            while (curpos < text.length() && page.size() < count) {
                int i = text.indexOf("\n", curpos);
                if (i == -1) {
                    i = text.length();
                }
                String paragraph = text.substring(curpos, i);
                // An empty paragraph still takes one line, drawn as two spaces.
                if(curpos==i){
                    page.add("  ");
                }
                while (paragraph.length() > 0) {
                    int lineLength = paint.breakText(paragraph, true, width,null);//截取一行文字，floatWidth:文本的占位宽度，measureForwards:文本在paint下的绘图方向，默认为true，text该方法截取的文字的前端位置
                    page.add(paragraph.substring(0, lineLength));
                    curpos+=lineLength;
                    paragraph = paragraph.substring(lineLength);//截取一行字后的剩余文本
                    // A full page stops mid-paragraph, and curpos still points inside that
                    // paragraph, so the next page resumes with the rest of it.
                    if(page.size()>=count){
                        break;
                    }
                }
                // The newline is skipped only once its paragraph is used up; at the end of the
                // text this puts curpos one past the length, which still ends the loop.
                if (paragraph.length() == 0) {
                    curpos += "\n".length();
                }
            }
            pages.add(page);
            for (int n =0;n<page.size();n++){
                num+=page.get(n).length();
            }
        }
    }

    public ZLViewWidget getWeight(){
        myWindow.dismissProgesssbar();
        return myWindow.getWeight();
    }

    /**
     * The order is saved to automark before loading, and load_finish is cleared while progress
     * shows. Text comes only from the local file <cache>/<bookId>/<id>.nbp, and when that file is
     * missing nothing is passed to FBView.
     */
    public void doHttpGetFile(int order, ZLView.PageIndex pageIndex){
        Model model = ZLlibrary.getInstances().getautomark(myWindow.getBookId());
        model.setOrder(order);
        ZLlibrary.getInstances().saveautomark(model,myWindow.getBookId());
        fbView.setLoad_finish(false);
        myWindow.showProgressbar();
        if(myWindow.getItems()!=null){
            String chapterid = myWindow.getItems().get(order).get("id")+".nbp";
            File Cache = new File(MyApplication.getinstance().getBookCachePath(),myWindow.getBookId());
            if(!Cache.exists()){
                Cache.mkdirs();
            }
            file = new File(Cache,chapterid);
            if(file.exists()){
                String text = ZLlibrary.getInstances().getStringFromFile(file);
                paging(text);
                System.gc();
                // next opens on the first page, previous on the last, and current on the page that
                // holds the saved automark position.
                switch (pageIndex){
                    case next:
                        fbView.setPages(pages,0);
                        fbView.setLoad_finish(true);
                        break;
                    case previous:
                        fbView.setPages(pages,pages.size()-1);
                        fbView.setLoad_finish(true);
                        break;
                    case current:
                        Model m =ZLlibrary.getInstances().getautomark(myWindow.getBookId());
                        fbView.setPages(pages,getPageNumber(m.getPosition()));
                        fbView.setLoad_finish(true);
                        break;
                }
            }
        }
    }

    public ZLApplicationWindow getMyWindow(){
        return myWindow;
    }

    /**
     * Position is the summed length of all lines on earlier pages, so newlines are not counted and
     * each blank-line placeholder counts two. Example: pages of lengths 8 and 2 with current page
     * 1 give 8.
     */
    public int saveautomark(){
        Model m = ZLlibrary.getInstances().getautomark(myWindow.getBookId());
        int position = fbView.getPosition();
        int k=0;
        for(int i =0;i<position;i++){
            for(int j =0;j<pages.get(i).size();j++){
                k+=pages.get(i).get(j).length();
            }
        }
        m.setPosition(k);
        ZLlibrary.getInstances().saveautomark(m,myWindow.getBookId());
        return k;
    }

    /**
     * Finds the page whose half-open range of summed line lengths contains position, or returns 0
     * when none does. Example: with page lengths 8 and 2, position 9 falls in [8,10) and gives 1,
     * while position 10 gives 0.
     */
    public int getPageNumber(int position) {
        int k=0;
        int n=0;
        for(int i =0;i<pages.size();i++){
            int v = n;
            for(int j =0;j<pages.get(i).size();j++){
                n+=pages.get(i).get(j).length();
            }
            if(position>=v&&position<n){
                k=i;
                break;
            }
        }
        return k;
    }

    /**
     * Stores the same position as saveautomark but does not return it.
     */
    public void changeText() {
        Model m = ZLlibrary.getInstances().getautomark(myWindow.getBookId());
        int position = fbView.getPosition();
        int k=0;
        for(int i =0;i<position;i++){
            for(int j =0;j<pages.get(i).size();j++){
                k+=pages.get(i).get(j).length();
            }
        }
        m.setPosition(k);
        ZLlibrary.getInstances().saveautomark(m,myWindow.getBookId());
    }

    /**
     * Toggles a bookmark on the current page. An existing one is deleted and false is returned;
     * otherwise a new one is saved and true is returned, or it is deleted again and false is
     * returned if saving fails.
     */
    public boolean saveMark() {
        Boolean falg = null;
        ZLlibrary zLlibrary = ZLlibrary.getInstances();
        Mark m =zLlibrary.getMark(fbView.getPosition(),getItems().get(fbView.getorder()).get("id"),myWindow.getBookId());
        if(m!=null){
            zLlibrary.deletemark(m);
            falg =false;
        }else {
            Mark mark = new Mark();
            mark.setBook_id(myWindow.getBookId());
            mark.setOrder(fbView.getorder());
            mark.setChapter_id(myWindow.getItems().get(fbView.getorder()).get("id"));
            mark.setChapter_title(myWindow.getItems().get(fbView.getorder()).get("content"));
            mark.setWords(fbView.getlinetext());
            // Calling saveautomark here also overwrites the book's automark position.
            mark.setFirstposition(Integer.toString(saveautomark()));
            if(zLlibrary.saveMark(mark)){
                falg = true;
            }else {
                zLlibrary.deletemark(mark);
                falg = false;
            }
        }
        return falg;
    }

}
