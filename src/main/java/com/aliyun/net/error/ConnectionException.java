/*
 * Checked exception that carries only a message and no cause.
 */
package com.aliyun.net.error;

public class ConnectionException extends Exception {

    public ConnectionException(String message) {
        super(message);
    }
}
