package com.obdevex.kids.entities;

/**
 * The watch sent an SOS.
 */
public class SosMsg {

    private Long _id;
    private String userid;
    private String terminalid;
    private String userterminalname;

    public SosMsg() {
    }

    public SosMsg(Long _id, String userid, String terminalid, String userterminalname) {
        this._id = _id;
        this.userid = userid;
        this.terminalid = terminalid;
        this.userterminalname = userterminalname;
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

    public String getUserterminalname() {
        return userterminalname;
    }

    public void setUserterminalname(String userterminalname) {
        this.userterminalname = userterminalname;
    }
}
