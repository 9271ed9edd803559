/*
 * A BrowserActivity subclass that adds no behavior of its own.
 */
package com.obdevex.kids.ui.youzan;

import com.obdevex.kids.ui.browser.BrowserActivity;

public class YouzanActivity extends BrowserActivity {
}
