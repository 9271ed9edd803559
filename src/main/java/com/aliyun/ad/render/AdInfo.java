/*
 * Plain data holder for one ad, filled and read through setters and getters. The first group of
 * fields describes the creative, its landing page and its tracking URLs, and isValid decides from
 * them whether the ad can still be shown. The openType checks turn the open mode into booleans
 * without case sensitivity. A second group of fields mirrors the columns of the ad table that the
 * database helper maps.
 */
package com.aliyun.ad.render;

import android.text.TextUtils;

import java.util.List;

public class AdInfo
{
	public static int MODE_NORMAL = 1;
	public static int MODE_FORCE = 2;

	private String appKey;
	private String packageName;
	private String trackingId;
	private String openType;

	private String slotType = "";
	/**
	 * This field and expireTime are stored here, but isValid does not check them, so time windows
	 * have to be enforced wherever the ad is selected.
	 */
	private long startTime; // 广告生效的时间
	private long expireTime; // 广告失效的时间
	private long adId;

	/**
	 * 广告展现次数,默认为0
	 */
	private long displayCount;
	/**
	 * 广告最大展现次数,默认为0
	 */
	private long maxDisplay;
	/**
	 * Has no getter or setter, so it stays 0.
	 */
	private long createTime = 0; //add time
	
	/**
	 * Has no setter, so getExtraData always returns the empty string.
	 */
	private String extraData = ""; // 广告的extraData字段，存放所需的一些其他信息
	private String title;  //feeds封面的标题（第一个title）
	private String subtitle; //feeds封面的标题（第二个title）
	private String creativeUrl = ""; // 广告图片地址
	private String landingUrl; // 广告图片的落地页地址
	private List<String> clickTrackUrls; //点击监控
	/**
	 * The list is stored as given and not copied, so later changes by the caller show through the
	 * getter.
	 */
	public void setClickTrackUrls(List<String> clickTrackUrls) {
		this.clickTrackUrls = clickTrackUrls;
	}

	public List<String> getClickTrackUrls() {
		return clickTrackUrls;
	}

	public void setImpressionUrls(List<String> impressionUrls) {
		this.impressionUrls = impressionUrls;
	}

	public List<String> getImpressionUrls() {
		return impressionUrls;
	}

	public void setDownloadTrackUrls(List<String> downloadTrackUrls) {
		this.downloadTrackUrls = downloadTrackUrls;
	}

	public List<String> getDownloadTrackUrls() {
		return downloadTrackUrls;
	}

	private List<String> impressionUrls; //展示监控
	private List<String> downloadTrackUrls; //下载监控
	private String iconUrl;

	public String getIconUrl() {
		return iconUrl;
	}

	public AdInfo()
	{
	}

	public String getCreativeUrl() 
	{
		return creativeUrl;
	}

