/*
 * An AndroidAnnotations activity with no behavior beyond PlainActivity itself.
 */
package com.obdevex.kids.ui.wechat_offical_account;

import com.obdevex.kids.base.PlainActivity;

import org.androidannotations.annotations.EActivity;

@EActivity
public class Wechat_offical_account_Activity extends PlainActivity {
}
