/*
 * Turns the JSON carried in an Intent's "template" extra into a Template and builds the Intent to
 * launch from it. getTemplateFormIntent parses the JSON and binds only the @Expose fields with
 * Gson. It then fills the non-exposed fields: actionPackageName comes from the top-level "package"
 * key. After that it builds either forwardIntent plus notifyId on the forward path, or
 * actionIntent on the direct path. getStringFromJson returns a value's JSON text with its quotes,
 * and filterQuotes strips them, so "\"a.b\"" becomes a.b. Each call builds only one of the two
 * Intents.
 */
package com.aliyun.da.render.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.aliyun.da.render.activity.ForwardActivity;
import com.aliyun.da.render.rest.AliveInfo;
import com.aliyun.da.render.util.Logger2;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 推送下发的消息实体对象
 */
public class Template {

    private static final String TAG = "Template";
    // 推送key
    public static final String TEMPLATE_KEY = "template";
    /**
     * setActionIntent strips TYPE_KEY, NOTIFY_ID_KEY and CLICK_POSITION_KEY from the cloned
     * Intent, so these routing extras never reach the action target; TYPE_KEY also tags
     * forwardIntent.
     */
    public static final String TYPE_KEY = "type";
    public static final String NEED_OPEN_KEY = "is_open";
    public static final String NOTIFY_ID_KEY = "notify_id";
    public static final String CLICK_POSITION_KEY = "click_position";
    public static final String LEFT_BUTTON_CLICK = "left_button";
    public static final String RIGHT_BUTTON_CLICK = "right_button";
    public static final String BUTTON_CLICK = "button";
    public static final String ITEM_CLICK = "item_click";
    public static final String CLASS_KEY = "class";
    public static final String PACKAGE_KEY = "package";

    // 几种类型的模板
    public static final String TEMPLATE_TYPE_ONLY_IMAGE = "ONLY_IMAGE";
    public static final String TEMPLATE_TYPE_RICH_IMAGE = "RICH_IMAGE";
    public static final String TEMPLATE_TYPE_RICH_BUTTON = "RICH_BUTTON";
    public static final String TEMPLATE_TYPE_STANDARD = "STANDARD";
    public static final String TEMPLATE_TYPE_STANDARD_BUTTON = "STANDARD_BUTTON";
    public static final String TEMPLATE_TYPE_SMART_MESSAGE = "SMART_MESSAGE";
    public static final String TEMPLATE_TYPE_UNKNOWN = "UNKNOWN_TEMPLATE";

    // 几种动作类型
    public static final String ACTION_TYPE_BROWSER = "BROWSER";
    public static final String ACTION_TYPE_DEEPLINK = "DEEPLINK";
    public static final String ACTION_TYPE_UNKNOWN = "UNKNOWN_ACTION";
    
    /**
     * Accepted handleMode values; the field starts at cache.
     */
    public static final String HANDLE_MODE_CACHE = "cache";
    public static final String HANDLE_MODE_NOTICE = "notice";
    public static final String HANDLE_MODE_DISCARD = "discard";
    /**
     * TYPE_PUSH is the value that setForwardIntent stores under TYPE_KEY.
     */
    public static final String TYPE_ALIVE = "alive";
    public static final String TYPE_PUSH = "push";

    @Expose
    public String iconUrl = "";
    @Expose
    public String defaultIconUrl = "";
    @Expose
    public String title = "";
    @Expose
    public String content = "";
    @Expose
    public String browserUrl = "";
    @Expose
    public String imageUrl = "";
    @Expose
    public List<String> btnIconUrl = new ArrayList<String>();
    @Expose
    public List<String> btnText = new ArrayList<String>();
    @Expose
    public String btnClickUrl = "";
    @Expose
    public String msgTemplate = TEMPLATE_TYPE_UNKNOWN;
    @Expose
    public String actionType = ACTION_TYPE_UNKNOWN;
    @Expose
    public String appPkg = "";
    @Expose
    public int appVersionCode = 0;
    @Expose
    public List<String> pvMonitor = new ArrayList<String>();
    @Expose
    public List<String> clickMonitor = new ArrayList<String>();
    @Expose
    public ArrayList<String> eventMonitor;

