package com.zalneren.novelreading.animation;

import android.graphics.Canvas;

import com.zalneren.novelreading.core.ZLView;

/**
 * 平移翻页：the page follows the finger; after release it slides out (the turn completes) or back
 * (the turn is cancelled).
 */
public class ShiftAnimationProvider extends AnimationProvider {

    public ShiftAnimationProvider(BitmapManager bitmapManager) {
        super(bitmapManager);
    }

    @Override
    public void startAnimatedScrolling(ZLView.PageIndex pageIndex, float x, float speed) {
        super.startAnimatedScrolling(pageIndex, x, speed);
        mySpeed = getStep(speed);
    }

    @Override
    public void startAnimatedScrolling(float x, float speed) {
        myEndX = x;
        mySpeed = getStep(speed);
        myPageToScrollTo = getPageToScrollTo(x);
        // A drag longer than a tenth of the page turns it, a shorter one falls back.
        if (myPageToScrollTo != ZLView.PageIndex.current
                && Math.abs(myEndX - myStartX) > getSize() / 10) {
            myMode = Mode.AnimatedScrollingForward;
        } else {
            myMode = Mode.AnimatedScrollingBackward;
        }
    }

    /**
     * Pixels per frame: a whole page in about 12 frames at speed 1.
     */
    private float getStep(float speed) {
        return Math.max(1, getSize() * speed / 12);
    }

    @Override
    public void doStep() {
        if (!getMode().Auto) {
            return;
        }
        float shift = myEndX - myStartX;
        if (myMode == Mode.AnimatedScrollingForward) {
            // Moves away from the press point, on the side the turn goes, up to a whole page.
            boolean back = getPageToScrollTo(myStartX - 1) == myPageToScrollTo;
            shift = back ? shift - mySpeed : shift + mySpeed;
            if (Math.abs(shift) >= getSize()) {
                terminate();
                return;
            }
        } else {
            // Moves back to the press point.
            if (Math.abs(shift) <= mySpeed) {
                terminate();
                return;
            }
            shift = shift > 0 ? shift - mySpeed : shift + mySpeed;
        }
        myEndX = myStartX + shift;
    }

    @Override
    public void draw(Canvas canvas) {
        int shift = (int) (myEndX - myStartX);
        int size = getSize();
        int other = shift > 0 ? shift - size : shift + size;
        ZLView.PageIndex target = myPageToScrollTo;
        if (target != ZLView.PageIndex.current && shift != 0) {
            drawBitmap(canvas, myBitmapManager.getBitmap(target), other);
        }
        drawBitmap(canvas, myBitmapManager.getBitmap(ZLView.PageIndex.current), shift);
    }

    private void drawBitmap(Canvas canvas, android.graphics.Bitmap bitmap, int offset) {
        if (myDirection.IsHorizontal) {
            canvas.drawBitmap(bitmap, offset, 0, null);
        } else {
            canvas.drawBitmap(bitmap, 0, offset, null);
        }
    }
}
