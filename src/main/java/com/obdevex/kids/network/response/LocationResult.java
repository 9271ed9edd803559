package com.obdevex.kids.network.response;

/**
 * The last known place of a watch.
 */
public class LocationResult {
    public int code;
    public Data result;

    public static class Data {
        public String terminalid;
        public String address;
        public String datetime;
    }
}
