/*
 * Takes userid before userkey, like QueryChatMsgParams, so callers must pass the two Strings in
 * that order.
 */
package com.obdevex.kids.network.request;

public class QueryMessageTaobaoParams {

    private String cmd = "querymessagetaobao";
    private String userid;
    private String userkey;
    private String channel = "腾科源科技";

    public QueryMessageTaobaoParams(String userid, String userkey) {
        this.userid = userid;
        this.userkey = userkey;
    }
}
