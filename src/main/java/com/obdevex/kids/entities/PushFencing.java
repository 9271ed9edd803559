package com.obdevex.kids.entities;

/**
 * The watch crossed a fence.
 */
public class PushFencing {

    private Long _id;
    private String userid;
    private String terminalid;
    private String userterminalname;

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setTerminalid(String terminalid) {
        this.terminalid = terminalid;
    }

    public void setUserterminalname(String userterminalname) {
        this.userterminalname = userterminalname;
    }
}
