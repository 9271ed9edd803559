/*
 * A banner group holds its items in listguanggao, or, for a feeds ad, the FeedsAd itself. Two
 * groups compare equal on gtype, ifopen and ordernum alone, and hashCode uses the same three
 * fields.
 */
package com.obdevex.kids.ui.banner;

import com.aliyun.da.render.rest.FeedsAd;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner group (gtype "1" own banners, "2" a feeds ad).
 */
public class BannerBeans2 extends BannerBeans {

    public String gtype;
    public int ifopen;
    public int ordernum;
    /**
     * Starts empty, so callers can add items without a null check.
     */
    public List<GuangGao> listguanggao = new ArrayList<>();
    public FeedsAd feedsAd;

    public BannerBeans2(String gtype, int ifopen, int ordernum) {
        this.gtype = gtype;
        this.ifopen = ifopen;
        this.ordernum = ordernum;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BannerBeans2)) {
            return false;
        }
        BannerBeans2 other = (BannerBeans2) o;
        // listguanggao and feedsAd are left out, so two groups with the same key but different
        // items are equal.
        return ifopen == other.ifopen && ordernum == other.ordernum
                && (gtype == null ? other.gtype == null : gtype.equals(other.gtype));
    }

    @Override
    public int hashCode() {
        // Example: gtype "1" (hash 49), ifopen 1, ordernum 2 gives 49*961 + 31 + 2 = 47122; a null
        // gtype counts as 0, giving 33.
        return (gtype == null ? 0 : gtype.hashCode()) * 31 * 31 + ifopen * 31 + ordernum;
    }

    /**
     * One banner item; it keeps ordernum and gtype of its own, apart from those of the group.
     */
    public static class GuangGao {
        public String atitle;
        public String bannerpicurl;
        public String bannerurl;
        public String btitle;
        public int ordernum;
        public String gtype;

        public GuangGao(String atitle, String bannerpicurl, String bannerurl, String btitle, int ordernum, String gtype) {
            this.atitle = atitle;
            this.bannerpicurl = bannerpicurl;
            this.bannerurl = bannerurl;
            this.btitle = btitle;
            this.ordernum = ordernum;
            this.gtype = gtype;
        }

        public String getAtitle() {
            return atitle;
        }

        public String getBtitle() {
            return btitle;
        }

        public String getBannerpicurl() {
            return bannerpicurl;
        }

        public String getGtype() {
            return gtype;
        }
    }
}
