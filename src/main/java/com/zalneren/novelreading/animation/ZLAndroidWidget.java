/*
 * Shows the current reading page as a bitmap and turns touches and volume keys into page-turn
 * calls on the current ZLView, which it reads from the BookReader singleton each time. Touches are
 * tracked through a pressed x and a pending-press flag: a down records x, a move past the touch
 * slop forwards press and move to the view, and an up ends as a tap or a release. Page animation
 * runs through one AnimationProvider shared by touch handling, the scrolling methods and onDraw,
 * all backed by one BitmapManager. onDraw steps a running animation each frame; when a forward
 * animation ends, the bitmaps are shifted and the view is told which page is now showing. While
 * the load flag is true, touches only hide the menu.
 */
package com.zalneren.novelreading.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.zalneren.novelreading.core.ZLView;
import com.zalneren.novelreading.core.ZLViewWidget;
import com.zalneren.novelreading.library.ZLlibrary;
import com.zalneren.novelreading.reading.BookReader;

/**
 * 阅读控制器
 */
public class ZLAndroidWidget extends View implements View.OnLongClickListener, ZLViewWidget {
    /**
     * TAG
     */
    @SuppressWarnings("unused")
    private static final String TAG = "ZLAndroidWidget";
    /**
     * 按压点坐标
     */
    private float myPressedX;
    /**
     * 图片管理
     */
    private BitmapManager myBitmapManager = new BitmapManager(this);
    /**
     * 翻页动画
     */
    private AnimationProvider myAnimationProvider = null;
    /**
     * 按压事件触发
     */
    private boolean myPendingPress = false;

    /**
     * Starts true and is changed only by setShow; while true, onTouchEvent closes an open menu and
     * forwards nothing to the view.
     */
    private boolean load = true;

    public ZLAndroidWidget(Context context) {
        super(context);
        init();
    }

