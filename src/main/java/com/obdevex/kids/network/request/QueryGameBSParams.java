/*
 * Request for one terminal; its field names become the JSON keys, so they must match what the
 * server expects.
 */
package com.obdevex.kids.network.request;

public class QueryGameBSParams {
    private String cmd = "querygamebs";
    private String channel = "腾科源科技";
    private String userkey;
    private String userid;
    private String terminalid;

    public QueryGameBSParams(String userkey, String userid, String terminalid) {
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
    }
}
