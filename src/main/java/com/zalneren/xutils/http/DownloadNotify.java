/*
 * Download-started event: the same three ids as LemiParams, reported under the server path
 * "download".
 */
package com.zalneren.xutils.http;

/**
 * The advertised app started downloading.
 */
public class DownloadNotify extends LemiParams {

    public DownloadNotify(String cid, String advid, String uid) {
        super(cid, advid, uid);
    }

    @Override
    protected String getPath() {
        return "download";
    }
}
