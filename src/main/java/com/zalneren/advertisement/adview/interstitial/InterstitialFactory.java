/*
 * Builds the interstitial view and listener around the kyview interstitial manager. The
 * constructor sets up the shared AdViewInstlManager instance with the fixed key before any view
 * exists. The base class then creates the InterstitialView and the InterstitialListener lazily,
 * and both carry the same context, key, container and IViewInfo.
 */
package com.zalneren.advertisement.adview.interstitial;

import android.content.Context;
import android.view.ViewGroup;

import com.kyview.InitConfiguration;
import com.kyview.manager.AdViewInstlManager;
import com.zalneren.advertisement.base.IViewInfo;
import com.zalneren.advertisement.base.impl.BaseSDKViewFactory;

public class InterstitialFactory extends BaseSDKViewFactory<InterstitialListener, AdViewInstlManager, InterstitialView> {

    private  static final String key = "YOUR_ADVIEW_SDK_KEY";

    public InterstitialFactory(Context context, ViewGroup viewGroup, IViewInfo data) {
        super(context, key, viewGroup, data);
        // This runs on every construction, so each new factory initialises the manager again with
        // this configuration and key.
        final InitConfiguration configuration = new InitConfiguration.Builder(getContext())
                .setUpdateMode(InitConfiguration.UpdateMode.EVERYTIME)
                .setBannerCloseble(InitConfiguration.BannerSwitcher.CANCLOSED)
                .setRunMode(InitConfiguration.RunMode.NORMAL)
                .build();
        AdViewInstlManager.getInstance(context).init(configuration, new String[]{getKey()});
    }

    @Override
    protected InterstitialView createISDKView() {
        return new InterstitialView(getContext(), getKey(), getViewGroup(),getIViewInfo());
    }

    @Override
    protected InterstitialListener createListener() {
        return new InterstitialListener(getContext(), getIViewInfo());
    }
}
