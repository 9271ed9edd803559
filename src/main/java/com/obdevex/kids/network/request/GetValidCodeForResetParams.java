/*
 * Carries a getvalidcodeforreset request from a phone and a country, the same fields
 * GetValidCodeParams holds under another cmd.
 */
package com.obdevex.kids.network.request;

public class GetValidCodeForResetParams {
    private String cmd = "getvalidcodeforreset";
    private String channel = "腾科源科技";
    private String phone, country;

    public GetValidCodeForResetParams(String phone, String country) {
        this.phone = phone;
        this.country = country;
    }
}
