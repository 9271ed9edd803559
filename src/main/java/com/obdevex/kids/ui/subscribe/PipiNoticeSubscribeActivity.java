package com.obdevex.kids.ui.subscribe;

import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.base.Model;
import com.obdevex.kids.base.ViewDelegate;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.utils.Logger;
import com.obdevex.kids.utils.PromptUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * The pipi notice subscription of one watch: shows the eight values the service has and saves
 * all eight on every change of a switch.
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
        compositeDisposable.add(model.querySubscribeInfo(terminal).subscribe(new Consumer<int[]>() {
            @Override
            public void accept(int[] input) throws Exception {
                viewDelegate.setSubscribeInfo(input);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.i("querySubscribeInfo: " + throwable);
            }
        }));
        compositeDisposable.add(viewDelegate.onChange().subscribe(new Consumer<int[]>() {
            @Override
            public void accept(int[] input) throws Exception {
                update(input);
            }
        }));
    }

    private void update(int[] input) {
        compositeDisposable.add(model.update(terminal, input).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean saved) throws Exception {
                if (!saved) {
                    PromptUtil.toast(PipiNoticeSubscribeActivity.this, "保存失败");
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                PromptUtil.toast(PipiNoticeSubscribeActivity.this, "保存失败");
            }
        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }
}
