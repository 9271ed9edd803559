/*
 * Gson fills code and state from each reply; wifilist stays null when the reply carries no list,
 * and isPowerOff stays false unless it is set.
 */
package com.obdevex.kids.network.response;

import java.util.List;

/**
 * One step of a remote Wi-Fi scan: state 13 scanning, 0 done with the list, 10 the watch is off.
 */
public class GetWifiInfoResult {
    public int code;
    public Result result;

    public static class Result {
        public int state;
        public List<Wifi> wifilist;
        /** set by the app for state 10 */
        public boolean isPowerOff;
    }

    public static class Wifi {
        public String ssid;
    }
}
