/*
 * Holds a querygrowupdiarylisthandler request for a terminal. The two constructors differ only in
 * whether userid is set.
 */
package com.obdevex.kids.network.request;

public class QueryGrowupDiaryListParams {

    private String cmd = "querygrowupdiarylisthandler";
    private String channel = "腾科源科技";
    private String userkey;
    private String terminalid;
    private String userid;

    /**
     * Leaves userid null. Use the three-argument form when the user id is known.
     */
    public QueryGrowupDiaryListParams(String userkey, String terminalid) {
        this.userkey = userkey;
        this.terminalid = terminalid;
    }

    public QueryGrowupDiaryListParams(String userkey, String terminalid, String userid) {
        this.userkey = userkey;
        this.terminalid = terminalid;
        this.userid = userid;
    }
}
