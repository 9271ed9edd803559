/*
 * Opens the notice subscription screen from the pipi page for watch 20002 and reads its eight
 * switches as a string of 1s and 0s. setUp logs in 10001 and launches the pipi page with a
 * Terminal carrying only the id. open taps through to the subscription screen and waits until the
 * switches match what the service returns. Toggling saves all eight values, and reopening reads
 * them back. For a user who does not follow the watch, the query falls back to all switches on and
 * a save fails with a toast.
 */
package com.obdevex.kids.ui.subscribe;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.obdevex.kids.R;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.ui.home.HomeActivityTestBase;
import com.obdevex.kids.ui.pipi.PipiActivity_;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The notice subscription screen opened from the pipi page, against stubs/data/watch.json: watch
 * 20002 of user 10001 has the values 1 0 1 1 0 1 1 0; user 10002 does not follow it.
 */
public class PipiNoticeSubscribeTest extends HomeActivityTestBase {
    Activity pipi;

    @Before
    public void setUp() throws Exception {
        login("10001");
        Terminal terminal = new Terminal();
        terminal.terminalid = "20002";
        pipi = host.launch(new Intent(host.app(), PipiActivity_.class).putExtra("terminal", terminal));
    }

    Activity open(String expected) throws Exception {
        host.tap("pipi_notice_subscribe");
        Activity screen = host.top();
        assertEquals(PipiNoticeSubscribeActivity_.class, screen.getClass());
        // The values come from a query after the screen opens, so this polls first; its result is
        // ignored, and the next assertion reports the mismatch if the wait runs out.
        host.waitFor(5000, () -> expected.equals(values()));
        assertEquals(expected, values());
        return screen;
    }

    String values() {
        StringBuilder s = new StringBuilder();
        // Switch ids run from 1 to 8, and character i-1 of the string holds switch i.
        for (int i = 1; i <= 8; i++) {
            s.append(((CompoundButton) host.find("pipi_notice_switch_" + i)).isChecked() ? '1' : '0');
        }
        return s.toString();
    }

    @Test
    public void opensWithTheWatchsValues() throws Exception {
        open("10110110");
    }

    @Test
    public void toggleSavesAllEightAndALaterQueryReturnsThem() throws Exception {
        open("10110110");
        // Flipping switches 2 and 8 turns 10110110 into 11110111, the value expected on reopening.
        host.tap("pipi_notice_switch_2");
        host.tap("pipi_notice_switch_8");
        // Gives both saves time to finish before leaving, so the reopened screen's query returns
        // the stored values.
        host.pump(500);
        host.back();
        assertEquals(pipi, host.top());
        open("11110111");
        // No toast means neither save was refused.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backArrowClosesTheScreen() throws Exception {
        Activity screen = open("10110110");
        ((ViewGroup) screen.findViewById(R.id.title)).getChildAt(1).performClick();
        host.pump(100);
        assertEquals(pipi, host.top());
    }

    @Test
    public void refusedQueryShowsAllOnAndRefusedSaveSaysSo() throws Exception {
        // Logging in as 10002 after setUp keeps the pipi page opened for 10001, while requests now
        // go out as a user who does not follow the watch.
        login("10002");
        open("11111111");
        host.pump(500);
        assertNull(ShadowToast.getTextOfLatestToast()); // loading saves nothing
        host.tap("pipi_notice_switch_3");
        assertTrue(host.waitFor(5000, () -> "保存失败".equals(ShadowToast.getTextOfLatestToast())));
    }
}
