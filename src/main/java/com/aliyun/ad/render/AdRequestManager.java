/*
 * Talks to the ad server named in the manifest meta-data. init must run first: it sets the
 * application context and the server base URL that every later call uses. Each load builds an
 * AdRequest from device info and AdClient's fields, posts it on the shared TaskExecutor pool and
 * reads the reply's "ads" array. loadOpenAd replaces this package's stored open ads, records the
 * last stored id in shared preferences and prefetches each image. loadFeeds hands Gson-decoded
 * FeedsAd lists back on the main thread, while sendEvent only logs the status. mContext and
 * mServer are written only by init and read from pool threads.
 */
package com.aliyun.ad.render;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.da.render.rest.BaseRequest;
import com.aliyun.da.render.rest.FeedsAd;
import com.aliyun.da.render.util.AppUtils;
import com.aliyun.da.render.util.DBUtils;
import com.aliyun.da.render.util.HttpResponse;
import com.aliyun.da.render.util.HttpUtil;
import com.aliyun.da.render.util.Logger2;
import com.aliyun.da.render.util.SystemUtil;
import com.aliyun.da.render.util.TaskExecutor;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 与广告服务器的通信：开屏广告、feeds广告和事件上报。
 */
public class AdRequestManager {
    private static final String TAG = "AdRequestManager";
    /**
     * Manifest meta-data key whose string value is the server base URL; paths such as "/ad/open"
     * are appended with no separator, so a value ending in "/" yields a double slash.
     */
    public static final String SERVER_META_KEY = "aliyun_ad_server";

    private Context mContext;
    private String mServer = "";
    /**
     * loadFeeds posts its callbacks through this handler, so they run on the main thread whichever
     * pool thread finished the request.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private static final AdRequestManager INSTANCE = new AdRequestManager();

    public static AdRequestManager getInstance() {
        return INSTANCE;
    }

    /**
     * Request body posted to the server; the fields beyond BaseRequest are set per call, and
     * event, content and openId are filled only by sendEvent.
     */
    static class AdRequest extends BaseRequest {
        String pkg;
        String channel;
        String vendor;
        String deviceId;
        String deviceType;
        String slotId;
        int count;
        String event;
        String content;
        String openId;
    }

    /**
     * Keeps the application context rather than the caller's, so an Activity passed here is not
     * held by the singleton. If reading the meta-data throws, mServer keeps its previous value and
     * the error is only logged.
     */
    public void init(Context context) {
        mContext = context.getApplicationContext();
        try {
            ApplicationInfo ai = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            // getString with a default covers a missing key; the null check covers an app with no
            // meta-data at all, where getApplicationInfo leaves metaData null.
            mServer = ai.metaData == null ? "" : ai.metaData.getString(SERVER_META_KEY, "");
        } catch (Exception e) {
            Logger2.warn(TAG, "no ad server set: " + e.getMessage());
        }
        Logger2.info(TAG, "init server = " + mServer);
        // Queued on the same pool as the requests, so nothing orders this cleanup before the first
        // load.
        TaskExecutor.getInstance().execute(DBUtils::clearExpiredData); // monitors that failed before go out again
    }

    /**
     * SystemUtil fills the BaseRequest device fields, then identity fields are copied from
     * AdClient at call time, so later changes to AdClient do not reach a request already built.
     * mContext is dereferenced here, so init must have run.
     */
    private AdRequest newRequest(String slotId, int count) {
        AdClient client = AdClient.getInstance();
        AdRequest request = new AdRequest();
        SystemUtil.fillDeviceInfo(mContext, request);
        request.pkg = mContext.getPackageName();
        request.channel = client.mChannel;
        request.vendor = client.mVendorName;
        request.deviceId = client.mDeviceID;
        request.deviceType = client.mDeviceType;
        request.slotId = slotId;
        request.count = count;
        return request;
    }

    /**
     * Any failure returns null: a null response, a body that is not a JSON object, or a missing
     * "ads" member, for which getAsJsonArray returns null. Callers treat all of these as one
     * failed request.
     */
    private static JsonArray parseAds(HttpResponse response) {
        try {
            return new JsonParser().parse(response.getBody()).getAsJsonObject().getAsJsonArray("ads");
        } catch (Exception e) {
            return null;
        }
    }

    /** Replaces the stored open ads with the server's, their images cached. */
    public void loadOpenAd() {
        // The whole exchange runs on a pool thread with no callback, so a failure shows up only in
        // the log.
        TaskExecutor.getInstance().execute(() -> {
            AdClient client = AdClient.getInstance();
            JsonArray ads = parseAds(HttpUtil.post(mServer + "/ad/open", newRequest(client.mOpenSlotId, 1)));
            if (ads == null) {
                Logger2.warn(TAG, "loadOpenAd failed");
                return;
            }
            String pkg = mContext.getPackageName();
            // Old open ads are deleted before the new list is inserted, so an empty "ads" array
            // leaves none stored, and so does a run where every insert fails.
            client.dbUtils.deleteOpenAd(pkg);
            Gson gson = new Gson();
            for (JsonElement element : ads) {
                AdInfo ad = gson.fromJson(element, AdInfo.class);
                ad.setPkg(pkg);
                ad.setAdType("open");
                ad.setUpdateTimestamp(System.currentTimeMillis());
                // Only an ad that was inserted updates KEY_OPEN_ID, so after the loop the
                // preference holds the id of the last ad inserted; commit writes synchronously,
                // which this pool thread can afford.
                if (client.dbUtils.insertAd(ad)) {
                    mContext.getSharedPreferences(AppUtils.PREFS, Context.MODE_PRIVATE).edit()
                            .putString(AppUtils.KEY_OPEN_ID, ad.getId()).commit();
                    // Fetches the image now and blocks this pool thread, so the image is in the
                    // loader's cache before the ad is ever shown.
                    ImageLoader.getInstance().loadImageSync(ad.getContent());
                    Logger2.info(TAG, "open ad stored: " + ad.getId());
                }
            }
        });
    }

    /**
     * An uninitialized call fails with onError on the caller's own thread; every later error or
     * result arrives on the main thread through mMainHandler. The callback must not be null.
     */
    public void loadFeeds(final String slotId, final int count, final IFeedsCallback callback) {
        if (mContext == null) {
            callback.onError("AdClient not initialized");
            return;
        }
        TaskExecutor.getInstance().execute(() -> {
            JsonArray ads = parseAds(HttpUtil.post(mServer + "/ad/feeds", newRequest(slotId, count)));
            if (ads == null) {
                mMainHandler.post(() -> callback.onError("feeds request failed"));
                return;
            }
            // TypeToken keeps the generic List<FeedsAd> type for Gson; Gson uses FeedsAd's no-arg
            // constructor, so an ad whose JSON has no "image" key keeps the empty list.
            List<FeedsAd> feeds = new Gson().fromJson(ads, new TypeToken<List<FeedsAd>>() {
            }.getType());
            mMainHandler.post(() -> callback.onProcess(feeds));
        });
    }

    public void sendEvent(final String eventName, final String statInfoJson, final String openID) {
        TaskExecutor.getInstance().execute(() -> {
            // An event has no slot, so slotId is null and count is 0; the response is only logged
            // and a failed post is not retried here.
            AdRequest request = newRequest(null, 0);
            request.event = eventName;
            request.content = statInfoJson;
            request.openId = openID;
            HttpResponse response = HttpUtil.post(mServer + "/ad/event", request);
            Logger2.debug(TAG, "sendEvent " + eventName + " -> "
                    + (response == null ? "failed" : response.getStatusCode()));
        });
    }
}
