/*
 * Gson fills code and result; picurl stays null when absent.
 */
package com.obdevex.kids.network.response;

public class QueryProductPictureResult {
    public int code;
    public Result result;

    public static class Result {
        public String picurl;
    }
}
