/*
 * Builds the interstitial ad pieces for the shared factory base. It makes a view that shows the ad
 * in a dialog and a listener that reports its events, both from the same context, container and ad
 * info.
 */
package com.zalneren.advertisement.mine.interstitial;

import android.content.Context;
import android.view.ViewGroup;

import com.zalneren.advertisement.base.IViewInfo;
import com.zalneren.advertisement.base.impl.BaseSDKViewFactory;

public class InterstitialFactory extends BaseSDKViewFactory<InterstitialListener, CustomDialog.Builder, InterstitialView> {
    public static final String key = "";
    public InterstitialFactory(Context context, ViewGroup viewGroup, IViewInfo iViewInfo) {
        super(context, key, viewGroup, iViewInfo);
    }

    @Override
    public InterstitialView createISDKView() {
        return new InterstitialView(getContext(), getKey(), getViewGroup(), getIViewInfo());
    }

    @Override
    public InterstitialListener createListener() {
        return new InterstitialListener(getContext(), getIViewInfo());
    }
}
