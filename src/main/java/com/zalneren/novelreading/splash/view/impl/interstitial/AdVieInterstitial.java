/*
 * Interstitial view of type ADVIEWINSERT. Its showView builds a fresh SDK view, requests an ad
 * with the factory's listener and adds the view without view info.
 */
package com.zalneren.novelreading.splash.view.impl.interstitial;

import android.content.Context;
import android.view.ViewGroup;

import com.zalneren.advertisement.Factory;
import com.zalneren.advertisement.base.IViewInfo;
import com.zalneren.advertisement.base.ViewCallback;
import com.zalneren.novelreading.splash.view.base.BaseSplashView;

public class AdVieInterstitial extends BaseSplashView {

	
	public AdVieInterstitial(Context context, ViewGroup mViewGroup, IViewInfo viewInfo) {
		super(context, mViewGroup, viewInfo);
	}

	
	@Override
	public void showView(ViewCallback viewCallback) {
		// Runs first so the builder holds the callback before the factory is rebuilt.
		super.showView(viewCallback);
		mBuilder.setType(Factory.Type.ADVIEWINSERT);
		mMFactory = mBuilder.builder(); 		
		mISDKView = mMFactory.getSDkView(); 		
		mISDKView.requestAd(mMFactory.getSDKViewListener()); 
		mISDKView.addView();
	}
	
	
	
}
