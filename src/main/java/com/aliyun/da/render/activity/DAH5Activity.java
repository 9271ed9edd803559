/*
 * Shows a web page in a JavaScript bridge WebView and lets that page drive app downloads, installs
 * and launches and read device details. The page URL is the URL-safe Base64 text of the "url"
 * query parameter on the intent data; it is loaded only if its host is on the allow-list, in
 * onCreate and again in onNewIntent. Named bridge handlers serve the page. Install progress goes
 * from the download listener through the Handler, as StateData serialized with Gson, to the page
 * function installStatusCallback. The other handlers answer through their own callback.
 */
package com.aliyun.da.render.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.aliyun.download.fetch.DownloadListener2;
import com.aliyun.da.render.monitor.AdMonitor;
import com.aliyun.da.render.download.ApkDownloadManager;
import com.aliyun.da.render.rest.AppInfo;
import com.aliyun.da.render.rest.StateData;
import com.aliyun.da.render.util.Logger2;
import com.aliyun.da.render.util.SystemUtil;
import com.aliyun.da.render.util.AppUtils;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.google.gson.Gson;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class DAH5Activity extends Activity {
    private static final String TAG = "DAH5Activity";
    /**
     * A host passes when it equals an entry or ends with a dot plus that entry, so for an entry
     * "a.com" the hosts "a.com" and "m.a.com" pass but "ba.com" does not.
     */
    private static final String[] allowedHosts = {"taobao.com", "taobao.org", "yunos.com", "aliyun.com"};
    private BridgeWebView webView;
    private Context context;

    /**
     * Created while the activity is built, so it runs on that thread's Looper. Download callbacks
     * post install status here so that it reaches the WebView from this thread. Only messages with
     * what 12345 and a non-null obj are forwarded, as the JSON string.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message != null && message.what == 12345 && message.obj != null) {
                webView.callHandler("installStatusCallback", String.valueOf(message.obj), null);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The layout and view ids are looked up by name at run time instead of through generated R
        // fields.
        int layoutId = getResources().getIdentifier("h5_activity_layout","layout",this.getPackageName());
        setContentView(layoutId);
        String url = getUrlFromIntent();
        // With no usable URL the activity finishes before initWebView, so webView and context stay
        // null.
        if (TextUtils.isEmpty(url)) {
            finish();
        } else {
            context = this.getApplicationContext();
            initWebView();
            webView.loadUrl(url);
        }
    }

    private String getUrlFromIntent() {
        String responseUrl = null;
        Intent intent = getIntent();
        Uri uri = intent.getData();
        String originUrl = uri == null ? null : uri.getQueryParameter("url");
        try {
            // URL_SAFE expects '-' and '_' where standard Base64 uses '+' and '/'; decoding errors
            // are caught and give null.
            responseUrl = new String(Base64.decode(originUrl, Base64.URL_SAFE), "UTF-8");
        } catch (Exception e) {
            Logger2.debug(TAG, "getUrlFromIntent error : " + e.getMessage());
            return null;
        }
        Logger2.debug(TAG, "getUrlFromIntent url = " + responseUrl);
        // The host can be null for text that does not parse as an absolute URL; the loop then
        // leaves validHost false.
        String host = Uri.parse(responseUrl).getHost();
        Logger2.debug(TAG, "getUrlFromIntent host = " + host);

        boolean validHost = false;
        for (String item : allowedHosts) {
            // Only the domain itself or its subdomains are allowed
            if (!TextUtils.isEmpty(host) && (host.equals(item) || host.endsWith("." + item))) {
                validHost = true;
                break;
            }
        }

        if (!validHost) {
            Logger2.debug(TAG, "getUrlFromIntent  invalid host, finish");
            responseUrl = null;
        }
        return responseUrl;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        int progressBarId = getResources().getIdentifier("myProgressBar","id",getPackageName());
        ProgressBar progressBar = findViewById(progressBarId);
        int webViewId = getResources().getIdentifier("web_view","id",getPackageName());
        webView = findViewById(webViewId);
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // File access is off while JavaScript and DOM storage are on; the app cache may grow to 5
        // * 1024 * 1024 = 5,242,880 bytes.
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSavePassword(false);
        // DefaultHandler takes bridge messages sent without a handler name.
        webView.setDefaultHandler(new DefaultHandler());
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCacheMaxSize(5 * 1024 * 1024);

        // "install" runs only while the loaded page passes isAllowedUrl. It answers through the
        // Handler rather than the callback. Bad data posts STATE_DOWNLOAD_FAILED with "data
        // error"; good data records a button click and queues the APK download.
        webView.registerHandler("install", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.debug(TAG, "js call ,install, data = " + data);
                if (!isAllowedUrl(webView.getUrl())) {
                    Logger2.debug(TAG, "js call ,install, page host not allowed");
                    return;
                }
                final AppInfo info = parseAppInfo(data);
                if (info == null) {
                    StateData stateData = new StateData(StateData.STATE_DOWNLOAD_FAILED, "data error");
                    if (handler != null) {
                        Message msg = handler.obtainMessage(12345, new Gson().toJson(stateData, StateData.class));
                        // Removing pending status messages first means only the newest status
                        // waits in the queue for the page.
                        handler.removeMessages(12345);
                        handler.sendMessage(msg);
                    }
                    return;
                }
                AdMonitor.getInstance().sendMonitorsWithSuffix(context, info.monitor_url, "ad_page_button_click");
                // One StateData serves every callback of this download and is changed in place, so
                // each post carries the latest state.
                final StateData stateData = new StateData(StateData.STATE_DOWNLOADING, "0");
                ApkDownloadManager.getInstance().enqueue(info, new DownloadListener2() {
                    @Override
                    public void onStateChanged(int status, int progress, int errorCode, String errString) {
                        Logger2.debug(TAG, "onDownload status :"
                                + status
                                + ", progress :"
                                + progress
                                + ", errorCode : "
                                + errorCode
                                + ", errString : "
                                + errString);

                        // Status 1 below 100 keeps DOWNLOADING and stores the progress as the
                        // code, e.g. 40 gives "40". Status 1 at 100 installs. Status 2 marks the
                        // install complete. Any other status is a failure carrying errString.
                        if (status == 1) {
                            if (progress == 100) {
                                stateData.state = StateData.STATE_INSTALLING;
                                //下载完成，开始安装
                                if (handler != null) {
                                    Message msg = handler.obtainMessage(12345, new Gson().toJson(stateData, StateData.class));
                                    handler.removeMessages(12345);
                                    handler.sendMessage(msg);
                                }
                                // Only an installApk result of 1 counts as success; any other
                                // result becomes the code and is appended to the failure event, so
                                // 3 gives "app_install_fail&evt_p=3".
                                int installResult = AppUtils.installApk(context, ApkDownloadManager.getInstance().getFilePath(info.md5), info.pkg);
                                if (installResult == 1) {
                                    stateData.state = StateData.STATE_INSTALL_COMPLETED;
                                    //吊起安装界面成功
                                    AdMonitor.getInstance().sendMonitorsWithSuffix(context, info.monitor_url, "app_installed");
                                } else {
                                    stateData.state = StateData.STATE_INSTALL_FAILED;
                                    stateData.code = "" + installResult;
                                    //吊起安装界面失败
                                    AdMonitor.getInstance().sendMonitorsWithSuffix(context, info.monitor_url, "app_install_fail" + "&evt_p=" + stateData.code);
                                }
                                //取消下载，删除缓存
                                ApkDownloadManager.getInstance().deleteAppData(info.md5);
                            } else {
                                stateData.code = "" + progress;
                            }
                        } else if (status == 2) {
                            stateData.state = StateData.STATE_INSTALL_COMPLETED;
                        } else {
                            stateData.state = StateData.STATE_DOWNLOAD_FAILED;
                            stateData.code = errString;
                        }

                        // This final post can replace an INSTALLING message that has not been
                        // handled yet, because the queue is cleared before each send.
                        if (handler != null) {
                            Message msg = handler.obtainMessage(12345, new Gson().toJson(stateData, StateData.class));
                            handler.removeMessages(12345);
                            handler.sendMessage(msg);
                        }

                    }

                });
            }
        });

        // "stop" defaults to STATE_STOP_FAILED with "data error". Valid data stops the task by md5
        // and sends STATE_STOP_SUCCESS with an empty code. All queued status messages are dropped,
        // so no earlier install update arrives after this reply.
        webView.registerHandler("stop", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.debug(TAG, "js call, stop, data = " + data);
                AppInfo info = parseAppInfo(data);
                StateData stateData = new StateData(StateData.STATE_STOP_FAILED, "data error");
                if (info != null) {
                    stateData.state = StateData.STATE_STOP_SUCCESS;
                    stateData.code = "";
                    ApkDownloadManager.getInstance().stopTask(info.md5);
                    AdMonitor.getInstance().sendMonitorsWithSuffix(context, info.monitor_url, "ad_page_button_click");
                }
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                function.onCallBack(new Gson().toJson(stateData, StateData.class));
            }
        });

        // When parsing fails, info is null and reading info.pkg throws. The catch then leads to
        // the "app not installed" failure reply. A successful launch returns early, so only one
        // reply is sent.
        webView.registerHandler("open", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.debug(TAG, "js call, open, data = " + data);
                try {
                    AppInfo info = parseAppInfo(data);
                    if (AppUtils.openApp(context, info.pkg)) {
                        StateData stateData = new StateData(StateData.STATE_OPEN_SUCCESS, "");
                        function.onCallBack(new Gson().toJson(stateData, StateData.class));
                        //打开成功
                        AdMonitor.getInstance().sendMonitorsWithSuffix(context, info.monitor_url, "open");
                        return;
                    }
                } catch (Exception e) {
                    Logger2.debug(TAG, "open app error : " + e.getMessage());
                }
                if (function != null) {
                    StateData stateData = new StateData(StateData.STATE_OPEN_FAILED, "app not installed");
                    function.onCallBack(new Gson().toJson(stateData, StateData.class));
                }
            }
        });

        // Expects JSON such as {"pkg":"com.example.app"}. An installed app with versionName "1.2"
        // and versionCode 12 gives {"name":"1.2","code":12}. A package that is not installed makes
        // getPackageInfo throw, which gives an empty reply.
        webView.registerHandler("getAppStatus", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.debug(TAG, "js call ,getAppStatus data = " + data);
                if (!isAllowedUrl(webView.getUrl())) {
                    Logger2.debug(TAG, "js call ,getAppStatus, page host not allowed");
                    if (function != null) {
                        function.onCallBack("");
                    }
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String pkg = jsonObject.getString("pkg");
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkg, 0);
                    JSONObject jsonObject1 = new JSONObject();
                    if (packageInfo != null) {
                        jsonObject1.put("name", packageInfo.versionName);
                        jsonObject1.put("code", packageInfo.versionCode);
                        Logger2.debug(TAG, "app:" + pkg + ",  version name:" + packageInfo.versionName + ",  version code:" + packageInfo.versionCode);
                    }
                    function.onCallBack(jsonObject1.toString());
                } catch (Exception e) {
                    if (function != null) {
                        function.onCallBack("");
                    }
                    Logger2.debug(TAG, "js get app status error : " + e.getMessage());
                }
            }
        });
        // Expects a JSON array of key names. Only "imei", "uuid" and "netType" are filled, so
        // ["uuid","x"] gives an object with "uuid" alone. An empty array sends no reply at all.
        webView.registerHandler("getSysInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger2.debug(TAG, "js call, getSysInfo, data = " + data);
                if (!isAllowedUrl(webView.getUrl())) {
                    Logger2.debug(TAG, "js call, getSysInfo, page host not allowed");
                    if (function != null) {
                        function.onCallBack("");
                    }
                    return;
                }
                try {
                    JSONArray jsonArray = new JSONArray(data);
                    JSONObject jsonObject = new JSONObject();
                    if (jsonArray != null && jsonArray.length() > 0) {
                        int length = jsonArray.length();
                        for (int i = 0; i < length; i++) {
                            Object key = jsonArray.get(i);
                            if ("imei".equals(key)) {
                                jsonObject.put("imei", SystemUtil.getImei(context));
                            } else if ("uuid".equals(key)) {
                                jsonObject.put("uuid", SystemUtil.getCloudUuid());
                            } else if ("netType".equals(key)) {
                                jsonObject.put("netType", SystemUtil.getNetworkType(context));
                            }
                        }
                        function.onCallBack(jsonObject.toString());
                    }
                } catch (Exception e) {
                    if (function != null) {
                        function.onCallBack("");
                    }
                    Logger2.debug(TAG, "js get system info error :" + e.getMessage());
                }
            }
        });

        // Expects {"msg":"..."}; empty data, a missing or empty msg, or bad JSON show nothing, and
        // no reply is ever sent.
        webView.registerHandler("toast", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if(TextUtils.isEmpty(data)){
                    return;
                }
                try{
                    JSONObject jsonObject = new JSONObject(data);
                    String msg = jsonObject.getString("msg");
                    if(!TextUtils.isEmpty(msg)){
                        Toast.makeText(context,msg, Toast.LENGTH_SHORT).show();
                    }
                }catch(Exception e){
                    Logger2.debug(TAG, "js toast error :" + e.getMessage());
                }
            }
        });
        // requireNonNull fails at once if the "web_view" id found no view.
        webView.setWebViewClient(new ProgressWebViewClient(this, Objects.requireNonNull(webView), progressBar));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                //设置加载进度
                progressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            }
        });
    }


    /**
     * Checks the page now loaded, not the requested URL, with the same host rule as
     * getUrlFromIntent; an empty URL or host is rejected.
     */
    private boolean isAllowedUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        for (String item : allowedHosts) {
            if (host.equals(item) || host.endsWith("." + item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 解析js传过来的app信息
     *
     * @param jsonData json串
     * @return 应用信息
     */
    private AppInfo parseAppInfo(String jsonData) {
        // Any parse failure leaves null. Tasks parsed here always get priority 1.
        AppInfo info = null;
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                Gson gson = new Gson();
                info = gson.fromJson(jsonData, AppInfo.class);
                // H5页面发起的任务优先级设为1
                info.priority = 1;
            } catch (Exception e) {
                Logger2.debug(TAG, "getAppInfoFromJSData fail" + e.getMessage());
            }
        }
        return info;
    }

    /**
     * 只有launchMode为single系列才会走该回调
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The intent is replaced first, because getUrlFromIntent reads getIntent; a URL that fails
        // the checks leaves the current page loaded.
        this.setIntent(intent);
        String url = getUrlFromIntent();
        Logger2.debug(TAG, "onNewIntent url = " + url);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }

    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        // The handler is nulled so that later download callbacks, which check for null, stop
        // posting to a destroyed WebView.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

}
