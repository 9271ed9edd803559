package com.aliyun.net.error;

/**
 * A connection that HttpConnectionFactory could not build (bad URL, host not allowed, open failed).
 */
public class ConnectionException extends Exception {

    public ConnectionException(String message) {
        super(message);
    }
}
