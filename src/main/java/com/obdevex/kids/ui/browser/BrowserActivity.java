package com.obdevex.kids.ui.browser;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdevex.kids.R;
import com.obdevex.kids.base.PlainActivity;
import com.obdevex.kids.view.Title;

import org.androidannotations.annotations.EActivity;

/**
 * Shows the page of the "url" extra in a WebView under a title bar with the "title" extra (the
 * screen's name without one).
 */
@EActivity
public class BrowserActivity extends PlainActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_browser;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            ((Title) findViewById(R.id.title)).setTitle(title);
        }
        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
