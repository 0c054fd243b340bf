/*
 * Sends one fire-and-forget GET per ad event. Notify builds the URL from the event's path and its
 * three ids on the caller's thread. A daemon thread then opens that URL, reads the body to its end
 * and disconnects, printing any failure and retrying nothing.
 */
package com.zalneren.xutils.http;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Reports ad events to the ad server: a GET on BASE_URL + the kind's path, with cid, advid and
 * uid as query parameters. Runs in the background; failures are only logged.
 */
public class NotifyUtils {

    private static final String BASE_URL = "http://ads.books.example/webservices/notify/";

    public static void Notify(final LemiParams params) {
        // For a plain LemiParams with cid "c-11", advid "11" and uid "123456", the URL ends in
        // show?cid=c-11&advid=11&uid=123456.
        final String url = BASE_URL + params.getPath()
                + "?cid=" + encode(params.getCid())
                + "&advid=" + encode(params.getAdvid())
                + "&uid=" + encode(params.getUid());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setRequestMethod("GET");
                    InputStream in = connection.getInputStream();
                    // The body is read and dropped; only the request itself matters.
                    while (in.read() != -1) {
                    }
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }, "ad-notify");
        thread.setDaemon(true);
        thread.start();
    }

    private static String encode(String value) {
        // A null id becomes an empty parameter rather than the text "null" that string
        // concatenation would give.
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            // If encoding fails, the raw value is sent unencoded.
            return value;
        }
    }
}
