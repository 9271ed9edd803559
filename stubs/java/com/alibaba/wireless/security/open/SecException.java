// Stand-in for Alibaba Security Guard (com.alibaba.wireless.security.open): its error type.
package com.alibaba.wireless.security.open;

public class SecException extends Exception {
    private final int errorCode;

    public SecException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
