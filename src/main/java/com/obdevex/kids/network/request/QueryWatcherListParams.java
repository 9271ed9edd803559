/*
 * Request body naming user and terminal; Gson takes the private field names as JSON keys, so they
 * must not be renamed.
 */
package com.obdevex.kids.network.request;

public class QueryWatcherListParams {
    private String cmd = "querywatcherlist";
    private String channel = "腾科源科技";
    private String userkey;
    private String userid;
    private String terminalid;

    public QueryWatcherListParams(String userkey, String userid, String terminalid) {
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
    }
}
