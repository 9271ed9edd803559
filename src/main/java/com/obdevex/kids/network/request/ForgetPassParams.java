/*
 * Carries a forgetpass request made of a phone number and a country, plus the constant cmd and
 * channel.
 */
package com.obdevex.kids.network.request;

public class ForgetPassParams {
    private String cmd = "forgetpass";
    private String channel = "腾科源科技";
    private String phone, country;

    public ForgetPassParams(String phone, String country) {
        this.phone = phone;
        this.country = country;
    }
}
