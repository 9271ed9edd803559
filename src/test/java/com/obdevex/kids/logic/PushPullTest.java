/*
 * Runs the watch-message pulls and PushManager's polling against WatchStandIn, checking the rows
 * stored in the DAO session and the listener callbacks, including their order. Callbacks are
 * delivered through the main looper, so every check first idles that looper. WatchStandIn hands
 * each pending message out only once, so any test that pulls twice resets it in between. JUnit
 * builds a fresh test instance, and so a fresh Listener, for every test, which is why setUp
 * registers the listeners again.
 */
package com.obdevex.kids.logic;

import android.os.Looper;

import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.dao.DaoSession;
import com.obdevex.kids.entities.AuthPhone;
import com.obdevex.kids.entities.ChatMessage;
import com.obdevex.kids.entities.TaobaoMessage;
import com.obdevex.kids.utils.AppDefault;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.WatchStandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The message pulls (GetSingleChatMessage, GetTaobaoMessage) and PushManager against the watch
 * service's stand-in (stubs/data/watch.json).
 */
@RunWith(RobolectricTestRunner.class)
public class PushPullTest {

    /** Records what PushManager tells, and whether it came on the main thread. */
    static class Listener implements PushManager.EiotMessageListener, PushManager.SingleMessageListener,
            PushManager.TaobaoMessageListener {
        /**
         * Callback descriptions in arrival order; the tests compare them as one joined string.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * Each eiot count array is cloned at call time, so later changes by the caller cannot
         * alter what was recorded.
         */
        final List<int[]> arrays = new ArrayList<>();
        boolean offMain;

        void seen() {
            // The flag is sticky: one callback off the main looper sets it and nothing clears it,
            // so a single stray call fails the check.
            offMain |= Looper.myLooper() != Looper.getMainLooper();
        }

        public void onNewEiotMessage(String terminalid, int count, int[] array) {
            seen();
            calls.add("eiot " + terminalid + " " + count);
            arrays.add(array.clone());
        }

        public void onNewSingleMessage(String terminalid, int count) {
            seen();
            calls.add("single " + terminalid + " " + count);
        }

        public void onNewTaobaoMessage(ArrayList<TaobaoMessage> messages) {
            seen();
            calls.add("taobao " + messages.size());
        }
    }

    Listener listener = new Listener();
    DaoSession session;

    @Before
    public void setUp() {
        PushManager.stop(new AppDefault()); // earlier tests in this JVM may have left pulls running or held
        PushManager.terminalsListed();
        // Restores the pending messages, which an earlier pull would otherwise have used up.
        WatchStandIn.reset();
        session = MyApplication.getInstance().getDefaultSession();
        PushManager.registerEiotMessageListener(listener);
        PushManager.registerSingleMessageListener(listener);
        PushManager.registerTaobaoMessageListener(listener);
    }

    @After
    public void tearDown() {
        PushManager.stop(new AppDefault());
        RxJavaPlugins.reset();
    }

    private void idle() {
        // Runs the tasks queued on the main looper; listener callbacks posted there arrive only
        // now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void chatPullStoresEventsAndMessagesAndTellsListenersOnMainThread() {
        // A wrong key gets nothing: no rows are stored and no callback fires.
        new GetSingleChatMessage("wrong key", "10001").run();
        idle();
        assertEquals(0, session.getIsLowbatDao().count());
        assertTrue(listener.calls.isEmpty());

        new GetSingleChatMessage("k10001", "10001").run();
        // No callbacks yet, because they wait on the main looper until idle().
        assertTrue(listener.calls.isEmpty());
        idle();
        // Watch 20001's event count comes first, then its three chat messages, then watch 20002's
        // events.
        assertEquals("[eiot 20001 8, single 20001 3, eiot 20002 3]", listener.calls.toString());
        assertTrue(!listener.offMain);
        assertEquals(3, session.getIsLowbatDao().count());
        assertEquals("小明", session.getSosMsgDao().loadAll().get(0).getUserterminalname());
        assertEquals(1, session.getAuthPassDao().count());
        List<ChatMessage> chats = session.getChatMessageDao().loadAll();
        assertEquals(3, chats.size());
        // The last stored chat is the picture; its content, type 1 and extension jpg are kept in
        // separate columns.
        ChatMessage img = chats.get(2);
        assertEquals("p5003 1 jpg 20001>10001 2026-05-01 13:10:00", img.getContent() + " " + img.getType() + " "
                + img.getExtraInfo() + " " + img.getFrom() + ">" + img.getTo() + " " + img.getTime());
        // queryLastSingleMessage returns the newest message's content and time for this user and
        // watch pair, which here is the picture.
        assertArrayEquals(new String[]{"p5003", "2026-05-01 13:10:00"}, DbManager.queryLastSingleMessage("10001", "20001"));
    }

