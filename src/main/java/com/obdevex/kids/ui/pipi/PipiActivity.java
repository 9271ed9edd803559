/*
 * Shows the pipi layout for the watch passed in the "terminal" extra. Its subscribe button opens
 * the notice subscription screen for that same watch.
 */
package com.obdevex.kids.ui.pipi;

import com.obdevex.kids.R;
import com.obdevex.kids.base.PlainActivity;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.ui.subscribe.PipiNoticeSubscribeActivity_;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity
public class PipiActivity extends PlainActivity {
    @Extra("terminal")
    Terminal terminal;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pipi;
    }

    @Click(R.id.pipi_notice_subscribe)
    void openNoticeSubscribe() {
        // Passes the same Terminal on as an extra.
        PipiNoticeSubscribeActivity_.intent(this).terminal(terminal).start();
    }
}
