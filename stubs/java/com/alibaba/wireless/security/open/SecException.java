// Stand-in for Alibaba Security Guard (com.alibaba.wireless.security.open): its error type.
package com.alibaba.wireless.security.open;

public class SecException extends Exception {
    public int getErrorCode() {
        // Always 0 in this stub, whereas the SDK's exception carries the code of the failure it
        // reports.
        return 0;
    }
}
