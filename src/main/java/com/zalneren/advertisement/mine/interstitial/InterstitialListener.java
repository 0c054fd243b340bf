/*
 * Relays the dialog's show, close and click callbacks to the base listener's reporting methods,
 * always passing the ad info this listener was created with.
 */
package com.zalneren.advertisement.mine.interstitial;

import android.content.Context;

import com.zalneren.advertisement.base.IViewInfo;
import com.zalneren.advertisement.base.impl.BaseSDKViewListener;

public class InterstitialListener extends BaseSDKViewListener implements CustomDialog.DialogListener {

    public InterstitialListener(Context context, IViewInfo iViewInfo) {
        super(context, iViewInfo);
    }

    @Override
    public void show() {
        show(getIViewInfo());
    }

    @Override
    public void close() {
        close(getIViewInfo());
    }

    @Override
    public void click() {
        click(getIViewInfo());
    }
}
