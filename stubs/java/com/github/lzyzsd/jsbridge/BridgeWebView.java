// Stand-in for JsBridge (com.github.lzyzsd.jsbridge): a small working bridge between a page's
// JavaScript and Java handlers. The page calls window.WebViewJavascriptBridge.callHandler(name,
// data, callback), which loads yy://call?handler=..&data=..&callbackId=..; BridgeWebViewClient
// catches that URL and runs the registered handler, whose answer goes back through
// evaluateJavascript. Java calls a page handler with callHandler; the page answers with
// yy://return?callbackId=..&data=...
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {
    static final String SCHEME = "yy://";
    private static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var cbs={},hs={},n=0;function go(u){var f=document.createElement('iframe');"
            + "f.style.display='none';f.src=u;document.documentElement.appendChild(f);"
            + "setTimeout(function(){f.remove();},0);}"
            + "window.WebViewJavascriptBridge={registerHandler:function(h,f){hs[h]=f;},"
            + "callHandler:function(h,d,cb){var id='js_'+(++n);if(cb)cbs[id]=cb;"
            + "go('yy://call?handler='+encodeURIComponent(h)+'&data='+encodeURIComponent(d||'')+'&callbackId='+id);},"
            + "_handleMessageFromNative:function(m){if(m.responseId){var c=cbs[m.responseId];"
            + "delete cbs[m.responseId];if(c)c(m.responseData);return;}var h=hs[m.handlerName];"
            + "if(h)h(m.data,function(r){go('yy://return?callbackId='+m.callbackId+'&data='+encodeURIComponent(r||''));});}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<String, BridgeHandler>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<String, CallBackFunction>();
    private BridgeHandler defaultHandler = new DefaultHandler();
    private int callCount = 0;

    public BridgeWebView(Context context) {
        super(context);
        setWebViewClient(new BridgeWebViewClient());
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new BridgeWebViewClient());
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWebViewClient(new BridgeWebViewClient());
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    /** Calls the page's handler; its answer reaches responseCallback. */
    public void callHandler(String handlerName, String data, CallBackFunction responseCallback) {
        try {
            JSONObject message = new JSONObject().put("handlerName", handlerName).put("data", data);
            String id = "java_" + (++callCount);
            if (responseCallback != null) {
                callbacks.put(id, responseCallback);
            }
            message.put("callbackId", id);
            toJavascript(message);
        } catch (Exception e) {
            // a message JSONObject cannot build is dropped
        }
    }

    private void toJavascript(JSONObject message) {
        evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative(" + message + ");", null);
    }

    /** A yy:// URL the page loaded: a call to a Java handler or the answer to callHandler. */
    void handleBridgeUrl(String url) {
        Uri uri = Uri.parse(url);
        String data = uri.getQueryParameter("data");
        final String callbackId = uri.getQueryParameter("callbackId");
        if (url.startsWith(SCHEME + "return")) {
            CallBackFunction callback = callbacks.remove(callbackId);
            if (callback != null) {
                callback.onCallBack(data);
            }
            return;
        }
        BridgeHandler handler = handlers.get(uri.getQueryParameter("handler"));
        if (handler == null) {
            handler = defaultHandler;
        }
        if (handler == null) {
            return;
        }
        handler.handler(data, new CallBackFunction() {
            @Override
            public void onCallBack(String responseData) {
                if (callbackId == null) {
                    return;
                }
                try {
                    toJavascript(new JSONObject().put("responseId", callbackId).put("responseData", responseData));
                } catch (Exception e) {
                    // an answer JSONObject cannot build is dropped
                }
            }
        });
    }

    /** Catches the bridge's yy:// URLs and puts the bridge script into each loaded page. */
    public class BridgeWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null && url.startsWith(SCHEME)) {
                handleBridgeUrl(url);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            evaluateJavascript(BRIDGE_JS, null);
        }
    }
}
