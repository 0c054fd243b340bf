/*
 * Turns finger events into page turns on the widget returned by bookReader.getWeight(). Each
 * handler first passes the event to ZLTextView and acts only if that call returns false. Each
 * handler returns true, so the event always counts as consumed. load_finish blocks taps while a
 * chapter is loading; ZLTextView.setItems clears it and reads it before painting or scrolling.
 */
package com.zalneren.novelreading.core;

import com.zalneren.novelreading.library.ZLApplicationWindow;
import com.zalneren.novelreading.library.ZLlibrary;
import com.zalneren.novelreading.reading.BookReader;

public class FBView extends ZLTextView {
    private static final String TAG = "FBView";
    private BookReader bookReader;
    /**
     * Starts true, so taps work before any chapter is requested.
     */
    private boolean load_finish = true;

    public FBView(BookReader bookReader) {
        super(bookReader);
        this.bookReader = bookReader;
    }

    @Override
    public boolean onFingerPress(float myPressedX) {
        if (!super.onFingerPress(myPressedX)) {
            startManualScrolling(myPressedX);
        }
        return true;
    }

    public void startManualScrolling(float x) {
        // Manual drags always use the rightToLeft direction, whichever way the finger moves.
        bookReader.getWeight().startManualScrolling(x, ZLView.Direction.rightToLeft);
    }

    @Override
    public boolean onFingerMove(float x) {
        if (!super.onFingerMove(x)) {
            bookReader.getWeight().scrollManuallyTo(x);
        }
        return true;
    }

    @Override
    public boolean onFingerRelease(float x) {
        if (!super.onFingerRelease(x)) {
            // Lets the widget finish the drag as an animation at speed 1.0, starting from the
            // release x.
            bookReader.getWeight().startAnimatedScrolling(x, 1.0F);
        }
        return true;
    }

    public void setLoad_finish(boolean b) {
        load_finish = b;
    }

    public boolean getLoad_finish() {
        return load_finish;
    }

    @Override
    public boolean onFingerSingleTap(float myPressedX) {


        boolean handled = super.onFingerSingleTap(myPressedX);
        if (!handled && load_finish) {
            // Tap zones by thirds of the library width: with a width of 1080, x above 720 turns to
            // the next page, x below 360 turns to the previous page, and x between them toggles
            // the menu. A tap exactly on 360 or 720 does nothing.
            if (myPressedX > ZLlibrary.getInstances().getWidth() / 3 * 2) {
                bookReader.getWeight().startAnimatedScrolling(ZLView.PageIndex.next, myPressedX, ZLView.Direction.rightToLeft, 1.0F);
            }
            if (myPressedX < ZLlibrary.getInstances().getWidth() / 3) {
                bookReader.getWeight().startAnimatedScrolling(ZLView.PageIndex.previous, myPressedX, ZLView.Direction.rightToLeft, 1.0F);
            }
            if (myPressedX > ZLlibrary.getInstances().getWidth() / 3 && myPressedX < ZLlibrary.getInstances().getWidth() / 3 * 2) {
                ZLApplicationWindow window = bookReader.getMyWindow();
                window.showMenu(!window.getMenuisShow());
            }
        }
        return true;
    }
}
