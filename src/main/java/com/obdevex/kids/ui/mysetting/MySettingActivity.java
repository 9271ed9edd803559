/*
 * An AndroidAnnotations activity with no code beyond PlainActivity.
 */
package com.obdevex.kids.ui.mysetting;

import com.obdevex.kids.base.PlainActivity;

import org.androidannotations.annotations.EActivity;

@EActivity
public class MySettingActivity extends PlainActivity {
}