    @Test
    public void shopPullKeepsMessageCenterEntriesAndPassthroughAndNotifiesOnce() {
        new GetTaobaoMessage("k10002", "10002").run();
        idle();
        // User 10002 gets no shop messages, so nothing is stored or reported.
        assertEquals(0, session.getTaobaoMessageDao().count());
        assertTrue(listener.calls.isEmpty());

        new GetTaobaoMessage("k10001", "10001").run();
        idle();
        // A single callback carries all three messages rather than one callback per message.
        assertEquals("[taobao 3]", listener.calls.toString());
        List<TaobaoMessage> stored = session.getTaobaoMessageDao().loadAll();
        assertEquals(3, stored.size());
        assertTrue(stored.get(0).getContent().contains("新品上架"));
        // The first row is checked by one text it must contain and one it must not.
        assertTrue(!stored.get(0).getContent().contains("横幅"));
        assertEquals("20002", stored.get(1).getTerminalid());
        // A passthrough message is stored as its raw JSON text.
        assertEquals("{\"title\":\"订单已发货\"}", stored.get(2).getContent());
    }

    @Test
    public void pushPollingPullsForStoredUserUntilStopped() {
        TestScheduler scheduler = new TestScheduler();
        // All io work now waits on this scheduler, so a pull cycle runs only when the test moves
        // its clock.
        RxJavaPlugins.setIoSchedulerHandler(s -> scheduler);
        AppDefault appDefault = new AppDefault();
        appDefault.setUserid("10001");
        // start() takes the user from AppDefault, so the id and key are stored before it runs.
        appDefault.setUserkey("k10001");

        PushManager.start();
        // The immediate first cycle gives 4 callbacks: the chat pull's three plus one shop
        // callback.
        scheduler.triggerActions();
        idle();
        assertEquals(4, listener.calls.size());

        WatchStandIn.reset();
        scheduler.advanceTimeBy(PushManager.INTERVAL_SECONDS, TimeUnit.SECONDS);
        idle();
        // One interval later exactly one more cycle has run: 4 + 4 = 8.
        assertEquals(8, listener.calls.size());

        // After stop nothing more is pulled, even over three intervals with messages waiting
        // again.
        PushManager.stop(appDefault);
        WatchStandIn.reset();
        scheduler.advanceTimeBy(PushManager.INTERVAL_SECONDS * 3, TimeUnit.SECONDS);
        idle();
        assertEquals(8, listener.calls.size());
    }

    @Test
    public void countSlotsTerminalEventsFirstUserEventsAfterLastSlotEmpty() {
        new GetSingleChatMessage("k10001", "10001").run();
        idle();
        // The count sent with this array is the sum of its slots: 1+2+1+0+1+1+1+1 = 8. The second
        // array sums to 0+1+0+2 = 3, watch 20002's count.
        assertArrayEquals(new int[]{1, 2, 1, 0, 1, 1, 1, 1, 0, 0}, listener.arrays.get(0));
        // no user events: the user read is skipped and its slots stay 0
        assertArrayEquals(new int[]{0, 1, 0, 2, 0, 0, 0, 0, 0, 0}, listener.arrays.get(1));
    }

    @Test
    public void authPhoneMergeRefreshesStoredPendingRequestAndAddsNewOnes() {
        // A pending request is already stored; the pull brings a newer copy of it plus one new
        // request.
        AuthPhone stored = new AuthPhone(null, "10002", "20001", "860000000000011", "13900000001", "l100",
                "2026-05-02 09:00:00", true, false, false);
        session.getAuthPhoneDao().insert(stored);

        new GetSingleChatMessage("k10002", "10002").run();
        idle();
        assertEquals("[eiot 20001 2]", listener.calls.toString());
        // Both requests are counted in slot 6.
        assertEquals(2, listener.arrays.get(0)[6]);
        List<AuthPhone> rows = session.getAuthPhoneDao().loadAll();
        assertEquals(2, rows.size());
        // The existing row is updated in place, taking the new time and a cleared read flag,
        // instead of a duplicate being added.
        assertEquals("2026-05-03 10:05:00 false", rows.get(0).getTime() + " " + rows.get(0).getIsRead());
        assertEquals("13900000002", rows.get(1).getPhone());
        // The query returns both rows for this user and watch.
        assertEquals(2, DbManager.queryAuthPhone(session.getAuthPhoneDao(), "10002", "20001", false).size());
    }

    @Test
    public void standInHandsPendingMessagesOutOnce() {
        new GetSingleChatMessage("k10001", "10001").run();
        new GetTaobaoMessage("k10001", "10001").run();
        idle();
        int calls = listener.calls.size();

        new GetSingleChatMessage("k10001", "10001").run();
        new GetTaobaoMessage("k10001", "10001").run();
        idle();
        // The second round adds no callbacks and no rows, because each pending message is handed
        // out only once.
        assertEquals(calls, listener.calls.size());
        assertEquals(3, session.getChatMessageDao().count());
        assertEquals(3, session.getTaobaoMessageDao().count());
    }
}
