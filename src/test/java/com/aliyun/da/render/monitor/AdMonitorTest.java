/*
 * Checks that a failed monitor request is kept and sent again. While HttpStandIn refuses monitors,
 * the expanded URL is stored as a retry URL. After monitors are allowed, a new AdClient.init sends
 * it again and empties the retry list.
 */
package com.aliyun.da.render.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.aliyun.ad.render.AdClient;
import com.aliyun.ad.render.SdkTestSupport;
import com.aliyun.da.render.util.DBUtils;
import com.google.gson.JsonElement;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.HttpStandIn;

public class AdMonitorTest extends SdkTestSupport {

    @Test
    public void failedMonitorIsKeptAndRetried() throws Exception {
        Application app = startSdk();
        HttpStandIn.setMonitorUp(false);
        // __OS__ and __OPENUDID__ are replaced (os 0 and uid ad-no-uuid here), the suffix ad_click
        // follows evt=, and a ts parameter is appended.
        AdMonitor.getInstance().sendMonitorsWithSuffix(app, Collections.singletonList(
                HttpStandIn.BASE + "/monitor?ad=m1&os=__OS__&uid=__OPENUDID__&evt="), "ad_click");
        DBUtils db = AdClient.getInstance().dbUtils;
        waitUntil(() -> db.getRetryMonitorUrls().size() == 1);
        String kept = db.getRetryMonitorUrls().get(0);
        assertTrue(kept, kept.startsWith(HttpStandIn.BASE + "/monitor?ad=m1&os=0&uid=ad-no-uuid&evt=ad_click&ts="));

        HttpStandIn.setMonitorUp(true);
        // Calling init again is what triggers the retry.
        AdClient.getInstance().init(app, "test"); // the next start sends it again
        waitUntil(() -> AdClient.getInstance().dbUtils.getRetryMonitorUrls().isEmpty());
        List<String> hits = new ArrayList<>();
        for (JsonElement hit : HttpStandIn.log().getAsJsonArray("monitors")) {
            // The log holds paths only, so BASE is put in front to compare with the kept URL. The
            // same URL, with the same ts, is hit twice.
            if (hit.getAsString().contains("ad=m1")) {
                hits.add(HttpStandIn.BASE + hit.getAsString());
            }
        }
        assertEquals(Arrays.asList(kept, kept), hits); // refused once, then taken
    }
}
