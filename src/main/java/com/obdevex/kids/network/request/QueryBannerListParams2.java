/*
 * Needs no user key or id; gposition goes out as a JSON number because the field is an int.
 */
package com.obdevex.kids.network.request;

public class QueryBannerListParams2 {

    private String cmd = "querybannerlistnewhandler";
    private int gposition;
    private String channel = "腾科源科技";

    /** gposition: 1 and 2 the banner views, 3 the news list */
    public QueryBannerListParams2(int gposition) {
        this.gposition = gposition;
    }
}
