/*
 * Decides, each time a non-ad activity resumes, whether to launch the splash ad again.
 * addActivityCodes maps fragments of activity names to page codes, and an activity matching no
 * fragment resolves to "skip". A "skip" code, the splash code, no network, or an active skip
 * request suppresses the ad. lastBackgroundTime is set when a stop leaves the process neither
 * foreground nor visible, and it is reset to -1 on every resume. The interval check therefore
 * measures the time since the app went to the background. The map, the skip flag and the timestamp
 * are static, so all instances share them.
 */
package com.aliyun.ad.render;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.os.Bundle;

import com.aliyun.da.render.activity.OpenAdActivity;
import com.aliyun.da.render.util.Logger2;
import com.aliyun.da.render.util.SystemUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * OpenAd生命周期中的Activity Lifecycle callback 回调
 * </p>
 * 
 */

public class AdLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * 0 means never backgrounded, -1 means resumed with no background since, and any other value
     * is the wall-clock time the app left the foreground.
     */
    private static long lastBackgroundTime = 0; // 最近一次退到后台的时间，用于判断热启动展示间隔
    private static String SKIP_CODE = "skip";
    /**
     * Keys are matched as substrings of Activity.toString(), and values are the page codes
     * compared in onActivityResumed.
     */
    public static Map<String, String> activityCodeMap = new HashMap<String, String>();
    
    public static boolean skipNextAd = false; // 跳过当前的广告展示
    /**
     * Holds the return of the last showOpenAd call. For a resume that did not come from the
     * background, this is the only thing that allows another ad.
     */
    private boolean isShowAdLastTime = false;

    public void addActivityCodes(Map<String, String> pageCodes) {
    	// A null or empty map adds nothing. Otherwise entries merge into the shared map, and a key
    	// that is already present takes the new code.
    	if(pageCodes != null && pageCodes.size() > 0){
            activityCodeMap.putAll(pageCodes);
            Logger2.debug("AdLifecycleCallBacks", "the app has ad , page size  = " + activityCodeMap.size());
    	}
    }

    protected static void requestSkipNextAd() {
        Logger2.debug("AdLifecycleCallBacks", "skip current ad show" );
        skipNextAd = true;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    	if(activityCodeMap == null || activityCodeMap.size() < 0){
    		Logger2.debug("AdLifecycleCallBacks", "the app don't has ad activity, packageName = " + activity.getPackageName());
    	}
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {
    	// Clearing the flag on pause ties a skip request to the single resume that follows it.
    	skipNextAd = false;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Default Activity.toString() starts with the class name, so this matches the splash
        // activity itself and keeps its own resume from launching another ad.
        if (activity.toString().contains(OpenAdActivity.class.getSimpleName())) { // open ad
            return;
        }
        
        String pageCode = resolveActivityCode(activity.toString());

        boolean isNeedShowAd = false;
        Logger2.debug("AdLifecycleCallBacks", "onActivityResumed  activity = " + activity +"  result = " + pageCode
        		+ "  isShowAdLastTime = " + isShowAdLastTime + "   mLastTime = " +  lastBackgroundTime);
        // 满足显示开屏广告的必要条件
        if (SystemUtil.isNetworkConnected(activity.getApplicationContext()) && 
        		!skipNextAd && !SKIP_CODE.equals(pageCode) && !AdClient.SPLASH_CODE.equals(pageCode)) {
        	
        	// 如果满足以上条件，那么开始判断是不是 进入前台
        	if(lastBackgroundTime >= 0 || !isShowAdLastTime){
        		
	    		// Reached when the app came back from the background, or was never backgrounded
	    		// and the value is still 0. It is also reached on a resume with no background in
	    		// between (-1), but only if the previous showOpenAd returned false.
	    		if(!AdClient.getInstance().canShowHot()){ // 用户是否允许开启热启广告	
					Logger2.info("AdLifecycleCallBacks", "onActivityResumed warm start, reject ad ,can show hot = " 
    						+ AdClient.getInstance().canShowHot());
					isNeedShowAd = false;
					AdClient.getInstance().reportEventForOpen("ad_no_display&evt_p=app_skip"); // 监控数据上报
				}else{
					isNeedShowAd = true;
				}
        	}
        	
        }else{
        	
        	// The skip is reported and a new splash load is requested, so that an ad is ready for
        	// a later resume.
        	if(skipNextAd){
				AdClient.getInstance().reportEventForOpen("ad_no_display&evt_p=app_skip"); //上报跳过展示的数据
				AdRequestManager.getInstance().loadOpenAd(); // 如果有跳过，那么应该重新请求开屏数据
        	}
        }
        
		// For example, with an interval of 30000, a background recorded at 100000 and a resume at
		// 115000 give a difference of 15000, so no ad is shown. A value of -1 or 0 makes the
		// difference about the current time, so this check never blocks those cases.
		if ( (System.currentTimeMillis() - lastBackgroundTime) < AdClient.getInstance().getHotShowInterval()) { // 热启广告展示间隔
			Logger2.debug("AdLifecycleCallBacks", "interval time not reach = " + (System.currentTimeMillis() - lastBackgroundTime));
			isNeedShowAd = false;
			AdClient.getInstance().reportEventForOpen("ad_no_display&evt_p=interval_not_reach");
		}
    	
		Logger2.debug("AdLifecycleCallBacks", "onActivityResumed  needShowAd = " + isNeedShowAd);
        if (isNeedShowAd) {
            isShowAdLastTime = AdClient.getInstance().showOpenAd(activity, null);
        }
        
        // This must run after the interval check, which reads the timestamp recorded before the
        // resume.
        lastBackgroundTime = -1; // 标记自本次恢复后尚未退到后台
    }
    
    /**
     * Returns the code of the first key found inside the given string, or "skip" when no key
     * matches. HashMap iteration order is not defined, so if two keys both match, which code is
     * returned is not fixed.
     */
    private String resolveActivityCode(String key){
    	String code = SKIP_CODE;
    	
    	for(Map.Entry<String, String> entry : activityCodeMap.entrySet()){
    		if(key.contains(entry.getKey())){
    			code = entry.getValue();
    			break;
    		}
    	}
    	return code;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // 只在退到后台才记录时间
        recordBackgroundTime();
    }
    
    private void recordBackgroundTime(){
        ActivityManager.RunningAppProcessInfo myProcess = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(myProcess);
        // The process counts as backgrounded only when its importance is neither foreground nor
        // visible, so stopping one activity while another of the app comes up does not record a
        // time.
        boolean isBackground = myProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND  // 100
        		&& myProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE; // 200
        if (isBackground) {
            lastBackgroundTime = System.currentTimeMillis();
        }
    }
}
