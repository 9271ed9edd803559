/*
 * Holder that HttpUtil.post fills with the server's status code, headers and body.
 * AdRequestManager reads the body to parse ads and the status code for event logging.
 */
package com.aliyun.da.render.util;

import java.util.List;
import java.util.Map;

/**
 * What HttpUtil.post read from the server: status code, headers and body.
 */
public class HttpResponse {
    private int statusCode;
    private Map<String, List<String>> headers;
    private String body;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setHeaders(Map<String, List<String>> headers) {
        this.headers = headers;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
