/*
 * Checked failure of a request; the no-argument form carries only the text "network error".
 */
package com.obdevex.kids.network;

public class NetworkException extends Exception {
    public NetworkException() {
        super("network error");
    }

    public NetworkException(String message) {
        super(message);
    }
}
