/*
 * Shows a page exactly as BrowserActivity does, adding nothing of its own.
 */
package com.obdevex.kids.ui.browser;

import org.androidannotations.annotations.EActivity;

@EActivity
public class WelfareDetailActivity extends BrowserActivity {
}
