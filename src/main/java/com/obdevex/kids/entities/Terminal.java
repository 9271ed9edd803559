/*
 * Public-field holder with no logic; the server's fields, the two related lists and the unread
 * counters travel together in one object.
 */
package com.obdevex.kids.entities;

import com.obdevex.kids.network.response.QueryGroupInfoResult;
import com.obdevex.kids.network.response.QueryWatcherListResult;

import java.io.Serializable;
import java.util.List;

/**
 * A watch of the user as the terminal list gives it, with its family group, its guardians and the
 * unread counts the home screen keeps. Serializable because screens get it in the "terminal" extra.
 */
public class Terminal implements Serializable {
    public String terminalid;
    public String name;
    public String imei;
    public int isowner;
    public int pedometer;
    public int url_download;

    /**
     * Serializing a Terminal writes these lists too, so their Data element types must be
     * Serializable or writing it out fails at runtime.
     */
    public List<QueryGroupInfoResult.Data> groupInfos;
    public List<QueryWatcherListResult.Data> guardians;

    public int singleChatCount;
    public String lastSingleMessage;
    public String lastSingleMessageDatetime;
    public int groupChatCount;
    public String lastGroupMessage;
    public String lastGroupMessageDatetime;
    public int pipiNoticeUnReadMessageCount;
}
