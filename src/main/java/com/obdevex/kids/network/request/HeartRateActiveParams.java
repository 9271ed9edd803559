/*
 * Carries a heartrateactive request for a terminal, holding the user key, user id and terminal id
 * as given, beside the constant cmd and channel.
 */
package com.obdevex.kids.network.request;

public class HeartRateActiveParams {
    private String cmd = "heartrateactive";
    private String channel = "腾科源科技";
    private String userkey;
    private String userid;
    private String terminalid;

    public HeartRateActiveParams(String userkey, String userid, String terminalid) {
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
    }
}
