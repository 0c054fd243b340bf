/*
 * Relays SDK events to an optional ViewCallback and closes a shown ad automatically. show forwards
 * the event and arms a delayed message on an internal Handler. A close from the SDK and the fired
 * timer both forward close. Every forwarded event carries the IViewInfo from construction and
 * ignores the argument passed in.
 */
package com.zalneren.advertisement.base.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalneren.advertisement.base.ISDKViewListener;
import com.zalneren.advertisement.base.IViewInfo;
import com.zalneren.advertisement.base.ViewCallback;

public abstract class BaseSDKViewListener implements ISDKViewListener {

    private ViewCallback mViewCallback;

    // Closes the ad a few seconds after it has been shown.
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If no callback is set when the timer fires, the close is dropped.
            if (mViewCallback != null) {
                mViewCallback.close(getIViewInfo());
            }
        }
    };

    @Override
    public void setViewCallBack(ViewCallback callBack) {
        mViewCallback = callBack;
    }

    private final Context mContext;
    private IViewInfo mIViewInfo;

    /**
     * Field initialisers run here. The no-argument Handler binds to the Looper of the constructing
     * thread, so the listener must be built on a thread that has one, and timed closes arrive on
     * that thread.
     */
    public BaseSDKViewListener(Context context, IViewInfo info) {
        mContext = context;
        mIViewInfo = info;
    }

    public final Context getContext() {
        return mContext;
    }

    @Override
    public IViewInfo getIViewInfo() {
        return mIViewInfo;
    }

    @Override
    public void show(IViewInfo viewInfo) {
        if (mViewCallback != null) {
            mViewCallback.show(getIViewInfo());
        }
        // Each show (re)starts one close after 3000 ms; a close before then cancels it.
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, 3000);
    }

    @Override
    public void close(IViewInfo viewInfo) {
        // Cancels a pending timer first, so handleMessage does not send the close a second time.
        mHandler.removeMessages(0);
        if (mViewCallback != null) {
            mViewCallback.close(getIViewInfo());
        }
    }

    @Override
    public void click(IViewInfo viewInfo) {
        if (mViewCallback != null) {
            mViewCallback.click(getIViewInfo());
        }
    }
}
