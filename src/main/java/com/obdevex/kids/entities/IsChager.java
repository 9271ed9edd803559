package com.obdevex.kids.entities;

/**
 * The watch was put on its charger.
 */
public class IsChager extends WatchEvent {
}
