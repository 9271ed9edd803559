/*
 * Carries a binduserrelationset request for a user given by userid and userkey, with unnid,
 * country and password.
 */
package com.obdevex.kids.network.request;

public class BindUserRelationSetParams {
    private String cmd = "binduserrelationset";
    private String userid;
    private String userkey;
    private String unnid;
    private String country;
    private String username;
    private String userpwd;
    private String channel = "腾科源科技";

    public BindUserRelationSetParams(String userid, String userkey, String unnid, String country, String phone, String userpwd) {
        this.userid = userid;
        this.userkey = userkey;
        this.unnid = unnid;
        this.country = country;
        // The phone argument is stored under username. No other field holds it.
        this.username = phone;
        this.userpwd = userpwd;
    }
}
