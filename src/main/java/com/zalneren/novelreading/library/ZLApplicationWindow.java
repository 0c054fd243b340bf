/*
 * Sets out what the reading screen must offer the engine: its widget, the book id, menu items, and
 * showing or hiding the menu, progress bar, download title and interstitial view, plus a restart
 * call.
 */
package com.zalneren.novelreading.library;

import com.zalneren.novelreading.animation.ZLAndroidWidget;

import java.util.List;
import java.util.Map;

public interface ZLApplicationWindow {
	
	
	ZLAndroidWidget getWeight();

	void showMenu(boolean ismenuShow);

	/**
	 * Implementations decide what a restart does with the change flag.
	 */
	void restart(boolean change);

	void showProgressbar();

	String getBookId();

	void showinterstialAdView();

	List<Map<String, String>> getItems();

	boolean getMenuisShow();

	boolean getDownloadTitleShow();

	void showdownTitle(boolean show, String titleNname);

	boolean getSetMenuIsShow();

	void dismissProgesssbar();
	
	public void setShow(boolean isShow);
	
	public boolean isShow();
	
	
	
}
