/*
 * Drives NewsFragment inside HomeActivity_: the per-watch pager pages and their buttons, the news
 * channel list with its banner header, the ad slots, the message dots and the no-watch
 * placeholder. Started screens are read from Robolectric's queue of started intents, which open
 * empties, so each check sees only the intents its own click caused. Banner rotation runs on the
 * computation scheduler, which clock replaces, so it moves only when the test advances clock. Some
 * tests also freeze io with a TestScheduler that is never triggered, so only data the test hands
 * in is shown.
 */
package com.obdevex.kids.ui.home.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.obdevex.kids.R;
import com.obdevex.kids.base.Event;
import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.dao.DaoSession;
import com.obdevex.kids.entities.TaobaoMessage;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.ui.banner.BannerBeans2;
import com.obdevex.kids.ui.banner.BannerView2;
import com.obdevex.kids.ui.browser.BrowserActivity_;
import com.obdevex.kids.ui.contest.ContestActivity_;
import com.obdevex.kids.ui.diary.DiaryActivity_;
import com.obdevex.kids.ui.home.HomeActivityTestBase;
import com.obdevex.kids.ui.home.HomeActivity_;
import com.obdevex.kids.ui.iknowledgenew.KnowledgeActivity_;
import com.obdevex.kids.ui.map.MapActivity_;
import com.obdevex.kids.ui.oscardactivity.OscardActivity_;
import com.obdevex.kids.ui.personalinfo.PersonalInfoActivity_;
import com.obdevex.kids.ui.pipi.PipiActivity_;
import com.obdevex.kids.ui.scan.ScanActivity_;
import com.obdevex.kids.ui.weather.WeatherActivity_;
import com.obdevex.kids.ui.wise.GiisoListActivity_;
import com.obdevex.kids.ui.wise.WiseActivity_;
import com.obdevex.kids.ui.youzan.YouzanActivity;
import com.obdevex.kids.utils.DensityUtil;
import com.obdevex.kids.utils.ImageUris;
import com.obdevex.kids.view.ObserveScrollView1;

import de.greenrobot.event.EventBus;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The watch tab with the stand-in (10001 follows 20001, with pedometer and product picture, and 20002; 10003 none).
 * The screens the tab starts are not followed; the banner timer runs on clock.
 */
public class NewsFragmentTest extends HomeActivityTestBase {

    HomeActivity_ activity;
    NewsFragment fragment;
    /**
     * Replaces the computation scheduler; the banner turns happen only on advanceTimeBy.
     */
    final TestScheduler clock = new TestScheduler();

    @Before
    public void setUpClock() {
        // Runs after the base class's setUpHome, since JUnit calls superclass @Before methods
        // first.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
    }

    /**
     * Unlike the base open, this waits for no watch, so it also works for a user without one;
     * callers wait for whatever they check.
     */
    void open(String userid) throws Exception {
        login(userid);
        activity = (HomeActivity_) host.launch(new Intent(host.app(), HomeActivity_.class));
        fragment = fragment(activity, NewsFragment.class);
        // Discards the intents queued during launch.
        drainStarted();
    }

