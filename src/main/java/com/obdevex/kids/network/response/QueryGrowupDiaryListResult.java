/*
 * result is a bare list, with no wrapper object around it.
 */
package com.obdevex.kids.network.response;

import java.util.List;

public class QueryGrowupDiaryListResult {
    public int code;
    public List<Result> result;

    public static class Result {
        public String title;
    }
}
