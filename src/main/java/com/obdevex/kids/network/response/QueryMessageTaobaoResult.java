/*
 * Gson fills the notify and passthrough lists, each of Items. An Item's json is a plain String, so
 * a caller must parse it a second time to reach its contents.
 */
package com.obdevex.kids.network.response;

import java.util.List;

public class QueryMessageTaobaoResult {
    public int code;
    public Result result;

    public static class Result {
        public List<Item> notify;
        public List<Item> passthrough;
    }

    /**
     * json holds a JSON array of shop entries (notify) or the message itself (passthrough).
     */
    public static class Item {
        public String id;
        public String terminalid;
        public String imei;
        public String time;
        public String json;
    }
}