    /**
     * Declared as Object so any JSON shape is accepted; setActionIntent re-parses its toString as
     * JSON and needs both its package and class entries to set an explicit component.
     */
    @Expose
    public Object component = null;
    @Expose
    public String uri = "";
    @Expose
    public String action = "";
    @Expose
    public String source = "";
    @Expose
    public String handleMode = HANDLE_MODE_CACHE; // cache/notice/discard
    @Expose
    public String top = "false";
    @Expose
    public List<RichButton> richBtnList = new ArrayList<RichButton>();
    @Expose
    public List<String> category = new ArrayList<String>();
    @Expose
    public String globalId = "";
    @Expose
    public String adid = "";
    @Expose
    public String pushid = "";
    @Expose
    public AliveInfo alive = new AliveInfo();
    @Expose
    public Map<String, String> target_ad = new HashMap<String, String>();
    @Expose
    public Map<String, String> ext_material = new HashMap<String, String>();
    @Expose
    public int enable_silence_download = 0; // 0 关闭（默认） 1 开启
    @Expose
    public int enable_individual = 0; // 0 关闭（默认） 1 开启

    public Intent actionIntent = new Intent();
    public Intent forwardIntent = new Intent();
    public int notifyId = 0;
    @Expose
    public String cKey = "";

    /**
     * Unquoted top-level "package" value from the pushed JSON, passed to setActionIntent as the
     * target package.
     */
    public String actionPackageName = "";

    /**
     * Only logs when an argument is null and stores nothing. With no no-argument constructor, Gson
     * builds instances without running the field initializers, so fields missing from the JSON
     * stay null or 0.
     */
    public Template(Context context, Intent intent) {
        if (null == intent || null == context) {
            Logger2.error(TAG, " notify data is null");
        }
    }

    /**
     * The remainder keeps the id within 0..9999; a clock of 1700000012345 ms gives 2345.
     */
    public static int getNotifyId() {
        int notifyId = (int) (System.currentTimeMillis() % 10000);
        Logger2.debug(TAG, "getNotifyId = " + notifyId);
        return notifyId;
    }

    /**
     * Copies the incoming Intent, including its extras, and redirects the copy to ForwardActivity
     * tagged as a push. With a null intent, the existing forwardIntent is retargeted instead.
     */
    public void setForwardIntent(Context context, Intent intent) {
        if (intent != null) {
            forwardIntent = (Intent) intent.clone();
        }
        forwardIntent.setClass(context, ForwardActivity.class);
        forwardIntent.putExtra(TYPE_KEY, TYPE_PUSH);
    }

    /**
     * filter quotes in string.
     */
    public String filterQuotes(String in) {
        // Drops the first and last characters without checking that they are quotes. "\"ab\""
        // gives ab, while "" and "\"\"" (length 2) give null.
        if (TextUtils.isEmpty(in)) {
            return null;
        }
        if (in.length() < 3) {
            return null;
        }

        return in.substring(1, in.length() - 1);
    }

    /**
     * Copies the received Intent, clears its routing data and rebuilds the target from the
     * template fields. Later steps overwrite the action, so precedence runs: explicit action, then
     * MAIN when categories exist, then VIEW when uri is set.
     */
    public void setActionIntent(Intent intent, String map) {
        if (intent != null) {
            actionIntent = (Intent) intent.clone();
        }
        // The template JSON and the framework-set action, component, bounds and flags are cleared
        // so they do not carry over to the target.
        actionIntent.removeExtra(TEMPLATE_KEY);

        actionIntent.setAction("");
        actionIntent.setComponent(null);

        actionIntent.removeExtra(TYPE_KEY);
        actionIntent.removeExtra(NOTIFY_ID_KEY);
        actionIntent.removeExtra(CLICK_POSITION_KEY);
        actionIntent.setSourceBounds(null);
        actionIntent.setFlags(0);

        if (!TextUtils.isEmpty(map)) {
            actionIntent.setPackage(map);
        }

        String pkg = "";
        String cls = "";

        if (null != component) {
            JsonParser parser = new JsonParser();
            JsonElement element = parser.parse(component.toString());
            pkg = filterQuotes(getStringFromJson(PACKAGE_KEY, element));
            cls = filterQuotes(getStringFromJson(CLASS_KEY, element));
        }
        // A component is set only when both the package and class strings are non-empty; otherwise
        // the Intent resolves by package, action, data and category.
        if (!(TextUtils.isEmpty(pkg) || TextUtils.isEmpty(cls))) {
            ComponentName componentName = new ComponentName(pkg, cls);
            actionIntent.setComponent(componentName);
        }

        if (!TextUtils.isEmpty(uri)) {
            Uri data = Uri.parse(uri);
            actionIntent.setData(data);
            actionIntent.setAction(Intent.ACTION_VIEW);
        }

        if (category != null && category.size() > 0) {
            String c = null;
            Iterator<String> it = category.iterator();
            while (it.hasNext()) {
                c = it.next();
                actionIntent.addCategory(c);
            }
            actionIntent.setAction(Intent.ACTION_MAIN);
        }

        if (!TextUtils.isEmpty(action)) {
            actionIntent.setAction(action);
        }
    }

