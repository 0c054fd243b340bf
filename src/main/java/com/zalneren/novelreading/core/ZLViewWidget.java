/*
 * Operations a view uses to reset and repaint the page display and to scroll it by hand or with
 * animation from a touch x coordinate.
 */
package com.zalneren.novelreading.core;

public interface ZLViewWidget {

    void reset();

    void repaint();

    void startAnimatedScrolling(float x, float speed);

    void startAnimatedScrolling(ZLView.PageIndex pageIndex, float x, ZLView.Direction direction, float speed);

    void startManualScrolling(float x, ZLView.Direction direction);


    //分页 手动
    void scrollManuallyTo(float x);
}
