/*
 * result is a list of groups, each with its own list of items; ordernum appears at both levels, so
 * groups and the items within them each carry an order.
 */
package com.obdevex.kids.network.response;

import java.util.List;

/**
 * gtype "1" own banners, "2" a feeds ad, "3" none.
 */
public class QueryBannerListResult2 {
    public int code;
    public List<Data> result;

    public static class Data {
        public String gtype;
        public int ifopen;
        public int ordernum;
        public List<GuangGao> listguanggao;
    }

    public static class GuangGao {
        public String atitle;
        public String bannerpicurl;
        public String bannerurl;
        public String btitle;
        public int ordernum;
        public String gtype;
        public String advertype;
    }
}
