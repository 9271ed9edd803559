package com.obdevex.kids.network.response;

/**
 * An answer that carries only its code (0 for success).
 */
public class BasicResult {
    public int code;
}
