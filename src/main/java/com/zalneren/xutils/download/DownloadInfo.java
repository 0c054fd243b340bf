package com.zalneren.xutils.download;

/**
 * Which ad a download belongs to, so later events (the install) can be reported for it.
 */
public class DownloadInfo {

    private final String mCid;
    private final String mAdvid;

    DownloadInfo(String cid, String advid) {
        mCid = cid;
        mAdvid = advid;
    }

    public String getCid() {
        return mCid;
    }

    public String getAdvid() {
        return mAdvid;
    }
}
