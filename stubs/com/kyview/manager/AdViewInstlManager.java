/*
 * Stand-in for the AdView ad SDK (com.kyview), which is not rebuilt here. It keeps the
 * keys it is given; a request reports the ad received, and showAd opens a
 * dialog holding a plain placeholder labelled as an ad, then reports display. A tap on it reports
 * a click; its close button dismisses it and reports the dismiss. Callbacks arrive on the main
 * thread.
 */
package com.kyview.manager;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kyview.InitConfiguration;
import com.kyview.interfaces.AdViewInstlListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdViewInstlManager {

    private static AdViewInstlManager sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, AdViewInstlListener> mListeners = new HashMap<>();
    private List<String> mKeys;

    private AdViewInstlManager() {
    }

    public static synchronized AdViewInstlManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AdViewInstlManager();
        }
        return sInstance;
    }

    public void init(InitConfiguration configuration, String[] keys) {
        mKeys = Arrays.asList(keys);
    }

    public void requestAd(Context context, final String key, final AdViewInstlListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mKeys == null || !mKeys.contains(key)) {
                    listener.onAdFailed(key);
                    return;
                }
                mListeners.put(key, listener);
                listener.onAdRecieved(key);
            }
        });
    }

    /**
     * Shows the ad received for the key; does nothing when none was.
     */
    public void showAd(final Context context, final String key) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                final AdViewInstlListener listener = mListeners.remove(key);
                if (listener == null) {
                    return;
                }
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                float density = context.getResources().getDisplayMetrics().density;
                FrameLayout root = new FrameLayout(context);

                TextView ad = new TextView(context);
                ad.setText("广告");
                ad.setTextColor(Color.WHITE);
                ad.setTextSize(24);
                ad.setBackgroundColor(0xFFBF7F3F);
                ad.setGravity(Gravity.CENTER);
                ad.setLayoutParams(new FrameLayout.LayoutParams((int) (280 * density), (int) (360 * density)));
                ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClick(key);
                    }
                });
                root.addView(ad);

                TextView close = new TextView(context);
                close.setText("关闭");
                close.setTextColor(Color.WHITE);
                close.setPadding((int) (8 * density), (int) (4 * density), (int) (8 * density), (int) (4 * density));
                close.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        listener.onAdDismiss(key);
                    }
                });
                root.addView(close);

                dialog.setContentView(root);
                dialog.setCancelable(false);
                dialog.show();
                listener.onAdDisplay(key);
            }
        });
    }
}
