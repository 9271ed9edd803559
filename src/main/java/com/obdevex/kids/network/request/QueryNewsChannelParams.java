/*
 * Request body with only the user pair; Gson takes the field names as its JSON keys.
 */
package com.obdevex.kids.network.request;

public class QueryNewsChannelParams {
    private String cmd = "querynewschannel";
    private String channel = "腾科源科技";
    private String userkey;
    private String userid;

    public QueryNewsChannelParams(String userkey, String userid) {
        this.userkey = userkey;
        this.userid = userid;
    }
}
