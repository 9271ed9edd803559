package com.obdevex.kids.ui.home;

/**
 * Told by ObserveScrollView1 each time its vertical scroll changes.
 */
public interface OnObserveScrollChangedListener1 {
    void onScrollChanged(int scrollY, int oldY);
}
