package com.obdevex.kids.network.response;

/**
 * The newest app version. appFilePath is not sent by the server: it names an already downloaded file.
 */
public class GetNewAppResult {
    public int code;
    public Result result;
    public String appFilePath;

    public static class Result {
        public String ver;
        public String content;
        /**
         * "1" marks a forced update.
         */
        public String primary;
        public String url;
    }
}
