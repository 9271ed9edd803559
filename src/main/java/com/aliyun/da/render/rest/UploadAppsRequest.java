/*
 * Gson-bound request carrying the client's package, version code and app list.
 */
package com.aliyun.da.render.rest;

import com.google.gson.annotations.Expose;

import java.util.List;

public class UploadAppsRequest extends BaseRequest {
    @Expose
    public String pkg = ""; // apk的包名

    @Expose
    public int versionCode = 0; // 客户端当前的版本号

    @Expose
    public List<String> appList;

}
