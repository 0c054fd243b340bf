package com.zalneren.app;

import android.content.Context;

/**
 * Holds what the ad module needs from the app: the user's uid.
 */
public class LMApplication {

    private static LMApplication sInstance;

    private final String mUid;

    private LMApplication(String uid) {
        mUid = uid;
    }

    public static void init(Context context, boolean debug, String uid) {
        sInstance = new LMApplication(uid);
    }

    public static LMApplication getInstance() {
        return sInstance;
    }

    public String getUid() {
        return mUid;
    }
}
