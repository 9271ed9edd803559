/*
 * Has no code of its own; everything comes from PlainActivity and the subclass that
 * AndroidAnnotations generates for it.
 */
package com.obdevex.kids.ui.about;

import com.obdevex.kids.base.PlainActivity;

import org.androidannotations.annotations.EActivity;

@EActivity
public class AboutActivity extends PlainActivity {
}
