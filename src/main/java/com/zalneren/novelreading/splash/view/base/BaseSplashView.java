/*
 * Common base for splash and interstitial views backed by an SDK view. The constructor builds a
 * Factory from context, container and view info and takes its SDK view. A subclass showView then
 * sets a type, rebuilds the factory and replaces mISDKView, so later lifecycle calls reach the
 * replacement. Lifecycle methods forward to whichever SDK view is current and skip a null one.
 */
package com.zalneren.novelreading.splash.view.base;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.zalneren.advertisement.Factory;
import com.zalneren.advertisement.base.ISDKView;
import com.zalneren.advertisement.base.ISDKViewFactory;
import com.zalneren.advertisement.base.IViewInfo;
import com.zalneren.advertisement.base.ViewCallback;
import com.zalneren.novelreading.splash.view.ViewInterface;

public abstract class BaseSplashView implements ViewInterface {

	private final  Context mContext;
	private final ViewGroup mViewGroup;
	protected IViewInfo mIViewInfo;

	protected Factory.Builder mBuilder;
	protected ISDKViewFactory mMFactory;
	protected ISDKView mISDKView;
	
	public BaseSplashView(Context context,ViewGroup mViewGroup,IViewInfo viewInfo){
		this.mContext = context;
		this.mViewGroup = mViewGroup;
		this.mIViewInfo = viewInfo;
		// Built in the constructor, so mISDKView is already set, possibly to null, when onCreate
		// runs before showView.
		mBuilder = new Factory.Builder(getContext(), getViewGroup(), getIViewInfo());
		mMFactory = mBuilder.builder();
		mISDKView = mMFactory.getSDkView();
	}

	@Override
	public void showView(ViewCallback viewCallback) {
		// Only stores the callback on the builder; subclasses rebuild the factory after this.
		mBuilder.setViewCallBack(viewCallback);		
	}

	@Override
	public void onCreate(Bundle savedInstance) {
		if(mISDKView!=null){
			mISDKView.init();
		}
	}

	@Override
	public void onStart() {
		
	}

	@Override
	public void onResume() {
		if(mISDKView!=null){
			mISDKView.onResume();
		}
	}

	@Override
	public void onStop() {
		
	}

	@Override
	public void onPause() {
		if(mISDKView!=null){
			mISDKView.onPause();
		}
	}
	
	@Override
	public void onDestory() {
		if (mISDKView != null) {
			mISDKView.onDestroy();
		}
	}
	
	protected final ViewGroup getViewGroup(){
		return mViewGroup;
	}
	
	protected final Context getContext(){
		return mContext;
	}
	
	protected final IViewInfo getIViewInfo(){
		return mIViewInfo;
	}
	
}
