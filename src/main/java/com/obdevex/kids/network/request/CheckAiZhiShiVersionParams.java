/*
 * Carries an askversion request that is identified only by a user id and key, with constant cmd
 * and channel strings.
 */
package com.obdevex.kids.network.request;

public class CheckAiZhiShiVersionParams {
    private String cmd = "askversion";
    private String userid;
    private String userkey;
    private String channel = "腾科源科技";

    public CheckAiZhiShiVersionParams(String userid, String userkey) {
        this.userid = userid;
        this.userkey = userkey;
    }
}
