/*
 * Shows a splash ad as a full-size image view inside the supplied container. requestAd wires the
 * tap listener and reports a show, addView(IViewInfo) loads the image and attaches the view, and
 * onDestroy empties the container.
 */
package com.zalneren.advertisement.mine.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalneren.advertisement.base.IViewInfo;
import com.zalneren.advertisement.base.impl.BaseSdkView;

public class SplashView extends BaseSdkView<SplashListener, SimpleDraweeView> {

    public SplashView(Context context, String key, ViewGroup viewGroup, IViewInfo iViewInfo) {
        super(context, key, viewGroup, iViewInfo);
    }

    @Override
    public void onDestroy() {
        getViewGroup().removeAllViews();
    }

    @Override
    public void requestAd(SplashListener listener) {
        getView().setOnClickListener(listener);
        listener.show(getIViewInfo());
    }

    @Override
    public void addView() {

    }

    @Override
    public void addView(String... urls) {

    }

    @Override
    public void addView(IViewInfo iViewInfo) {
        super.addView(iViewInfo);
        // A view can have only one parent, and adding it to a second one throws, so any earlier
        // parent is emptied before the view is added again.
        if (getView().getParent() != null) {
            ((ViewGroup) getView().getParent()).removeAllViews();
        }
        // Keeps the ad info on the view as its tag.
        getView().setTag(iViewInfo);
        getView().setImageURI(iViewInfo.getImgUrl());
        getViewGroup().addView(getView());
        getViewGroup().invalidate();
        addView();
    }

    @Override
    public SimpleDraweeView createV() {
        SimpleDraweeView simpleDraweeView = new SimpleDraweeView(getContext());
        // Fills the container in both directions so the image covers the whole splash area.
        simpleDraweeView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return simpleDraweeView;
    }

}