    <T extends View> T view(int id) {
        // Looks only inside the fragment's own view.
        return fragment.getView().findViewById(id);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    void waitFor(Callable<Boolean> condition) throws Exception {
        // Fails the test unless the condition holds within ten seconds.
        assertTrue(host.waitFor(10000, condition));
    }

    Intent nextStarted() {
        // Takes the oldest started-activity intent off the queue, or returns null when the queue
        // is empty.
        return shadowOf(host.app()).getNextStartedActivity();
    }

    Intent started(Class<?> screen) {
        Intent intent = nextStarted();
        // Fails with both class names when another screen was started, and with a
        // NullPointerException when none was.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    void drainStarted() {
        while (nextStarted() != null) {
        }
    }

    View page(String terminalid) {
        // Pages are tagged with their watch id; a page the pager has not created yet comes back
        // null.
        return ((ViewPager) view(R.id.terminals_pager)).findViewWithTag(terminalid);
    }

    boolean shows(String terminalid, int id, String part) {
        View page = page(terminalid);
        // Returns false instead of failing while the page is missing, so it can be used inside
        // waitFor.
        return page != null && text(page, id).contains(part);
    }

    @Test
    public void pagesPerWatchFollowTheSelection() throws Exception {
        open("10001");
        ViewPager pager = view(R.id.terminals_pager);
        // Waits for every part of watch 20001's page, including the product picture's controller,
        // before counting pages.
        waitFor(() -> shows("20001", R.id.page_location, "中关村") && shows("20001", R.id.page_diary, "科技馆")
                && shows("20001", R.id.page_knowledge, "蓝色") && shows("20001", R.id.page_game, "860")
                && ((SimpleDraweeView) page("20001").findViewById(R.id.page_product_pic)).getController() != null);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, page("20001").findViewById(R.id.page_product).getVisibility());

        pager.setCurrentItem(1);
        waitFor(() -> shows("20002", R.id.page_location, "少年宫") && shows("20002", R.id.page_diary, "小猫")
                && shows("20002", R.id.page_knowledge, "月亮"));
        assertEquals(View.GONE, page("20002").findViewById(R.id.page_game).getVisibility());
        assertEquals(View.GONE, page("20002").findViewById(R.id.page_product).getVisibility());
        // After the switch the pager is 56 + 4 × 41 = 220 dp high, converted to pixels.
        assertEquals(DensityUtil.dip2px(activity, 56 + 4 * 41), pager.getLayoutParams().height);
    }

    @Test
    public void buttonsOpenTheirScreensWithTheSelectedWatch() throws Exception {
        open("10001");
        waitFor(() -> shows("20001", R.id.page_location, "区"));
        int[] buttons = {R.id.page_name, R.id.page_weather, R.id.page_location, R.id.page_diary,
                R.id.page_knowledge, R.id.page_steps, R.id.page_game, R.id.page_product};
        Class<?>[] screens = {PersonalInfoActivity_.class, WeatherActivity_.class, MapActivity_.class, DiaryActivity_.class,
                KnowledgeActivity_.class, null, ContestActivity_.class, OscardActivity_.class};
        for (int i = 0; i < buttons.length; i++) {
            page("20001").findViewById(buttons[i]).performClick();
            if (screens[i] == null) {
                // The steps button starts no screen.
                assertNull(nextStarted());
                continue;
            }
            Intent intent = started(screens[i]);
            assertEquals("20001", ((Terminal) intent.getSerializableExtra("terminal")).terminalid);
            // Only the name button at index 0 passes home=true.
            assertEquals(i == 0, intent.getBooleanExtra("home", false));
        }
        view(R.id.pipi_iv).performClick();
        Intent pipi = started(PipiActivity_.class);
        assertEquals("20001", ((Terminal) pipi.getSerializableExtra("terminal")).terminalid);

        view(R.id.title_left_btn2).performClick();
        // The title's left button opens a popup window instead of a screen.
        assertTrue(shadowOf(host.app()).getLatestPopupWindow().isShowing());

        ObserveScrollView1 scroll = view(R.id.observe_scrollview);
        // Scrolled to 40 dp the title bar is visible and at 20 dp it is invisible again, so the
        // switch lies between those two offsets.
        scroll.scrollTo(0, DensityUtil.dip2px(activity, 40));
        assertEquals(View.VISIBLE, view(R.id.rl_title).getVisibility());
        scroll.scrollTo(0, DensityUtil.dip2px(activity, 20));
        assertEquals(View.INVISIBLE, view(R.id.rl_title).getVisibility());
    }

    RecyclerView.ViewHolder row(int position) {
        // Returns null until the list has laid out that position.
        return ((RecyclerView) view(R.id.giiso_recycler_view)).findViewHolderForAdapterPosition(position);
    }

