/*
 * All fields are fixed initializers; no constructor or method changes them.
 */
package com.obdevex.kids.network.request;

public class GetNewAppParams {
    private String cmd = "getnewapp";
    private int system = 1;
    private String ver = String.valueOf(50100);
    private String channel = "西瓜皮";
}
