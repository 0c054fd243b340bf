/*
 * Contract for an ad wrapper over SDK object V: it loads with a listener, places the ad and
 * forwards lifecycle events.
 */
package com.zalneren.advertisement.base;

public interface ISDKView<L extends ISDKViewListener, V> {

    V getView();

    void init();

    void onDestroy();

    void requestAd(L listener);

    void addView(String... params);

    void addView();

    void addView(IViewInfo viewInfo);

    void setAlpha(float alpha);

    void onResume();

    void onPause();

}
