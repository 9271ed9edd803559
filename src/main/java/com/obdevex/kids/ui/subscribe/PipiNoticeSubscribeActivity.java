/*
 * Loads a watch's current subscription values into the view, then saves the whole array each time
 * the view reports a change. All subscriptions share one CompositeDisposable created in afterViews
 * and disposed in onDestroy, so pending queries and saves stop with the screen. A failed query is
 * only logged. A failed save, whether it returns false or an error, shows a toast.
 */
package com.obdevex.kids.ui.subscribe;

import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.base.Model;
import com.obdevex.kids.base.ViewDelegate;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.utils.Logger;
import com.obdevex.kids.utils.PromptUtil;

import io.reactivex.disposables.CompositeDisposable;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * A watch's eight notice subscriptions; every switch change saves all eight.
 */
@EActivity
public class PipiNoticeSubscribeActivity extends BaseActivity {
    @Bean(PipiNoticeSubscribeModelImp.class)
    PipiNoticeSubscribeModel model;
    @Bean(PipiNoticeSubscribeViewDelegateImp.class)
    PipiNoticeSubscribeViewDelegate viewDelegate;
    @Extra("terminal")
    Terminal terminal;
    private CompositeDisposable compositeDisposable;

    @Override
    public ViewDelegate getViewDelegate() {
        return viewDelegate;
    }

    @Override
    public Model getModel() {
        return model;
    }

    @AfterViews
    void afterViews() {
        compositeDisposable = new CompositeDisposable();
        // Runs after view injection, which setSubscribeInfo needs.
        compositeDisposable.add(model.querySubscribeInfo(terminal).subscribe(viewDelegate::setSubscribeInfo,
                throwable -> Logger.i("querySubscribeInfo: " + throwable)));
        // Each emission is the full array and goes to update unchanged.
        compositeDisposable.add(viewDelegate.onChange().subscribe(this::update));
    }

    private void update(int[] input) {
        // Every save joins the same composite. Rapid changes can leave several saves running, and
        // a newer one does not cancel an older one.
        compositeDisposable.add(model.update(terminal, input).subscribe(saved -> {
            if (!saved) {
                PromptUtil.toast(this, "保存失败");
            }
        }, throwable -> PromptUtil.toast(this, "保存失败")));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the activity is destroyed before afterViews ran.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }
}
