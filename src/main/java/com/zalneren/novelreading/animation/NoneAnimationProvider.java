/*
 * Page turn with no motion: a released drag picks its target page, the next doStep ends the turn,
 * and draw shows one full bitmap.
 */
package com.zalneren.novelreading.animation;

import android.graphics.Canvas;

import com.zalneren.novelreading.core.ZLView;

/**
 * 无动画翻页：the turn completes on the first step.
 */
public class NoneAnimationProvider extends AnimationProvider {

    public NoneAnimationProvider(BitmapManager bitmapManager) {
        super(bitmapManager);
    }

    @Override
    public void startAnimatedScrolling(float x, float speed) {
        // The target comes from the finger's travel; a release at the press point gives current,
        // which becomes a backward (cancelled) turn.
        startAnimatedScrolling(getPageToScrollTo(x), x, speed);
    }

    @Override
    public void doStep() {
        if (getMode().Auto) {
            terminate();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Only a forward turn shows its target page; all other modes show the current page.
        ZLView.PageIndex index = getMode() == Mode.AnimatedScrollingForward
                ? myPageToScrollTo : ZLView.PageIndex.current;
        canvas.drawBitmap(myBitmapManager.getBitmap(index), 0, 0, null);
    }
}
