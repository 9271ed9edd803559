/*
 * Holds a productpicpaydown request for one terminal and product pay id, plus an order id.
 */
package com.obdevex.kids.network.request;

public class OscardPictureDownParams {
    private String cmd = "productpicpaydown";
    private String channel = "腾科源科技";
    private String userkey;
    private String userid;
    private String terminalid;
    private String productpayid;
    private String orderid;

    public OscardPictureDownParams(String userkey, String userid, String terminalid, String productpayid, String orderid) {
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.productpayid = productpayid;
        // A null order id is replaced by the empty string, so orderid is never null after
        // construction. The other arguments are stored as given, null included.
        this.orderid = orderid == null ? "" : orderid;
    }
}
