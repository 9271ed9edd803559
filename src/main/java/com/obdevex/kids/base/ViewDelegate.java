/*
 * A screen's layout id and the lifecycle hooks that BaseActivity forwards to it.
 */
package com.obdevex.kids.base;

public interface ViewDelegate {

    int getLayoutId();

    void onResume();

    void onPause();

    void onDestroy();
}
