/*
 * Plain holder for one chat message, with private fields, a no-argument constructor and a full
 * one, plus three public fields. DbManager matches from and to against user and watch ids and
 * orders by time, then _id, to find the newest.
 */
package com.obdevex.kids.entities;

/**
 * A chat message between the user and a watch (type 0 voice, 1 image); content holds the message id.
 */
public class ChatMessage {

    private Long _id;
    private String from;
    private String to;
    /**
     * Kept as text and sorted as text by DbManager, so its format must sort in time order; "9:00"
     * would sort after "10:00".
     */
    private String time;
    private String content;
    private int type;
    private String extraInfo;
    /**
     * isProcessed can only be set, and isRead has no accessor at all.
     */
    private boolean isProcessed;
    private boolean isRead;

    /** From the server only: the message's time, id and image type. */
    public String datetime;
    public String msgid;
    public String imgType;

    public ChatMessage() {
    }

    public ChatMessage(Long _id, String from, String to, String time, String content, int type, String extraInfo, boolean isProcessed, boolean isRead) {
        this._id = _id;
        this.from = from;
        this.to = to;
        this.time = time;
        this.content = content;
        this.type = type;
        this.extraInfo = extraInfo;
        this.isProcessed = isProcessed;
        this.isRead = isRead;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setIsProcessed(boolean isProcessed) {
        this.isProcessed = isProcessed;
    }
}
