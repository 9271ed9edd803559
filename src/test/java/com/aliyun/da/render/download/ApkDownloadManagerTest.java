/*
 * Checks ApkDownloadManager against an APK served by HttpStandIn. A download stopped right after
 * it starts ends with status 2. A later enqueue resumes from an existing .temp file with a ranged
 * request and yields a file with the expected MD5. An enqueue with a wrong MD5 downloads from byte
 * 0 and ends with status 3 and error 4003. Every state the DownloadListener2 reports is kept as
 * status/progress/errorCode.
 */
package com.aliyun.da.render.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.aliyun.ad.render.AdClient;
import com.aliyun.ad.render.SdkTestSupport;
import com.aliyun.da.render.rest.AppInfo;
import com.aliyun.da.render.util.DBUtils;
import com.aliyun.da.render.util.SystemUtil;
import com.aliyun.download.fetch.DownloadListener2;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ApkDownloadManagerTest extends SdkTestSupport {
    private static final String URL = "http://download.alicdn.com:11646/apk/adapp.apk";
    /**
     * Copy-on-write, because the listener may be called from download threads while the test
     * thread reads the list.
     */
    private final List<String> states = new CopyOnWriteArrayList<>();
    private final DownloadListener2 listener = new DownloadListener2() {
        @Override
        public void onStateChanged(int status, int progress, int errorCode, String errString) {
            states.add(status + "/" + progress + "/" + errorCode);
        }
    };

    @Before
    public void storage() {
        startSdk();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (String dir : new String[]{"/data", Environment.getDataDirectory().getPath(),
                Environment.getExternalStorageDirectory().getPath()}) {
            // The same free space is registered for each path the manager may check, so space
            // checks pass.
            ShadowStatFs.registerStats(dir, 1000000, 1000000, 1000000); // 4 GB free
        }
    }

    private static AppInfo app(String md5) {
        AppInfo info = new AppInfo();
        info.pkg = "com.example.adapp";
        info.url = URL;
        info.size = 150000;
        info.version = 3;
        info.md5 = md5;
        info.priority = 1; // asked for by the user (H5 page)
        return info;
    }

    @Test
    public void stopsOnRequestResumesPartialFileAndChecksMd5() throws Exception {
        byte[] whole = new byte[150000];
        // Reads the whole 150000-byte file directly to compute the expected MD5. It loops because
        // read may return fewer bytes than asked.
        try (InputStream in = new URL(URL).openStream()) {
            for (int n = 0; n < whole.length; ) {
                n += in.read(whole, n, whole.length - n);
            }
        }
        String md5 = SystemUtil.bytesToHex(MessageDigest.getInstance("MD5").digest(whole));
        // the page's stop right after its install: the download is cancelled, not finished
        ApkDownloadManager.getInstance().startDownloadSync(app(md5), listener);
        // Stopped right after the synchronous start, the download is cancelled. waitUntil waits
        // for the stored status to leave 0 (waiting), and it must then be 2.
        ApkDownloadManager.getInstance().stopTask(md5);
        DBUtils db = AdClient.getInstance().dbUtils;
        waitUntil(() -> db.getValidInfoByMd5(md5).status != 0);
        assertEquals(2, db.getValidInfoByMd5(md5).status);

        // The partial file sits at the final path with a .temp suffix. The first 50000 of the
        // 150000 bytes are written into it.
        File temp = new File(ApkDownloadManager.getInstance().getFilePath(md5) + ".temp");
        temp.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(temp)) {
            out.write(whole, 0, 50000); // an earlier, broken-off download
        }

        ApkDownloadManager.getInstance().enqueue(app(md5), listener);
        // Status 1 at progress 100 with error 0 marks a finished download. The log shows it asked
        // only for bytes from offset 50000.
        waitUntil(() -> states.contains("1/100/0"));
        assertTrue(logged("downloads", "/apk/adapp.apk bytes=50000-"));
        assertEquals(md5, SystemUtil.getFileMd5(new File(ApkDownloadManager.getInstance().getFilePath(md5))));

        // A different MD5 has no .temp file, so this download starts at byte 0 and ends with
        // status 3, error 4003.
        ApkDownloadManager.getInstance().enqueue(app("0123456789abcdef0123456789abcdef"), listener);
        waitUntil(() -> states.contains("3/0/4003"));
        assertTrue(logged("downloads", "/apk/adapp.apk bytes=0-"));
    }
}
