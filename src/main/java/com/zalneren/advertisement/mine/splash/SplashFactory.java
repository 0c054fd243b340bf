/*
 * Builds the splash ad pieces for the shared factory base. It makes a SplashView that shows the ad
 * image in a SimpleDraweeView and a SplashListener that handles taps, both from the same context,
 * container and ad info.
 */
package com.zalneren.advertisement.mine.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalneren.advertisement.base.IViewInfo;
import com.zalneren.advertisement.base.impl.BaseSDKViewFactory;

public class SplashFactory extends BaseSDKViewFactory<SplashListener, SimpleDraweeView,SplashView> {
    private final static String key = "";

    public SplashFactory(Context context, ViewGroup viewGroup, IViewInfo iViewInfo) {
        super(context, key, viewGroup, iViewInfo);
    }

    @Override
    protected SplashView createISDKView() {
        return new SplashView(getContext(), getKey(), getViewGroup(), getIViewInfo());
    }


    @Override
    protected SplashListener createListener() {
        return new SplashListener(getContext(), getIViewInfo());
    }
}
