/*
 * Bean describing a downloadable app. Its @Expose fields map to JSON, while priority, time and
 * status are local bookkeeping that Gson skips.
 */
package com.aliyun.da.render.rest;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用相关信息的bean类
 * 
 */
public class AppInfo {
    @Expose
    public String pkg = "";// 包名

    @Expose
    public String url = "";// app下载地址
    @Expose
    public long size = 0;// app包大小
    @Expose
    public int version = 0;// 版本号
    @Expose
    public String md5 = "";// 文件的MD5
    @Expose
    public List<String> monitor_url = new ArrayList<String>();

    public int priority = 0;// 优先级
    /**
     * Stamped when the object is constructed, so copies made by cloneInfo get a fresh time.
     */
    public long time = System.currentTimeMillis();// 此条数据创建的时间
    public int status = 0;// 状态

    public AppInfo() {

    }

    @Override
    public String toString() {
        return "AppInfo{" + "pkg='" + pkg + '\'' + ", url='" + url + '\'' + ", size='" + size
                + '\'' + ", version='" + version + '\'' + ", md5='" + md5 + '\'' + '}';
    }

    /**
     * 复制一份AppInfo，只克隆以下字段 pkg url size version md5 monitor_url
     */
    public static AppInfo cloneInfo(AppInfo appInfo) {
        AppInfo clone = new AppInfo();
        clone.pkg = appInfo.pkg;
        clone.url = appInfo.url;
        clone.size = appInfo.size;
        clone.version = appInfo.version;
        clone.md5 = appInfo.md5;
        clone.monitor_url = appInfo.monitor_url;
        return clone;
    }
}
