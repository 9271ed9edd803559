/*
 * Shared private fields for the five event entities, reached by EntityDao's superclass field
 * search since the subclasses declare none.
 */
package com.obdevex.kids.entities;

/**
 * Something that happened to a watch, stored for the user (the five event tables share these columns).
 */
public abstract class WatchEvent {

    /**
     * No accessor; EntityDao writes the new row id here after an insert.
     */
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
