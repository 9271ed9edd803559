// Stand-in for JsBridge (com.github.lzyzsd.jsbridge): answers calls to handlers nobody registered
// with an empty answer.
package com.github.lzyzsd.jsbridge;

public class DefaultHandler implements BridgeHandler {
    @Override
    public void handler(String data, CallBackFunction function) {
        // JsBridge's DefaultHandler answers a fixed non-empty text and checks function for null
        // first.
        function.onCallBack("");
    }
}
