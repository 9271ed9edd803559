/*
 * Carries a register request: username, password, validation code and country. Each is stored as
 * given, beside the constant cmd and channel, with no validation or trimming.
 */
package com.obdevex.kids.network.request;

public class RegisterParams {
    private String cmd = "register";
    private String username;
    private String userpwd;
    private String validcode;
    private String country;
    private String channel = "腾科源科技";

    public RegisterParams(String username, String userpwd, String validcode, String country) {
        this.username = username;
        this.userpwd = userpwd;
        this.validcode = validcode;
        this.country = country;
    }
}
