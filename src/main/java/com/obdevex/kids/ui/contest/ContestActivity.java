/*
 * Adds nothing to PlainActivity; AndroidAnnotations generates its underscore subclass from
 * @EActivity.
 */
package com.obdevex.kids.ui.contest;

import com.obdevex.kids.base.PlainActivity;

import org.androidannotations.annotations.EActivity;

@EActivity
public class ContestActivity extends PlainActivity {
}