    /**
     * Returns the element's JSON text, quotes included for strings. It returns null for a null
     * element, an empty key, an absent key or a non-object element; the last two surface as caught
     * exceptions.
     */
    public static String getStringFromJson(String key, JsonElement jsonElement) {
        String ret = null;
        if (null == jsonElement) {
            return ret;
        }

        if (TextUtils.isEmpty(key)) {
            return ret;
        }

        try {
            ret = jsonElement.getAsJsonObject().get(key).toString();
        } catch (Exception e) {
            Logger2.error(TAG, "getStringFromJson error key = " + key + " trace:" + e.getStackTrace());
        }
        return ret;
    }

    /**
     * 根据接收到的intent获取template
     */
    public static Template getTemplateFormIntent(Context context, Intent intent, boolean isForward) {
        // The Intent must carry extras holding the template JSON under TEMPLATE_KEY; none of these
        // steps checks for null.
        Bundle data = intent.getExtras();
        String tempStr = data.getString(TEMPLATE_KEY);
        Template template = null;

        JsonParser parser = new JsonParser();
        JsonElement jsonToTemp = parser.parse(tempStr);

        // Only @Expose fields are bound, so JSON keys naming the Intent fields or notifyId are
        // ignored.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        template = gson.fromJson(jsonToTemp, Template.class);

        if (null == template) {
            return null;
        }

        JsonElement pkg = jsonToTemp.getAsJsonObject().get(PACKAGE_KEY);
        // An absent "package" key yields "", which filterQuotes turns into null.
        template.actionPackageName = template.filterQuotes(null != pkg ? pkg.toString() : "");
        if (isForward) {
            template.setForwardIntent(context, intent);
            // cKey must be a decimal integer string when present; an empty cKey falls back to the
            // clock-based id.
            if (!TextUtils.isEmpty(template.cKey)) {
                template.notifyId = Integer.valueOf(template.cKey);
            } else {
                template.notifyId = Template.getNotifyId();
            }
            Logger2.debug(TAG, "getTemplateFormIntent forwardIntent = " + template.forwardIntent);
        } else {
            template.setActionIntent(intent, template.actionPackageName);
            Logger2.debug(TAG, "getTemplateFormIntent actionIntent = " + template.actionIntent);
        }

        return template;
    }

    /**
     * adid is printed under the label openID.
     */
    @Override
    public String toString() {
        return "Template [ pushid:" + pushid + "  iconUrl:" + iconUrl + "  defaultIconUrl:"
                + defaultIconUrl + "  title:" + title + "  content:" + content + "  browserUrl:"
                + browserUrl + "  imageUrl:" + imageUrl + "  btnIconUrl:" + btnIconUrl
                + "  btnText:" + btnText + "  btnClickUrl:" + btnClickUrl + "  msgTemplate:"
                + msgTemplate + "  actionType:" + actionType + "  appPkg:" + appPkg
                + "  appVersionCode:" + appVersionCode + "  actionIntent:" + actionIntent
                + "  action:" + action + "  uri:" + uri + "  actionPackageName:"
                + actionPackageName + "  richBtnList:" + richBtnList + "  top:" + top
                + "  globalId:" + globalId + "  openID:" + adid + "  handleMode:" + handleMode
                + "  cKey:" + cKey + "  notifyId:" + notifyId + "  alive:" + alive
                + "  enable_silence_download: " + enable_silence_download
                + "  enable_individual: " + enable_individual + " ]";
    }
}
