/*
 * Abstract contract for a paged view: paint a page by index, say whether a turn is allowed, update
 * state after a turn, and load a neighbouring chapter. The finger hooks return false, meaning
 * unhandled, so FBView falls back to its own widget scrolling. The enums name page positions,
 * scroll directions and animation kinds.
 */
package com.zalneren.novelreading.core;

import com.zalneren.novelreading.animation.ZLAndroidPaintContext;

public abstract class ZLView {
    public enum Animation {
        none,
        curl,
        slide,
        shift
    }

    public enum PageIndex {
        previous,
        current,
        next;

        /**
         * Steps one page back; previous has no predecessor, so it returns null, and getNext
         * returns null for next.
         */
        public PageIndex getPrevious() {
            switch (this) {
                case current:
                    return previous;
                case next:
                    return current;
            }
            return null;
        }

        public PageIndex getNext() {
            switch (this) {
                case previous:
                    return current;
                case current:
                    return next;
            }
            return null;
        }
    }

    public enum Direction {
        leftToRight(true),
        rightToLeft(true),
        up(false),
        down(false);

        /**
         * True only for leftToRight and rightToLeft.
         */
        public boolean IsHorizontal;

        Direction(boolean isHorizontal) {
            IsHorizontal = isHorizontal;
        }
    }

    public abstract void paint(ZLAndroidPaintContext context, PageIndex pageIndex);

    public abstract boolean canScroll(PageIndex pageIndex);

    public abstract void onScrollingFinished(PageIndex pageIndex);

    public abstract void loadchapter(PageIndex pageIndex);

    /**
     * false tells the caller the event was not handled here.
     */
    public boolean onFingerPress(float x) {
        return false;
    }

    public boolean onFingerMove(float x) {
        return false;
    }

    public boolean onFingerRelease(float x) {
        return false;
    }

    public boolean onFingerSingleTap(float x) {
        return false;
    }
}
