/*
 * Carries a loginotherupdate request that adds a country and phone to the nickname, unnid and
 * register type.
 */
package com.obdevex.kids.network.request;

public class LoginOtherUpdateParams {
    private String cmd = "loginotherupdate";
    private String channel = "腾科源科技";
    private String nickname;
    private String unnid;
    private String registtype;
    private String country;
    private String phone;

    public LoginOtherUpdateParams(String nickname, String unnid, int registtype, String country, String phone) {
        this.nickname = nickname;
        this.unnid = unnid;
        // The register type is converted to its decimal string, so 3 becomes "3".
        this.registtype = String.valueOf(registtype);
        this.country = country;
        this.phone = phone;
    }
}
