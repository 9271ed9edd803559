/*
 * An AndroidAnnotations activity that adds nothing to PlainActivity.
 */
package com.obdevex.kids.ui.my_personalinfo;

import com.obdevex.kids.base.PlainActivity;

import org.androidannotations.annotations.EActivity;

@EActivity
public class My_personalInfoActivity extends PlainActivity {
}
