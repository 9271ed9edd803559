/*
 * onCreate runs the base setup first, then sets the title, turns JavaScript on in the WebView and
 * loads the URL from the intent.
 */
package com.obdevex.kids.ui.browser;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdevex.kids.R;
import com.obdevex.kids.base.PlainActivity;
import com.obdevex.kids.view.Title;

import org.androidannotations.annotations.EActivity;

/**
 * The "url" extra's page under the "title" extra (else the screen's name).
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
        // Without a title extra the Title view keeps the text from the layout.
        if (title != null) {
            ((Title) findViewById(R.id.title)).setTitle(title);
        }
        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps clicked links loading in this WebView instead of handing
        // them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
