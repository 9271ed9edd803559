/*
 * showad and shopurl arrive as Strings; a missing key leaves them null.
 */
package com.obdevex.kids.network.response;

public class QueryChannelConfigResult {
    public int code;
    public Result result;

    public static class Result {
        public String showad;
        public String shopurl;
    }
}
