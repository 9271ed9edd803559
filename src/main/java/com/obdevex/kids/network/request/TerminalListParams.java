/*
 * Carries a terminallist request that identifies the caller by user key and user id, with fixed
 * cmd and channel.
 */
package com.obdevex.kids.network.request;

public class TerminalListParams {

    private String cmd = "terminallist";
    private String userkey;
    private String userid;
    private String channel = "腾科源科技";

    public TerminalListParams(String userkey, String userid) {
        this.userkey = userkey;
        this.userid = userid;
    }
}
