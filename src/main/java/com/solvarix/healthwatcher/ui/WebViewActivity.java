/*
 * Shows one fixed web page in a WebView with JavaScript turned off; it has no other state or
 * interaction.
 */
package com.solvarix.healthwatcher.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.kingbrain.step.counter.heart.monitor.sleep.tracker.eye.workout.free.R;

public class WebViewActivity extends Activity {
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.webview);
        webView = findViewById(R.id.webView1);
        webView.getSettings().setJavaScriptEnabled(false);
        String url = "http://policy.example";
        webView.loadUrl(url);

    }
}
