/*
 * Shows the stored open ad whose id AdActivity takes from the "openID" extra as a full-screen
 * image with a skip label. onCreate reads the ad from the database and copies fields into the
 * slots AdActivity reads. It then reports a display event and the page-view monitors and arms a
 * timeout from the ad's display time. Clicking the image starts the ad's action; click, skip and
 * timeout all end through finishWithEvent, each with its own event name. onDestroy removes a
 * timeout that has not yet fired.
 */
package com.aliyun.da.render.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.ad.render.AdClient;
import com.aliyun.ad.render.AdInfo;
import com.aliyun.da.render.monitor.AdMonitor;
import com.aliyun.da.render.util.Logger2;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 开屏广告页：the stored open ad of the "openID" extra.
 */
public class OpenAdActivity extends AdActivity {
    private static final String TAG = "OpenAdActivity";
    private static final long DEFAULT_DISPLAY_TIME = 3000;
    /**
     * Built during field initialization on the main thread, so it posts to the main looper and
     * timeout runs on the UI thread.
     */
    private final Handler handler = new Handler();
    private final Runnable timeout = () -> finishWithEvent("ad_timeout");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); // takes openId from the "openID" extra
        AdInfo ad = null;
        try {
            ad = AdClient.getInstance().dbUtils.getAd(getPackageName(), openId);
        } catch (Exception e) {
            Logger2.warn(TAG, "read open ad error: " + e.getMessage());
        }
        // A missing ad, or one with an empty id, closes the screen at once and reports no event.
        if (ad == null || TextUtils.isEmpty(ad.getId())) {
            Logger2.info(TAG, "no open ad for " + openId);
            finish();
            return;
        }
        // what AdActivity reads: the open id from slotType, the orientation from subtitle
        ad.setSlotType(ad.getId());
        ad.setSubtitle(ad.getAdOrientation());
        ad.setClickTrackUrls(ad.getClickMonitor());
        setAdData(ad);
        setContentView(buildViews(ad));

        // Reporting sits in onCreate, so an activity recreated by the system reports display and
        // page views again.
        AdClient.getInstance().reportEventForOpen("ad_display", openId);
        AdMonitor.getInstance().sendMonitors(this, ad.getPvMonitor());
        // A display time that is not positive falls back to the default: 0 gives 3000 ms, while
        // 5000 stays 5000 ms.
        handler.postDelayed(timeout, ad.getDisplayTime() > 0 ? ad.getDisplayTime() : DEFAULT_DISPLAY_TIME);
    }

    /**
     * The layout is built in code: the image fills the FrameLayout and the skip label sits over
     * the top-end corner.
     */
    private View buildViews(final AdInfo ad) {
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(getBackgroundColor());
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setOnClickListener(v -> {
            openAction(ad);
            finishWithEvent("ad_click");
        });
        root.addView(image);

        TextView skip = new TextView(this);
        skip.setText("跳过");
        skip.setTextColor(Color.WHITE);
        // The ARGB value 0x99000000 is about 60% opaque black (0x99 = 153 of 255), so the ad image
        // shows faintly through the label.
        skip.setBackgroundColor(0x99000000);
        // Converts 8 dp to pixels; at density 2.0, pad is 16 px, so the label gets 32 px side
        // padding, 16 px top and bottom padding and a 48 px top margin.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        skip.setPadding(2 * pad, pad, 2 * pad, pad);
        skip.setOnClickListener(v -> finishWithEvent("ad_skip"));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        lp.setMargins(pad, 3 * pad, pad, pad);
        root.addView(skip, lp);

        // The image loads asynchronously and the view is returned before it arrives, so the
        // background colour shows until then.
        ImageLoader.getInstance().displayImage(ad.getContent(), image);
        return root;
    }

    /**
     * A "BROWSER" action opens WebViewActivity with the URL; anything else goes to the system as
     * an ACTION_VIEW intent. Any exception, such as no app to handle the intent, is logged and
     * swallowed, so the click handler still reports ad_click and finishes.
     */
    private void openAction(AdInfo ad) {
        try {
            Intent intent;
            if ("BROWSER".equals(ad.getActionType())) {
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", ad.getActionData());
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getActionData()));
            }
            startActivity(intent);
        } catch (Exception e) {
            Logger2.info(TAG, "open action failed: " + ad.getActionData());
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the pending timeout, so finishWithEvent cannot run after the activity has
        // already closed through skip or click.
        handler.removeCallbacks(timeout);
        super.onDestroy();
    }
}
