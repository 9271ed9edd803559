/*
 * The field names match SaveRemindOpenParams, so a read result can be sent back switch by switch.
 */
package com.obdevex.kids.network.response;

/** Each "1" (on) or "0" (off). */
public class QueryRemindOpenResult {
    public int code;
    public Result result;

    public static class Result {
        public String gjyc;
        public String yctl;
        public String ddxdd;
        public String zhtq;
        public String bsyc;
        public String ydbs;
        public String xgyc;
        public String flhd;
    }
}
