/*
 * Lets a callback override only the events it needs; every method is empty, so any show, close or
 * click that is not overridden is ignored.
 */
package com.zalneren.advertisement.base.impl;

import com.zalneren.advertisement.base.IViewInfo;
import com.zalneren.advertisement.base.ViewCallback;

public abstract class BaseViewCallBack implements ViewCallback {

    @Override
    public void show(IViewInfo viewInfo) {

    }

    @Override
    public void close(IViewInfo viewInfo) {

    }

    @Override
    public void click(IViewInfo viewInfo) {

    }
}
