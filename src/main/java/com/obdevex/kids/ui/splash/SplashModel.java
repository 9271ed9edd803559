/*
 * Answers the splash's three questions: first start, ad, and login state.
 */
package com.obdevex.kids.ui.splash;

import com.obdevex.kids.base.Model;

public interface SplashModel extends Model {

    /** True once, on the first start. */
    boolean hasNew();

    boolean hasAD();

    Boolean isLogin();
}
