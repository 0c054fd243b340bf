package com.zalneren.novelreading.animation;

import android.graphics.Bitmap;

import com.zalneren.novelreading.core.ZLView;

/**
 * 页面图片缓存：one bitmap per page index (previous, current, next), drawn by the widget on first
 * use.
 */
public class BitmapManager {
    private final ZLAndroidWidget myWidget;
    private final Bitmap[] myBitmaps = new Bitmap[3];
    private final ZLView.PageIndex[] myIndexes = new ZLView.PageIndex[3];
    private int myWidth;
    private int myHeight;

    public BitmapManager(ZLAndroidWidget widget) {
        myWidget = widget;
    }

    /**
     * A new size drops every bitmap.
     */
    public void setSIZE(int w, int h) {
        if (myWidth != w || myHeight != h) {
            myWidth = w;
            myHeight = h;
            for (int i = 0; i < 3; i++) {
                myBitmaps[i] = null;
                myIndexes[i] = null;
            }
        }
    }

    /**
     * Forgets what every bitmap shows, so each page is drawn again when asked for.
     */
    public void reset() {
        for (int i = 0; i < 3; i++) {
            myIndexes[i] = null;
        }
    }

    public Bitmap getBitmap(ZLView.PageIndex index) {
        for (int i = 0; i < 3; i++) {
            if (myIndexes[i] == index) {
                return myBitmaps[i];
            }
        }
        // Three slots for three indexes: a missing index always leaves a free slot.
        int slot = 0;
        while (myIndexes[slot] != null) {
            slot++;
        }
        if (myBitmaps[slot] == null) {
            myBitmaps[slot] = Bitmap.createBitmap(myWidth, myHeight, Bitmap.Config.ARGB_8888);
        }
        myIndexes[slot] = index;
        myWidget.drawOnBitmap(myBitmaps[slot], index);
        return myBitmaps[slot];
    }

    /**
     * After a turn to the next page (forward) the next bitmap becomes the current one and the
     * current one the previous; a turn to the previous page moves them the other way.
     */
    public void shift(boolean forward) {
        for (int i = 0; i < 3; i++) {
            if (myIndexes[i] != null) {
                myIndexes[i] = forward ? myIndexes[i].getPrevious() : myIndexes[i].getNext();
            }
        }
    }
}
