/*
 * Puts the banner layout from the manager into the parent view group and tags it with the key, so
 * the listener can find and remove it later. Ad requests go through the manager with the listener
 * passed in.
 */
package com.zalneren.advertisement.adview.banner;

import android.content.Context;
import android.view.ViewGroup;

import com.kyview.AdViewLayout;
import com.kyview.manager.AdViewBannerManager;
import com.zalneren.advertisement.base.IViewInfo;
import com.zalneren.advertisement.base.impl.BaseSdkView;

public class BannerSDKView extends BaseSdkView<BannerrequestListener, AdViewLayout> {
    public BannerSDKView(Context context, String key, ViewGroup viewGroup, IViewInfo iViewInfo) {
        super(context, key, viewGroup, iViewInfo);
    }

    @Override
    public AdViewLayout createV() {
        // Gets the layout the manager holds for this key.
        return AdViewBannerManager.getInstance(getContext()).getAdViewLayout(getContext(), getKey());
    }

    @Override
    public void onDestroy() {
        // Removes every child of the group, not only the banner; skipped when there is no group.
        if (getViewGroup() != null)
            getViewGroup().removeAllViews();
    }

    @Override
    public void addView() {
        mView = getView();
        // Clearing first leaves the group with exactly one child, this layout, after the add
        // below.
        getViewGroup().removeAllViews();//移除之前使用过的layout
        // The key tag is what onAdClose looks up with findViewWithTag.
        mView.setTag(getKey());
        getViewGroup().addView(mView);//无论有无数据，都需要把广告view放置到特定的父亲view里面，便于统一移除
        getViewGroup().invalidate();
    }

    @Override
    public void requestAd(BannerrequestListener bannerrequestListener) {
        AdViewBannerManager.getInstance(getContext()).requestAd(getContext(), getKey(), bannerrequestListener);
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        // Alpha is set on the parent group as well, so the group and its banner fade together.
        getViewGroup().setAlpha(alpha);
    }
}
