package com.obdevex.kids.network.response;

/**
 * Today's knowledge item for a watch.
 */
public class QueryKnowledgeResult {
    public int code;
    public Result result;

    public static class Result {
        public String title;
        public String url;
    }
}
