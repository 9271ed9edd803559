// Stand-in for Alibaba Security Guard (com.alibaba.wireless.security.open): the static data store.
package com.alibaba.wireless.security.open.staticdatastore;

import com.alibaba.wireless.security.open.SecException;

public interface IStaticDataStoreComponent {
    String getExtraData(String key, String authCode) throws SecException;
}
