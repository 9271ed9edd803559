/*
 * Adds nothing to PlainActivity; AndroidAnnotations generates its underscore subclass from
 * @EActivity.
 */
package com.obdevex.kids.ui.bindphone;

import com.obdevex.kids.base.PlainActivity;

import org.androidannotations.annotations.EActivity;

@EActivity
public class BindPhone2Activity extends PlainActivity {
}
