/*
 * Builds the splash view and listener around the kyview spread manager. The constructor
 * initialises AdViewSpreadManager with the key and configuration and sets its notify type. Only
 * after that does the base class lazily create the SplashView and SplashListener, which share the
 * factory's context, key, container and IViewInfo.
 */
package com.zalneren.advertisement.adview.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.kyview.InitConfiguration;
import com.kyview.manager.AdViewSpreadManager;
import com.zalneren.advertisement.base.IViewInfo;
import com.zalneren.advertisement.base.impl.BaseSDKViewFactory;

public class SplashFactory extends BaseSDKViewFactory<SplashListener, AdViewSpreadManager, SplashView> {

    private static final String key = "YOUR_ADVIEW_SDK_KEY";

    public SplashFactory(Context context, ViewGroup viewGroup, IViewInfo iViewInfo) {
        super(context, key, viewGroup, iViewInfo);
        final InitConfiguration configuration = new InitConfiguration.Builder(getContext())
                .setUpdateMode(InitConfiguration.UpdateMode.EVERYTIME)
                .setBannerCloseble(InitConfiguration.BannerSwitcher.CANCLOSED)
                .setRunMode(InitConfiguration.RunMode.NORMAL)
                .build();
        // Init runs before the notify type is set, and both calls go through getInstance with the
        // same context.
        AdViewSpreadManager.getInstance(getContext()).init(configuration, new String[]{getKey()});
        AdViewSpreadManager.getInstance(getContext()).setSpreadNotifyType(1);
    }

    @Override
    protected SplashView createISDKView() {
        return new SplashView(getContext(), getKey(), getViewGroup(), getIViewInfo());
    }

    @Override
    protected SplashListener createListener() {
        return new SplashListener(getContext(), getIViewInfo());
    }

}
