/*
 * An AndroidAnnotations activity with no behavior beyond PlainActivity.
 */
package com.obdevex.kids.ui.map;

import com.obdevex.kids.base.PlainActivity;

import org.androidannotations.annotations.EActivity;

@EActivity
public class MapActivity extends PlainActivity {
}
