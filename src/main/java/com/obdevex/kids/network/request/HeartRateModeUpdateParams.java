/*
 * Carries a heartratemodeupdate request for one terminal. Begin time, end time, mode and the open
 * flag are all stored as the strings passed in, with no parsing or range checks, so callers must
 * supply the expected formats.
 */
package com.obdevex.kids.network.request;

public class HeartRateModeUpdateParams {
    private String cmd = "heartratemodeupdate";
    private String channel = "腾科源科技";
    private String userkey;
    private String terminalid;
    private String btime;
    private String etime;
    private String mode;
    private String heartrateopen;

    public HeartRateModeUpdateParams(String userkey, String terminalid, String btime, String etime, String mode, String heartrateopen) {
        this.userkey = userkey;
        this.terminalid = terminalid;
        this.btime = btime;
        this.etime = etime;
        this.mode = mode;
        this.heartrateopen = heartrateopen;
    }
}
