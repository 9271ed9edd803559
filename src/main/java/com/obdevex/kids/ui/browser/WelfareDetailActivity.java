package com.obdevex.kids.ui.browser;

import org.androidannotations.annotations.EActivity;

/**
 * A welfare page: the "url" extra in a WebView under the "title" extra.
 */
@EActivity
public class WelfareDetailActivity extends BrowserActivity {
}
