package com.obdevex.kids.base;

/**
 * The data side of a screen.
 */
public interface Model {
}
