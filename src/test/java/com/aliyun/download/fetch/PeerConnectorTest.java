/*
 * Drives PeerConnector.connect against a served APK and checks the status, Range header and
 * content length that each start/end pair yields, and that a refused URL is skipped for the next
 * one. One connector is reused, so every connect is paired with disconnect before the next call.
 */
package com.aliyun.download.fetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.aliyun.ad.render.SdkTestSupport;
import com.aliyun.da.render.download.ApkDownloadTask;
import com.aliyun.download.exception.DownloadException;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class PeerConnectorTest extends SdkTestSupport {
    private static final String FILE = "http://download.alicdn.com:11646/apk/adapp.apk";

    @Test
    public void rangesAndUrls() throws Exception {
        startSdk();
        FileDownloader task = new ApkDownloadTask(null);
        PeerConnector c = new PeerConnector();
        // the first URL's host is refused, so the second one serves bytes 100..199
        assertEquals(206, c.connect(Arrays.asList("http://evil.example/a.apk", FILE), 100, 199, task));
        // The range is inclusive, so 199 - 100 + 1 = 100 bytes.
        assertEquals(100, c.getContentLength());
        // The skipped first URL shows up on the task as urlSwitched.
        assertTrue(task.urlSwitched);
        c.disconnect();
        // A start of -1 asks for a suffix range, which is logged as bytes=-499.
        assertEquals(206, c.connect(Collections.singletonList(FILE), -1, 499, task)); // the last 499 bytes
        assertEquals(499, c.getContentLength());
        c.disconnect();
        // When start is past end, no Range header is sent at all (it is logged as null), so the
        // server answers 200 with the whole 150000-byte file.
        assertEquals(200, c.connect(Collections.singletonList(FILE), 300, 100, task)); // bad range: whole file
        assertEquals(150000, c.getContentLength());
        c.disconnect();
        assertTrue(logged("downloads", "adapp.apk bytes=100-199") && logged("downloads", "adapp.apk bytes=-499")
                && logged("downloads", "adapp.apk null"));
        try {
            // With its only URL refused, the connector has nothing to switch to and throws
            // DownloadException.
            c.connect(Collections.singletonList("http://evil.example/a.apk"), 0, -1, task);
            fail("refused host");
        } catch (DownloadException expected) {
            // the last URL failed
        }
    }
}
