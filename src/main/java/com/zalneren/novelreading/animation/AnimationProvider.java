package com.zalneren.novelreading.animation;

import android.graphics.Canvas;

import com.zalneren.novelreading.core.ZLView;

/**
 * 翻页动画基类。
 * Keeps the press and current finger coordinate (x for horizontal directions, y for vertical
 * ones, always passed as x), the page the turn leads to and the scrolling mode.
 */
public abstract class AnimationProvider {

    public enum Mode {
        NoScrolling(false),
        ManualScrolling(false),
        AnimatedScrollingForward(true),
        AnimatedScrollingBackward(true);

        /**
         * True for the two animated modes, which need a redraw on every frame.
         */
        public final boolean Auto;

        Mode(boolean auto) {
            Auto = auto;
        }
    }

    protected final BitmapManager myBitmapManager;
    protected Mode myMode = Mode.NoScrolling;
    protected ZLView.Direction myDirection = ZLView.Direction.rightToLeft;
    protected int myWidth;
    protected int myHeight;
    protected float myStartX;
    protected float myEndX;
    protected float mySpeed;
    /**
     * The page the running (or last) turn leads to.
     */
    protected ZLView.PageIndex myPageToScrollTo = ZLView.PageIndex.current;

    protected AnimationProvider(BitmapManager bitmapManager) {
        myBitmapManager = bitmapManager;
    }

    public Mode getMode() {
        return myMode;
    }

    public boolean inProgress() {
        return myMode != Mode.NoScrolling;
    }

    public void setup(ZLView.Direction direction, int width, int height) {
        myDirection = direction;
        myWidth = width;
        myHeight = height;
    }

    public void startManualScrolling(float x) {
        myMode = Mode.ManualScrolling;
        myStartX = x;
        myEndX = x;
        myPageToScrollTo = ZLView.PageIndex.current;
    }

    public void scrollTo(float x) {
        if (myMode == Mode.ManualScrolling) {
            myEndX = x;
            myPageToScrollTo = getPageToScrollTo(x);
        }
    }

    /**
     * For rightToLeft (and up) a finger moved back from the press point leads to the next page,
     * a finger moved forward to the previous one; leftToRight (and down) the other way round.
     */
    public ZLView.PageIndex getPageToScrollTo(float x) {
        if (x == myStartX) {
            return ZLView.PageIndex.current;
        }
        boolean back = x < myStartX;
        switch (myDirection) {
            case leftToRight:
            case down:
                return back ? ZLView.PageIndex.previous : ZLView.PageIndex.next;
            case rightToLeft:
            case up:
            default:
                return back ? ZLView.PageIndex.next : ZLView.PageIndex.previous;
        }
    }

    public ZLView.PageIndex getPageToScrollTo() {
        return myPageToScrollTo;
    }

    /**
     * Turns to the given page, starting from x.
     */
    public void startAnimatedScrolling(ZLView.PageIndex pageIndex, float x, float speed) {
        myStartX = x;
        myEndX = x;
        mySpeed = speed;
        myPageToScrollTo = pageIndex;
        myMode = pageIndex == ZLView.PageIndex.current
                ? Mode.AnimatedScrollingBackward : Mode.AnimatedScrollingForward;
    }

    /**
     * Finishes a drag released at x: either the turn completes or the page falls back.
     */
    public abstract void startAnimatedScrolling(float x, float speed);

    public void terminate() {
        myMode = Mode.NoScrolling;
    }

    public abstract void doStep();

    public abstract void draw(Canvas canvas);

    /**
     * Size along the scrolling direction.
     */
    protected int getSize() {
        return myDirection.IsHorizontal ? myWidth : myHeight;
    }
}
