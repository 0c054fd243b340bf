/*
 * Holds one chapter split into pages, each page a list of lines, and paints the current, next or
 * previous page. order is the chapter index into bookReader.getItems(), and position is the page
 * index within pages. setItems requests a chapter and clears load_finish. setPages stores the
 * result and repaints. onScrollingFinished moves position one page once a turn completes, and
 * loadchapter moves order and requests the neighbouring chapter. While load_finish is false, paint
 * draws nothing and canScroll refuses every move.
 */
package com.zalneren.novelreading.core;

import android.annotation.SuppressLint;

import com.zalneren.novelreading.R;
import com.zalneren.novelreading.animation.ZLAndroidPaintContext;
import com.zalneren.novelreading.beans.Mark;
import com.zalneren.novelreading.library.ZLlibrary;
import com.zalneren.novelreading.reading.BookReader;
import com.zalneren.novelreading.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public abstract class ZLTextView extends ZLView {


    private static final String TAG = "ZLTextView";
    private BookReader bookReader;
    private int order = 0;
    private int position = 0;
    /**
     * Starts empty, not null, so canScroll and paint work before the first setPages call.
     */
    private List<List<String>> pages = new ArrayList<>();

    public ZLTextView(BookReader bookReader) {
        super();
        this.bookReader = bookReader;
    }

    public void setItems(int currentItem) {
        order = currentItem;
        // Clears the flag before the request, so no stale page is drawn or scrolled until the flag
        // is set true again.
        bookReader.getCurrentView().setLoad_finish(false);
        bookReader.doHttpGetFile(currentItem, ZLView.PageIndex.current);
    }

    public void setPages(List<List<String>> lines, int position) {
        pages = lines;
        // position is the page to show, for example 0 for the chapter's first page.
        this.position = position;
        // Resets the widget before repainting, so the new pages are drawn from the given position.
        bookReader.getWeight().reset();
        bookReader.getWeight().repaint();
    }

    @Override
    public void paint(ZLAndroidPaintContext context, ZLView.PageIndex pageIndex) {
        if (bookReader.getCurrentView().getLoad_finish()) {
            ZLlibrary library = ZLlibrary.getInstances();
            // Night mode uses the library's background colour and day mode uses the fixed bg4
            // colour. If the mode matches neither string, the background is not changed.
            if (library.getDayorNight().equals(library.getContext().getResources().getString(R.string.night)))
                context.setbackGround(library.getContext().getResources().getColor(library.getBgColor()));
            if (library.getDayorNight().equals(library.getContext().getResources().getString(R.string.day)))
                context.setbackGround(library.getContext().getResources().getColor(R.color.bg4));
            if (pages != null && pages.size() > 0) {
                int pos;
                switch (pageIndex) {
                    case current:
                        pos = position;
                        if (pos >= 0 && pos < pages.size()) {
                            // A page counts as bookmarked when getMark finds a mark for this page
                            // index, chapter id and book id. That result is passed to drawstring
                            // as a flag, together with the page number, the page count and the
                            // chapter's content field.
                            Mark mark = ZLlibrary.getInstances().getMark(pos, bookReader.getItems().get(order).get("id"), bookReader.getMyWindow().getBookId());
                            context.drawstring(pages.get(pos), bookReader.getCurrentView(), pos, pages.size(), bookReader.getItems().get(order).get("content"), mark != null);
                        }
                        break;
                    case next:
                        // With 5 pages at position 4, pos becomes 5 and nothing is drawn for the
                        // next page.
                        pos = position + 1;
                        if (pos < pages.size()) {
                            Mark mark = ZLlibrary.getInstances().getMark(pos, bookReader.getItems().get(order).get("id"), bookReader.getMyWindow().getBookId());
                            context.drawstring(pages.get(pos), bookReader.getCurrentView(), pos, pages.size(), bookReader.getItems().get(order).get("content"), mark != null);
                        }
                        break;
                    case previous:
                        pos = position - 1;
                        // At position 0, pos becomes -1 and the previous page is skipped.
                        if (pos >= 0) {
                            Mark mark = ZLlibrary.getInstances().getMark(pos, bookReader.getItems().get(order).get("id"), bookReader.getMyWindow().getBookId());
                            context.drawstring(pages.get(pos), bookReader.getCurrentView(), pos, pages.size(), bookReader.getItems().get(order).get("content"), mark != null);
                        }
                        break;
                }
            }

            // The interstitial ad is shown only while the first page of chapter 3, 6, 9 and so on
            // is painted. Chapter 0 is excluded, and every other paint hides the ad.
            if (order!=0&&order % 3 == 0&&position==0) {
                bookReader.showinterstialAdView(true);
            } else
                bookReader.showinterstialAdView(false);
        }
    }

    @Override
    public boolean canScroll(PageIndex pageIndex) {
        boolean b = false;
        switch (pageIndex) {
            case current:
                b = bookReader.getCurrentView().getLoad_finish();
                break;
            case next:
                // With 5 pages, a next turn is allowed up to position 3 (3 < 4) and refused at 4;
                // going further needs loadchapter. An empty list gives -1, so the turn is refused.
                b = (position < pages.size() - 1 && bookReader.getCurrentView().getLoad_finish());
                break;
            case previous:
                b = (position > 0 && bookReader.getCurrentView().getLoad_finish());
                break;
        }
        return b;
    }

    @Override
    public void onScrollingFinished(PageIndex pageIndex) {
        switch (pageIndex) {
            case next:
                // The page index changes only after the animation ends; canScroll keeps it inside
                // the pages list.
                position++;
                break;
            case previous:
                position--;
                break;
            case current:
            default:
                break;
        }
    }

    @Override
    public void loadchapter(PageIndex pageIndex) {
        // With a null chapter list, nothing is loaded.
        if (bookReader.getItems() != null)
            switch (pageIndex) {
                case next:
                    // A next chapter starts at page 0. The previous branch changes only order;
                    // position is set later by setPages.
                    if (order < bookReader.getItems().size() - 1) {
                        position = 0;
                        order++;
                        bookReader.doHttpGetFile(order, ZLView.PageIndex.next);
                    }
                    break;
                case previous:
                    if (order > 0) {
                        order--;
                        bookReader.doHttpGetFile(order, ZLView.PageIndex.previous);
                    }
                    break;
                default:
                    break;
            }
    }

    public int getPosition() {
        return position;
    }

    public int getorder() {
        return order;
    }

    /**
     * Joins the current page's lines from the top until StringUtils.getNewString of the joined
     * text is non-empty. If the first line gives an empty result, the second line is appended and
     * the check runs again. position must index an existing page.
     */
    public String getlinetext() {
        String linetext = "";
        List<String> page = pages.get(position);
        for (String line : page) {
            linetext = linetext + line;
            if (StringUtils.getNewString(linetext).length() > 0) {
                break;
            }
        }
        return linetext;
    }
}
