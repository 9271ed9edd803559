/*
 * Runs at most one APK download at a time. enqueue hands each request to a new thread, which
 * enters the synchronized startDownloadSync. That method checks network, battery and storage,
 * skips apps already at the required version, and records the request in the database. It then
 * starts a new task, joins the running one or preempts it. Files are stored under downloadDir with
 * the md5 as their name, and the same md5 serves as the task id. removeTask takes an ended task,
 * records its outcome and may chain the next stored record. The static networkType is shared with
 * NetChangeReceiver.
 */
package com.aliyun.da.render.download;

import android.os.Environment;

import com.aliyun.ad.render.AdClient;
import com.aliyun.da.render.monitor.AdMonitor;
import com.aliyun.da.render.rest.AppInfo;
import com.aliyun.da.render.util.Logger2;
import com.aliyun.da.render.util.SystemUtil;
import com.aliyun.download.fetch.DownloadListener2;
import com.aliyun.download.fetch.FileDownloader;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

public class ApkDownloadManager {
	/**
	 * It is written by the constructor, removeTask and setNetworkType, and read through
	 * getNetworkType when removeTask decides whether to chain.
	 */
	public static int networkType = 3  ;//1,2G/3G 2,wifi 3,not connect
	public static final String downloadDir = Environment.getExternalStorageDirectory().getPath() + "/.ad/";
	/**
	 * Holds the only active downloader, or null. It is read and replaced only inside synchronized
	 * methods or startNewTask, which those methods call.
	 */
	private FileDownloader currentTask;
	
	/**
	 * The instance is built on the first getInstance call, and its constructor queries
	 * connectivity through AdClient's context at that point.
	 */
	private static class SingletonHolder {
		private static final ApkDownloadManager instance = new ApkDownloadManager();
	}
	
	public static ApkDownloadManager getInstance()
	{
		return SingletonHolder.instance ;
	}

	public static int getNetworkType( )
	{
		return networkType;
	}

	public static void setNetworkType( final int nType )
	{
		networkType = nType;
	}

	public ApkDownloadManager()
	{
		// Wi-Fi is checked first, so it wins when both networks report connected.
		if(SystemUtil.isWifiConnected(AdClient.getInstance().mContext))
		{
			networkType = 2 ;
		}else if(SystemUtil.isMobileConnected(AdClient.getInstance().mContext))
		{
			networkType = 1 ;
		}else
		{
			networkType = 3 ;
		}
	}
	
	
	/**
	 * A null info is ignored. Each call gets its own thread, and concurrent calls queue on the
	 * startDownloadSync lock.
	 */
	public void enqueue( final AppInfo info, final DownloadListener2 listener) 
	{
        if (info==null) {
            return;
        }
        new Thread(new Runnable() {
		    @Override
		    public void run() 
		    {
		    	startDownloadSync(info,listener) ;
		    }
        }).start();
	}
	
