/*
 * Opens the "url" extra in a full-screen WebView with JavaScript on, and closes straight away when
 * the extra is missing or empty.
 */
package com.aliyun.da.render.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.aliyun.da.render.util.Logger2;

/**
 * The "url" extra's page (landing pages of feeds and push ads).
 */
public class WebViewActivity extends Activity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        Logger2.debug("WebViewActivity", "open url = " + url);
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView, instead of handing each
        // link to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(url);
    }
}
