/*
 * Carries only the fixed querychannelconfig cmd and channel, like QueryChannelConfigParams.
 */
package com.obdevex.kids.network.request;

public class QRcodeRequestParams {

    private String cmd = "querychannelconfig";
    private String channel = "腾科源科技";

    public QRcodeRequestParams() {
       
    }
}
