package com.zalneren.xutils.http;

/**
 * One ad notification: an ad was shown. The subclasses are the other kinds; each names its path
 * on the ad server.
 */
public class LemiParams {

    private final String mCid;
    private final String mAdvid;
    private final String mUid;

    public LemiParams(String cid, String advid, String uid) {
        mCid = cid;
        mAdvid = advid;
        mUid = uid;
    }

    public String getCid() {
        return mCid;
    }

    public String getAdvid() {
        return mAdvid;
    }

    public String getUid() {
        return mUid;
    }

    protected String getPath() {
        return "show";
    }
}
