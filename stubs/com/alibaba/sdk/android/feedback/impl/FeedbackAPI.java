/*
 * Stand-in for the Alibaba feedback SDK (com.alibaba.sdk.android.feedback), which is not rebuilt
 * here: init only keeps the context and the app key.
 */
package com.alibaba.sdk.android.feedback.impl;

import android.content.Context;

public class FeedbackAPI {

    public static Context mContext;

    private static String sAppKey;

    public static void init(Context context, String appKey) {
        mContext = context;
        sAppKey = appKey;
    }
}
