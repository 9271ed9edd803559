/*
 * Sends one request and returns one typed answer over a fresh TCP link per call. request turns
 * params into JSON with Gson, connects a short-link SecureStringSocketEngine, writes the text,
 * reads one reply, closes the link, and parses the reply into clazz. socketRequestV5 wraps it in
 * an Observable, so failures reach onError. socketBlockingRequest turns any failure into null, and
 * socketBlockingRequestV5 only forwards to it.
 */
package com.obdevex.kids.network;

import com.google.gson.Gson;
import com.obdevex.kids.network.codec.CoderFactory;
import com.obdevex.kids.network.socket.SecureStringSocketEngine;
import com.obdevex.kids.utils.IOUtil;
import com.obdevex.kids.utils.Logger;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;

/**
 * Talks to the watch service: the request's JSON goes out on a new link, one answer comes back.
 */
public class NetworkClient {
    public static final String HOST = "app.watchservice.example";
    public static final int PORT = 11645;

    private final Gson gson = new Gson();
    private final CoderFactory coderFactory = new CoderFactory();
    private OkHttpClient okHttpClient;

    public Gson getGson() {
        return gson;
    }

    public CoderFactory getCoderFactory() {
        return coderFactory;
    }

    /**
     * Built lazily on first use; synchronized, so all callers share a single instance.
     */
    public synchronized OkHttpClient okHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return okHttpClient;
    }

    public <T> Observable<T> socketRequestV5(Class<T> clazz, Object params) {
        // fromCallable does nothing until subscription and runs on the subscriber's scheduler;
        // nothing here chooses a thread.
        return Observable.fromCallable(() -> request(clazz, params));
    }

    /** The answer, or null on failure. */
    public <T> T socketBlockingRequest(Class<T> clazz, Object params) {
        // Catches every Exception, Gson parse errors included, so null stands for a failed
        // connect, write, read or parse alike.
        try {
            return request(clazz, params);
        } catch (Exception e) {
            Logger.i("request failed: " + e);
            return null;
        }
    }

    public <T> T socketBlockingRequestV5(Class<T> clazz, Object params) {
        return socketBlockingRequest(clazz, params);
    }

    private <T> T request(Class<T> clazz, Object params) throws NetworkException {
        // longLink false gives the engine's 20-second read timeout.
        SecureStringSocketEngine engine = new SecureStringSocketEngine(HOST, PORT, coderFactory, false);
        try {
            engine.connect();
        } catch (IOException e) {
            throw new NetworkException(e.toString());
        }
        try {
            String json = gson.toJson(params);
            Logger.i("-> " + json);
            if (!IOUtil.write(engine, json)) {
                throw new NetworkException("write failed");
            }
            String response = IOUtil.read(engine);
            Logger.i("<- " + response);
            if (response == null) {
                throw new NetworkException("no answer");
            }
            return gson.fromJson(response, clazz);
        } finally {
            engine.disconnect();
        }
    }
}
