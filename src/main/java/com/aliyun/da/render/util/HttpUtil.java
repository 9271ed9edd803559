/*
 * Sends a BaseRequest as a JSON POST and collects the reply into an HttpResponse. post serialises
 * the request with Gson and writes it as UTF-8 over an HttpURLConnection, with 5 s connect and 3 s
 * read timeouts. On status 200 it fills in headers and body. The finally block closes both streams
 * and disconnects on every exit path, including the early returns.
 */
package com.aliyun.da.render.util;

import com.aliyun.da.render.rest.BaseRequest;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class HttpUtil {

    /**
     * Returns null for any non-200 status. On IOException it returns whatever response exists:
     * null if the failure came before the response object was made, otherwise a partly filled
     * HttpResponse without a body. Runtime exceptions are not caught.
     */
    public static HttpResponse post(String u, BaseRequest rc) {
        OutputStream os = null;
        BufferedReader reader = null;
        HttpResponse response = null;
        HttpURLConnection conn = null;
        try {
            Gson g = new Gson();
            long enter = System.currentTimeMillis();
            String postdata = g.toJson(rc);
            URL url = new URL(u);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            // Asks the server not to keep the socket alive, which matches the disconnect in
            // finally.
            conn.addRequestProperty("Connection", "close");
            conn.addRequestProperty("Content-Type", "application/json");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(3000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            final String ENCODING = "utf-8";
            // Opening the output stream already connects, so connect() below has no further
            // effect; the exchange completes when getResponseCode is called.
            os = conn.getOutputStream();
            os.write(postdata.getBytes(ENCODING));
            conn.connect();
            response = new HttpResponse();
            int code =conn.getResponseCode();
            response.setStatusCode(code);
            if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
                Logger2.warn("HttpUtil", u + " return :" + response.getStatusCode());
                return null;
            }
            Logger2.info("HttpUtil", "post:" + u + "....OK,cost:" + (System.currentTimeMillis() - enter));
            Map<String, List<String>> headers = conn.getHeaderFields();
            response.setHeaders(headers);
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line;
            StringBuilder sb = new StringBuilder();
            // readLine drops line breaks, so a multi-line body is joined with no separators.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            conn.disconnect();
            response.setBody(sb.toString());
        } catch (IOException e) {
            Logger2.debug("HttpUtil", e.getMessage(), e);
            return response;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return response;
    }
}
