/*
 * Splash view of type ADVIEWSPLASH. Its showView rebuilds the factory, replaces the SDK view,
 * requests an ad with the factory's listener and adds the view without view info.
 */
package com.zalneren.novelreading.splash.view.impl.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.zalneren.advertisement.Factory;
import com.zalneren.advertisement.base.IViewInfo;
import com.zalneren.advertisement.base.ViewCallback;
import com.zalneren.novelreading.splash.view.base.BaseSplashView;

public class AdVieSplash extends BaseSplashView {

	public AdVieSplash(Context context, ViewGroup mViewGroup, IViewInfo viewInfo) {
		super(context, mViewGroup, viewInfo);
	}

	@Override
	public void showView(ViewCallback viewCallback) {
		super.showView(viewCallback);
		mBuilder.setType(Factory.Type.ADVIEWSPLASH);
		mBuilder.setViewCallBack(viewCallback);

		// The factory is built only after the type and callback are set on the builder, so the new
		// SDK view is made after both.
		mMFactory = mBuilder.builder(); 		
		mISDKView = mMFactory.getSDkView(); 		
		mISDKView.requestAd(mMFactory.getSDKViewListener()); 
		mISDKView.addView();
	}

}
