/*
 * Times an ad image load. When a progress report shows the whole image has arrived, it works out
 * the elapsed milliseconds since the given start and gathers the ad id, URL, cost and a success
 * status into a key-value map.
 */
package com.aliyun.ad.render;

import android.view.View;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.HashMap;

public class AdImageProgressListener implements ImageLoadingProgressListener {

	private long startTime = 0;
	private String adId;

	public AdImageProgressListener(long startTime, String adId){
		this.startTime = startTime;
		this.adId = adId;
	}
	@Override
	public void onProgressUpdate(String imageUri, View view, int current, int total) {
		// Progress calls arrive repeatedly, and only the one with current reaching total counts as
		// finished.
		if(current>=total){
			long loadTime = System.currentTimeMillis() - startTime;
			
			HashMap<String, String> values = new HashMap<String, String>();
			values.put("ad_id", String.valueOf(adId));
			values.put("url", imageUri);
			values.put("cost", String.valueOf(loadTime));
			values.put("status", "success");
		}
		
	}

}
