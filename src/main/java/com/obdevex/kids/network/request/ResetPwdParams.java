/*
 * Holds a resetpwd request with the same four inputs as RegisterParams (username, password,
 * validation code and country) under a different cmd.
 */
package com.obdevex.kids.network.request;

public class ResetPwdParams {
    private String cmd = "resetpwd";
    private String channel = "腾科源科技";
    private String country;
    private String username;
    private String userpwd;
    private String validcode;

    public ResetPwdParams(String username, String userpwd, String validcode, String country) {
        this.country = country;
        this.username = username;
        this.userpwd = userpwd;
        this.validcode = validcode;
    }
}
