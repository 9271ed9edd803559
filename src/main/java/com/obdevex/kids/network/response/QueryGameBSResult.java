package com.obdevex.kids.network.response;

/**
 * A watch's game results: its step-contest score and rank.
 */
public class QueryGameBSResult {
    public int code;
    public Result result;

    public static class Result {
        public int score;
        public int rank;
    }
}
