/*
 * Carries a productpicnewqueryhandler request from a user id, user key and terminal id, which the
 * constructor takes in that order and stores unchanged.
 */
package com.obdevex.kids.network.request;

public class QueryProductPictureParams {
   private String cmd = "productpicnewqueryhandler";
   private String userid;
   private String userkey;
   private String terminalid;
   private String channel = "腾科源科技";

    public QueryProductPictureParams(String userid, String userkey, String terminalid) {
        this.userid = userid;
        this.userkey = userkey;
        this.terminalid = terminalid;
    }
}
