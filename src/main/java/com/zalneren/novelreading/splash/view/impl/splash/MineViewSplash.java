/*
 * Splash view of type MINESPLASH that shows content from its IViewInfo. Its showView rebuilds the
 * factory, replaces the SDK view, requests an ad and then adds the view.
 */
package com.zalneren.novelreading.splash.view.impl.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.zalneren.advertisement.Factory;
import com.zalneren.advertisement.base.IViewInfo;
import com.zalneren.advertisement.base.ViewCallback;
import com.zalneren.novelreading.splash.view.base.BaseSplashView;

public class MineViewSplash extends BaseSplashView  {

	/**
	 * Holds the same info passed to the superclass; showView hands it to addView.
	 */
	private IViewInfo mIViewInfo;
	public MineViewSplash(Context context, ViewGroup mViewGroup, IViewInfo viewInfo) {
		super(context, mViewGroup, viewInfo);
		this.mIViewInfo = viewInfo;
	}

	@Override
	public void showView(ViewCallback viewCallback) {
		super.showView(viewCallback);
		mBuilder.setType(Factory.Type.MINESPLASH);

		mMFactory = mBuilder.builder();
		mISDKView = mMFactory.getSDkView();
		mISDKView.requestAd(mMFactory.getSDKViewListener());
		mISDKView.addView(mIViewInfo);
	}



}
