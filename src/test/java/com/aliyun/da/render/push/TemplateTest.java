/*
 * Checks Template.getTemplateFormIntent on a push intent. The template JSON in its extras becomes
 * an action intent with package, component, data URI, action and categories. Extras other than
 * template and type are copied onto that intent, and the rich button list is parsed.
 */
package com.aliyun.da.render.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.aliyun.ad.render.SdkTestSupport;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class TemplateTest extends SdkTestSupport {

    @Test
    public void actionIntentOfPushJson() {
        // No startSdk: parsing needs only the application.
        Application app = RuntimeEnvironment.getApplication();
        String json = "{\"actionType\":\"DEEPLINK\",\"uri\":\"adapp://item/1\",\"package\":\"com.example.adapp\","
                + "\"component\":{\"package\":\"com.example.adapp\",\"class\":\"com.example.adapp.Main\"},"
                + "\"category\":[\"android.intent.category.LAUNCHER\"],"
                + "\"richBtnList\":[{\"actionType\":\"BROWSER\",\"btnClickUrl\":\"https://m.taobao.com/b\"}]}";
        Intent in = new Intent("com.example.PUSH").putExtra("template", json).putExtra("type", "push")
                .putExtra("extra", "kept");

        Template t = Template.getTemplateFormIntent(app, in, false);
        Intent action = t.actionIntent;
        assertEquals("com.example.adapp", action.getPackage());
        assertEquals(new ComponentName("com.example.adapp", "com.example.adapp.Main"), action.getComponent());
        assertEquals("adapp://item/1", action.getDataString());
        assertEquals(Intent.ACTION_MAIN, action.getAction()); // categories make it a MAIN intent
        assertTrue(action.hasCategory(Intent.CATEGORY_LAUNCHER));
        // template and type are left off the copied extras, while others, like extra, are kept.
        assertNull(action.getStringExtra("template"));
        assertNull(action.getStringExtra("type"));
        assertEquals("kept", action.getStringExtra("extra"));
        assertEquals("https://m.taobao.com/b", t.richBtnList.get(0).btnClickUrl);
    }
}
