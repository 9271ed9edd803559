/*
 * Gson fills one MessageCount for each terminal in terminallist. A counter missing from the JSON
 * stays 0, and result or terminallist stays null when absent, so callers must check before
 * iterating.
 */
package com.obdevex.kids.network.response;

import java.util.List;

public class GetPushNotificationResult {
    public int code;
    public Result result;

    public static class Result {
        public List<MessageCount> terminallist;
    }

    public static class MessageCount {
        public String terminalid;
        /** events addressed to the user (auth results, auth requests, owner changes, removals) */
        public int usercount;
        /** events of the watch (charging, low battery, SOS, taken off, fence) */
        public int terminalcount;
        public int imgcount;
        public int chatcount;
    }
}
