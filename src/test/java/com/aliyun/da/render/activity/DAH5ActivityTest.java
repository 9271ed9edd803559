package com.aliyun.da.render.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.webkit.WebView;

import com.aliyun.ad.render.SdkTestSupport;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.URLEncoder;

public class DAH5ActivityTest extends SdkTestSupport {

    private static Intent web(String url) {
        // URL-safe Base64 without line breaks, so the result can sit in the URI's query unescaped.
        String param = Base64.encodeToString(url.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
        return new Intent(Intent.ACTION_VIEW, Uri.parse("yunosad://web?url=" + param));
    }

    /** What the page's JavaScript gets back from handler (through the bridge's yy:// call). */
    private static String call(BridgeWebView web, String handler, String data) throws Exception {
        shadowOf((WebView) web).getWebViewClient().shouldOverrideUrlLoading(web, "yy://call?handler=" + handler
                + "&data=" + URLEncoder.encode(data, "UTF-8") + "&callbackId=js_" + handler);
        return shadowOf((WebView) web).getLastEvaluatedJavascript();
    }

    @Test
    public void allowedPageLoadsAndHandlersAnswer() throws Exception {
        Application app = startSdk();
        DAH5Activity page = Robolectric.buildActivity(DAH5Activity.class, web("https://m.taobao.com/app.html")).setup().get();
        BridgeWebView web = page.findViewById(app.getResources().getIdentifier("web_view", "id", app.getPackageName()));
        assertFalse(page.isFinishing());
        assertEquals("https://m.taobao.com/app.html", shadowOf((WebView) web).getLastLoadedUrl());

        String sysInfo = call(web, "getSysInfo", "[\"uuid\"]");
        // With no device id available, the uuid reported is ad-no-uuid.
        assertTrue(sysInfo.contains("\"responseId\":\"js_getSysInfo\"") && sysInfo.contains("ad-no-uuid"));
        // The answer is JSON inside a JavaScript string, hence the escaped quotes around the
        // version name.
        assertTrue(call(web, "getAppStatus", "{\"pkg\":\"com.obdevex.kids\"}").contains("\\\"name\\\":\\\"1.0\\\""));
        assertTrue(call(web, "stop", "{\"md5\":\"0123\"}").contains("stop_success"));
        // A package that is not installed can't be opened, so open reports open_failed.
        assertTrue(call(web, "open", "{\"pkg\":\"com.example.none\"}").contains("open_failed"));

        // once the page has moved to another host, the bridge tells it nothing of installed apps
        web.loadUrl("https://evil.example.com/");
        // After loadUrl moves to another host, the same getAppStatus call answers without a name.
        assertFalse(call(web, "getAppStatus", "{\"pkg\":\"com.obdevex.kids\"}").contains("name"));
    }

    @Test
    public void otherHostFinishes() {
        startSdk();
        // The check is on the URL's host, not its text: a path containing an allowed name still
        // finishes the activity.
        assertTrue(Robolectric.buildActivity(DAH5Activity.class, web("https://evil.example.com/taobao.com")).setup().get()
                .isFinishing());
    }
}
