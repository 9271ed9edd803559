package com.obdevex.kids.entities;

/**
 * The user was made admin of a watch.
 */
public class OwnerChange extends UserNotice {
}
