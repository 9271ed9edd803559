/*
 * The icon String goes out exactly as given; this class makes no check or change to it.
 */
package com.obdevex.kids.network.request;

public class UpdateUserIconParams {
    private String cmd = "updateusericon";
    private String channel = "腾科源科技";
    private String userkey;
    private String userid;
    private String icon;

    public UpdateUserIconParams(String userkey, String userid, String icon) {
        this.userkey = userkey;
        this.userid = userid;
        this.icon = icon;
    }
}