    public synchronized void  startDownloadSync(AppInfo info, final DownloadListener2 listener)
	{
    	Logger2.debug("ApkDownloadManager", "syncStart info.md5 = " + info.md5) ;
    	clearAllAppData() ;//清除所有无效下载数据
   	 	// A priority-1 request passes true, which lets it proceed on a mobile network. Every other
   	 	// priority needs Wi-Fi.
   	 	if(!checkCanDownload(info.size,info.priority==1))
   	 	{
   	 		Logger2.debug("ApkDownloadManager", "not satisfy the download condition return ") ;
   	 		if(listener!=null)
   	 		{
   	 			// State 3 means failure, with error code 4004.
   	 			listener.onStateChanged(3,0,4004,"not satisfy download condition") ;//3: 失败
   	 		}
   	 		//fail 事件
   	 		reportDownloadEvent(3,"not satisfy download condition", info.monitor_url);
   	 	}else
   	 	{
   	 		//检测当前apk 是否安装
   	 		if(SystemUtil.getVersionCode(AdClient.getInstance().mContext, info.pkg)<info.version)
   	 		{
   	 			// Reached only when the installed version code is below info.version.
   	 			AppInfo tempInfo = AdClient.getInstance().dbUtils.getValidInfoByMd5(info.md5) ;
   	 			if(tempInfo ==null)
   	 			{
   	 				// With no valid record, a leftover file with the same md5 is deleted before
   	 				// the new record is saved.
   	 				File file = new File(ApkDownloadManager.downloadDir, info.md5) ;
   	 				if(file.exists())		//清除没用的下载数据
   	 				{
   	 					file.delete() ;
   	 				}
   	 				AdClient.getInstance().dbUtils.saveDownloadInfo(info) ;
   	 			}else
   	 			{
   	 				// Status 2, which stopTask leads to, is reset to 0 together with the time;
   	 				// other statuses get only a time update.
   	 				if(tempInfo.status==2)
   	 				{
   	 					AdClient.getInstance().dbUtils.updateDownloadTimeAndStatus(info.md5, 0);
   	 				}else
   	 				{
   	 					AdClient.getInstance().dbUtils.updateDownloadTime(info.md5) ;
   	 				}
   	 			}
   	 			
   	 			if(currentTask!=null)
   	 			{
   	 				// A priority-0 request never interrupts the running task; its saved record
   	 				// stays in the database.
   	 				if(info.priority==0)
   	 				{
   	 					Logger2.debug("ApkDownloadManager", "not start lower priority task") ;
   	 				}else
   	 				{
   	 					// getFilePath returns the md5 set in startNewTask, so equality means the
   	 					// same APK is already downloading.
   	 					if(info.md5.equals(currentTask.getFilePath()))
   	 					{
   	 						//相同的下载
   	 	   	 				AdMonitor.getInstance().sendMonitorsWithSuffix(AdClient.getInstance().mContext,info.monitor_url,"app_download_manual") ;
   	 						currentTask.setListener(listener) ;
   	 					}else
   	 					{
   	 						// Marking the task running before stopping means removeTask, if handed
   	 						// this task, neither deletes its record nor clears or replaces the new
   	 						// currentTask.
   	 						currentTask.isRunning=true ;
   	 						currentTask.stop() ;
   	 						currentTask = null ;
   	 						startNewTask(info,listener) ;
   	 					}
   	 				}
   	 				
   	 			}else
   	 			{
   	 				startNewTask(info,listener) ;
   	 			}
   	 		}else
   	 		{
   	 			if(listener!=null)
   	 			{
   	 				// State 2 means installed. If nothing is downloading, the top stored record is
   	 				// started with no listener.
   	 				listener.onStateChanged(2,0,0,"") ;//2: 已安装
   	 			}
   	 			
   	 			if(currentTask==null)
   	 			{
   	 				AppInfo nextInfo = AdClient.getInstance().dbUtils.getTopAppInfo() ;
   	 				if(nextInfo!=null)
   	 				{
   	 					Logger2.debug("ApkDownloadManager", "current apk installed, so start next task from db") ;
   	 					startNewTask(nextInfo,null) ;
   	 				}
   	 			}
   	 		}
   	 	
   	 	}
    	
	}
	
	/**
	 * Acts only when the md5 matches the running task. The listener is detached, and isDone makes
	 * removeTask mark the record as status 2 rather than delete it.
	 */
	public synchronized void stopTask(String md5)
	{
		Logger2.debug("ApkDownloadManager", "stop md5 = " + md5) ;
		if(currentTask!=null)
		{
			if(md5.equals(currentTask.getFilePath()))//stop
			{
				currentTask.setListener(null);
				currentTask.isDone = true ;
				currentTask.stop() ;
			}
		}
	}
	
