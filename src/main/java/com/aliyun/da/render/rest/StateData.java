/*
 * Gson-bound report of an app's download, install, stop or open state. state holds one of the
 * STATE_ constants and code holds a detail value.
 */
package com.aliyun.da.render.rest;

import com.google.gson.annotations.Expose;

/**
 * 示例 { "state": "downloading", "code": "" }
 * 
 */
public class StateData
{
    /**
     * Each stage has an outcome pair, such as downloading with download_completed or
     * download_failed.
     */
    public final static String STATE_DOWNLOADING = "downloading";

    public final static String STATE_DOWNLOAD_COMPLETED = "download_completed";

    public final static String STATE_DOWNLOAD_FAILED = "download_failed";

    public final static String STATE_INSTALLING = "installing";

    public final static String STATE_INSTALL_COMPLETED = "install_completed";

    public final static String STATE_INSTALL_FAILED = "install_failed";

    public final static String STATE_STOP_SUCCESS = "stop_success";

    public final static String STATE_STOP_FAILED = "stop_failed";

    public final static String STATE_OPEN_SUCCESS = "open_success";

    public final static String STATE_OPEN_FAILED = "open_failed";

    @Expose
    public String state = "";

    @Expose
    public String code = "";

    /**
     * Both values are stored as given, nulls included.
     */
    public StateData(String state, String code)
    {
        this.state = state;
        this.code = code;
    }

    @Override
    public String toString()
    {
        return "StateData [ state:" + state + "  code:" + code + " ]";
    }

}
