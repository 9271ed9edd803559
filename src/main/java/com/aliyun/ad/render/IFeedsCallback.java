/*
 * Callback contract for feeds requests, returning either the loaded ads or an error message.
 */
package com.aliyun.ad.render;

import com.aliyun.da.render.rest.FeedsAd;

import java.util.List;

/**
 * <p>
 * 请求广告回调
 * </p>
 * 
 */
public interface IFeedsCallback {

	void onProcess(List<FeedsAd> feedsAds);

	void onError(String error);
}
