// Stand-in for JsBridge (com.github.lzyzsd.jsbridge): a small working bridge between a page's
// JavaScript and Java handlers. The page's WebViewJavascriptBridge.callHandler(name, data, callback)
// loads yy://call?handler=..&data=..&callbackId=..; BridgeWebViewClient runs the Java handler,
// whose answer goes back through evaluateJavascript. Java's callHandler calls a page handler.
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
            + "if(h)h(m.data,function(){});}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    /**
     * Null until setDefaultHandler is called, so a call to an unregistered handler gets no answer;
     * JsBridge starts this field as a DefaultHandler.
     */
    private BridgeHandler defaultHandler;

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new BridgeWebViewClient());
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    /** Calls the page's handler (the callers pass no responseCallback: no answer comes back). */
    public void callHandler(String handlerName, String data, CallBackFunction responseCallback) {
        // responseCallback is ignored here, while JsBridge keeps it and calls it with the page
        // handler's answer.
        toJavascript("handlerName", handlerName, "data", data);
    }

    /** Sends the page a message of the given keys and values (one that JSONObject cannot build is dropped). */
    private void toJavascript(String... pairs) {
        try {
            JSONObject message = new JSONObject();
            for (int i = 0; i < pairs.length; i += 2) {
                message.put(pairs[i], pairs[i + 1]);
            }
            evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative(" + message + ");", null);
        } catch (Exception e) {
            // dropped
        }
    }

    /** A yy://call URL the page loaded: runs the Java handler. */
    void handleBridgeUrl(String url) {
        Uri uri = Uri.parse(url);
        String callbackId = uri.getQueryParameter("callbackId");
        BridgeHandler handler = handlers.getOrDefault(uri.getQueryParameter("handler"), defaultHandler);
        if (handler != null) {
            handler.handler(uri.getQueryParameter("data"),
                    responseData -> toJavascript("responseId", callbackId, "responseData", responseData));
        }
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