	/**
	 * An existing file whose md5 matches is already complete. The listener gets state 1 at
	 * progress 100, the record gets status 1, and the top stored record is started in its place
	 * without a listener. Otherwise the record is set to status 0 and this info is downloaded with
	 * the listener.
	 */
	private void startNewTask(AppInfo info, DownloadListener2 listener) 
	{
		int type = 0 ;
		String path = getFilePath(info.md5);
		File file = new File(path);
		boolean exist = file.exists();		
		AppInfo downloadInfo = null ;
		if(exist&&info.md5.equals(SystemUtil.getFileMd5(file)))
		{
			if(listener!=null)
			{
				listener.onStateChanged(1,100,0,"");//1: 下载完成
			}
			AdClient.getInstance().dbUtils.updateDownloadStatus(info.md5, 1) ;
			downloadInfo = AdClient.getInstance().dbUtils.getTopAppInfo() ;
		}else {
			AdClient.getInstance().dbUtils.updateDownloadStatus(info.md5, 0);
			type=1 ;//start new
			downloadInfo = info ;
		}
		
		if(downloadInfo!=null)
		{
			FileDownloader downloadTask = new ApkDownloadTask((type==0)?null:listener);// 0,表示下载完毕且没安装，不用listener
			downloadTask.initFileInfo(downloadInfo.url, ApkDownloadManager.downloadDir+downloadInfo.md5 , downloadInfo.pkg, downloadInfo.size,downloadInfo.version,downloadInfo.md5,downloadInfo.priority,downloadInfo.monitor_url);
			downloadTask.setStatusCallback(ApkDownloadManager.getInstance());
			downloadTask.setFilePath(downloadInfo.md5);//用作传递时的taskID
			downloadTask.markReady() ;
			downloadTask.onDataWritten() ;
			downloadTask.onFetchFinished() ;
			currentTask = downloadTask ;
			Logger2.debug("ApkDownloadManager", "startNewTask md5 = " + downloadInfo.md5) ;
			//start 事件
			if(1==downloadInfo.priority)
			{
 	   	 			// Priority 1 is reported as a manual download, anything else as automatic.
 	   	 			AdMonitor.getInstance().sendMonitorsWithSuffix(AdClient.getInstance().mContext,downloadInfo.monitor_url,"app_download_manual") ;
			}else
			{
 					AdMonitor.getInstance().sendMonitorsWithSuffix(AdClient.getInstance().mContext,downloadInfo.monitor_url,"app_download_auto") ;
			}
			
			currentTask.start() ;
			
		}
		
	}

	/**
	 * Refreshes networkType first. monitorNet is true for a mode-1 task on any connection or a
	 * mode-0 task on Wi-Fi. For example, a mode-0 task ending on mobile data keeps its record and,
	 * if not running, leaves currentTask null.
	 */
	public synchronized void removeTask(FileDownloader pre,int downloadState) 
	{
		
		if(pre==null)
		{
			Logger2.debug("ApkDownloadManager", "removeTask downloader null return");
			return ;
		}
		if(SystemUtil.isWifiConnected(AdClient.getInstance().mContext))
		{
			networkType = 2 ;
		}else if(SystemUtil.isMobileConnected(AdClient.getInstance().mContext))
		{
			networkType = 1 ;
		}else
		{
			networkType = 3 ;
		}
		boolean monitorNet = false ;
		if((pre.networkMode ==1)&&(getNetworkType()!=3))//2G3G 有网请求被stop
		{
			monitorNet = true ;
		}else if(pre.networkMode ==0&&(getNetworkType()==2))
		{
			monitorNet = true ;
		}
		if(100==downloadState)
		{
			
			// A state of 100 marks the record complete as status 1.
			AdClient.getInstance().dbUtils.updateDownloadStatus(pre.getFilePath(), 1);
		}else
		{
			if(pre.isDone)
			{
				//取消下载
				AdClient.getInstance().dbUtils.updateDownloadStatus(pre.getFilePath(), 2) ;
			}else if(!pre.isRunning&&monitorNet)
			{
				// This covers a task that stopped without stopTask while the network suits its
				// mode: its files and record are removed.
				Logger2.debug("ApkDownloadManager", "net ok delete record") ;
				try {
					pre.fileInfo.deleteFiles() ;
				} catch (Exception e) {}
				AdClient.getInstance().dbUtils.deleteDownloadInfoByMd5(pre.getFilePath());
			}
		}
		// A preempted task (isRunning true) skips this block, so the replacement task stays
		// current.
		if(!pre.isRunning) //首先保证是stop状态
		{
			AppInfo info = null ;
			if(monitorNet)
			{
				info = AdClient.getInstance().dbUtils.getTopAppInfo() ;
			}
			// Passing false means a chained task starts only on Wi-Fi.
			if(info!=null&&checkCanDownload(info.size,false))
			{
				startNewTask(info, null);
			}else {
				currentTask = null ;
			}
		}
	}
	
