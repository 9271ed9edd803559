/*
 * On a package-install broadcast, it looks up stored promotion data for the newly installed
 * package and, if any exists, posts a notification for it and sends the install event monitors.
 * The lookup goes through AdClient's database helper, so AdClient.init must have run first. The
 * work runs on the shared task executor, off the broadcast thread. The notification opens
 * ForwardActivity, carrying the package, action and event URLs as extras. The app's own icon and
 * an extra JSON field are attached through reflection when the platform allows it, and each
 * reflective step falls back to plain logging.
 */
package com.aliyun.ad.render;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import com.aliyun.da.render.activity.ForwardActivity;
import com.aliyun.da.render.monitor.AdMonitor;
import com.aliyun.da.render.push.Template;
import com.aliyun.da.render.rest.AliveInfo;
import com.aliyun.da.render.util.AppUtils;
import com.aliyun.da.render.util.Logger2;
import com.aliyun.da.render.util.TaskExecutor;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public final class AliveInstallReceiver extends BroadcastReceiver 
{
	@Override
	public void onReceive(final Context context, final Intent intent) 
	{
		// This try only covers the action check and the scheduling. Anything thrown later inside
		// run happens on the executor thread and does not reach the catch.
		try 
		{
			if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) 
			{
				TaskExecutor.getInstance().execute(new Runnable() 
				{
					
					@Override
					public void run()
					{
						final String dataString = intent.getDataString();
						// The data string has the form "package:com.example.app", and everything
						// after the first colon is the package name, here "com.example.app".
						String packageName = dataString.substring(dataString.indexOf(":") + 1);

						Logger2.debug("AliveInstallReceiver", "AliveInstallReceiver.onReceive packageName is " + packageName);

						AliveInfo aliveInfo = AdClient.getInstance().dbUtils.getAliveInfo(packageName);
						if (aliveInfo != null)
						{
							showAliveNotification(context, aliveInfo);
							AdMonitor.getInstance().sendMonitorsWithSuffix(context, aliveInfo.event_monitor, "app_installed");
						}
						else
						{
							Logger2.debug("AliveInstallReceiver", "no alive info for app:" + packageName);
						}
					}
				});
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	private void showAliveNotification(Context context, AliveInfo aliveInfo) 
	{
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager != null) 
		{
			// The same value is used as the PendingIntent request code and the notification id. A
			// second install of the same package therefore replaces its earlier notification
			// instead of adding one.
			int hashCode = aliveInfo.package_name.hashCode();

			Intent intent = new Intent();
			intent.setClass(context, ForwardActivity.class);
			intent.putExtra(Template.TYPE_KEY, Template.TYPE_ALIVE);
			intent.putExtra(AliveInfo.ALIVE_PKG_KEY, aliveInfo.package_name);
			intent.putExtra(AliveInfo.ALIVE_ACTION_KEY, aliveInfo.action);
			intent.putStringArrayListExtra(AliveInfo.ALIVE_EVENT_URL_KEY, aliveInfo.event_monitor);
			// FLAG_ONE_SHOT lets the pending intent fire once, so a second tap after the first
			// launch does nothing.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, hashCode, intent, PendingIntent.FLAG_ONE_SHOT);
			
			Notification.Builder builder = new Notification.Builder(context);
			// the platform posts no notification without a small icon, nor one without a channel on 8.0+
			builder.setSmallIcon(android.R.drawable.sym_def_app_icon);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			{
				// Creating a channel that already exists with this id does not create a duplicate,
				// so repeating the call on every install is harmless.
				notificationManager.createNotificationChannel(new NotificationChannel("alive", "安装提醒", NotificationManager.IMPORTANCE_DEFAULT));
				builder.setChannelId("alive");
			}
			builder.setContentTitle(aliveInfo.title);
			builder.setContentText(aliveInfo.subtitle);
			builder.setAutoCancel(true);
			builder.setContentIntent(pendingIntent);

			Bitmap icon = AppUtils.getAppIcon(context, aliveInfo.package_name);

			Notification notification = builder.build();

			if (icon != null)
			{
				// This stays 0 if any reflective lookup below fails, and the bitmap is then set
				// against id 0.
				int resId = 0;
				try {
					Class<?> clazz = Class.forName("com.android.internal.R$id");
					Field field = clazz.getField("icon");
					field.setAccessible(true);
					resId = field.getInt(null);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				}

				// Builders on newer platforms may leave contentView null, and in that case the app
				// icon is simply not applied.
				if (notification.contentView != null) 
				{
					notification.contentView.setImageViewBitmap(resId, icon);
				}
			}
            try
            {
                // getField only finds public fields, so on platforms whose Notification has no
                // extraKey field this throws NoSuchFieldException, which is logged, and the
                // notification is posted unchanged.
                Field field = notification.getClass().getField("extraKey");
                field.setAccessible(true);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("pkg", context.getPackageName());
                jsonObject.put("is_top", false);
                field.set(notification, jsonObject.toString());
                Logger2.debug("AliveInstallReceiver", "set notify extra is :" + jsonObject.toString());
            }
            catch (NoSuchFieldException e)
            {
                Logger2.warn("AliveInstallReceiver", "no extraKey in Notification");
            }
            catch (IllegalAccessException e)
            {
                Logger2.warn("AliveInstallReceiver", "can't access extraKey of Notification");
            }
            catch (IllegalArgumentException e)
            {
                Logger2.warn("AliveInstallReceiver", "illegal argument to extraKey of Notification");
            }
            catch (JSONException e)
            {
                Logger2.warn("AliveInstallReceiver", "create json str error");
            }

			notificationManager.notify(hashCode, notification);
		}
	}
}
