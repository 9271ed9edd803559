package com.obdevex.kids.network.response;

/**
 * The channel's settings: whether the splash ad shows ("1") and the shop's address.
 */
public class QueryChannelConfigResult {
    public int code;
    public Result result;

    public static class Result {
        public String showad;
        public String shopurl;
    }
}
