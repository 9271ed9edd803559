package com.obdevex.kids.network.response;

import java.util.List;

/**
 * The growth diary entries of a watch's child.
 */
public class QueryGrowupDiaryListResult {
    public int code;
    public List<Result> result;

    public static class Result {
        public String title;
        public String datetime;
    }
}
