/*
 * Entry point of the ad SDK, reached through one lazily created singleton. init must run before
 * anything else: it stores the application context, creates the database helper, starts the
 * request manager and security helper, and sets up the shared image loader, and the later calls
 * read that context. setOpenInfo and the flag setters hold the splash configuration that
 * AdLifecycleCallbacks reads back whenever an activity resumes. Splash display runs through
 * hasOpenAd, which caches the open id, and then startOpenActivity, which hands the id to the ad
 * activity and clears it. Feeds queries and event reports are passed on to AdRequestManager.
 */
package com.aliyun.ad.render;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.aliyun.da.render.util.AppUtils;
import com.aliyun.da.render.util.DBUtils;
import com.aliyun.da.render.util.Logger2;
import com.aliyun.da.render.util.SecurityHelper;
import com.aliyun.da.render.util.SystemUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.Map;

/**
 * <p>
 * 广告SDK对外入口
 * </p>
 * 
 */
public class AdClient {

    public static final String TAG = "AdClient";
    /**
     * 20971520 is 20 × 1024 × 1024 bytes, and it is given to the image loader as its disk cache
     * limit.
     */
    public static final int IMAGE_CACHE_SIZE = 20971520; // ImageLoader配置使用的20M缓存池
    /**
     * Lower bound for setHotShowInterval. A requested interval must be strictly greater than this
     * value to take effect.
     */
    private static final int MIN_INTERVAL = 30000; // 热启动广告的最小展示间隔
    
    /**
     * AdLifecycleCallbacks compares page codes against this value, and a page mapped to it never
     * triggers a splash ad on resume.
     */
    public static String SPLASH_CODE = "splash";
    public static final String TEMPLATE_TITLE_PIC = "201"; // 标题+大图
    public static final String TEMPLATE_TITLE_THREE_PIC = "202"; // 标题+3小图
    public static final String TEMPLATE_TITLE_SMALL_PIC = "203"; // 标题+小图
    public static final String TEMPLATE_BUTTON_ICON = "208"; // 标题+按钮+图标
    
	/**
	 * Read by AdLifecycleCallbacks through getHotShowInterval. A resume that comes sooner than
	 * this many milliseconds after the app went to the background shows no ad.
	 */
	private long mIntervalTime = 30000; // 热启动广告的展示间隔,默认30s
    
    private boolean mMobileLoad = true; // 是否允许移动网络启动时加载广告
    private boolean mHotShow = true;   // 是否允许热启动展示广告
    
    public Context mContext;
    public String mDeviceType = "PHONE";
    public String mVendorName; // 终端厂商名称
    public String mDeviceID;    // 终端的ID，可以为空
    public String mChannel; // 广告联盟聚合进来的渠道号
    public String mOpenSlotId;  //开屏广告的SLOTID
    public AdLifecycleCallbacks lifecycleCallback; // 开屏广告
    public DBUtils dbUtils;

    /**
     * Static, so the id cached by hasOpenAd is kept until startOpenActivity consumes it and resets
     * it to empty.
     */
    private static String mOpenID = "";

    /**
     * The holder class is only initialised on the first getInstance call, and JVM class
     * initialisation guarantees that exactly one instance is built.
     */
    private static class SingletonHolder {
        private static final AdClient INSTANCE = new AdClient();
    }

    private AdClient() {
    }

