/*
 * Sets up shared services once per process and exposes them through a static instance that is set
 * before anything else. The order is Fresco with native code turned off, then the ad client with
 * "WATCH_SDK", then the network client. Last comes a greenDAO session on the database "data",
 * whose DevOpenHelper drops every table on a schema change. getInstance returns null until
 * onCreate has run.
 */
package com.obdevex.kids.components;

import android.app.Application;

import com.aliyun.ad.render.AdClient;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.obdevex.kids.dao.DaoMaster;
import com.obdevex.kids.dao.DaoSession;
import com.obdevex.kids.network.NetworkClient;

public class MyApplication extends Application {

    private static MyApplication instance;
    private NetworkClient networkClient;
    private DaoSession defaultSession;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .experiment().setNativeCodeDisabled(true)
                .build());
        AdClient.getInstance().init(this, "WATCH_SDK");
        networkClient = new NetworkClient();
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "data", null);
        // getWritableDatabase opens the file, creating its tables or running an upgrade if needed,
        // on the main thread during startup.
        defaultSession = new DaoMaster(helper.getWritableDatabase()).newSession();
    }

    public NetworkClient getNetworkClient() {
        return networkClient;
    }

    public DaoSession getDefaultSession() {
        return defaultSession;
    }
}
