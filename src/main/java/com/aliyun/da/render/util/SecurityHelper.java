/*
 * Loads the app's credentials and a device token from the security guard SDK and keeps them in one
 * shared instance. A caller gets the instance, calls init with a Context, then reads the values
 * through the getters. init first starts the asynchronous UMID initialization, whose callback may
 * fill deviceToken later. It then reads three static entries from the static data store
 * synchronously. Each getter returns null until its value has been loaded, and keeps returning
 * null if loading failed.
 */
package com.aliyun.da.render.util;

import android.content.Context;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.staticdatastore.IStaticDataStoreComponent;
import com.alibaba.wireless.security.open.umid.IUMIDComponent;
import com.alibaba.wireless.security.open.umid.IUMIDInitListenerEx;

/**
 * 安全SDK中对外提供的接口 IStaticDataStoreComponent：仅保存不变的静态数据
 * IUMIDComponent：提供设备标识
 */
public class SecurityHelper {
	private static final String TAG = "SecurityHelper";
	private static SecurityHelper instance;

	private String appKey;
	private String appSecret;
	private String sessionKey;
	private String deviceToken;

	/**
	 * Creates the instance lazily under the class lock; the unlocked outer check skips the lock
	 * once the instance exists.
	 */
	public static SecurityHelper getInstance() {
		if (null == instance) {
			synchronized (SecurityHelper.class) {
				if (null == instance) {
					instance = new SecurityHelper();
				}
			}
		}
		return instance;
	}

	/**
	 * init can be called more than once: each call overwrites the three static values and starts
	 * another UMID initialization.
	 */
	public void init(Context context) {
		initDeviceToken(context);
		appKey = getFromSecurityGuard("app_key", context);
		appSecret = getFromSecurityGuard("app_secret", context);
		sessionKey = getFromSecurityGuard("sessionKey", context);
	}

	public String getAppKey() {
		return appKey;
	}

	public String getAppSecret() {
		return appSecret;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	/**
	 * 获取静态数据（只保存不变的数据）
	 */
	private String getFromSecurityGuard(String securityGuardKey, Context context) {
		// Stays null when the store component is absent or any call throws, so callers of the
		// getters must handle null.
		String securityGuardValue = null;
		try {
			SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(context);
			IStaticDataStoreComponent store = securityGuardManager.getStaticDataStoreComp();
			if (store != null) {
				securityGuardValue = store.getExtraData(securityGuardKey, "15da");
			}
		} catch (Exception e) {
			Logger2.warn(TAG, "getFromSecurityGuard error:  " + e);
			e.printStackTrace();
		}
		// Only the key is logged, never the value that was read.
		Logger2.info(TAG, "getFromSecurityGuard key = " + securityGuardKey);
		return securityGuardValue;
	}

	private void initDeviceToken(Context context) {
		try {
			SecurityGuardManager securityGuardManager = SecurityGuardManager
					.getInstance(context);
			IUMIDComponent umidComponent = securityGuardManager.getUMIDComp();
			if (umidComponent != null) {
				try {
					// The callback may run after init has returned. deviceToken is set only for
					// result code 200; any other code leaves the earlier value, which is null on
					// first use.
					umidComponent.initUMID(0, new IUMIDInitListenerEx() {
						@Override
						public void onUMIDInitFinishedEx(String umidToken, int resultCode) {
							if (resultCode == 200) {
								deviceToken = umidToken;
								Logger2.info(TAG, " getDeviceToken =" + umidToken);
							}
						}

					});
				} catch (SecException e) {
					Logger2.error(TAG, "umidComponent.registerInitListener Error: " + e.getErrorCode());
				}
			}
		} catch (Exception e) {
			Logger2.warn(TAG, "SecurityGuardManager.getInstance(context) Error: " + e.getMessage());
		}

	}

}
