package com.obdevex.kids.entities;

/**
 * The watch's battery is low.
 */
public class IsLowbat extends WatchEvent {
}
