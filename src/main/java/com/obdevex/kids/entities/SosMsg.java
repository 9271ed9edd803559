package com.obdevex.kids.entities;

/**
 * The watch sent an SOS.
 */
public class SosMsg {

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

    public String getUserterminalname() {
        return userterminalname;
    }

    public void setUserterminalname(String userterminalname) {
        this.userterminalname = userterminalname;
    }
}
