/*
 * Carries a disturbqueryhandler request for a terminal, holding just the user key and terminal id
 * with the constant cmd and channel.
 */
package com.obdevex.kids.network.request;

public class QueryDistrubParams {
    private String cmd = "disturbqueryhandler";
    private String channel = "腾科源科技";
    private String userkey;
    private String terminalid;

    public QueryDistrubParams(String userkey, String terminalid) {
        this.userkey = userkey;
        this.terminalid = terminalid;
    }
}
