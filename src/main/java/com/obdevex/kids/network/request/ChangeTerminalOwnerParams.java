/*
 * Describes a changeterminalowner request for one terminal, holding the caller's key and id, the
 * terminal id and IMEI, and a username. The two constructors differ only in whether the care user
 * id and key are filled.
 */
package com.obdevex.kids.network.request;

public class ChangeTerminalOwnerParams {

    private String cmd = "changeterminalowner";
    private String terminalid;
    private String userid;
    private String userkey;
    private String channel = "腾科源科技";
    private String imei;
    private String username;
    public String careuserid;
    public String careuserkey;

    /**
     * Leaves careuserid and careuserkey null. Because they are public, a caller can still set them
     * after construction.
     */
    public ChangeTerminalOwnerParams(String userkey, String userid, String terminalid, String imei, String username) {
        this.imei = imei;
        this.username = username;
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
    }

    public ChangeTerminalOwnerParams(String userkey, String userid, String terminalid, String imei, String username, String careuserid, String careuserkey) {
        this.imei = imei;
        this.username = username;
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.careuserid = careuserid;
        this.careuserkey = careuserkey;
    }
}
