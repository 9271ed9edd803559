/*
 * Callback that receives the new and previous vertical scroll offsets from ObserveScrollView1.
 */
package com.obdevex.kids.ui.home;

public interface OnObserveScrollChangedListener1 {
    void onScrollChanged(int scrollY, int oldY);
}
