/*
 * Gives ISDKView no-op defaults and holds the context, key, container and IViewInfo, so subclasses
 * override only the steps their SDK needs. The SDK object is made through createV on the first
 * getView and then reused. getView is final, so every access goes through this cache.
 */
package com.zalneren.advertisement.base.impl;

import android.content.Context;
import android.view.ViewGroup;

import com.zalneren.advertisement.base.ISDKView;
import com.zalneren.advertisement.base.ISDKViewListener;
import com.zalneren.advertisement.base.IViewInfo;

public abstract class BaseSdkView<L extends ISDKViewListener, V> implements ISDKView<L, V> {

    private final Context mContext;
    private final String mKey;
    private final ViewGroup mViewGroup;
    /**
     * The field is protected, so a subclass may assign it directly and bypass createV; getView
     * only creates it while it is null.
     */
    protected V mView;

    protected final IViewInfo getIViewInfo() {
        return mIViewInfo;
    }

    private IViewInfo mIViewInfo;

    public BaseSdkView(Context context, String key, ViewGroup viewGroup, IViewInfo iViewInfo) {
        this.mContext = context;
        this.mKey = key;
        this.mViewGroup = viewGroup;
        this.mIViewInfo = iViewInfo;
    }

    @Override
    public final V getView() {
        if (mView == null) {
            mView = createV();
        }
        return mView;
    }

    public abstract V createV();

    /**
     * No-op default; SplashView overrides it and calls super first.
     */
    @Override
    public void init() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void addView(String... params) {

    }

    @Override
    public void addView() {

    }

    @Override
    public void addView(IViewInfo viewInfo) {

    }

    @Override
    public void setAlpha(float alpha) {

    }

    public final ViewGroup getViewGroup() {
        return mViewGroup;
    }

    public final Context getContext() {
        return mContext;
    }

    public final String getKey() {
        return mKey;
    }
}
