/*
 * WebViewClient for DAH5Activity that shows the progress bar when a page starts loading and hides
 * it when loading ends, deferring URL handling and errors to the bridge's own client.
 */
package com.aliyun.da.render.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.github.lzyzsd.jsbridge.BridgeWebView;

/**
 * Shows the progress bar while a page is loading.
 */
class ProgressWebViewClient extends BridgeWebView.BridgeWebViewClient {
    final DAH5Activity activity;
    final ProgressBar progressBar;

    ProgressWebViewClient(DAH5Activity activity, BridgeWebView webView, ProgressBar progressBar) {
        // BridgeWebViewClient is an inner class of BridgeWebView, so its constructor must be
        // called on an enclosing webView instance.
        webView.super();
        this.activity = activity;
        this.progressBar = progressBar;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        progressBar.setVisibility(View.VISIBLE);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        progressBar.setVisibility(View.GONE);
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }
}
