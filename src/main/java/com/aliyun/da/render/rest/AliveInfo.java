/*
 * Gson-bound holder for the "alive" block inside a pushed template; only the @Expose fields are
 * read from or written to JSON.
 */
package com.aliyun.da.render.rest;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * 示例 "alive" : { "package_name":"", "title":"", "subtitle":"", "action":"", }
 */
public class AliveInfo {
    /**
     * Key names declared here are not referenced by this class's fields or methods.
     */
    public static final String ALIVE_ACTION_KEY = "action";
    public static final String ALIVE_EVENT_URL_KEY = "eventUrls";
    public static final String ALIVE_PKG_KEY = "pkg";

    @Expose
    public String subtitle = "";
    @Expose
    public String action = "";
    @Expose
    public String title = ""; // title.
    @Expose
    public String package_name = ""; // package name.
    @Expose
    public ArrayList<String> event_monitor = new ArrayList<String>();

    public AliveInfo() {

    }

    /**
     * event_monitor is left out of this text.
     */
    @Override
    public String toString() {
        return "AliveInfo [ package_name:" + package_name + "  title:" + title + "  subtitle:"
                + subtitle + "  action:" + action + " ]";
    }

}
