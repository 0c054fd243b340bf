/*
 * Receives the banner SDK's callbacks for one factory; only onAdClose does anything. On close it
 * removes the view tagged with the closed key, requests a new ad and adds the banner layout back
 * into the group.
 */
package com.zalneren.advertisement.adview.banner;

import android.content.Context;

import com.kyview.interfaces.AdViewBannerListener;
import com.zalneren.advertisement.base.IViewInfo;
import com.zalneren.advertisement.base.impl.BaseSDKViewListener;

public class BannerrequestListener extends BaseSDKViewListener implements AdViewBannerListener {

    private BannerFactory mAdViewFactory;

    private IViewInfo mIViewInfo;

    public BannerrequestListener(Context context, BannerFactory adViewFactory, IViewInfo iViewInfo) {
        super(context, iViewInfo);
        // The factory is kept to reach the parent group and the SDK view when an ad closes.
        mAdViewFactory = adViewFactory;
        mIViewInfo = iViewInfo;
    }

    @Override
    public void onAdFailed(String s) {

    }

    @Override
    public void onAdReady(String s) {

    }

    @Override
    public void onAdDisplay(String s) {

    }

    @Override
    public void onAdClick(String s) {

    }

    @Override
    public void onAdClose(String key) {
        if (mAdViewFactory.getViewGroup() != null) {//广告关闭，自动移除
            // The key matches the tag set in BannerSDKView.addView, so only that banner's view is
            // looked up and removed.
            mAdViewFactory.getViewGroup().removeView(mAdViewFactory.getViewGroup().findViewWithTag(key));
        }
        // The request is made before addView, which clears the group again and puts the layout
        // back.
        mAdViewFactory.getSDkView().requestAd(this);//主动请求新的广告
        mAdViewFactory.getSDkView().addView();// 加载新广告
    }
}
