/*
 * Application class for Robolectric runs; it differs from MyApplication only in the SoLoader
 * switch made ahead of the normal start-up.
 */
package com.obdevex.kids.components;

import com.facebook.soloader.SoLoader;

/**
 * The application Robolectric creates in tests ("Test" + MyApplication): the host has no native
 * library folder, so SoLoader runs in its test mode before Fresco starts.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
