/*
 * Gson-bound record for a forward request. The monitor and alive fields are single strings here,
 * not the lists and object used by Template.
 */
package com.aliyun.da.render.rest;

import com.google.gson.annotations.Expose;

public class ForwardData
{

    @Expose
    public String id;// 中转Id

    @Expose
    public String pkg = "";// 需要跳转的应用包名

    @Expose
    public String spot = "";// 广告在广告位中的位置标识

    @Expose
    public String actionType = "";// DEEPLINK,BROWSER
    @Expose
    public String actionUrl = "";

    @Expose
    public String clickMonitor = "";

    @Expose
    public String pvMonitor = "";

    @Expose
    public String eventMonitor = "";

    @Expose
    public String alive = "";

    @Expose
    public String source = "";

    @Expose
    public int individual = 0;
}
