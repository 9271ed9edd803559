/*
 * Gson fills this from the reply; result is null when the key is absent.
 */
package com.obdevex.kids.network.response;

public class LocationResult {
    public int code;
    public Data result;

    public static class Data {
        public String terminalid;
        public String address;
    }
}
