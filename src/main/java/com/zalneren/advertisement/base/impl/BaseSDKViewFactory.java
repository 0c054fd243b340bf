/*
 * Holds what a view and its listener need: context, key, container and IViewInfo. Subclasses
 * supply createISDKView and createListener. getSDkView and getSDKViewListener create each result
 * on first call and cache it, so repeated calls return the same object.
 */
package com.zalneren.advertisement.base.impl;

import android.content.Context;
import android.view.ViewGroup;

import com.zalneren.advertisement.base.ISDKView;
import com.zalneren.advertisement.base.ISDKViewFactory;
import com.zalneren.advertisement.base.IViewInfo;

public abstract class BaseSDKViewFactory<L extends BaseSDKViewListener, T, V extends ISDKView<L, T>> implements ISDKViewFactory<L, V> {

    private final Context mContext;
    private final String mKey;

    public final ViewGroup getViewGroup() {
        return mViewGroup;
    }

    private final ViewGroup mViewGroup;
    private V mISDKView;
    private L mListener;
    private IViewInfo mIViewInfo;

    public BaseSDKViewFactory(Context context, String key, ViewGroup viewGroup, IViewInfo data) {
        this.mContext = context;
        this.mKey = key;
        this.mViewGroup = viewGroup;
        this.mIViewInfo = data;
    }

    @Override
    public V getSDkView() {
        // The view is created on first call rather than in the constructor. This lets a subclass
        // constructor finish its SDK setup before createISDKView runs.
        if (mISDKView == null) {
            mISDKView = createISDKView();
        }
        return mISDKView;
    }

    @Override
    public L getSDKViewListener() {
        if (mListener == null) {
            mListener = createListener();
        }
        return mListener;
    }

    protected abstract V createISDKView();

    protected abstract L createListener();

    protected final Context getContext() {
        return mContext;
    }

    protected final String getKey() {
        return mKey;
    }


    protected final IViewInfo getIViewInfo() {
        return mIViewInfo;
    }
}
