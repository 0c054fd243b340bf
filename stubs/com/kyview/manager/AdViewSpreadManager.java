/*
 * Stand-in for the AdView ad SDK (com.kyview), which is not rebuilt here. It keeps the
 * keys and the splash ("spread") background colour it is given and, on a request, fills the
 * container with a plain placeholder labelled as an ad, then reports received and display. A tap
 * on it reports a click; its skip mark removes it and reports the close. Callbacks arrive on the
 * main thread.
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

import com.kyview.InitConfiguration;
import com.kyview.interfaces.AdViewSpreadListener;

import java.util.Arrays;
import java.util.List;

public class AdViewSpreadManager {

    private static AdViewSpreadManager sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private List<String> mKeys;
    private int mBackgroundColor = Color.WHITE;

    private AdViewSpreadManager() {
    }

    public static synchronized AdViewSpreadManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AdViewSpreadManager();
        }
        return sInstance;
    }

    public void init(InitConfiguration configuration, String[] keys) {
        mKeys = Arrays.asList(keys);
    }

    public void setSpreadNotifyType(int notifyType) {
    }

    public void setSpreadLogo(Object logo) {
    }

    public void setSpreadBackgroudColor(int color) {
        mBackgroundColor = color;
    }

    /**
     * skipView, when given, is the view whose tap closes the splash; otherwise a skip mark is
     * drawn over the placeholder.
     */
    public void request(final Context context, final String key, final AdViewSpreadListener listener, final ViewGroup container, final View skipView) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mKeys == null || !mKeys.contains(key) || container == null) {
                    listener.onAdFailed(key);
                    return;
                }
                listener.onAdRecieved(key);
                float density = context.getResources().getDisplayMetrics().density;
                final FrameLayout root = new FrameLayout(context);
                root.setBackgroundColor(mBackgroundColor);
                root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                TextView ad = new TextView(context);
                ad.setText("广告");
                ad.setTextColor(Color.WHITE);
                ad.setTextSize(32);
                ad.setBackgroundColor(0xFF3FBF7F);
                ad.setGravity(Gravity.CENTER);
                ad.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClick(key);
                    }
                });
                root.addView(ad);

                View.OnClickListener close = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        container.removeView(root);
                        listener.onAdClose(key);
                    }
                };
                if (skipView != null) {
                    skipView.setOnClickListener(close);
                } else {
                    TextView skip = new TextView(context);
                    skip.setText("跳过");
                    skip.setTextColor(Color.WHITE);
                    skip.setPadding((int) (12 * density), (int) (6 * density), (int) (12 * density), (int) (6 * density));
                    skip.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
                    skip.setOnClickListener(close);
                    root.addView(skip);
                }

                container.addView(root);
                listener.onAdDisplay(key);
            }
        });
    }
}
