/*
 * An AndroidAnnotations activity with no code beyond BrowserActivity.
 */
package com.obdevex.kids.ui.wise;

import com.obdevex.kids.ui.browser.BrowserActivity;

import org.androidannotations.annotations.EActivity;

@EActivity
public class WiseActivity extends BrowserActivity {
}
