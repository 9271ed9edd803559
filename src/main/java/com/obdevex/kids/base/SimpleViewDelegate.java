package com.obdevex.kids.base;

/**
 * A ViewDelegate that ignores the lifecycle; subclasses override what they need.
 */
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
