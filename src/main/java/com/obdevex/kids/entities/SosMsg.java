package com.obdevex.kids.entities;

/**
 * The watch sent an SOS.
 */
public class SosMsg extends WatchEvent {
}
