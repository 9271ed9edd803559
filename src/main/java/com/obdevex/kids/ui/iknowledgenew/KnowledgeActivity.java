/*
 * An AndroidAnnotations activity that adds nothing to PlainActivity.
 */
package com.obdevex.kids.ui.iknowledgenew;

import com.obdevex.kids.base.PlainActivity;

import org.androidannotations.annotations.EActivity;

@EActivity
public class KnowledgeActivity extends PlainActivity {
}
