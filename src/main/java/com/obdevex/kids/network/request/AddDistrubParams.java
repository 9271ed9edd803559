/*
 * Bundles a disturb-save request: the constructor stores the caller's key, the terminal id, begin
 * and end time strings and the integer week and isopen values, next to constant cmd and channel
 * strings.
 */
package com.obdevex.kids.network.request;

public class AddDistrubParams {

    private String cmd = "disturbsavehandler";
    private String channel = "腾科源科技";
    private String userkey;
    private String terminalid;
    private String begintime;
    private String endtime;
    private int week;
    private int isopen;

    public AddDistrubParams(String userkey, String terminalid, String begintime, String endtime, int week, int isopen) {
        this.userkey = userkey;
        this.terminalid = terminalid;
        this.begintime = begintime;
        this.endtime = endtime;
        this.week = week;
        this.isopen = isopen;
    }
}
