/*
 * Shared private fields for the notice entities; EntityDao finds them through its superclass
 * search, so AuthPass, KickUser and OwnerChange rows fill them without accessors.
 */
package com.obdevex.kids.entities;

/**
 * A notice to the user about one of its watches, read or not (the auth-result, owner-change and removal tables).
 */
public abstract class UserNotice {

    private Long _id;
    private String userid;
    private String terminalid;
    private String imei;
    private String time;
    /**
     * Has no getter or setter.
     */
    private boolean isRead;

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

    public String getTime() {
        return time;
    }
}
