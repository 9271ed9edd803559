package com.obdevex.kids.ui.pipi;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.obdevex.kids.R;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.ui.subscribe.PipiNoticeSubscribeActivity_;
import com.obdevex.kids.view.Title;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * The pipi page of a watch: its title bar and the way into the notice subscription screen.
 */
@EActivity(R.layout.activity_pipi)
public class PipiActivity extends AppCompatActivity {
    @Extra("terminal")
    Terminal terminal;
    @ViewById(R.id.title)
    Title title;

    @AfterViews
    void afterViews() {
        title.setTitle(getTitle());
        title.setLeftButton(R.drawable.black_backarrow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Click(R.id.pipi_notice_subscribe)
    void openNoticeSubscribe() {
        PipiNoticeSubscribeActivity_.intent(this).terminal(terminal).start();
    }
}
