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

    public AuthPass() {
    }

    public AuthPass(Long _id, String userid, String terminalid, String imei, String time, boolean ispass, boolean isRead) {
        this._id = _id;
        this.userid = userid;
        this.terminalid = terminalid;
        this.imei = imei;
        this.time = time;
        this.ispass = ispass;
        this.isRead = isRead;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getTerminalid() {
        return terminalid;
    }

    public void setTerminalid(String terminalid) {
        this.terminalid = terminalid;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean getIspass() {
        return ispass;
    }

    public void setIspass(boolean ispass) {
        this.ispass = ispass;
    }

    public boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }
}
