/*
 * Gives the userid and userkey pair that the request params classes carry.
 */
package com.obdevex.kids.network.response;

public class LoginResult {
    public int code;
    public Result result;

    public static class Result {
        public String userid;
        public String userkey;
    }
}
