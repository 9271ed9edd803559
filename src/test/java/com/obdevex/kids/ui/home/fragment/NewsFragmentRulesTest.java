package com.obdevex.kids.ui.home.fragment;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.obdevex.kids.R;
import com.obdevex.kids.entities.TaobaoMessage;
import com.obdevex.kids.ui.banner.BannerBeans2;
import com.obdevex.kids.ui.scan.ScanActivity_;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The watch tab's rules: the watchless tab, the ad slots' count, tag and address rules, and which
 * messages move the pipi dots.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsFragmentRulesTest extends NewsFragmentBaseTest {

    void assertScanOpens(int id) {
        view(id).performClick();
        Intent intent = nextStarted();
        assertEquals(ScanActivity_.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void withoutWatchThePlaceholderLeadsToTheScanScreen() throws Exception {
        open("10003");
        waitFor(() -> view(R.id.place_holder).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(R.id.content_view).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.pipi_iv).getVisibility());
        assertScanOpens(R.id.add_watch_tv);
        assertScanOpens(R.id.pipi_iv2);

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        view(R.id.add_watch_tv).performClick();
        view(R.id.pipi_iv).performClick();
        // the camera permission is asked for instead
        for (Intent intent = nextStarted(); intent != null; intent = nextStarted()) {
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", intent.getAction());
        }
    }

    static BannerBeans2.GuangGao ad(String title, String url, String gtype) {
        return new BannerBeans2.GuangGao(title, "res:///" + R.drawable.banner1_1, url, title + "…", 1, gtype);
    }

    void showAds(BannerBeans2.GuangGao... ads) {
        fragment.listGuanGao = new ArrayList<>(Arrays.asList(ads));
        fragment.handler.sendEmptyMessage(0);
        idle();
    }

    String clickedUrl(int slot) {
        view(slot).performClick();
        Intent intent = nextStarted();
        return intent == null ? null : intent.getStringExtra("url");
    }

    @Test
    public void adSlotsTakeOneOrExactlyTwoAdsAndMendTheirAddress() {
        // no answers from the service here: the slots show only what the tests hand the fragment
        RxJavaPlugins.setIoSchedulerHandler(s -> new TestScheduler());
        open("10001");
        showAds(ad("一", "www.example.com/a", "0"), ad("二", "https://example.com/b", "1"), ad("三", "", "0"));
        assertEquals(View.VISIBLE, view(R.id.ad_ll).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.ad_title2).getVisibility());
        assertEquals(View.GONE, view(R.id.ad_ll2).getVisibility());
        assertEquals("http://www.example.com/a", clickedUrl(R.id.ad_ll));

        showAds(ad("三", "", "1"), ad("二", "https://example.com/b", "1"));
        assertEquals(View.VISIBLE, view(R.id.ad_tag).getVisibility());
        assertEquals(View.GONE, view(R.id.ad_title2).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.ad_ll2).getVisibility());
        assertNull(clickedUrl(R.id.ad_ll));
        assertEquals("https://example.com/b", clickedUrl(R.id.ad_ll2));
    }

    static TaobaoMessage shop(String terminalid) {
        TaobaoMessage message = new TaobaoMessage();
        message.setTerminalid(terminalid);
        return message;
    }

    @Test
    public void onlyMessagesForTheSelectedWatchShowTheDots() throws Exception {
        open("10001");
        waitFor(() -> view(R.id.pipi_dot).getVisibility() == View.VISIBLE);
        fragment.onNewEiotMessage(null, 0, new int[9]);

        fragment.onNewEiotMessage("20002", 1, new int[9]);
        fragment.onNewTaobaoMessage(new ArrayList<>(Arrays.asList(shop("20002"))));
        assertEquals(View.GONE, view(R.id.pipi_dot).getVisibility());
        fragment.onNewTaobaoMessage(new ArrayList<>(Arrays.asList(shop("20002"), shop("20001"))));
        assertEquals(View.VISIBLE, view(R.id.pipi_dot).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.pipi_dot2).getVisibility());
    }
}
