/*
 * An AndroidAnnotations activity inheriting everything from PlainActivity.
 */
package com.obdevex.kids.ui.my_notifyset;

import com.obdevex.kids.base.PlainActivity;

import org.androidannotations.annotations.EActivity;

@EActivity
public class My_notify_setActivity extends PlainActivity {
}