    public static AdClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * SDK的初始化方法
     * 
     * @param context
     * @param channel
     *            广告联盟聚合进来的渠道号
     */
    public void init(final Context context, final String channel) {
        Logger2.info(TAG, "init channel : " + channel);
        // The application context is kept instead of the caller's context, so a passed-in Activity
        // is not held for the life of the process.
        mContext = context.getApplicationContext();
        mChannel = channel;
        dbUtils = new DBUtils(mContext);
        // The managers are set up here because queryFeedsAd, showOpenAd and the report methods all
        // call AdRequestManager, and it needs the context first.
        AdRequestManager.getInstance().init(mContext);
        SecurityHelper.getInstance().init(context);

        // RGB_565 uses 2 bytes per pixel instead of 4, which halves bitmap memory, and every image
        // is also cached on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true).build();
        // Two low-priority threads handle downloads in first-in, first-out order. Disk files are
        // named by the MD5 of the URL, and only one size of each image is kept in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(options).threadPoolSize(2).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.FIFO).diskCacheSize(IMAGE_CACHE_SIZE).build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * 设置开屏广告相关数据
     * 
     * @param openSpot
     *            开屏广告位置ID
     * @param pagesCodes
     *            页面与广告代码的对应关系
     */
    public void setOpenInfo(final String openSpot, final Map<String, String> pagesCodes) {
        Logger2.info(TAG, "setOpenInfo openSpot : " + openSpot);
        mOpenSlotId = openSpot;
        // Each call builds a fresh callback object, but the page-code map it fills is static, so
        // codes from earlier calls are kept.
        lifecycleCallback = new AdLifecycleCallbacks();
        lifecycleCallback.addActivityCodes(pagesCodes);
    }
    
    /**
     * 设置渠道和设备相关的信息
     * 
     * @param vendorName
     * @param deviceId
     *            ,可为空
     * @param deviceType
     *            为空时保留默认值
     */
    public void setDeviceInfo(final String vendorName, final String deviceId, final String deviceType) {
        Logger2.info(TAG, "setDeviceInfo vendorName : " + vendorName + ", deviceId = " + deviceId + ", deviceType = " + deviceType);
        mVendorName = vendorName;
        mDeviceID = deviceId;
        // A null or empty device type keeps the previous value, which starts out as "PHONE".
        if (!TextUtils.isEmpty(deviceType)) {
            mDeviceType = deviceType;
        }
    }
    
    /**
     * 设置热启动广告的展示间隔
     * 
     * @param interval
     *            单位为毫秒
     */
    public void setHotShowInterval(final long interval) {
    	// For example, 60000 is stored, while 20000 or exactly 30000 is ignored and the current
    	// value stays in place.
    	if(interval > MIN_INTERVAL){ // 默认的依然是30s
    		mIntervalTime = interval;
    	}
    }
    
    public long getHotShowInterval() {
        return mIntervalTime;
    }
    
    /**
     * <p>是否需要展示热启动广告</p>
     * <p>true: 需要，默认是允许的；false：不需要，关闭热启动广告</p>
     *
     */
    public void needShowADHot(final boolean show){
    	this.mHotShow = show;
    }
    
    /**
     * <p>是否需要在移动网络下加载广告</p>
     * <p>true: 需要，默认是允许的 ；false：不需要，关闭移动网络下加载</p>
     *
     */
    public void needLoadADMobile(final boolean load){
    	this.mMobileLoad = load;
    }

    /**
     * 可跳过本次广告展示
     */
    public void skipCurrentAd() {
        // The flag only lasts until the next onActivityPaused resets it, so it suppresses at most
        // the ad of the current resume.
        AdLifecycleCallbacks.requestSkipNextAd();
    }

    protected boolean canLoadMobile(){
    	return mMobileLoad;
    }
    
    protected boolean canShowHot(){
    	return mHotShow;
    } 
    
    /**
     * Launches the splash activity inside the host app's own package. It passes the current screen
     * orientation, an optional background colour and the cached open id.
     */
    private void startOpenActivity(final Activity activity, final String color) {
        try {
            int orientation = mContext.getResources().getConfiguration().orientation;

            Intent intent = new Intent();
            // The activity is named by a string, so a missing manifest entry only shows up at
            // launch time, as ActivityNotFoundException.
            intent.setClassName(mContext.getPackageName(), "com.aliyun.da.render.activity.OpenAdActivity");

            Bundle bundle = new Bundle();
            bundle.putInt("activity_orientation", orientation);
            if (!TextUtils.isEmpty(color)) {
                bundle.putString("bgcolor", color);
            }
            bundle.putString("openID", mOpenID);
            // The id is cleared after being handed over, so the next hasOpenAd call has to fetch a
            // fresh one.
            mOpenID = "";

            intent.putExtras(bundle);

            // An enter animation resource of 0 means no enter animation, and the current screen
            // fades out behind the ad.
            activity.startActivity(intent,
                    ActivityOptions.makeCustomAnimation(mContext, 0, android.R.anim.fade_out).toBundle());
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "OpenAdActivity not exists");
        } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
        }
    }

    /**
     * 检查是否有开屏广告
     * 
     * @return true:有可被展示的广告；false：没有可以展示的广告
     */
    public boolean hasOpenAd() {
        // Also caches the id in mOpenID, so startOpenActivity and reportEventForOpen can read it
        // later.
        mOpenID = AppUtils.getOpenId(mContext);
        Logger2.info(TAG, "hasOpenAd mOpenID = " + mOpenID);
        return !TextUtils.isEmpty(mOpenID);
    }

    /**
     * 展示开屏广告，若无可展示广告，会立即返回false
     * 
     * @param activity
     *            开屏广告展示的容器
     * @param color
     *            开屏广告请求过程中显示的底色
     * @return true:有可被展示的广告；否则false：没有可以展示的广告
     *         特殊情况：禁止移动网络加载且当前为移动网络时，返回值仍然是true
     */
    public boolean showOpenAd(final Activity activity, final String color) {
        // The early true is what AdLifecycleCallbacks stores in isShowAdLastTime, even though no
        // ad is launched.
        if (!mMobileLoad && SystemUtil.isMobileConnected(mContext)) { // 禁止移动网络加载且当前为移动网络时不展示广告
            Logger2.info(TAG, "showOpenAd, app reject show ad for mobile network, mMobileLoad = " + mMobileLoad);
            return true;
        }
    	boolean isShow = true;
        if (hasOpenAd()) {   // 有已经生效的开屏广告
            startOpenActivity(activity, color);
        } else {
            isShow = false;
            // When no ad is available, a load is started so that a later call may find one, and
            // this call returns false.
            AdRequestManager.getInstance().loadOpenAd();
        }

        return isShow;
    }
    
    /**
     * <p>
     * 请求feeds广告
     * </p>
     * 
     * @param slotId 广告位id
     * @param count  请求广告数量
     * @param callback 回调结果
     */
    public void queryFeedsAd(final String slotId, final int count, final IFeedsCallback callback) {
        AdRequestManager.getInstance().loadFeeds(slotId, count, callback);
    }
    
    /**
     * 上报feeds广告展示事件
     * @param str 上报内容
     */
    public void reportFeedsDisplayEvent(String str) {
        reportEvent("ad_display", str);
    }
    
    /**
     * 事件统计上报接口
     * @param eventName 事件名
     * @param statInfoJson JSONString
     */
    public void reportEvent(final String eventName, final String statInfoJson) {
        Logger2.info(TAG, "reportEvent = " + eventName + ",  content = " + statInfoJson);
        AdRequestManager.getInstance().sendEvent(eventName, statInfoJson, null);
    }
    
    /**
     * 开屏事件统计上报，使用SDK内部生成的openID
     * 
     * @param eventName 事件名称
     */
    public void reportEventForOpen(final String eventName){
        // Reuses the id cached by hasOpenAd. The id is only fetched again when startOpenActivity
        // has already cleared it.
        if (TextUtils.isEmpty(mOpenID)) {
            mOpenID = AppUtils.getOpenId(mContext);
        }
        reportEventForOpen(eventName, mOpenID);
    }
    
    /**
     * 开屏事件统计上报，使用指定的openID
     * @param eventName 事件名
     * @param openID SDK之外独自生成的openID
     */
    public void reportEventForOpen(final String eventName, final String openID){
        Logger2.info(TAG, "reportEventForOpen = " + eventName + ",  openId = " + openID);
        // Open-ad events carry an open id and no JSON body, while reportEvent does the reverse.
        AdRequestManager.getInstance().sendEvent(eventName, null, openID);
    }
    
    /**
     * 通过aliyunad://forward转发URI
     * @param aliUri URI地址
     */
    public void doAction(final String aliUri) {
        try {
            Uri innerUri = Uri.parse("aliyunad://forward?data=" + Uri.encode(aliUri));
            Intent intent = new Intent(Intent.ACTION_VIEW, innerUri);
            // NEW_TASK is required because the activity is started from the application context
            // and not from an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(innerUri);
            mContext.startActivity(intent);
        } catch (Exception e) {
            // Any failure, including no app handling the aliyunad scheme, is printed and
            // swallowed, so the caller gets no signal.
            e.printStackTrace();
        }
    }
}
