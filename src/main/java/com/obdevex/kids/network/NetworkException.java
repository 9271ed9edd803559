package com.obdevex.kids.network;

/**
 * The watch service could not be reached or gave no answer.
 */
public class NetworkException extends Exception {
    public NetworkException() {
        super("network error");
    }

    public NetworkException(String message) {
        super(message);
    }
}
