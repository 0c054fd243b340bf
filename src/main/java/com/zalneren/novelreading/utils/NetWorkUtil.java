/*
 * Turns the active connection into a small code by asking ConnectivityManager for the active
 * network.
 */
package com.zalneren.novelreading.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {

    /**
     * @return 当前网络状态：0 没有网络，1 WIFI，2 手机网络
     */
    public static int getNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one not yet connected, gives 0; any connected type other than
        // Wi-Fi, Ethernet included, falls through to 2.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        return 2;
    }
}
