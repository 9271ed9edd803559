package com.obdevex.kids.entities;

/**
 * The user was made admin of a watch.
 */
public class OwnerChange {

    private Long _id;
    private String userid;
    private String terminalid;
    private String imei;
    private String time;
    private boolean isRead;

    public OwnerChange() {
    }

    public OwnerChange(Long _id, String userid, String terminalid, String imei, String time, boolean isRead) {
        this._id = _id;
        this.userid = userid;
        this.terminalid = terminalid;
        this.imei = imei;
        this.time = time;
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

    public boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }
}
