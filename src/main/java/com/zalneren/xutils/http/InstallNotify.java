/*
 * Install event: the same three ids as LemiParams, reported under the server path "install".
 */
package com.zalneren.xutils.http;

/**
 * The advertised app was installed.
 */
public class InstallNotify extends LemiParams {

    public InstallNotify(String cid, String advid, String uid) {
        super(cid, advid, uid);
    }

    @Override
    protected String getPath() {
        return "install";
    }
}
