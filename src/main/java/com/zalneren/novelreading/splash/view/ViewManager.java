/*
 * Wraps one ViewInterface and forwards showView, onDestory and onCreate to it unchanged; its other
 * lifecycle methods are reached only through the public field.
 */
package com.zalneren.novelreading.splash.view;

import android.os.Bundle;

import com.zalneren.advertisement.base.ViewCallback;

public class ViewManager  {

	public ViewInterface mSplashViewInterface;
	
	/**
	 * The view is not checked here, so each forwarding call throws if a null view was passed in.
	 */
	public ViewManager(ViewInterface mSplashViewInterface) {
		this.mSplashViewInterface = mSplashViewInterface;
	}
	
	public void showView(ViewCallback viewCallback){
		mSplashViewInterface.showView(viewCallback);
	}
	
	public void onDestory() {
		mSplashViewInterface.onDestory();
	}
	
	public void onCreate(Bundle savedInstance){
		 mSplashViewInterface.onCreate(savedInstance);
	}

	
}
