package com.obdevex.kids.components;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.obdevex.kids.network.request.QueryChannelConfigParams;
import com.obdevex.kids.network.response.QueryChannelConfigResult;
import com.obdevex.kids.utils.AppDefault;

/**
 * Reads the channel's settings from the watch service: whether the splash ad shows (into
 * AppDefault) and the shop's address.
 */
public class GetChannelConfigIntentService extends IntentService {

    public GetChannelConfigIntentService() {
        super("GetChannelConfigIntentService");
    }

    public static String getShopUrl(Context context) {
        return context.getSharedPreferences("channel_config", MODE_PRIVATE).getString("shopurl", null);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        QueryChannelConfigResult result = MyApplication.getInstance().getNetworkClient()
                .socketBlockingRequest(QueryChannelConfigResult.class, new QueryChannelConfigParams());
        if (result != null && result.code == 0 && result.result != null) {
            new AppDefault().setShowAD("1".equals(result.result.showad));
            getSharedPreferences("channel_config", MODE_PRIVATE).edit().putString("shopurl", result.result.shopurl).apply();
        }
    }
}
