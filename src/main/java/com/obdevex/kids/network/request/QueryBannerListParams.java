/*
 * Holds a querybannerlisthandler request whose only variable field is the banner type string.
 */
package com.obdevex.kids.network.request;

public class QueryBannerListParams {

    private String cmd = "querybannerlisthandler";
    private String bannertype;
    private String channel = "腾科源科技";

    public QueryBannerListParams(String bannertype) {
        this.bannertype = bannertype;
    }
}