	private void clearAllAppData()
	{
		// Deletes the files, temp files and records of every md5 the database reports invalid.
		List<String> md5List = AdClient.getInstance().dbUtils.getInvalidMd5s() ;
		if((md5List!=null)&&(md5List.size()>0))
		{
			for (int i = 0; i < md5List.size(); i++) 
			{
				deleteAppData(md5List.get(i)) ;
			}
		}
	}
	
	/**
	 * Requires a connection, Wi-Fi unless wifiOnly is true, enough battery, and at least 2 * size
	 * + 52428800 bytes free on both data and SD card. For example, size 10,000,000 needs
	 * 72,428,800 free bytes on each.
	 */
	private boolean checkCanDownload(long size,boolean wifiOnly)
	{
		if(!SystemUtil.isNetworkConnected(AdClient.getInstance().mContext)) //网络不可用
		{
			Logger2.debug("ApkDownloadManager", "checkCanDownload net not connected, return") ;
			return false ;
		}else if(!SystemUtil.isWifiConnected(AdClient.getInstance().mContext)&&!wifiOnly)	//非wifi网络不能自动任务
		{
			Logger2.debug("ApkDownloadManager", "checkCanDownload autoTask not wifi, return") ;
			return false ;
		}
			//手机电池电量
		if(!SystemUtil.isBatterySufficient(AdClient.getInstance().mContext))
		{
			Logger2.debug("ApkDownloadManager", "checkCanDownload power not enough, return") ;
			return false ;
		}
		if(SystemUtil.getDataIdleSpace()<2L*size+52428800L)
		{
			Logger2.debug("ApkDownloadManager", "checkCanDownload dataIdleSpace not enough, return") ;
			return false ;
		}
		if(SystemUtil.getSdCardIdleSpace()<2L*size+52428800L)
		{
			Logger2.debug("ApkDownloadManager", "checkCanDownload sdcardIdleSpace not enough, return") ;
			return false ;
		}
		return true ;
	}
	
	public String getFilePath(String md5) 
	{
		return  ApkDownloadManager.downloadDir+md5 ;
	}
	
	public void deleteAppData(String md5)
	{
		Logger2.debug("ApkDownloadManager", "deleteAppData for " + md5) ;
		try
		{
			// Both the md5 file and its ".temp" file are removed. If deletion throws, the
			// exception is swallowed and the database record stays.
			File file = new File(getFilePath(md5));
			if(file.exists())
			{
				file.delete() ;
			}
			File fileTemp = new File(getFilePath(md5+".temp"));
			if(fileTemp.exists())
			{
				fileTemp.delete() ;
			}
			AdClient.getInstance().dbUtils.deleteDownloadInfoByMd5(md5) ;
		}catch (Exception e) {
			return ;
		}
	}
	
	public void reportDownloadEvent(int downloadState,String errorMessage,List<String> monitor)
	{
		// State 1 sends "download" and state 3 sends the fail suffix with the URL-encoded message.
		// Other states send nothing.
		switch (downloadState) {
		case 1:
			AdMonitor.getInstance().sendMonitorsWithSuffix(AdClient.getInstance().mContext,monitor,"download") ;
			break;

		case 3:
			String param = "" ;
			try
			{
				// If encoding throws, an empty evt_p value is sent.
				param = URLEncoder.encode(errorMessage, "UTF-8") ;
			}catch (Exception e) {
			}
			AdMonitor.getInstance().sendMonitorsWithSuffix(AdClient.getInstance().mContext,monitor,"app_download_fail&evt_p=" + param) ;
 	   	 	
			break;
			
		default:
			break;
		}
	}
	

}
