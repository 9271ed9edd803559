/*
 * Holds a productpayquery request for one terminal, built from a user key, user id and terminal id
 * with constant cmd and channel.
 */
package com.obdevex.kids.network.request;

public class OscardProductsParams {

    private String cmd = "productpayquery";
    private String channel = "腾科源科技";
    private String userkey;
    private String userid;
    private String terminalid;


    public OscardProductsParams(String userkey, String userid, String terminalid) {
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
    }
}
