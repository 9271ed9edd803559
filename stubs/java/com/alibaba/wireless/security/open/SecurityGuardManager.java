// Stand-in for Alibaba Security Guard (com.alibaba.wireless.security.open): a device without the
// guard's data, so the static store holds no values and UMID gives no device token.
package com.alibaba.wireless.security.open;

import android.content.Context;

import com.alibaba.wireless.security.open.staticdatastore.IStaticDataStoreComponent;
import com.alibaba.wireless.security.open.umid.IUMIDComponent;

public class SecurityGuardManager {
    public static SecurityGuardManager getInstance(Context context) {
        return new SecurityGuardManager();
    }

    public IStaticDataStoreComponent getStaticDataStoreComp() {
        return (key, authCode) -> null;
    }

    public IUMIDComponent getUMIDComp() {
        // Never calls the listener, whereas the real SDK reports its result through it.
        return (env, listener) -> {
        };
    }
}
