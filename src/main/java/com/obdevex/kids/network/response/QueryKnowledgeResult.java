/*
 * Gson fills code and result; result stays null when absent.
 */
package com.obdevex.kids.network.response;

public class QueryKnowledgeResult {
    public int code;
    public Result result;

    public static class Result {
        public String title;
    }
}
