/*
 * Sends all eight switches of one terminal in a single request, so any switch passed as null is
 * left out of the JSON, because Gson skips null fields by default.
 */
package com.obdevex.kids.network.request;

public class SaveRemindOpenParams {

    private String cmd = "saveremindopen";
    private String userkey;
    private String userid;
    private String terminalid;
    /**
     * These eight names match QueryRemindOpenResult.Result, so values read there can be passed
     * back in the same order as the constructor's parameters.
     */
    private String gjyc;
    private String yctl;
    private String ddxdd;
    private String zhtq;
    private String bsyc;
    private String ydbs;
    private String xgyc;
    private String flhd;
    private String channel = "腾科源科技";

    /** Each "1" (subscribed) or "0". */
    public SaveRemindOpenParams(String userkey, String userid, String terminalid, String gjyc, String yctl, String ddxdd,
                                String zhtq, String bsyc, String ydbs, String xgyc, String flhd) {
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.gjyc = gjyc;
        this.yctl = yctl;
        this.ddxdd = ddxdd;
        this.zhtq = zhtq;
        this.bsyc = bsyc;
        this.ydbs = ydbs;
        this.xgyc = xgyc;
        this.flhd = flhd;
    }
}
