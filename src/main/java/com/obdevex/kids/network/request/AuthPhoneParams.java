/*
 * Carries an authphone request: a user key and id, a phone number, an IMEI, an integer ispass and
 * a log id. Each is stored as given, beside constant cmd and channel strings.
 */
package com.obdevex.kids.network.request;

public class AuthPhoneParams {
    private String cmd = "authphone";
    private String channel = "腾科源科技";
    private String userkey;
    private String userid;
    private String phone;
    private String imei;
    private int ispass;
    private String logid;

    public AuthPhoneParams(String userkey, String userid, String phone, String imei, int ispass, String logid) {
        this.userkey = userkey;
        this.userid = userid;
        this.phone = phone;
        this.imei = imei;
        this.ispass = ispass;
        this.logid = logid;
    }
}
