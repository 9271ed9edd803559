/*
 * Checks two AdClient rules. A feeds query for an unknown slot must end in onError and never reach
 * onProcess. AdInfo.isValid needs a creative URL, an app key, a nonzero ad id and displays left.
 */
package com.aliyun.ad.render;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.aliyun.da.render.rest.FeedsAd;

import org.junit.Test;

import java.util.List;

public class AdRulesTest extends SdkTestSupport {

    @Test
    public void feedsOfUnknownSlotReachOnError() throws Exception {
        startSdk();
        // A one-element array lets the anonymous callback record the message, and waitUntil polls
        // it until it is non-null.
        final String[] error = new String[1];
        AdClient.getInstance().queryFeedsAd("NO_SUCH_SLOT", 5, new IFeedsCallback() {
            @Override
            public void onProcess(List<FeedsAd> feedsAds) {
                throw new AssertionError("no feeds expected");
            }

            @Override
            public void onError(String msg) {
                error[0] = msg;
            }
        });
        waitUntil(() -> error[0] != null);
    }

    @Test
    public void adInfoValidNeedsPictureAppKeyIdAndDisplaysLeft() {
        AdInfo ad = new AdInfo();
        ad.setCreativeUrl("http://ad.standin.example:11646/ads/open-1001.png");
        ad.setAppKey("key");
        ad.setAdId(7);
        // With maxDisplay 3, a display count of 2 leaves one display, so the ad is valid. A count
        // of 3 leaves none.
        ad.setMaxDisplay(3);
        ad.setDisplayCount(2);
        assertTrue(ad.isValid());
        ad.setDisplayCount(3);
        assertFalse(ad.isValid()); // all displays used
        ad.setDisplayCount(0);
        ad.setAdId(0);
        assertFalse(ad.isValid());
        ad.setAdId(7);
        ad.setAppKey("");
        assertFalse(ad.isValid());
        ad.setAppKey("key");
        ad.setCreativeUrl("");
        assertFalse(ad.isValid());
        // A fresh AdInfo has none of the required fields set, so it is invalid.
        assertFalse(new AdInfo().isValid());
    }
}