    @Test
    public void newsChannelsUnderTheBannerHeader() throws Exception {
        // one request at a time, in the order made: the banner's (made first) answers before the channels'
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.single());
        open("10001");
        RecyclerView list = view(R.id.giiso_recycler_view);
        // The channels [blank, A, B, C] with a blank inserted at 2 become [blank, A, blank, B, C],
        // and the banner header makes 6 rows. So row 2 is the first named channel, row 3 the
        // inserted blank and row 4 the second named channel.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6 && row(5) != null);
        // the stand-in's channels: a blank one, 育儿, 科普, 安全; a blank one is inserted at 2
        assertNotNull(row(0).itemView.findViewById(R.id.channel_bannerView));
        assertEquals("育儿", text(row(2).itemView, R.id.channel_title));
        assertNull(row(3).itemView.findViewById(R.id.channel_title));
        assertEquals("科普", text(row(4).itemView, R.id.channel_title));

        // The first item of row 2 opens the article, passing its address as both url and share
        // link and the channel name as title.
        row(2).itemView.findViewById(R.id.channel_item1).performClick();
        Intent wise = started(WiseActivity_.class);
        assertEquals("http://ad.standin.example:11646/news/1.html", wise.getStringExtra("url"));
        assertEquals("http://ad.standin.example:11646/news/1.html", wise.getStringExtra("shareUrl"));
        assertEquals("孩子的第一块手表", wise.getStringExtra("shareTitle"));
        assertEquals("育儿", wise.getStringExtra("title"));

