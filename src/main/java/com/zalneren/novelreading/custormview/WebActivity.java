/*
 * start puts the url in the launching Intent under URL_KEY, and onCreate reads it back and loads
 * it. The chrome client copies each page's title into the title bar as it arrives. The back button
 * finishes the activity, and onDestroy destroys the WebView with it.
 */
package com.zalneren.novelreading.custormview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zalneren.novelreading.R;

/**
 * Shows one web page (an ad or banner link) under a title bar with a back button.
 */
public class WebActivity extends Activity {
    private static final String URL_KEY = "url";
    private WebView mWebView;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(URL_KEY, url);
        // Callers may hold a non-activity context.
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an activity without NEW_TASK makes
            // startActivity throw, so the flag is added only in that case.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // Declared final so the anonymous chrome client below can reach it.
        final TextView title = (TextView) findViewById(R.id.web_title);
        findViewById(R.id.web_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWebView = (WebView) findViewById(R.id.web_view);
        // Links open inside this page rather than in a browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                title.setText(pageTitle);
            }
        });
        // The url comes only from the extra that start sets.
        mWebView.loadUrl(getIntent().getStringExtra(URL_KEY));
    }

    @Override
    protected void onDestroy() {
        // Frees the WebView's resources while the activity is still alive; the view can't be used
        // after this call.
        mWebView.destroy();
        super.onDestroy();
    }
}
