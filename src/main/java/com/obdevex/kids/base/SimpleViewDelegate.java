/*
 * ViewDelegate with empty lifecycle hooks, so subclasses need to supply only getLayoutId.
 */
package com.obdevex.kids.base;

public abstract class SimpleViewDelegate implements ViewDelegate {

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }
}
