/*
 * Carries a savegamebmhandler request for a terminal. The gameid is fixed at "1001"; no
 * constructor or method sets it.
 */
package com.obdevex.kids.network.request;

public class SaveGameBMParams {

    private String cmd = "savegamebmhandler";
    private String terminalid;
    private String userkey;
    private String userid;
    private String gameid = "1001";
    private String channel = "腾科源科技";

    public SaveGameBMParams(String userkey, String userid, String terminalid) {
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
    }
}
