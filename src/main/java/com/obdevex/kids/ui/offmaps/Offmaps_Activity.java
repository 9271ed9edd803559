/*
 * An AndroidAnnotations activity that relies wholly on PlainActivity.
 */
package com.obdevex.kids.ui.offmaps;

import com.obdevex.kids.base.PlainActivity;

import org.androidannotations.annotations.EActivity;

@EActivity
public class Offmaps_Activity extends PlainActivity {
}
