/*
 * Stand-in for the AdView ad SDK (com.kyview), which is not rebuilt here: the events the
 * stand-in AdViewSpreadManager reports, each with the key of the ad.
 */
package com.kyview.interfaces;

import android.view.ViewGroup;

public interface AdViewSpreadListener {

    void onAdRecieved(String key);

    void onAdDisplay(String key);

    void onAdClick(String key);

    void onAdFailed(String key);

    void onAdSpreadNotifyCallback(String key, ViewGroup viewGroup, int type, int value);

    void onAdClose(String key);
}
