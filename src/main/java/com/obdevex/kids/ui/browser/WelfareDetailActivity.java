package com.obdevex.kids.ui.browser;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdevex.kids.R;
import com.obdevex.kids.view.Title;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * A welfare page: the url extra in a WebView under the title extra (the screen's name without one).
 */
@EActivity(R.layout.activity_welfare_detail)
public class WelfareDetailActivity extends AppCompatActivity {

    @Extra
    String url;
    @Extra
    String title;

    @ViewById(R.id.title)
    Title titleView;
    @ViewById
    WebView web_view;

    @AfterViews
    void afterViews() {
        titleView.setTitle(title != null ? title : getTitle());
        titleView.setLeftButton(R.drawable.black_backarrow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        web_view.setWebViewClient(new WebViewClient());
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.loadUrl(url);
    }
}
