/*
 * Holds a loginaccesstoken request built from a user id and a phone. The areacode is fixed at
 * "86", and no constructor changes it.
 */
package com.obdevex.kids.network.request;

public class GetAccessTokenParams {
    private String cmd = "loginaccesstoken";
    private String userid;
    private String phone;
    private String channel = "腾科源科技";
    private String areacode = "86";

    public GetAccessTokenParams(String userid, String phone) {
        this.userid = userid;
        this.phone = phone;
    }
}
