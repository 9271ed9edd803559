/*
 * An AndroidAnnotations activity that adds nothing to PlainActivity.
 */
package com.obdevex.kids.ui.wise;

import com.obdevex.kids.base.PlainActivity;

import org.androidannotations.annotations.EActivity;

@EActivity
public class GiisoListActivity extends PlainActivity {
}
