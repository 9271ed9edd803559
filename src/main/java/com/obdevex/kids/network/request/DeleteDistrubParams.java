/*
 * Carries a disturbdeletehandler request that names one disturb entry by its id, alongside the
 * user key.
 */
package com.obdevex.kids.network.request;

public class DeleteDistrubParams {
    private String cmd = "disturbdeletehandler";
    private String channel = "腾科源科技";
    private String userkey;
    private String disturbid;

    public DeleteDistrubParams(String userkey, String disturbid) {
        this.userkey = userkey;
        this.disturbid = disturbid;
    }
}
