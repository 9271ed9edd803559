/*
 * Request for one terminal's Wi-Fi scan step; Gson turns each field name into a JSON key, so
 * renaming one changes the request.
 */
package com.obdevex.kids.network.request;

public class GetWifiInfoParams {

    private String cmd = "getwifiinfo";
    private String userkey;
    private String userid;
    private String terminalid;
    private String channel = "腾科源科技";

    public GetWifiInfoParams(String userkey, String userid, String terminalid) {
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
    }
}
