package com.obdevex.kids.ui.browser;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdevex.kids.R;
import com.obdevex.kids.view.Title;

import org.androidannotations.annotations.EActivity;

/**
 * Shows the page of the "url" extra in a WebView under a title bar with the "title" extra.
 */
@EActivity
public class BrowserActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        Title title = findViewById(R.id.title);
        title.setTitle(getIntent().getStringExtra("title"));
        title.setLeftButton(R.drawable.black_backarrow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
