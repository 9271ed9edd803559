/*
 * Holds a heartratemodequery request that names the terminal by id and carries only the user key,
 * not the user id.
 */
package com.obdevex.kids.network.request;

public class HeartRateModeQueryParams {
    private String cmd = "heartratemodequery";
    private String channel = "腾科源科技";
    private String userkey;
    private String terminalid;

    public HeartRateModeQueryParams(String userkey, String terminalid) {
        this.userkey = userkey;
        this.terminalid = terminalid;
    }
}
