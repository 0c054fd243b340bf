/*
 * Stand-in for the AdView ad SDK (com.kyview), which is not rebuilt here: the events the
 * stand-in AdViewInstlManager reports, each with the key of the ad.
 */
package com.kyview.interfaces;

public interface AdViewInstlListener {

    void onAdClick(String key);

    void onAdRecieved(String key);

    void onAdFailed(String key);

    void onAdDisplay(String key);

    void onAdDismiss(String key);
}
