package com.obdevex.kids.network.response;

import java.io.Serializable;

/**
 * The user's own info. Serializable because the profile tab hands it on in the "userinfo" extra.
 */
public class GetUserInfoResult implements Serializable {
    public int code;
    public String name;
    public String icon;
    public String phone;
}
