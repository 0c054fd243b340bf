/*
 * Stand-in for the AdView ad SDK (com.kyview), which is not rebuilt here: the events the
 * stand-in AdViewBannerManager reports, each with the key of the ad.
 */
package com.kyview.interfaces;

public interface AdViewBannerListener {

    void onAdFailed(String key);

    void onAdReady(String key);

    void onAdDisplay(String key);

    void onAdClick(String key);

    void onAdClose(String key);
}
