/*
 * Holds a querycopywritinglisthandler request with one variable field, atype, set by the
 * constructor.
 */
package com.obdevex.kids.network.request;

public class QueryCopyWritingListParams {
    private String cmd = "querycopywritinglisthandler";
    private String channel = "腾科源科技";
    private String atype;

    public QueryCopyWritingListParams(String atype) {
        this.atype = atype;
    }
}
