/*
 * Shows one web page full-screen: the URL comes from the launching intent's "StreamPath" extra, or
 * from its "Path" extra when that one is absent, and goes to the WebView.
 */
package com.priraren.hsfn.activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.priraren.hsfn.R;

public class WebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        // A game's stream from ScoresActivity, or an ad's link from TeamDetailActivity
        String path = (String)getIntent().getSerializableExtra("StreamPath");
        // StreamPath is checked first, so an intent that carries both extras opens the stream.
        if (path == null) {
            path = (String)getIntent().getSerializableExtra("Path");
        }

        WebView webView = (WebView) findViewById(R.id.webView);
        webView.loadUrl(path);
    }
}
