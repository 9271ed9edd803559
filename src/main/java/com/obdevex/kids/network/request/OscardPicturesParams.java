/*
 * Carries a productpicpayquery request: user key, user id, terminal id and product pay id, stored
 * unchanged. Unlike OscardPictureDownParams, it has no order id and replaces nothing for null.
 */
package com.obdevex.kids.network.request;

public class OscardPicturesParams {
    private String cmd = "productpicpayquery";
    private String channel = "腾科源科技";
    private String userkey;
    private String userid;
    private String terminalid;
    private String productpayid;

    public OscardPicturesParams(String userkey, String userid, String terminalid, String productpayid) {
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.productpayid = productpayid;
    }
}
