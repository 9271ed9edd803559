// Stand-in for Alibaba Security Guard (com.alibaba.wireless.security.open): a device without the
// guard's data, so the static store holds no values and UMID gives no device token.
package com.alibaba.wireless.security.open;

import android.content.Context;

import com.alibaba.wireless.security.open.staticdatastore.IStaticDataStoreComponent;
import com.alibaba.wireless.security.open.umid.IUMIDComponent;
import com.alibaba.wireless.security.open.umid.IUMIDInitListenerEx;

public class SecurityGuardManager {
    public static SecurityGuardManager getInstance(Context context) {
        return new SecurityGuardManager();
    }

    public IStaticDataStoreComponent getStaticDataStoreComp() {
        return new IStaticDataStoreComponent() {
            @Override
            public String getExtraData(String key, String authCode) {
                return null; // nothing stored
            }
        };
    }

    public IUMIDComponent getUMIDComp() {
        return new IUMIDComponent() {
            @Override
            public void initUMID(int env, IUMIDInitListenerEx listener) {
                // no device token: the listener is never told of one
            }
        };
    }
}
