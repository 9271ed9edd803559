/*
 * A push notification button as Gson @Expose fields: its action kind and its click URL, both empty
 * by default.
 */
package com.aliyun.da.render.push;

import com.google.gson.annotations.Expose;

/**
 * 推送通知上的按钮
 */
public class RichButton {
    @Expose
    public String actionType = ""; // BROWSER, DEEPLINK
    @Expose
    public String btnClickUrl = "";
}
