/*
 * Stand-in for the Alibaba feedback SDK (com.alibaba.sdk.android.feedback), which is not rebuilt
 * here: init only keeps the context.
 */
package com.alibaba.sdk.android.feedback.impl;

import android.content.Context;

public class FeedbackAPI {

    public static Context mContext;

    public static void init(Context context, String appKey) {
        mContext = context;
    }
}
