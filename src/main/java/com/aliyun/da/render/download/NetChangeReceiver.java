/*
 * Updates ApkDownloadManager's shared networkType on every received broadcast, using the manager's
 * Wi-Fi-first mapping (2 Wi-Fi, 1 mobile, 3 none), without starting or stopping downloads.
 */
package com.aliyun.da.render.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.aliyun.da.render.util.SystemUtil;

public class NetChangeReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		int network;
		if( SystemUtil.isWifiConnected(context.getApplicationContext()) )
		{
			network = 2;
		}
		else if( SystemUtil.isMobileConnected(context.getApplicationContext()))
		{
			network = 1;
		}else{
			network=3;
		}
		ApkDownloadManager.setNetworkType( network);	//更新全局下载网络状态
	}
	

	
}
