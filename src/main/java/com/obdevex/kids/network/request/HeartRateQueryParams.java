/*
 * Holds a heartratequery request for one terminal on one date. The strdate value is stored as the
 * caller's string with no format check.
 */
package com.obdevex.kids.network.request;

public class HeartRateQueryParams {

    private String cmd = "heartratequery";
    private String channel = "腾科源科技";
    private String userkey;
    private String terminalid;
    private String strdate;

    public HeartRateQueryParams(String userkey, String terminalid, String strdate) {
        this.userkey = userkey;
        this.terminalid = terminalid;
        this.strdate = strdate;
    }
}
