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

    public boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
