/*
 * Used for replies that are read only for code; Gson ignores every other key in the reply.
 */
package com.obdevex.kids.network.response;

public class BasicResult {
    public int code;
}
