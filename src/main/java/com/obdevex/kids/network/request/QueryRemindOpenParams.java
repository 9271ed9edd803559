/*
 * Read side of SaveRemindOpenParams: it names the same terminal, and QueryRemindOpenResult answers
 * with the switch fields that SaveRemindOpenParams sends back.
 */
package com.obdevex.kids.network.request;

public class QueryRemindOpenParams {

    private String cmd = "queryremindopen";
    private String userkey;
    private String userid;
    private String terminalid;
    private String channel = "腾科源科技";

    public QueryRemindOpenParams(String userkey, String userid, String terminalid) {
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
    }
}
