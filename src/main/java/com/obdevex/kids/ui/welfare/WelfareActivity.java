/*
 * An AndroidAnnotations activity inheriting everything from PlainActivity.
 */
package com.obdevex.kids.ui.welfare;

import com.obdevex.kids.base.PlainActivity;

import org.androidannotations.annotations.EActivity;

@EActivity
public class WelfareActivity extends PlainActivity {
}
