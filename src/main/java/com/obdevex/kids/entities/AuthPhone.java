/*
 * Plain holder for one follow request, with a no-argument constructor and a full one that sets
 * every private field. DbManager.queryAuthPhone selects these by user, watch and isProcessed.
 * Accessors are partial: userid can only be set, and _id, imei, phone and logid can only be read.
 */
package com.obdevex.kids.entities;

/**
 * A request by a phone to follow the user's watch, waiting for the user's decision while not processed.
 */
public class AuthPhone {

    /**
     * Null until the row is inserted; there is no setter for it.
     */
    private Long _id;
    private String userid;
    private String terminalid;
    private String imei;
    private String phone;
    private String logid;
    private String time;
    private boolean isRead;
    /**
     * False for a fresh object; queryAuthPhone with isProcessed false returns the requests still
     * pending.
     */
    private boolean isProcessed;
    private boolean isauth;

    /** From the server only: false when the request needs no decision. */
    public boolean version;

    public AuthPhone() {
    }

    /**
     * Arguments run key first, then the text fields, then the three flags, in the field order
     * above.
     */
    public AuthPhone(Long _id, String userid, String terminalid, String imei, String phone, String logid, String time, boolean isRead, boolean isProcessed, boolean isauth) {
        this._id = _id;
        this.userid = userid;
        this.terminalid = terminalid;
        this.imei = imei;
        this.phone = phone;
        this.logid = logid;
        this.time = time;
        this.isRead = isRead;
        this.isProcessed = isProcessed;
        this.isauth = isauth;
    }

    public Long get_id() {
        return _id;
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

    public String getPhone() {
        return phone;
    }

    public String getLogid() {
        return logid;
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

    public boolean getIsProcessed() {
        return isProcessed;
    }

    public void setIsProcessed(boolean isProcessed) {
        this.isProcessed = isProcessed;
    }

    public boolean getIsauth() {
        return isauth;
    }

    public void setIsauth(boolean isauth) {
        this.isauth = isauth;
    }
}
