package com.aliyun.net.http;

import static org.junit.Assert.fail;

import android.app.Application;

import com.aliyun.net.error.ConnectionException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.HttpStandIn;

/** HttpConnectionFactory opens connections to alicdn.com hosts only (PeerConnectorTest reads from one). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpConnectionFactoryTest {

    @Test
    public void onlyAlicdnHosts() throws Exception {
        HttpConnectionFactory.openGetConnection("http://IMG.ALICDN.COM./x.apk").disconnect(); // not connected yet
        for (String url : new String[]{HttpStandIn.BASE + "/apk/adapp.apk", "http://xalicdn.com/a.apk",
                "http://alicdn.com.evil.example/a.apk", "not a url"}) {
            try {
                HttpConnectionFactory.openGetConnection(url);
                fail(url);
            } catch (ConnectionException expected) {
                // refused
            }
        }
    }
}
