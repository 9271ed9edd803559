/*
 * Gson writes these private fields as the JSON keys, so renaming a field changes the request; cmd
 * names the server command.
 */
package com.obdevex.kids.network.request;

public class GetPushNotificationParams {

    private String cmd = "getpushnotification";
    private String userkey;
    private String userid;
    private String channel = "腾科源科技";

    public GetPushNotificationParams(String userkey, String userid) {
        this.userkey = userkey;
        this.userid = userid;
    }
}
