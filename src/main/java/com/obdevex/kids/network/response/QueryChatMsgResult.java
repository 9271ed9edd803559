/*
 * Gson fills one terminal's chat reply; the voice and img lists stay null when absent.
 */
package com.obdevex.kids.network.response;

import com.obdevex.kids.entities.ChatMessage;

import java.util.List;

public class QueryChatMsgResult {
    public int code;
    public Result result;

    public static class Result {
        public String terminalid;
        public List<ChatMessage> voice;
        public List<ChatMessage> img;
    }
}
