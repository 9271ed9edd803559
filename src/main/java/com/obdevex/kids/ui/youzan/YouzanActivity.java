package com.obdevex.kids.ui.youzan;

import com.obdevex.kids.ui.browser.BrowserActivity;

/**
 * A youzan shop page: its "url" in a WebView under its "title".
 */
public class YouzanActivity extends BrowserActivity {
}
