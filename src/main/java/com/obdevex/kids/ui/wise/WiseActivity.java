package com.obdevex.kids.ui.wise;

import com.obdevex.kids.ui.browser.BrowserActivity;

import org.androidannotations.annotations.EActivity;

/**
 * A news item: its "url" in a WebView under its "title".
 */
@EActivity
public class WiseActivity extends BrowserActivity {
}
