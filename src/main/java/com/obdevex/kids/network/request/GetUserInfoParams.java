/*
 * Request body for the user's profile; Gson takes the field names as JSON keys, so they must stay
 * as they are.
 */
package com.obdevex.kids.network.request;

public class GetUserInfoParams {
    private String cmd = "getuserinfo";
    private String channel = "腾科源科技";
    private String userkey;
    private String userid;

    public GetUserInfoParams(String userkey, String userid) {
        this.userkey = userkey;
        this.userid = userid;
    }
}
