package com.obdevex.kids.base;

/**
 * The view side of a screen: its layout and the screen's lifecycle as the activity passes it on.
 */
public interface ViewDelegate {

    int getLayoutId();

    void onResume();

    void onPause();

    void onDestroy();
}
