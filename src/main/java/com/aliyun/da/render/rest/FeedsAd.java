package com.aliyun.da.render.rest;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条feeds广告
 */
public class FeedsAd {
    @Expose
    public String id = "";
    @Expose
    public String title = "";
    @Expose
    public List<String> image = new ArrayList<String>(); // 图片地址

    @Override
    public String toString() {
        return "FeedsAd [ id:" + id + "  title:" + title + "  image:" + image + " ]";
    }
}
