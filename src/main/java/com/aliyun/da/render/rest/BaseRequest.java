/*
 * Device fields sent with every ad request. Every default is non-null, so Gson, which by default
 * leaves null fields out, writes every key even when SystemUtil fills none.
 */
package com.aliyun.da.render.rest;

import com.google.gson.annotations.Expose;

/**
 * Device information sent with every ad server request (filled by SystemUtil.fillDeviceInfo).
 */
public class BaseRequest {
    @Expose
    public String deviceModel = "";
    @Expose
    public String language = "";
    @Expose
    public String resolution = "";
    @Expose
    public String uuid = "";
    @Expose
    public String imei = "";
    @Expose
    public String region = "";
    @Expose
    public String memSize = "";
    @Expose
    public long dataIdle = 0;
    @Expose
    public long sdIdle = 0;
    @Expose
    public long adVersionCode = 0;
    @Expose
    public String adVersionName = "";
    @Expose
    public String localTime = "";
    @Expose
    public String networkType = "";
}
