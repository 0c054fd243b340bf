/*
 * Base for the view selectors: keeps the Context and ViewGroup given at construction and exposes
 * them to subclasses through final getters, for use when they create views.
 */
package com.zalneren.novelreading.splash.view.base;

import android.content.Context;
import android.view.ViewGroup;

import com.zalneren.novelreading.splash.view.ViewInterface;
import com.zalneren.novelreading.splash.view.ViewUtilsInterface;

import java.util.List;

public abstract class BaseSplashUtils<T> implements ViewUtilsInterface<T> {

	private final  Context mContext;
	private final ViewGroup mViewGroup;
	
	public BaseSplashUtils(Context context,ViewGroup mViewGroup){
		this.mContext = context;
		this.mViewGroup = mViewGroup;
	}
	
	/**
	 * Returns null here; subclasses override it with their selection rule.
	 */
	@Override
	public ViewInterface getSplashViewInterface(List<T> t){
		return null;
	}
	
	/**
	 * Also null here, so a subclass that keeps this version has no fallback view.
	 */
	@Override
	public ViewInterface getDefaulSplashViewInterface(){
		return null;
	}
	
	protected final Context getContext(){
		return mContext;
	}
	
	protected final ViewGroup getViewGroup(){
		return mViewGroup;
	}

	
}
