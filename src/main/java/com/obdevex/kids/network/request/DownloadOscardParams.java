/*
 * Holds a productpaygeturl request keyed by a product type string, with fixed cmd and channel
 * values.
 */
package com.obdevex.kids.network.request;

public class DownloadOscardParams {
    private String cmd = "productpaygeturl";
    private String channel = "腾科源科技";
    private String producttype;

    public DownloadOscardParams(String producttype) {
        this.producttype = producttype;
    }
}
