/*
 * Checks the path from a stored alive record to a notification. After alive info is inserted for a
 * package, a package-added broadcast for that package posts one notification and sends its event
 * monitor with evt=app_installed. A broadcast for a package without alive info posts nothing. The
 * notification's content intent carries type alive and the package name for ForwardActivity.
 */
package com.aliyun.ad.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

public class AliveInstallReceiverTest extends SdkTestSupport {

    @Test
    public void installOfAlivePackagePostsNotificationAndSendsMonitors() throws Exception {
        Application app = startSdk();
        AdClient.getInstance().dbUtils.insertAliveInfo("com.example.adapp", "{\"package_name\":\"com.example.adapp\","
                + "\"title\":\"安装完成\",\"subtitle\":\"点击打开\",\"event_monitor\":"
                + "[\"http://ad.standin.example:11646/monitor?ad=alive-1&evt=\"]}");
        Intent other = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other"));
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.adapp"));
        // the manifest registers the receiver; the broadcasts are delivered to it as the system would
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(added, 0);
        // Confirms the manifest routes ACTION_PACKAGE_ADDED to AliveInstallReceiver; onReceive is
        // then called directly with each broadcast.
        assertEquals(AliveInstallReceiver.class.getName(), receivers.get(0).activityInfo.name);
        // The unrelated package is sent first, so the final count of one shows that it produced no
        // notification.
        new AliveInstallReceiver().onReceive(app, other);
        new AliveInstallReceiver().onReceive(app, added);

        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        waitUntil(() -> notifications.size() > 0 && logged("monitors", "ad=alive-1&evt=app_installed"));
        // A short extra wait gives any late second notification time to appear before the count is
        // checked.
        Thread.sleep(200);
        assertEquals(1, notifications.size()); // none for the package without alive info
        // The notification id is the package name's hashCode.
        Notification n = notifications.getNotification("com.example.adapp".hashCode());
        assertEquals("安装完成", n.extras.getString(Notification.EXTRA_TITLE));
        // what the platform needs to post it: a small icon and (8.0 on) a channel
        assertNotNull(n.getSmallIcon());
        assertNotNull(n.getChannelId());
        Intent forward = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("alive", forward.getStringExtra("type"));
        assertEquals("com.example.adapp", forward.getStringExtra("pkg"));
    }
}
