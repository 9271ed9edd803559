/*
 * score and rank stay 0 when the reply leaves them out.
 */
package com.obdevex.kids.network.response;

public class QueryGameBSResult {
    public int code;
    public Result result;

    public static class Result {
        public int score;
        public int rank;
    }
}
