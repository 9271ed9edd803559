/*
 * Carries only the constant querychannelconfig cmd and channel; its constructor does nothing.
 */
package com.obdevex.kids.network.request;

public class QueryChannelConfigParams {
    private String cmd = "querychannelconfig";
    private String channel = "腾科源科技";

    public QueryChannelConfigParams() {
      
    }
}
