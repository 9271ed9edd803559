package com.obdevex.kids.network.response;

import java.io.Serializable;
import java.util.List;

/**
 * The members of a watch's family group.
 */
public class QueryGroupInfoResult {
    public int code;
    public List<Data> result;

    public static class Data implements Serializable {
        public String openuserid;
        public String name;
        public int isowner;
    }
}
