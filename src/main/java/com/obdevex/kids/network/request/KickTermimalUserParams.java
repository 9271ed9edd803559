/*
 * Carries a kickterminaluser request: the username, the caller's key and id, the terminal id, and
 * a care user id and key. Every argument is stored as passed, and the two care fields are also
 * public.
 */
package com.obdevex.kids.network.request;

public class KickTermimalUserParams {
    private String cmd = "kickterminaluser";
    private String channel = "腾科源科技";
    private String username;
    private String userkey;
    private String userid;
    private String terminalid;
    public String careuserid;
    public String careuserkey;

    public KickTermimalUserParams(String username, String userkey, String userid, String terminalid, String careuserid, String careuserkey) {
        this.username = username;
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.careuserid = careuserid;
        this.careuserkey = careuserkey;
    }
}
