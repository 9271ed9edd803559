package com.obdevex.kids.entities;

/**
 * The user was removed from a watch's family.
 */
public class KickUser extends UserNotice {
}
