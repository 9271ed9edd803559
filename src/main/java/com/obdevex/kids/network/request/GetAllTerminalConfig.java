/*
 * Carries a getallterminalconfig request that needs only a cid besides the fixed cmd and channel.
 */
package com.obdevex.kids.network.request;

public class GetAllTerminalConfig {
    private String cmd = "getallterminalconfig";
    private String cid;
    private String channel = "腾科源科技";

    public GetAllTerminalConfig(String cid) {
        this.cid = cid;
    }
}
