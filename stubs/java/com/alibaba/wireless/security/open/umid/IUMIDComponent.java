// Stand-in for Alibaba Security Guard (com.alibaba.wireless.security.open): the device-id (UMID) part.
package com.alibaba.wireless.security.open.umid;

import com.alibaba.wireless.security.open.SecException;

public interface IUMIDComponent {
    void initUMID(int env, IUMIDInitListenerEx listener) throws SecException;
}
