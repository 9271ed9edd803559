/*
 * Request body naming user and terminal; Gson takes the private field names as JSON keys, so they
 * must not be renamed.
 */
package com.obdevex.kids.network.request;

public class TerminalReadParams {

    private String cmd = "terminalread";
    private String userkey;
    private String userid;
    private String terminalid;
    private String channel = "腾科源科技";

    public TerminalReadParams(String userkey, String userid, String terminalid) {
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
    }
}
