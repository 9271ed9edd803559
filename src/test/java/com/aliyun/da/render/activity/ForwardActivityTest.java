package com.aliyun.da.render.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.aliyun.ad.render.AdClient;
import com.aliyun.ad.render.SdkTestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;

public class ForwardActivityTest extends SdkTestSupport {
    /**
     * Monitor URL prefix. Each use appends an ad tag and evt=, so the log entries can be told
     * apart.
     */
    private static final String MONITOR = "http://ad.standin.example:11646/monitor?ad=";

    private static Intent feeds(String actionType, String url, String click) throws Exception {
        // actionUrl is the URL-safe Base64 of the target, and the whole JSON is URL-encoded into
        // the data parameter.
        String data = "{\"id\":\"feeds-2001\",\"pkg\":\"com.obdevex.kids\",\"actionType\":\"" + actionType
                + "\",\"actionUrl\":\"" + Base64.encodeToString(url.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE)
                + "\",\"clickMonitor\":\"" + click + "\"}";
        return new Intent(Intent.ACTION_VIEW, Uri.parse("aliyunad://forward?data=" + URLEncoder.encode(data, "UTF-8")));
    }

    @Test
    public void feedsClickOpensPageOrViewIntentAndSendsClickMonitors() throws Exception {
        Application app = startSdk();
        ForwardActivity browser = Robolectric.buildActivity(ForwardActivity.class,
                feeds("BROWSER", "https://m.taobao.com/feeds", MONITOR + "f1&evt=click")).setup().get();
        // BROWSER opens WebViewActivity with the decoded URL, and ForwardActivity finishes itself.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://m.taobao.com/feeds", page.getStringExtra("url"));
        assertTrue(browser.isFinishing());

        Robolectric.buildActivity(ForwardActivity.class,
                feeds("DEEPLINK", "adapp://item/7", MONITOR + "f2&evt=click")).setup();
        // DEEPLINK starts a plain ACTION_VIEW intent on the decoded URI.
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("adapp://item/7", view.getDataString());
        // Each click monitor is sent with a ts parameter appended after evt=click.
        waitUntil(() -> logged("monitors", "ad=f1&evt=click&ts=") && logged("monitors", "ad=f2&evt=click&ts="));
    }

    @Test
    public void pushTemplateAndAliveIntent() throws Exception {
        Application app = startSdk();
        // The template's click monitor ends in evt= and gets its source, push_click, appended. The
        // alive block is stored for a later install of its package.
        String template = "{\"adid\":\"push-1\",\"actionType\":\"BROWSER\",\"browserUrl\":\"https://m.taobao.com/push\","
                + "\"source\":\"push_click\",\"clickMonitor\":[\"" + MONITOR + "p1&evt=\"],"
                + "\"eventMonitor\":[\"" + MONITOR + "p1-alive&evt=\"],"
                + "\"alive\":{\"package_name\":\"com.example.adapp\",\"title\":\"安装完成\",\"subtitle\":\"点击打开\"}}";
        Intent push = new Intent(app, ForwardActivity.class).putExtra("type", "push").putExtra("template", template);
        Robolectric.buildActivity(ForwardActivity.class, push).setup();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://m.taobao.com/push", page.getStringExtra("url"));
        // The push's adid travels to the page as the openID extra.
        assertEquals("push-1", page.getStringExtra("openID"));
        assertNotNull(AdClient.getInstance().dbUtils.getAliveInfo("com.example.adapp")); // kept for the install

        // An alive click starts the action URI and sends each event URL with evt=app_alive_click
        // appended.
        Intent alive = new Intent(app, ForwardActivity.class).putExtra("type", "alive")
                .putExtra("pkg", "com.example.adapp").putExtra("action", "adapp://home")
                .putStringArrayListExtra("eventUrls", new ArrayList<>(Collections.singletonList(MONITOR + "a1&evt=")));
        Robolectric.buildActivity(ForwardActivity.class, alive).setup();
        assertEquals("adapp://home", shadowOf(app).getNextStartedActivity().getDataString());
        waitUntil(() -> logged("monitors", "ad=p1&evt=push_click") && logged("monitors", "ad=a1&evt=app_alive_click"));
    }
}
