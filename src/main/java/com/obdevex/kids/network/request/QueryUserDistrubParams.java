/*
 * Holds a queryuserterminaldisturbhandler request. Unlike QueryDistrubParams, it includes the user
 * id as well as the user key and terminal id.
 */
package com.obdevex.kids.network.request;

public class QueryUserDistrubParams {
    private String cmd = "queryuserterminaldisturbhandler";
    private String channel = "腾科源科技";
    private String userid;
    private String userkey;
    private String terminalid;

    public QueryUserDistrubParams(String userid, String userkey, String terminalid) {
        this.userid = userid;
        this.userkey = userkey;
        this.terminalid = terminalid;
    }
}
