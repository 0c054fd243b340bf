/*
 * Drawing target whose subclasses set the page background colour.
 */
package com.zalneren.novelreading.core;

public abstract class ZLPaintContext {

    public ZLPaintContext() {
    }

    public abstract void setbackGround(int color);
}
