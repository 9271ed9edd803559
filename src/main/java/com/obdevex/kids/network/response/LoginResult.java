package com.obdevex.kids.network.response;

/**
 * The answer to a login: the user's id and key for later requests.
 */
public class LoginResult {
    public int code;
    public Result result;

    public static class Result {
        public String userid;
        public String userkey;
    }
}
