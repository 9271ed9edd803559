/*
 * name and icon sit at the top level of the reply, with no result wrapper.
 */
package com.obdevex.kids.network.response;

import java.io.Serializable;

/** Serializable: the profile tab hands it on in the "userinfo" extra. */
public class GetUserInfoResult implements Serializable {
    public int code;
    public String name;
    public String icon;
}
