/*
 * Wraps the AdViewInstlManager instance as the view of an interstitial ad. requestAd loads an ad
 * under the key with the given listener, and addView shows whatever the manager holds for that
 * same key.
 */
package com.zalneren.advertisement.adview.interstitial;

import android.content.Context;
import android.view.ViewGroup;

import com.kyview.manager.AdViewInstlManager;
import com.zalneren.advertisement.base.IViewInfo;
import com.zalneren.advertisement.base.impl.BaseSdkView;

public class InterstitialView extends BaseSdkView<InterstitialListener,AdViewInstlManager> {

    public InterstitialView(Context context, String key, ViewGroup viewGroup, IViewInfo viewInfo) {
        super(context, key, viewGroup, viewInfo);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void requestAd(InterstitialListener listener) {
        getView().requestAd(getContext(), getKey(), listener);
    }

    @Override
    public void addView() {
        // The container is not used here; only the context and the key reach the manager.
        getView().showAd(getContext(), getKey());
    }

    @Override
    public AdViewInstlManager createV() {
        return AdViewInstlManager.getInstance(getContext());
    }
}
