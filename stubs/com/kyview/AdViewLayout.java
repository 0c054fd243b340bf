/*
 * Stand-in for the AdView ad SDK (com.kyview), which is not rebuilt here: the banner container
 * the SDK hands out. The stand-in banner manager puts its placeholder into it.
 */
package com.kyview;

import android.content.Context;
import android.widget.FrameLayout;

public class AdViewLayout extends FrameLayout {

    public AdViewLayout(Context context) {
        super(context);
    }
}
