/*
 * Plain holder for one shop message; its full constructor takes values in TaobaoMessageDao's
 * property order, with isRead before time. Only terminalid can be both read and set; content can
 * only be read, and _id, userid, isRead, time, msgid and imei have no accessor.
 */
package com.obdevex.kids.entities;

/**
 * A shop message for the user about a watch.
 */
public class TaobaoMessage {

    private Long _id;
    private String userid;
    private String terminalid;
    private boolean isRead;
    private String time;
    private String msgid;
    private String imei;
    private String content;

    public TaobaoMessage() {
    }

    public TaobaoMessage(Long _id, String userid, String terminalid, boolean isRead, String time, String msgid, String imei, String content) {
        this._id = _id;
        this.userid = userid;
        this.terminalid = terminalid;
        this.isRead = isRead;
        this.time = time;
        this.msgid = msgid;
        this.imei = imei;
        this.content = content;
    }

    public String getTerminalid() {
        return terminalid;
    }

    public void setTerminalid(String terminalid) {
        this.terminalid = terminalid;
    }

    public String getContent() {
        return content;
    }
}
