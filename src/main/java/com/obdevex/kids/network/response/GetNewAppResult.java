/*
 * Gson fills code and result from the reply; result stays null when the reply has no such key, so
 * check it before reading ver or url.
 */
package com.obdevex.kids.network.response;

/**
 * appFilePath, not sent by the server, names an already downloaded file.
 */
public class GetNewAppResult {
    public int code;
    public Result result;
    public String appFilePath;

    public static class Result {
        public String ver;
        public String content;
        /** "1": a forced update */
        public String primary;
        public String url;
    }
}
