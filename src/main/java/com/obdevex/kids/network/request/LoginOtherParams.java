/*
 * Holds a loginother request built from a nickname, an unnid and an int register type. Unlike
 * LoginOtherUpdateParams, the type stays an int.
 */
package com.obdevex.kids.network.request;

public class LoginOtherParams {
    private String cmd = "loginother";
    private String channel = "腾科源科技";
    public String nickname;
    public String unnid;
    public int registtype;

    public LoginOtherParams(String nickname, String unnid, int registtype) {
        this.nickname = nickname;
        this.unnid = unnid;
        this.registtype = registtype;
    }
}
