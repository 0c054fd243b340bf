/*
 * Stand-in for the AdView ad SDK (com.kyview), which is not rebuilt here. It keeps the
 * keys it is given and, on a request, fills the key's AdViewLayout with a plain
 * placeholder labelled as an ad, then reports ready and display. A tap on it reports a click, its
 * close mark a close. Callbacks arrive on the main thread.
 */
package com.kyview.manager;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kyview.AdViewLayout;
import com.kyview.InitConfiguration;
import com.kyview.interfaces.AdViewBannerListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdViewBannerManager {

    private static AdViewBannerManager sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, AdViewLayout> mLayouts = new HashMap<>();
    private List<String> mKeys;

    private AdViewBannerManager() {
    }

    public static synchronized AdViewBannerManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AdViewBannerManager();
        }
        return sInstance;
    }

    public void init(InitConfiguration configuration, String[] keys) {
        mKeys = Arrays.asList(keys);
    }

    public AdViewLayout getAdViewLayout(Context context, String key) {
        AdViewLayout layout = new AdViewLayout(context);
        mLayouts.put(key, layout);
        return layout;
    }

    public void requestAd(Context context, final String key, final AdViewBannerListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                AdViewLayout layout = mLayouts.get(key);
                if (mKeys == null || !mKeys.contains(key) || layout == null) {
                    listener.onAdFailed(key);
                    return;
                }
                fill(layout, key, listener);
                listener.onAdReady(key);
                listener.onAdDisplay(key);
            }
        });
    }

    private void fill(AdViewLayout layout, final String key, final AdViewBannerListener listener) {
        Context context = layout.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        layout.removeAllViews();

        TextView ad = new TextView(context);
        ad.setText("广告");
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(0xFF3F7FBF);
        ad.setGravity(Gravity.CENTER);
        ad.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density)));
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick(key);
            }
        });
        layout.addView(ad);

        TextView close = new TextView(context);
        close.setText("×");
        close.setTextColor(Color.WHITE);
        close.setPadding((int) (8 * density), 0, (int) (8 * density), 0);
        close.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClose(key);
            }
        });
        layout.addView(close);
    }
}
