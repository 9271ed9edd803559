package com.obdevex.kids.entities;

/**
 * The watch was taken off.
 */
public class IsDetached extends WatchEvent {
}
