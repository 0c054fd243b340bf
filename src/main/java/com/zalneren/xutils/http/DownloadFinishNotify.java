/*
 * Download-finished event: the same three ids as LemiParams, reported under the server path
 * "downloadfinish".
 */
package com.zalneren.xutils.http;

/**
 * The advertised app finished downloading.
 */
public class DownloadFinishNotify extends LemiParams {

    public DownloadFinishNotify(String cid, String advid, String uid) {
        super(cid, advid, uid);
    }

    @Override
    protected String getPath() {
        return "downloadfinish";
    }
}
