/*
 * Request body carrying only the user's key and id; Gson takes the field names as its JSON keys.
 */
package com.obdevex.kids.network.request;

public class HeartParams {

    private String cmd = "heart";
    private String userkey;
    private String userid;
    private String channel = "腾科源科技";

    public HeartParams(String userkey, String userid) {
        this.userkey = userkey;
        this.userid = userid;
    }
}
