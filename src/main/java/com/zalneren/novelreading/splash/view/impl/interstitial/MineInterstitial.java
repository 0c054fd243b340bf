/*
 * Interstitial view of type MINEINTER. Its showView builds a fresh SDK view, requests an ad and
 * adds the view with the view info given to the constructor.
 */
package com.zalneren.novelreading.splash.view.impl.interstitial;

import android.content.Context;
import android.view.ViewGroup;

import com.zalneren.advertisement.Factory;
import com.zalneren.advertisement.base.IViewInfo;
import com.zalneren.advertisement.base.ViewCallback;
import com.zalneren.novelreading.splash.view.base.BaseSplashView;

public class MineInterstitial extends BaseSplashView {

	public MineInterstitial(Context context, ViewGroup mViewGroup, IViewInfo splashViewInfo) {
		super(context, mViewGroup, splashViewInfo);
	}

	@Override
	public void showView(ViewCallback viewCallback) {
		super.showView(viewCallback);
		mBuilder.setType(Factory.Type.MINEINTER);
		mMFactory = mBuilder.builder(); 		
		mISDKView = mMFactory.getSDkView(); 		
		mISDKView.requestAd(mMFactory.getSDKViewListener()); 
		// Unlike the ADVIEWINSERT variant, addView receives the stored IViewInfo, which
		// InterstitialUtils builds from the chosen entry.
		mISDKView.addView(getIViewInfo());
	}

}
