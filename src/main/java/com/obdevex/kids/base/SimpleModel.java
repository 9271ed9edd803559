/*
 * A Model with nothing in it, for screens that need no model.
 */
package com.obdevex.kids.base;

public class SimpleModel implements Model {
}
