/*
 * Because the list is newest first, result.get(0) is the latest day, when the list is not empty.
 */
package com.obdevex.kids.network.response;

import java.util.List;

/** Newest day first. */
public class QueryStepDayListResult {
    public int code;
    public List<Data> result;

    public static class Data {
        public String terminalid;
        public int steps;
    }
}
