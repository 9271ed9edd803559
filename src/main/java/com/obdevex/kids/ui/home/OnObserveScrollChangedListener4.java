/*
 * Callback that takes a new scroll value t and the previous one, oldt.
 */
package com.obdevex.kids.ui.home;

public interface OnObserveScrollChangedListener4 {
    void onScrollChanged(int t, int oldt);
}
