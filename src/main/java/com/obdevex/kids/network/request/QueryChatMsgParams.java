/*
 * The constructor takes userid before userkey, unlike most sibling params classes; two Strings
 * swapped here still compile but send the wrong values.
 */
package com.obdevex.kids.network.request;

public class QueryChatMsgParams {

    private String cmd = "querychatmsg";
    private String userid;
    private String userkey;
    private String terminalid;
    private String channel = "腾科源科技";

    public QueryChatMsgParams(String userid, String userkey, String terminalid) {
        this.userid = userid;
        this.userkey = userkey;
        this.terminalid = terminalid;
    }
}