    public ZLAndroidWidget(Context context,
                           AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZLAndroidWidget(Context context,
                           AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Shared by all three constructors: focusable in touch mode lets the view take focus and
     * receive the volume keys in dispatchKeyEvent, and the widget is its own long-click listener.
     */
    private void init() {
        setFocusableInTouchMode(true);
        setDrawingCacheEnabled(false);
        setOnLongClickListener(this);
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on the down event means Android sends no further move or up events of
        // that gesture to this view.
        if (load) {
            if (BookReader.getInstances().getMyWindow().getMenuisShow())
                BookReader.getInstances().getMyWindow().showMenu(false);
            return false;
        }
        float x = event.getX();
        ZLView view = BookReader.getInstances().getCurrentView();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                myPressedX = x;
                myPendingPress = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // The test uses horizontal distance only; for example, with a slop of 24 px,
                // pressing at x=100 and moving to x=130 gives 30 > 24 and counts as a move, while
                // x=120 (20 px) does not.
                boolean isAMove = (Math.abs(myPressedX - x) > ViewConfiguration
                        .get(getContext()).getScaledTouchSlop());
                if (isAMove) {
                    // A new shift animator is made only when another kind is set, so later move
                    // events keep reusing the same instance.
                    if (!(myAnimationProvider instanceof ShiftAnimationProvider))
                        myAnimationProvider = new ShiftAnimationProvider(
                                myBitmapManager);
                    myPendingPress = false;
                    // Press and move are both forwarded on every move past the slop, always with
                    // the original down x as the press point.
                    view.onFingerPress(myPressedX);
                    view.onFingerMove(x);
                } else {
                    if (!(myAnimationProvider instanceof NoneAnimationProvider))
                        myAnimationProvider = new NoneAnimationProvider(
                                myBitmapManager);
                    // Drifting back inside the slop sets the pending press again, so the gesture
                    // can still end as a tap.
                    myPendingPress = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A gesture that never passed the slop is a single tap at the lift-off x; one that
                // did is a release that ends the drag.
                if (myPendingPress) {
                    view.onFingerSingleTap(x);
                } else {
                    view.onFingerRelease(x);
                }
                myPendingPress = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        // Once load is false, every event is reported as handled, so the rest of the gesture keeps
        // coming here.
        return true;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // On the first draw this creates a shift animator, so there is always a provider to ask.
        if (getMyAnimationProvider().inProgress()) {
            onDrawInScrolling(canvas);
        } else {
            onDrawStatic(canvas);
        }

    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void reset() {
        myBitmapManager.reset();
    }

    public void repaint() {
        postInvalidate();
    }

    public void startManualScrolling(float x, ZLView.Direction direction) {
        AnimationProvider animator = getAnimationProvider();
        animator.setup(direction, getWidth(), getHeight());
        animator.startManualScrolling(x);
    }

    public void scrollManuallyTo(float x) {
        ZLView view = BookReader.getInstances().getCurrentView();
        AnimationProvider animator = getAnimationProvider();
        // The frame only moves when the view allows scrolling to the page that x points at;
        // otherwise nothing changes and no redraw is posted.
        if (view.canScroll(animator.getPageToScrollTo(x))) {
            animator.scrollTo(x);
            postInvalidate();
        }
    }

    public void startAnimatedScrolling(ZLView.PageIndex pageIndex, float x,
                                       ZLView.Direction direction, float speed) {
        // Any other animator is replaced by a NoneAnimationProvider, so the setup and start below
        // run on it.
        if (!(myAnimationProvider instanceof NoneAnimationProvider))
            myAnimationProvider = new NoneAnimationProvider(myBitmapManager);
        ZLView view = BookReader.getInstances().getCurrentView();

        // When there is no other page to go to, no animation starts; instead, a chapter load is
        // requested for that page index, and only when the view reports its loading as finished.
        if (pageIndex == ZLView.PageIndex.current || !view.canScroll(pageIndex)) {
            if (BookReader.getInstances().getCurrentView().getLoad_finish())
                view.loadchapter(pageIndex);
            return;
        }

        AnimationProvider animator = getAnimationProvider();
        animator.setup(direction, getWidth(), getHeight());
        animator.startAnimatedScrolling(pageIndex, x,
                speed);
        // A redraw is posted only when the new mode is Auto; otherwise drawing waits for some
        // other invalidate.
        if (animator.getMode().Auto)
            postInvalidate();
    }

    public void startAnimatedScrolling(float x, float speed) {
        ZLView view = BookReader.getInstances().getCurrentView();
        AnimationProvider animator = getAnimationProvider();
        // Unlike the overload above, this keeps the current animator, and it stops that animator
        // before asking for a chapter load when the target page cannot be reached.
        if (!view.canScroll(animator
                .getPageToScrollTo(x))) {
            animator.terminate();
            if (BookReader.getInstances().getCurrentView().getLoad_finish())
                view.loadchapter(animator
                        .getPageToScrollTo(x));
            return;
        }
        animator.startAnimatedScrolling(x,
                speed);
        postInvalidate();
    }

    public void drawOnBitmap(Bitmap bitmap, ZLView.PageIndex pageIndex) {
        ZLView view = BookReader.getInstances().getCurrentView();
        // The page is painted into the given bitmap through a paint context that uses the widget's
        // current width and height, so bitmaps drawn before layout get the sizes of that moment.
        ZLAndroidPaintContext context =
                new ZLAndroidPaintContext(new Canvas(bitmap),
                        getWidth(), getHeight());
        view.paint(context, pageIndex);
    }

    private void onDrawInScrolling(Canvas canvas) {
        ZLView view = BookReader.getInstances().getCurrentView();
        AnimationProvider animator = getAnimationProvider();
        // The mode is read before doStep because the step can end the animation, and the switch
        // below needs the mode that was running.
        AnimationProvider.Mode oldMode = animator.getMode();
        animator.doStep();
        if (animator.inProgress()) {
            animator.draw(canvas);
            if (animator.getMode().Auto)
                postInvalidate();
        } else {
            switch (oldMode) {
                case AnimatedScrollingForward:
                    ZLView.PageIndex index = animator.getPageToScrollTo();
                    // The bitmap cache shifts forward when the target was the next page and
                    // backward otherwise, before the view is told the scroll has finished.
                    myBitmapManager.shift(index == ZLView.PageIndex.next);
                    view.onScrollingFinished(index);
                    break;
                case AnimatedScrollingBackward:
                    view.onScrollingFinished(ZLView.PageIndex.current);
                    break;
                case NoScrolling:
                case ManualScrolling:
                default:
                    break;
            }
            // The last frame of a finished animation is drawn as the static page, so the canvas is
            // not left empty.
            onDrawStatic(canvas);
        }
    }

    private void onDrawStatic(Canvas canvas) {
        // The size is passed to the bitmap manager on every static draw, so the current-page
        // bitmap follows size changes.
        myBitmapManager.setSIZE(getWidth(), getHeight());
        Bitmap bitmap = myBitmapManager
                .getBitmap(ZLView.PageIndex.current);
        canvas.drawBitmap(bitmap, 0.0F, 0.0F, ZLlibrary.getInstances().getTextPaint());
    }

    private AnimationProvider getMyAnimationProvider() {
        if (myAnimationProvider == null)
            myAnimationProvider = new ShiftAnimationProvider(myBitmapManager);
        return myAnimationProvider;
    }

    /**
     * Same lazy creation as getMyAnimationProvider: a shift animator is the default whenever none
     * has been set yet.
     */
    private AnimationProvider getAnimationProvider() {
        if (myAnimationProvider == null) {
            myAnimationProvider = new ShiftAnimationProvider(myBitmapManager);
        }
        return myAnimationProvider;
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            ZLView view = BookReader.getInstances().getCurrentView();
            // Volume keys act as taps at fixed points: for a width of 1080, volume down taps at
            // x=1070 near the right edge and volume up at x=350, inside the left third.
            if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
                view.onFingerSingleTap(getWidth() - 10);
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
                view.onFingerSingleTap(getWidth() / 3 - 10);
                return true;
            }
        }
        return false;
    }

    /**
     * Passing false allows touch handling; passing true blocks it again.
     */
    public void setShow(boolean show) {
        this.load = show;
    }
}
