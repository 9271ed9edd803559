/*
 * Builds a binduserrelation request from a nickname, unnid, register type, country, phone and
 * password, and stores every field as a string.
 */
package com.obdevex.kids.network.request;

public class BindUserRelationParams {
    private String cmd = "binduserrelation";
    private String nickname;
    private String unnid;
    private String registtype;
    private String country;
    private String username;
    private String userpwd;
    private String channel = "腾科源科技";

    public BindUserRelationParams(String nickname, String unnid, int registtype, String country, String phone, String userpwd) {
        this.nickname = nickname;
        this.unnid = unnid;
        // The int register type becomes its decimal string, so 2 is stored as "2". The phone
        // argument is stored in username.
        this.registtype = String.valueOf(registtype);
        this.country = country;
        this.username = phone;
        this.userpwd = userpwd;
    }
}
