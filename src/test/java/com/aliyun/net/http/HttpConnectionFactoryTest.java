/*
 * Checks the host filter of HttpConnectionFactory.openGetConnection. An upper-case host with a
 * trailing dot is accepted, while a look-alike prefix, the domain used as a leading label,
 * HttpStandIn.BASE and text that is not a URL all throw ConnectionException.
 */
package com.aliyun.net.http;

import static org.junit.Assert.fail;

import com.aliyun.ad.render.SdkTestSupport;
import com.aliyun.net.error.ConnectionException;

import org.junit.Test;

import standin.HttpStandIn;

public class HttpConnectionFactoryTest extends SdkTestSupport {

    @Test
    public void onlyAlicdnHosts() throws Exception {
        // Disconnecting a connection that was never connected must not throw.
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
