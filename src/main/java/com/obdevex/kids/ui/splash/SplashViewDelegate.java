/*
 * Splash screen views. onFinish emits when the shown screen is done.
 */
package com.obdevex.kids.ui.splash;

import com.obdevex.kids.base.ViewDelegate;

import io.reactivex.Observable;

public interface SplashViewDelegate extends ViewDelegate {

    void showGuide();

    void showAD();

    void showLoading();

    Observable<Object> onFinish();
}
