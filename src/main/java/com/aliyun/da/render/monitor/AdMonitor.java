/*
 * Sends ad tracking GET requests on TaskExecutor, after appending an optional suffix and a
 * timestamp to each URL and filling device macros into it. A URL that fails is stored through
 * AdClient's dbUtils; retryFailedMonitors later resends the stored URLs and deletes each one once
 * it succeeds. There is one instance, created by a holder class, and the shared macro map is
 * filled and read while its lock is held.
 */
package com.aliyun.da.render.monitor;

import android.content.Context;
import android.text.TextUtils;

import com.aliyun.ad.render.AdClient;
import com.aliyun.da.render.util.Logger2;
import com.aliyun.da.render.util.SystemUtil;
import com.aliyun.da.render.util.AppUtils;
import com.aliyun.da.render.util.TaskExecutor;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

/**
 *  Advertisement monitor manager.
 *  Sends third-party monitor requests and keeps failed ones for a later retry.
 */
public class AdMonitor {

    /**
     * Refilled before every substitution, so each URL gets fresh IP, MAC and timestamp values.
     */
    private HashMap<String, String> macros = new HashMap<>(10);

    private AdMonitor() {

    }

    public static AdMonitor getInstance() {
        return AdMonitor.SingletonHolder.INSTANCE;
    }

    /**
     * Send third-party monitors, asynchronous;
     *
     * @see  TaskExecutor
     * @param monitorList  List of third-party monitors
     * @param context
     */
    public void sendMonitors(final Context context, final List<String> monitorList) {
        sendMonitorsWithSuffix(context, monitorList, "");
    }

    /**
     * Send third-party monitors, and add suffixes, asynchronous;
     *
     * @see  TaskExecutor
     * @param monitorList  List of third-party monitors
     * @param context
     */
    public void sendMonitorsWithSuffix(
            final Context context, final List<String> monitorList, final String suffix) {
        // A null or empty list returns at once, without scheduling a task.
        if (null == monitorList || monitorList.size() == 0) {
            Logger2.debug("AdMonitor", "sendThirdMonitor no third monitor");
            return;
        }
        TaskExecutor.getInstance().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        for (String item : monitorList) {
                            // The suffix is added with no separator and then "&ts=" with the
                            // current millis, so "<url>?a=1" with suffix "ad_click" becomes
                            // "<url>?a=1ad_click&ts=<millis>".
                            item += suffix;
                            String urlNew = item + "&ts=" + System.currentTimeMillis();
                            String url = replaceMacros(context, urlNew);
                            // An empty result means substitution failed or the URL was empty, and
                            // that URL is skipped.
                            if (!TextUtils.isEmpty(url)) {
                                if (!sendRequest(url)) {
                                    // Keep failed monitor for a later retry
                                    AdClient.getInstance().dbUtils.insertRetryMonitor(url);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Re-request the failed monitor in the database;
     */
    public void retryFailedMonitors() {
        // Runs on the calling thread, not on TaskExecutor, so the network requests block that
        // thread.
        List<String> retryUrls = AdClient.getInstance().dbUtils.getRetryMonitorUrls();
        if (null != retryUrls && retryUrls.size() > 0) {
            Logger2.debug("AdMonitor", "sendRetryMonitor");
            for (String item : retryUrls) {
                // URLs that fail again stay stored for the next call.
                if (sendRequest(item)) {
                    // Delete successful monitors
                    AdClient.getInstance().dbUtils.deleteRetryMonitor(item);
                }
            }
        } else {
            Logger2.debug("AdMonitor", "no retryMonitor");
        }
    }

    /**
     * Advertisement monitoring request
     *
     * @param url  Monitoring address
     * @return true Returns true on success, false on failure
     */
    private boolean sendRequest(String url) {
        boolean isSuccess = false;
        HttpURLConnection conn = null;
        try {
            // Get url to create HttpURLConnection object
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Set request parameters
            conn.setRequestMethod("GET");
            conn.addRequestProperty("Connection", "close");
            // Connect timeout is 5 s and read timeout is 3 s, so one request can take about 8 s
            // before it counts as failed.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(3000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            // Get response code
            int responseCode = conn.getResponseCode();
            // Only 200, 301 and 302 count as delivered; every other code returns false.
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                isSuccess = true;
                Logger2.info("AdMonitor", "postRequest success :" +url);
            } else {
                Logger2.error("AdMonitor", "postRequest error code: " + responseCode + "  url:" + url);
            }
        } catch (Throwable e) {
            Logger2.error("AdMonitor", "postRequest error url:" + url + "  trace:" + e.getMessage());
        } finally {
            if (null != conn) {
                conn.disconnect();
            }
        }
        return isSuccess;
    }

    /**
     * The client returns the macro replacement;
     *
     * @param url Monitoring address
     * @return Replaced url
     */
    private String replaceMacros(Context context, String url) {
        // Starts empty, so an empty input URL comes back as "".
        String resultUrl = "";
        try {
            if (!TextUtils.isEmpty(url)) {
                // Each tag is replaced in turn on the output of the previous replacement, so
                // "?ip=__IP__&os=__OS__" ends as "?ip=<wifi ip>&os=0".
                synchronized (macros) {
                    // Fill in macro information
                    fillMacros(context);
                    for (String tag : macros.keySet()) {
                        String value = macros.get(tag);
                        if (value == null) {
                            // A null macro value turns into "", so its tag is removed rather than
                            // left in the URL.
                            value = "";
                        }
                        resultUrl = url.replace(tag, value);
                        url = resultUrl;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultUrl;
    }

    /**
     * Fill in macro information
     */
    public void fillMacros(Context context) {
        macros.put("__OS__", "0");
        macros.put("__OPENUDID__", SystemUtil.getCloudUuid());
        macros.put("__IP__", SystemUtil.getWifiIpAddress(context));
        String mac = SystemUtil.getMacAddress(context);
        if (!TextUtils.isEmpty(mac)){
            // A non-empty MAC has its colons removed and is then passed through AppUtils.digest;
            // an empty or null MAC is stored unchanged.
            mac = mac.replace(":", "");
            mac = AppUtils.digest(mac.getBytes());
        }
        macros.put("__MAC__", mac);
        macros.put("__TS__", String.valueOf(System.currentTimeMillis()));
    }

    /**
     * The instance is built when SingletonHolder is first used in getInstance, and JVM class
     * initialization runs that only once.
     */
    private static class SingletonHolder {
        private static final AdMonitor INSTANCE = new AdMonitor();
    }
}
