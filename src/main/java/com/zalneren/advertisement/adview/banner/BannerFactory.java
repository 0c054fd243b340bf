/*
 * Makes banner ads for a single SDK key. The constructor sets up the banner manager with that key,
 * and the two create methods supply the view and listener for it. The listener gets this factory,
 * so on close it can reach the parent group and the SDK view.
 */
package com.zalneren.advertisement.adview.banner;

import android.content.Context;
import android.view.ViewGroup;

import com.kyview.AdViewLayout;
import com.kyview.InitConfiguration;
import com.kyview.manager.AdViewBannerManager;
import com.zalneren.advertisement.base.IViewInfo;
import com.zalneren.advertisement.base.impl.BaseSDKViewFactory;

public class BannerFactory extends BaseSDKViewFactory<BannerrequestListener, AdViewLayout, BannerSDKView> {

    /**
     * One key for every banner made here; it is passed to the base class and then read back
     * through getKey().
     */
    private static final String adviewKey = "YOUR_ADVIEW_SDK_KEY";

    public BannerFactory(Context context, ViewGroup viewGroup, IViewInfo iViewInfo) {
        super(context, adviewKey, viewGroup, iViewInfo);
        // Settings for the manager: the update mode is set to every time, banners can be closed,
        // and the run mode is normal.
        InitConfiguration initConfiguration = new InitConfiguration.Builder(getContext()).setUpdateMode(InitConfiguration.UpdateMode.EVERYTIME).setBannerCloseble(InitConfiguration.BannerSwitcher.CANCLOSED)
                .setRunMode(InitConfiguration.RunMode.NORMAL).build();
        // Init runs in the constructor, before any view or request this factory creates; the key
        // is passed as a one-element array.
        AdViewBannerManager.getInstance(getContext()).init(initConfiguration, new String[]{getKey()});
    }

    @Override
    public BannerSDKView createISDKView() {
        return new BannerSDKView(getContext(), getKey(), getViewGroup(), getIViewInfo());
    }

    @Override
    public BannerrequestListener createListener() {
        // Passing this lets the listener call getViewGroup() and getSDkView() when an ad closes.
        return new BannerrequestListener(getContext(), this, getIViewInfo());
    }
}
