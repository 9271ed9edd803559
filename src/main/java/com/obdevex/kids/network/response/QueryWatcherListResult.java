/*
 * Only Data is Serializable, so single entries can go in an Intent extra but the whole reply
 * cannot.
 */
package com.obdevex.kids.network.response;

import java.io.Serializable;
import java.util.List;

public class QueryWatcherListResult {
    public int code;
    public List<Data> result;

    public static class Data implements Serializable {
        public String careuserid;
        public int isowner;
    }
}
