/*
 * Carries a login request of username, password and country. The constructor's arguments come in a
 * different order from the fields, so each is assigned by name.
 */
package com.obdevex.kids.network.request;

public class LoginParams {
    private String cmd = "login";
    private String country;
    private String username;
    private String userpwd;
    private String channel = "腾科源科技";

    public LoginParams(String username, String userpwd, String country) {
        this.username = username;
        this.userpwd = userpwd;
        this.country = country;
    }
}
