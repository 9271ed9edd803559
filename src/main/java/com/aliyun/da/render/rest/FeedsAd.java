/*
 * One feeds ad as AdRequestManager.loadFeeds decodes it; image starts as an empty list, so an ad
 * without that key never leaves it null.
 */
package com.aliyun.da.render.rest;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条feeds广告
 */
public class FeedsAd {
    public List<String> image = new ArrayList<String>(); // 图片地址

    @Override
    public String toString() {
        return "FeedsAd [ image:" + image + " ]";
    }
}
