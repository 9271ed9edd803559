/*
 * Holds a getaskuserterminal request for one terminal, taking a user id, key, terminal id and int
 * type. Its fields match ClearAiZhiShiBlackboardDataParam apart from cmd.
 */
package com.obdevex.kids.network.request;

public class GetTerminalAskData {
    private String cmd = "getaskuserterminal";
    private String channel = "腾科源科技";
    String userid;
    String userkey;
    String terminalid;
    int type;

    public GetTerminalAskData(String userid, String userkey, String terminalid, int type) {
        this.userid = userid;
        this.userkey = userkey;
        this.terminalid = terminalid;
        this.type = type;
    }
}
