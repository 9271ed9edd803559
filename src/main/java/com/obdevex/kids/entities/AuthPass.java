package com.obdevex.kids.entities;

/**
 * A watch admin's answer to the user's request to follow a watch.
 */
public class AuthPass {

    private Long _id;
    private String userid;
    private String terminalid;
    private String imei;
    private String time;
    private boolean ispass;
    private boolean isRead;

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setTerminalid(String terminalid) {
        this.terminalid = terminalid;
    }

    public String getImei() {
        return imei;
    }

    public String getTime() {
        return time;
    }

    public boolean getIspass() {
        return ispass;
    }
}
