package com.obdevex.kids.ui.banner;

/**
 * A banner group as BannerView2's load listener hands it on; the groups it loads are BannerBeans2.
 */
public class BannerBeans {
}
