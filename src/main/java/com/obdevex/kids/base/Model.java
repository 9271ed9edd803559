/*
 * Empty marker type for a screen's model, as returned by BaseActivity.getModel.
 */
package com.obdevex.kids.base;

public interface Model {
}
