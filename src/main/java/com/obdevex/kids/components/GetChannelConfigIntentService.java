/*
 * Fetches the channel configuration on the IntentService worker thread, where a blocking socket
 * request through the application's NetworkClient does not stall the UI. A result is applied only
 * when it is non-null, its code is 0 and its payload is present. Only the exact string "1" in
 * showad turns the ad on; any other value turns it off.
 */
package com.obdevex.kids.components;

import android.app.IntentService;
import android.content.Intent;

import com.obdevex.kids.network.request.QueryChannelConfigParams;
import com.obdevex.kids.network.response.QueryChannelConfigResult;
import com.obdevex.kids.utils.AppDefault;

/**
 * Reads the channel's settings (splash ad shown, shop address) into AppDefault.
 */
public class GetChannelConfigIntentService extends IntentService {

    public GetChannelConfigIntentService() {
        super("GetChannelConfigIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        QueryChannelConfigResult result = MyApplication.getInstance().getNetworkClient()
                .socketBlockingRequest(QueryChannelConfigResult.class, new QueryChannelConfigParams());
        if (result != null && result.code == 0 && result.result != null) {
            AppDefault appDefault = new AppDefault();
            appDefault.setShowAD("1".equals(result.result.showad));
            appDefault.setShopUrl(result.result.shopurl);
        }
    }
}
