/*
 * Picks a ViewInterface from a list of T entries, gives a fallback view, and maps one entry to its
 * IViewInfo.
 */
package com.zalneren.novelreading.splash.view;

import com.zalneren.advertisement.base.IViewInfo;

import java.util.List;

public interface ViewUtilsInterface<T> {
						
	public ViewInterface getSplashViewInterface(List<T> t) ;
	public ViewInterface getDefaulSplashViewInterface();
	public IViewInfo getIViewInfo(T t);
	
}
