package com.obdevex.kids.ui.banner;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.obdevex.kids.R;
import com.obdevex.kids.ui.browser.BrowserActivity_;
import com.obdevex.kids.ui.youzan.YouzanActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * BannerView2 given banners with addresses (its own load never answers here): which screen a
 * click opens.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerView2Test {
    Activity activity;
    BannerView2 banner;

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> new TestScheduler());
        RxJavaPlugins.setComputationSchedulerHandler(s -> new TestScheduler());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        banner = new BannerView2(activity);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    ViewPager show(String... urls) {
        BannerBeans2 bean = new BannerBeans2("1", 1, 1);
        for (String url : urls) {
            bean.listguanggao.add(new BannerBeans2.GuangGao("", "res:///" + R.drawable.banner2_1, url, "", 1, "1"));
        }
        List<BannerBeans2> beans = new ArrayList<>(Arrays.asList(bean));
        banner.setData(beans);
        activity.setContentView(banner);
        shadowOf(Looper.getMainLooper()).idle();
        return banner.findViewById(R.id.vp);
    }

    Intent click(ViewPager vp, int page) {
        vp.setCurrentItem(page);
        vp.getChildAt(page).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aClickOpensYouzanOrTheBrowserWithTheAddress() {
        ViewPager vp = show("www.example.com/a", "https://shop.youzan.com/b");
        Intent youzan = click(vp, 1);
        assertEquals(YouzanActivity.class.getName(), youzan.getComponent().getClassName());
        assertEquals("https://shop.youzan.com/b", youzan.getStringExtra("url"));
        Intent browser = click(vp, 0);
        assertEquals(BrowserActivity_.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://www.example.com/a", browser.getStringExtra("url"));

        YouzanActivity page = Robolectric.buildActivity(YouzanActivity.class, youzan).setup().get();
        assertEquals("https://shop.youzan.com/b", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
