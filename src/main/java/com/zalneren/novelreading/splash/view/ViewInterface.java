/*
 * Contract for a splash or interstitial view: showView hands over a callback, and the other
 * methods mirror host lifecycle events.
 */
package com.zalneren.novelreading.splash.view;

import android.os.Bundle;

import com.zalneren.advertisement.base.ViewCallback;

public interface ViewInterface {

	public void showView(ViewCallback viewCallback);
	
	public void onDestory() ;
	
	public void onCreate(Bundle savedInstance);
	
	public void onStart();
	
	public void onResume();
	
	public void onStop();
	
	public void onPause();
	
}