	public void setCreativeUrl(String picUrl) 
	{
		this.creativeUrl = picUrl;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getSubtitle() {
		return subtitle;
	}
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	public long getAdId()
	{
		return adId;
	}

	public void setAdId(long adId)
	{
		this.adId = adId;
	}

	public String getSlotType()
	{
		return slotType;
	}
	
	public void setSlotType(String stype)
	{
		this.slotType = stype;
	}
	
	public String getAppKey()
	{
		return appKey;
	}

	public String getPackageName()
	{
		return packageName;
	}
	public String getOpenType() 
	{
		return openType;
	}

	public void setOpenType(String openType) 
	{
		this.openType = openType;
	}

	public String getLandingUrl() 
	{
		return landingUrl;
	}

	public void setLandingUrl(String landingUrl) 
	{
		this.landingUrl = landingUrl;
	}

	/**
	 * equalsIgnoreCase returns false for null, so an ad with no open type is neither browser, deep
	 * link nor download.
	 */
	public boolean isBrowser() 
	{
		return "BROWSER".equalsIgnoreCase(openType);
	}

	public boolean isDeepLink() {
		return "DEEPLINK".equalsIgnoreCase(openType);
	}

	public boolean isDownloadApk() 
	{
		return "download_apk".equalsIgnoreCase(openType);
	}

	public String getExtraData() 
	{
		return extraData;
	}

	public String getTrackingId() 
	{
		return trackingId;
	}

	public void setTrackingId(String trackingId) 
	{
		this.trackingId = trackingId;
	}

	public void setAppKey(String appKey) 
	{
		this.appKey = appKey;
	}

	/**
	 * An ad counts as valid only if it has an image URL, an app key and a positive id, and it has
	 * been shown fewer times than its maximum. Both counters default to 0, so an ad whose
	 * maxDisplay was never set is invalid. With displayCount 2 and maxDisplay 3 the ad is valid,
	 * and once the count reaches 3 it is not.
	 */
	public boolean isValid()
	{
		boolean hasPic = !TextUtils.isEmpty(creativeUrl);
		boolean isAppKeyExsited = !TextUtils.isEmpty(appKey);
		boolean hasAdId = (adId > 0);

		return hasPic&&isAppKeyExsited&&hasAdId&&getDisplayCount()<getMaxDisplay();
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getDisplayCount() {
		return displayCount;
	}

	public void setDisplayCount(long displayCount) {
		this.displayCount = displayCount;
	}

	public long getMaxDisplay() {
		return maxDisplay;
	}

	public void setMaxDisplay(long maxDisplay) {
		this.maxDisplay = maxDisplay;
	}

	public long getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}

	// the columns of t_ad that DBUtils reads and writes
	private String id;
	private String content; // 广告图片地址
	private String contentType;
	private String adType;
	private String actionType;
	private String actionData;
	private long updateTimestamp;
	/**
	 * Milliseconds, unlike the start, expire and update values, whose unit the code does not fix.
	 */
	private long displayTime; // 展示时长(ms)
	private long endTime;
	private String pkg;
	private long intervalTime;
	private String appIcon;
	private List<String> eventMonitor;
	private List<String> pvMonitor;
	private List<String> clickMonitor;
	private String policy;
	private String source;
	private String adOrientation;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * contentType and policy have no setters, so they stay null.
	 */
	public String getContentType() {
		return contentType;
	}

	public String getAdType() {
		return adType;
	}

	public void setAdType(String adType) {
		this.adType = adType;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getActionData() {
		return actionData;
	}

	public void setActionData(String actionData) {
		this.actionData = actionData;
	}

	public long getUpdateTimestamp() {
		return updateTimestamp;
	}

	public void setUpdateTimestamp(long updateTimestamp) {
		this.updateTimestamp = updateTimestamp;
	}

	public long getDisplayTime() {
		return displayTime;
	}

	public void setDisplayTime(long displayTime) {
		this.displayTime = displayTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getPkg() {
		return pkg;
	}

	public void setPkg(String pkg) {
		this.pkg = pkg;
	}

	public long getIntervalTime() {
		return intervalTime;
	}

	public void setIntervalTime(long intervalTime) {
		this.intervalTime = intervalTime;
	}

	public String getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(String appIcon) {
		this.appIcon = appIcon;
	}

	public List<String> getEventMonitor() {
		return eventMonitor;
	}

	public void setEventMonitor(List<String> eventMonitor) {
		this.eventMonitor = eventMonitor;
	}

	public List<String> getPvMonitor() {
		return pvMonitor;
	}

	public void setPvMonitor(List<String> pvMonitor) {
		this.pvMonitor = pvMonitor;
	}

	public List<String> getClickMonitor() {
		return clickMonitor;
	}

	public void setClickMonitor(List<String> clickMonitor) {
		this.clickMonitor = clickMonitor;
	}

	public String getPolicy() {
		return policy;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getAdOrientation() {
		return adOrientation;
	}

	public void setAdOrientation(String adOrientation) {
		this.adOrientation = adOrientation;
	}
}
