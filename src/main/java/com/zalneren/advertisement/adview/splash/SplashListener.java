/*
 * Maps splash SDK callbacks onto the show, click and close methods of BaseSDKViewListener, each
 * reported with the IViewInfo from construction. A failed load and a closed splash both end in
 * close, so the ViewCallback sees a close whether or not an ad was displayed.
 */
package com.zalneren.advertisement.adview.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.kyview.interfaces.AdViewSpreadListener;
import com.zalneren.advertisement.base.IViewInfo;
import com.zalneren.advertisement.base.impl.BaseSDKViewListener;

public class SplashListener extends BaseSDKViewListener implements AdViewSpreadListener {

    public SplashListener(Context context, IViewInfo info) {
        super(context, info);
    }

    @Override
    public void onAdRecieved(String s) {

    }

    @Override
    public void onAdDisplay(String s) {
        show(getIViewInfo());
    }

    @Override
    public void onAdClick(String s) {
        click(getIViewInfo());
    }

    @Override
    public void onAdFailed(String s) {
        close(getIViewInfo());
    }

    /**
     * The container and the two int arguments given here are ignored.
     */
    @Override
    public void onAdSpreadNotifyCallback(String s, ViewGroup viewGroup, int i, int i1) {

    }

    @Override
    public void onAdClose(String s) {
        close(getIViewInfo());
    }
}
