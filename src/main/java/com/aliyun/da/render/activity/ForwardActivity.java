/*
 * Routes an ad click to the right target and then finishes at once, whatever happened.
 * handleIntent reads the type extra and sends push, alive or any other type to its handler. Push
 * clicks are rebuilt into a Template and can open WebViewActivity, a deep link, an app's main
 * activity or an H5 URI. Alive clicks launch a package or action, and feeds clicks decode a JSON
 * payload from the data URI. Click monitors are sent afterwards. The handlers fill fromPackage,
 * openId and spotId before the WebViewActivity intents that carry them are built.
 */
package com.aliyun.da.render.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.aliyun.ad.render.AdClient;
import com.aliyun.da.render.monitor.AdMonitor;
import com.aliyun.da.render.push.RichButton;
import com.aliyun.da.render.push.Template;
import com.aliyun.da.render.rest.AliveInfo;
import com.aliyun.da.render.rest.ForwardData;
import com.aliyun.da.render.util.AppUtils;
import com.aliyun.da.render.util.Logger2;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理广告点击的转发：push、唤醒(alive) 和 feeds
 */
public class ForwardActivity extends Activity {
    /**
     * Holds the package from getCallingActivity, which is set only when the activity was started
     * for a result; the feeds payload's pkg overwrites it. It is sent as the "fromPkg" extra.
     */
    private String fromPackage = "";
    /**
     * Holds the push template's adid or the feeds id, and is sent as the "openID" extra by both
     * web view launchers.
     */
    private String openId = "";
    /**
     * Set only on the feeds path, so push web view launches never carry it.
     */
    private String spotId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) 
    {
        super.onNewIntent(intent);
        // Without setIntent, getIntent in handleIntent would still return the intent that first
        // created the activity.
        setIntent(intent);
        handleIntent();
    }

    private void handleIntent() {
        try {
            Intent intent = getIntent();
            if(intent==null)
            {
                return;
            }
            ComponentName componentName = getCallingActivity();
            if (componentName != null)
            {
                fromPackage = componentName.getPackageName();
            }
			String type = intent.getStringExtra(Template.TYPE_KEY) ;
            Logger2.info("ForwardActivity", "ForwardActivity onCreate type:" + type);
            if (Template.TYPE_PUSH.equals(type)) 
            {
				handlePushIntent(intent) ;
            } else if(Template.TYPE_ALIVE.equals(type))
            {
            	handleAliveIntent(intent);
			}
            else {
                // Any type other than push or alive, including a missing extra, is handled as
                // feeds.
                handleFeedsIntent(intent);
            }

        } catch (Exception e) {
        	// Exceptions from any handler are only logged, for example a feeds intent with no data
        	// URI or an unresolvable H5 launch. Whatever the handler had not yet done, such as
        	// sending click monitors, is skipped.
        	Logger2.debug("ForwardActivity", e.getMessage(), e);
        }finally
        {
        	// Runs after every path, including the early return for a null intent, so the activity
        	// never stays on screen.
        	closeActivity() ;
        }
    }
    
    private void closeActivity()
    {
		finish();
    }
    
    /**
     * With no action, the package's main activity is launched; otherwise the action is opened as
     * an ACTION_VIEW URI. The "app_alive_click" monitors are sent even when no activity resolves,
     * but nothing is sent when the package is empty.
     */
    private void handleAliveIntent(Intent intent) 
    {
		String pkg = intent.getStringExtra(AliveInfo.ALIVE_PKG_KEY) ;
		if(TextUtils.isEmpty(pkg))
		{
			Logger2.info("ForwardActivity", "no alive package data") ;
		}else
		{
			String action = intent.getStringExtra(AliveInfo.ALIVE_ACTION_KEY) ;
			ArrayList<String> eventUrls = intent.getStringArrayListExtra(AliveInfo.ALIVE_EVENT_URL_KEY) ;
			if(TextUtils.isEmpty(action))
			{
				Logger2.debug("ForwardActivity", "dealAlive start main activity for :" + pkg) ;
		        AppUtils.startMainActivity(this, pkg);
			}else
			{
				Uri uri = Uri.parse(action) ;
				Intent deeplink = new Intent(Intent.ACTION_VIEW, uri) ;
				try {
					startActivity(deeplink) ;
				} catch (ActivityNotFoundException e) {
					Logger2.info("ForwardActivity", "activity not found, action:" + action) ;
				}
			}
			AdMonitor.getInstance().sendMonitorsWithSuffix(getApplicationContext(), eventUrls, "app_alive_click") ;
		}
	} 	
    
    /**
     * Base64-encodes the HTML with URL-safe characters and no line wraps so it fits in one query
     * parameter. For example, "ab" becomes "YWI=", so the launched URI ends in url=YWI=. Empty
     * input returns false without launching. An unresolved URI throws out to handleIntent.
     */
    private boolean startH5Activity(String html)
    {
    	if(TextUtils.isEmpty(html))
    	{
    		return false ;
    	}
    	String htmlEnParam = Base64.encodeToString(html.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE ) ;
		Uri uri = Uri.parse("yunosad://web?url=" + htmlEnParam);
		Logger2.debug("ForwardActivity", "startH5Activity uri = " + uri) ;
		Intent intentH5 = new Intent(Intent.ACTION_VIEW, uri) ;
		intentH5.setData(uri) ;
        startActivity(intentH5) ;
		return true ;
    }
    
	/**
	 * Builds a Template from the intent and ignores a null result. The branches are checked in
	 * order: the main button, then the left or right rich button, then individual H5 content, then
	 * the browser or deep-link action. Click monitors are sent with template.source only if the
	 * chosen branch did not throw.
	 */
	private void handlePushIntent(Intent intent) 
	{
		Template template = Template.getTemplateFormIntent(this, intent,false) ;
		if(template!=null)
		{
            try {
                // The alive info is stored before any launch, and a failure here is swallowed so
                // the click is still handled.
                saveAliveInfo(template.alive,template.eventMonitor);
            } catch (Exception e){
                Logger2.info("ForwardActivity","get alive info error, noting todo");
            }
            openId = template.adid;
            String clickPosition = intent.getStringExtra(Template.CLICK_POSITION_KEY);

            if (Template.BUTTON_CLICK.equals(clickPosition)) {
                // With no notification id extra the default is 0, which cancelNotification
                // ignores.
                cancelNotification(intent.getIntExtra(Template.NOTIFY_ID_KEY, 0));
                boolean isOpen = intent.getBooleanExtra(Template.NEED_OPEN_KEY, false);
                // An http URL without the open flag goes to the in-app web view. With the open
                // flag set, the app's main activity is launched instead. Otherwise a non-empty URL
                // is tried as a deep link.
                if (!isOpen && !TextUtils.isEmpty(template.btnClickUrl) && template.btnClickUrl.startsWith("http")) {
                    openPushWebView(template.btnClickUrl, template.pushid, template.source, template.globalId, template.eventMonitor);
                } else {
                    try {
                        if (isOpen) {
                            AppUtils.startMainActivity(this, template.appPkg);
                        } else if (!TextUtils.isEmpty(template.btnClickUrl)) {
                            Uri uri = Uri.parse(template.btnClickUrl);
                            Intent deeplink = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(deeplink);
                        }
                    } catch (ActivityNotFoundException e) {
                        Logger2.info("ForwardActivity", "activity not found, toUri:" + template.btnClickUrl + " pkg:" + template.appPkg);
                    }
                }
            } else if (Template.LEFT_BUTTON_CLICK.equals(clickPosition) || Template.RIGHT_BUTTON_CLICK.equals(clickPosition)) {
                cancelNotification(intent.getIntExtra(Template.NOTIFY_ID_KEY, 0));
                if (template.richBtnList != null && template.richBtnList.size() > 0) {
                    // The right button uses the second entry only when the list holds at least
                    // two. With a single button, a right click falls back to entry 0.
                    if (Template.RIGHT_BUTTON_CLICK.equals(clickPosition) && template.richBtnList.size() > 1) {
                        RichButton button = template.richBtnList.get(1);
                        dispatchTemplateAction(button.actionType, button.btnClickUrl, template);
                    } else {
                        RichButton button = template.richBtnList.get(0);
                        dispatchTemplateAction(button.actionType, button.btnClickUrl , template);
                    }
                }
            } else if (template.enable_individual == 1) {
                // enable_individual == 1 takes precedence over actionType, and the "action" entry
                // of target_ad is shown as H5.
                startH5Activity(template.target_ad.get("action"));
            } else if (Template.ACTION_TYPE_BROWSER.equals(template.actionType)) {
                openPushWebView(template.browserUrl, template.pushid, template.source, template.globalId, template.eventMonitor);
            } else if (Template.ACTION_TYPE_DEEPLINK.equals(template.actionType)){
                try {
                    // The template's prebuilt actionIntent is launched as is, unlike the other
                    // paths, which build ACTION_VIEW intents.
                    startActivity(template.actionIntent);
                }catch (ActivityNotFoundException e) {
                    Logger2.info("ForwardActivity", "activity not found, actionIntent:" + template.actionIntent);
                }
            }

			AdMonitor.getInstance().sendMonitorsWithSuffix(this, template.clickMonitor, template.source);
		}

	}


    /**
     * Any type other than browser or deep link does nothing.
     */
    private void dispatchTemplateAction(String type,String actionUrl,Template template) {
        if (Template.ACTION_TYPE_BROWSER.equals(type)) {
            openPushWebView(actionUrl,template.pushid,template.source,template.globalId,template.eventMonitor);
        } else if (Template.ACTION_TYPE_DEEPLINK.equals(type)) {
            try {
                Uri uri = Uri.parse(actionUrl);
                Intent deeplink = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(deeplink);
            } catch (ActivityNotFoundException e) {
                Logger2.info("ForwardActivity", "activity not found, actionIntent:" + actionUrl );
            }
        }
    }

	private void cancelNotification(int notifyId) {
        // Only positive ids are cancelled, so a missing or zero id is a no-op.
        if (notifyId > 0){
            Context context = getApplicationContext();
            NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(notifyId);
        }
    }

	/**
	 * An empty URL launches nothing. The type is fixed to "push", and unlike forwardToUrl no
	 * fromPkg or spotId is added.
	 */
	private void openPushWebView(String url, String pushid, String source, String globalId, ArrayList<String> eventUrls) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("type", "push");
            intent.putExtra("openID", openId);
            intent.putExtra("pushid", pushid);
            intent.putExtra("source", source);
            intent.putExtra("globalId", globalId);
            intent.putStringArrayListExtra("eventUrls", eventUrls);
            startActivity(intent);
        }
    }

    /**
     * Attaches the push event monitors to the alive info and stores it as JSON under its package
     * name. HTML escaping is disabled so characters such as & and = in URLs are written literally.
     * Missing info or an empty package name stores nothing.
     */
    private void saveAliveInfo(AliveInfo aliveInfo, List<String> list) {
        if (aliveInfo == null || TextUtils.isEmpty(aliveInfo.package_name)) {
            Logger2.info("ForwardActivity", "aliveInfo error do nothing");
            return;
        }
        aliveInfo.event_monitor = (ArrayList<String>)list;
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String json = gson.toJson(aliveInfo);
        AdClient.getInstance().dbUtils.insertAliveInfo(aliveInfo.package_name,json);
    }

    private void handleFeedsIntent(Intent intent) {
        Uri uri = intent.getData();
        // The "data" query parameter carries the ForwardData JSON. A null data URI throws here,
        // outside the local try, and reaches handleIntent.
        String data = uri.getQueryParameter("data");// 获取参数
        if (TextUtils.isEmpty(data)) {
            Logger2.info("ForwardActivity", "forward feeds no data in uri");
            return;
        }
        try {
            ForwardData forwardData = new Gson().fromJson(data,
                    ForwardData.class);
            // These fields are assigned before forwardToUrl because it copies them into the
            // WebViewActivity extras.
            fromPackage = forwardData.pkg;
            openId = forwardData.id;
            spotId = forwardData.spot ;

            //尝试解码
            String originUrl = new String(Base64.decode(forwardData.actionUrl, Base64.URL_SAFE), "UTF-8");
            forwardData.actionUrl = originUrl;
            ArrayList<String> clickUrlList = AppUtils.toUrlList(forwardData.clickMonitor);
            ArrayList<String> eventUrlList = AppUtils.toUrlList(forwardData.eventMonitor);
            forwardToUrl(forwardData.actionType,forwardData.actionUrl,"feeds",eventUrlList);
            // Click monitor URLs are preferred. The event URLs, suffixed "ad_click", are sent only
            // when no click URLs exist.
            if(clickUrlList!=null && clickUrlList.size()>0)
            {
                AdMonitor.getInstance().sendMonitors(this, clickUrlList) ;
            }else
            {
                AdMonitor.getInstance().sendMonitorsWithSuffix(this, eventUrlList, "ad_click") ;
            }

        } catch (Exception e) {
            Logger2.info("ForwardActivity", "getAppInfoFromJSData fail" + e.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        Logger2.debug("ForwardActivity", "forward onback");
        // Back simply finishes, the same as every other exit.
        closeActivity();
    }
    
    /**
     * The browser type opens WebViewActivity with all tracking extras, and "from" is passed as its
     * type. Any other type, including null, is opened as an ACTION_VIEW URI, with launch failures
     * only logged. An empty URL does nothing.
     */
    private void forwardToUrl(String type,String url,String from,ArrayList<String> eventUrls)
    {
		Logger2.debug("ForwardActivity", "forward to :" + url) ;
		if(TextUtils.isEmpty(url))
		{
			return ;
		}
        if (Template.ACTION_TYPE_BROWSER.equals(type)){
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("type", from);
            intent.putExtra("fromPkg", fromPackage);
            intent.putExtra("openID", openId);
            intent.putExtra("spotId",spotId);
            intent.putStringArrayListExtra("eventUrls", eventUrls);
            startActivity(intent);
        }else
        {
            try {
                Uri uri = Uri.parse(url);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            } catch (ActivityNotFoundException e) {
                Logger2.info("ForwardActivity", "activity not found, from:" + from + "  uri=" + url);
            } catch (Exception e) {
                Logger2.info("ForwardActivity", "dispatch exception from:" + from + "  uri=" + url);
            }
        }
    }
}
