/*
 * Click event: the same three ids as LemiParams, reported under the server path "click".
 */
package com.zalneren.xutils.http;

/**
 * The ad was clicked.
 */
public class ClickNotify extends LemiParams {

    public ClickNotify(String cid, String advid, String uid) {
        super(cid, advid, uid);
    }

    @Override
    protected String getPath() {
        return "click";
    }
}
