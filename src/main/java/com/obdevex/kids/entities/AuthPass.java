/*
 * Adds one yes-or-no answer to the notice fields; only a getter reads it.
 */
package com.obdevex.kids.entities;

/**
 * A watch admin's answer to the user's request to follow a watch.
 */
public class AuthPass extends UserNotice {

    private boolean ispass;

    public boolean getIspass() {
        return ispass;
    }
}