        // In row 4 the same item opens the channel's list screen, passing its name, uid and code.
        row(4).itemView.findViewById(R.id.channel_item1).performClick();
        Intent more = started(GiisoListActivity_.class);
        assertEquals("科普", more.getStringExtra("channelName"));
        assertEquals("g2", more.getStringExtra("giisoUid"));
        assertEquals("science", more.getStringExtra("channelCode"));
    }

    @Test
    public void builtInBannersTurnEveryFourSeconds() throws Exception {
        open("10001");
        waitFor(() -> row(0) != null);
        BannerView2 banner = row(0).itemView.findViewById(R.id.channel_bannerView);
        ViewPager vp = banner.findViewById(R.id.vp);
        // The pager holds three pages, and the first two show the built-in pictures in order.
        assertEquals(3, vp.getAdapter().getCount());
        int[] art = {R.drawable.banner1_1, R.drawable.banner1_2};
        for (int i = 0; i < art.length; i++) {
            SimpleDraweeView picture = (SimpleDraweeView) vp.getChildAt(i);
            assertTrue(picture.getController().isSameImageRequest(
                    Fresco.newDraweeControllerBuilder().setUri(ImageUris.getResUri(art[i])).build()));
        }
        // Each 4-second tick moves one page and wraps from the last back to the first, giving 1,
        // 2, 0; the pump lets the main-thread page change run.
        for (int expected : new int[]{1, 2, 0}) {
            clock.advanceTimeBy(4, TimeUnit.SECONDS);
            host.pump(20);
            assertEquals(expected, vp.getCurrentItem());
        }
        // the built-in banners have no address: a click opens nothing
        vp.getChildAt(0).performClick();
        assertNull(nextStarted());
    }

    @Test
    public void aBannerClickOpensYouzanOrTheBrowserWithTheAddress() throws Exception {
        // a BannerView2 of its own, handed banners with addresses (its own load never answers here)
        RxJavaPlugins.setIoSchedulerHandler(s -> new TestScheduler());
        // A plain activity hosts the banner, so HomeActivity_ and its requests play no part.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        BannerView2 banner = new BannerView2(screen);
        BannerBeans2 bean = new BannerBeans2("1", 1, 1);
        // The same bean gets both ads: one address without a scheme and one https shop address.
        for (String url : new String[]{"www.example.com/a", "https://shop.youzan.com/b"}) {
            bean.listguanggao.add(new BannerBeans2.GuangGao("", "res:///" + R.drawable.banner2_1, url, "", 1, "1"));
        }
        banner.setData(new ArrayList<>(Arrays.asList(bean)));
        screen.setContentView(banner);
        host.pump(20);
        ViewPager vp = banner.findViewById(R.id.vp);
        vp.setCurrentItem(1);
        vp.getChildAt(1).performClick();
        // The https shop address opens the shop activity unchanged.
        Intent youzan = started(YouzanActivity.class);
        assertEquals("https://shop.youzan.com/b", youzan.getStringExtra("url"));
        vp.setCurrentItem(0);
        vp.getChildAt(0).performClick();
        assertEquals("http://www.example.com/a", started(BrowserActivity_.class).getStringExtra("url"));

        // Starting the shop activity from the captured intent shows that the address reaches its
        // WebView.
        YouzanActivity page = Robolectric.buildActivity(YouzanActivity.class, youzan).setup().get();
        assertEquals("https://shop.youzan.com/b", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void adSlotsShowTheBannersOfPlaceThree() throws Exception {
        open("10001");
        // ad_ll2 becomes visible once the ads of place three have arrived and filled both slots.
        waitFor(() -> view(R.id.ad_ll2).getVisibility() == View.VISIBLE);
        View root = fragment.getView();
        assertEquals("安全教育课堂", text(root, R.id.ad_title1));
        assertEquals("免费报名", text(root, R.id.ad_title2));
        // The first ad shows no tag and keeps its second title.
        assertEquals(View.GONE, view(R.id.ad_tag).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.ad_ll).getVisibility());
        // the second ad has gtype "1": its tag instead of its second title
        assertEquals("亲子活动", text(root, R.id.ad_title12));
        assertEquals(View.VISIBLE, view(R.id.ad_tag2).getVisibility());
        assertEquals(View.GONE, view(R.id.ad_title22).getVisibility());

        view(R.id.ad_ll).performClick();
        // Clicking the first slot opens the browser at that ad's address.
        assertEquals("http://ad.standin.example:11646/pages/class.html", started(BrowserActivity_.class).getStringExtra("url"));
    }

    @Test
    public void pipiDotsFollowTheSelectedWatchsMessages() throws Exception {
        open("10001");
        // the stand-in's pending notices and shop messages for 20001 arrive with the first pull
        waitFor(() -> view(R.id.pipi_dot).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, view(R.id.pipi_dot2).getVisibility());
        // A refresh recounts from the database, which still holds the pulled records.
        EventBus.getDefault().post(Event.PIPI_DOT_REFRESH);
        assertEquals(View.VISIBLE, view(R.id.pipi_dot).getVisibility());

        DaoSession session = MyApplication.getInstance().getDefaultSession();
        // Clearing the five tables the dots count from and then refreshing hides both dots.
        session.getAuthPassDao().deleteAll();
        session.getAuthPhoneDao().deleteAll();
        session.getOwnerChangeDao().deleteAll();
        session.getKickUserDao().deleteAll();
        session.getTaobaoMessageDao().deleteAll();
        EventBus.getDefault().post(Event.PIPI_DOT_REFRESH);
        assertEquals(View.GONE, view(R.id.pipi_dot).getVisibility());
        assertEquals(View.GONE, view(R.id.pipi_dot2).getVisibility());

        // A new event for the selected watch turns on the second dot without a refresh.
        fragment.onNewEiotMessage("20001", 1, new int[9]);
        assertEquals(View.VISIBLE, view(R.id.pipi_dot2).getVisibility());
        // A null watch with a zero count triggers a recount, and with the tables empty both dots
        // go off.
        fragment.onNewEiotMessage(null, 0, new int[9]);
        assertEquals(View.GONE, view(R.id.pipi_dot).getVisibility());
        assertEquals(View.GONE, view(R.id.pipi_dot2).getVisibility());

        // only messages for the selected watch show the dots
        fragment.onNewEiotMessage("20002", 1, new int[9]);
        // Shop messages only for another watch leave the first dot off; one for 20001 anywhere in
        // the list turns it on.
        fragment.onNewTaobaoMessage(new ArrayList<>(Arrays.asList(shop("20002"))));
        assertEquals(View.GONE, view(R.id.pipi_dot).getVisibility());
        fragment.onNewTaobaoMessage(new ArrayList<>(Arrays.asList(shop("20002"), shop("20001"))));
        assertEquals(View.VISIBLE, view(R.id.pipi_dot).getVisibility());

        // with its view destroyed (the fragment kept), a refresh finds no dots and fails nowhere
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        // The log is cleared so that only this post's log lines are checked.
        ShadowLog.clear();
        EventBus.getDefault().post(Event.PIPI_DOT_REFRESH);
        // EventBus logs a subscriber's exception under its TAG, so an empty log shows the handler
        // threw nothing while the view was gone.
        assertTrue(ShadowLog.getLogsForTag(EventBus.TAG).isEmpty());
    }

    static TaobaoMessage shop(String terminalid) {
        // Only the watch id is set, which is enough for the dot checks above.
        TaobaoMessage message = new TaobaoMessage();
        message.setTerminalid(terminalid);
        return message;
    }

    void assertScanOpens(int id) {
        // Fails unless the click starts the scan screen.
        view(id).performClick();
        started(ScanActivity_.class);
    }

    @Test
    public void withoutWatchThePlaceholderLeadsToTheScanScreen() throws Exception {
        open("10003");
        waitFor(() -> view(R.id.place_holder).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(R.id.content_view).getVisibility());
        // pipi_iv is INVISIBLE rather than GONE, and performClick still fires on it, which the
        // denied-camera part below relies on.
        assertEquals(View.INVISIBLE, view(R.id.pipi_iv).getVisibility());
        assertScanOpens(R.id.add_watch_tv);
        assertScanOpens(R.id.pipi_iv2);

        shadowOf(host.app()).denyPermissions(Manifest.permission.CAMERA);
        view(R.id.add_watch_tv).performClick();
        view(R.id.pipi_iv).performClick();
        // the camera permission is asked for instead
        for (Intent intent = nextStarted(); intent != null; intent = nextStarted()) {
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", intent.getAction());
        }

        // once a watch is bound the list comes again, now with watches, and the pipi icon shows
        login("10001");
        // REFRESH_TERMINAL_LIST makes the fragment fetch the list again for the user now stored.
        EventBus.getDefault().post(Event.REFRESH_TERMINAL_LIST);
        waitFor(() -> view(R.id.content_view).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, view(R.id.pipi_iv).getVisibility());
    }

    static BannerBeans2.GuangGao ad(String title, String url, String gtype) {
        // The subtitle is the title followed by an ellipsis, and the picture is a built-in
        // drawable, so nothing is downloaded.
        return new BannerBeans2.GuangGao(title, "res:///" + R.drawable.banner1_1, url, title + "…", 1, gtype);
    }

    void showAds(BannerBeans2.GuangGao... ads) throws Exception {
        // Sets the list directly and sends message 0 to the fragment's handler, after which the
        // slots change as the tests assert; the pump delivers the message.
        fragment.listGuanGao = new ArrayList<>(Arrays.asList(ads));
        fragment.handler.sendEmptyMessage(0);
        host.pump(20);
    }

    String clickedUrl(int slot) {
        view(slot).performClick();
        Intent intent = nextStarted();
        // Returns null when the click started nothing.
        return intent == null ? null : intent.getStringExtra("url");
    }

    @Test
    public void adSlotsTakeOneOrExactlyTwoAdsAndMendTheirAddress() throws Exception {
        // no answers from the service here: the slots show only what the tests hand the fragment
        RxJavaPlugins.setIoSchedulerHandler(s -> new TestScheduler());
        open("10001");
        // Three ads fill only the first slot and the second stays gone: the slots take one ad or
        // exactly two.
        showAds(ad("一", "www.example.com/a", "0"), ad("二", "https://example.com/b", "1"), ad("三", "", "0"));
        assertEquals(View.VISIBLE, view(R.id.ad_ll).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.ad_title2).getVisibility());
        assertEquals(View.GONE, view(R.id.ad_ll2).getVisibility());
        assertEquals("http://www.example.com/a", clickedUrl(R.id.ad_ll));

        // Two ads fill both slots; the first has gtype 1, so it shows its tag instead of its
        // second title.
        showAds(ad("三", "", "1"), ad("二", "https://example.com/b", "1"));
        assertEquals(View.VISIBLE, view(R.id.ad_tag).getVisibility());
        assertEquals(View.GONE, view(R.id.ad_title2).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.ad_ll2).getVisibility());
        // An empty address starts nothing.
        assertNull(clickedUrl(R.id.ad_ll));
        // An address that already has a scheme is left as it is.
        assertEquals("https://example.com/b", clickedUrl(R.id.ad_ll2));
    }
}
