package com.obdevex.kids.entities;

/**
 * The watch crossed a fence.
 */
public class PushFencing extends WatchEvent {
}
