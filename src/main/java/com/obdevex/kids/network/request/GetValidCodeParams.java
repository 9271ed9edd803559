/*
 * Holds a getvalidcode request of phone and country with fixed cmd and channel, set once in the
 * constructor.
 */
package com.obdevex.kids.network.request;

public class GetValidCodeParams {

    private String cmd = "getvalidcode";
    private String phone, country;

    private String channel = "腾科源科技";

    public GetValidCodeParams(String phone, String country) {
        this.phone = phone;
        this.country = country;
    }
}
