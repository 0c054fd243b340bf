/*
 * Shows an interstitial ad as a centered, non-cancelable dialog built from the ad's image. The
 * listener is handed to the builder in requestAd, and addView(IViewInfo) creates and shows the
 * dialog.
 */
package com.zalneren.advertisement.mine.interstitial;

import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zalneren.advertisement.base.IViewInfo;
import com.zalneren.advertisement.base.impl.BaseSdkView;

public class InterstitialView extends BaseSdkView<InterstitialListener, CustomDialog.Builder> {

    public InterstitialView(Context context, String key, ViewGroup viewGroup, IViewInfo iViewInfo) {
        super(context, key, viewGroup, iViewInfo);
    }

    @Override
    public CustomDialog.Builder createV() {
        return new CustomDialog.Builder(getContext());
    }

    @Override
    public void requestAd(InterstitialListener listener) {
        // Gives the listener to the builder's close-button setter; addView later creates the
        // dialog from this same builder.
        getView().setCloseButton(listener);
    }


    @Override
    public void onDestroy() {

    }

    @Override
    public void addView() {

    }

    @Override
    public void addView(IViewInfo iViewInfo) {
        super.addView(iViewInfo);
        getView().setICON(iViewInfo.getImgUrl());
        final CustomDialog mDialog = getView().create();
        // Not cancelable, so neither the back key nor a touch outside the dialog dismisses it.
        mDialog.setCancelable(false);
        WindowManager m = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // Sizes the dialog from the default display, and the int cast drops fractions: a 1001 x
        // 2001 display gives width (int)(1001*0.7)=700 and height (int)(2001*0.6)=1200 pixels.
        p.height = (int) (d.getHeight() * 0.6);
        p.width = (int) (d.getWidth() * 0.7);
        dialogWindow.setAttributes(p);
        mDialog.show();

    }

    @Override
    public void addView(String... urls) {
        super.addView(urls);
    }
}
