/*
 * Drives AdViewSpreadManager for a splash ad. init sets the logo and the background, and requestAd
 * hands the listener and the container to the manager in one call. addView is left empty, so
 * nothing else in this class puts the ad on screen.
 */
package com.zalneren.advertisement.adview.splash;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.kyview.manager.AdViewSpreadManager;
import com.zalneren.advertisement.base.IViewInfo;
import com.zalneren.advertisement.base.impl.BaseSdkView;

public class SplashView extends BaseSdkView<SplashListener, AdViewSpreadManager> {

    public SplashView(Context context, String key, ViewGroup viewGroup, IViewInfo viewInfo) {
        super(context, key, viewGroup, viewInfo);
    }

    @Override
    public void init() {
        super.init();
        // Clears the logo and sets a white background on the manager, so both apply before any
        // request made through this view.
        AdViewSpreadManager.getInstance(getContext()).setSpreadLogo(null);
        AdViewSpreadManager.getInstance(getContext()).setSpreadBackgroudColor(Color.WHITE);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void requestAd(SplashListener listener) {
        getView().request(getContext(), getKey(), listener, getViewGroup(), null);
    }

    @Override
    public void addView() {

    }

    @Override
    public AdViewSpreadManager createV() {
        return AdViewSpreadManager.getInstance(getContext());
    }
}
