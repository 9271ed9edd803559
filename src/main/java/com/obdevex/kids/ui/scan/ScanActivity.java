package com.obdevex.kids.ui.scan;

import com.obdevex.kids.base.PlainActivity;

import org.androidannotations.annotations.EActivity;

/**
 * An AndroidAnnotations activity inheriting everything from PlainActivity.
 */
@EActivity
public class ScanActivity extends PlainActivity {
}
