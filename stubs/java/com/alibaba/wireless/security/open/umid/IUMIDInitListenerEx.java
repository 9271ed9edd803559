// Stand-in for Alibaba Security Guard (com.alibaba.wireless.security.open): told the UMID token.
package com.alibaba.wireless.security.open.umid;

public interface IUMIDInitListenerEx {
    void onUMIDInitFinishedEx(String token, int resultCode);
}
