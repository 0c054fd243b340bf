/*
 * Turns interstitial SDK callbacks into the shared show, click and close flow of
 * BaseSDKViewListener. Each call passes the IViewInfo given at construction, not the SDK's string
 * argument.
 */
package com.zalneren.advertisement.adview.interstitial;

import android.content.Context;

import com.kyview.interfaces.AdViewInstlListener;
import com.zalneren.advertisement.base.IViewInfo;
import com.zalneren.advertisement.base.impl.BaseSDKViewListener;

public class InterstitialListener extends BaseSDKViewListener implements AdViewInstlListener {

    @Override
    public void onAdClick(String s) {
        click(getIViewInfo());
    }

    public InterstitialListener(Context context, IViewInfo info) {
        super(context, info);
    }

    /**
     * Receipt and failure are not forwarded, so a failed interstitial load sends nothing on to the
     * ViewCallback.
     */
    @Override
    public void onAdRecieved(String s) {

    }

    @Override
    public void onAdFailed(String s) {

    }

    @Override
    public void onAdDisplay(String s) {
        show(getIViewInfo());
    }

    @Override
    public void onAdDismiss(String s) {
        close(getIViewInfo());
    }



}
