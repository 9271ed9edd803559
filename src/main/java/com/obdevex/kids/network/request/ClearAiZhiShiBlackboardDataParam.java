/*
 * Holds a deleteaskuserterminal request for one terminal, with a user id, a key and an int type.
 * Every field except cmd is package-private, so code in the same package can change it.
 */
package com.obdevex.kids.network.request;

public class ClearAiZhiShiBlackboardDataParam {
    private String cmd = "deleteaskuserterminal";
    String channel = "腾科源科技";
    String userid;
    String userkey;
    String terminalid;
    int type;

    public ClearAiZhiShiBlackboardDataParam(String userid, String userkey, String terminalid, int type) {
        this.userid = userid;
        this.userkey = userkey;
        this.terminalid = terminalid;
        this.type = type;
    }
}
