/*
 * Uses the same cmd, channel and field as DownloadOscardParams: a productpaygeturl request keyed
 * by product type.
 */
package com.obdevex.kids.network.request;

public class GetProductUrlParams {
    private String cmd = "productpaygeturl";
    private String channel = "腾科源科技";
    private String producttype;

    public GetProductUrlParams(String producttype) {
        this.producttype = producttype;
    }
}
