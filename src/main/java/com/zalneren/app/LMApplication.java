package com.zalneren.app;

import android.content.Context;

/**
 * Holds what the ad module needs from the app: its context and the user's uid.
 */
public class LMApplication {

    private static LMApplication sInstance;

    private final Context mContext;
    private final String mUid;

    private LMApplication(Context context, boolean debug, String uid) {
        mContext = context;
        mUid = uid;
    }

    public static void init(Context context, boolean debug, String uid) {
        sInstance = new LMApplication(context, debug, uid);
    }

    public static LMApplication getInstance() {
        return sInstance;
    }

    public String getUid() {
        return mUid;
    }
}
