/*
 * Listens for a broadcast that carries an action code. For action 10001 it turns the byte payload
 * into text and posts it as a system notification, which opens the index page when tapped. All
 * other action values are ignored.
 */
package com.mirero.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

public class PenetrateReceiver  extends BroadcastReceiver {
	  	@Override
	    public void onReceive(Context context, Intent intent) {
	        Bundle bundle = intent.getExtras();
	        switch (bundle.getInt("action")) {
	        case 10001:
	            // 获取透传数据
	            byte[] payload = bundle.getByteArray("payload");
	            if (payload != null) {
	                // The bytes are decoded with the platform default charset.
	                String data = new String(payload);
	                sendNotification(context,data);
	            }
	            break;
	        default:
	            break;
	        }
	    }

		private void sendNotification(Context context,String data) {
			if(data!=null){
				// 获取系统通知管理器
	            NotificationManager notificationManager = (NotificationManager) context
	                    .getSystemService(Context.NOTIFICATION_SERVICE);
	            // 设置通知的标题和内容
	            CharSequence contentTitle = "新消息提醒";
	            CharSequence contentText = data;
	            
	            Intent notificationIntent = new Intent(context,IndexActivity.class);
	            // NEW_TASK is needed because the activity is started from a receiver context
	            // rather than an activity. CLEAR_TOP clears any activities above an existing index
	            // page in the task.
	            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
	                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            PendingIntent contentIntent = PendingIntent.getActivity(context,
	                    0, notificationIntent, 0);
	            // 设置通知显示的参数 (Builder: setLatestEventInfo is gone from the SDK)
	            Notification notification = new Notification.Builder(context)
	                    .setSmallIcon(R.drawable.icon)
	                    .setTicker("新消息提醒")
	                    .setWhen(System.currentTimeMillis())
	                    .setContentTitle(contentTitle)
	                    .setContentText(contentText)
	                    .setContentIntent(contentIntent)
	                    .getNotification();
	            // 设置为正在进行的通知
	            notification.flags |= Notification.FLAG_ONGOING_EVENT;
	            // 设置为自动清除
	            notification.flags |= Notification.FLAG_AUTO_CANCEL;
	            // 设置显示指示灯
	            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
	            notification.defaults = Notification.DEFAULT_ALL;
	            
	            // The blue LED stays lit for 5000 ms per cycle.
	            notification.ledARGB = Color.BLUE;
	            notification.ledOnMS = 5000;
	            
	            // Id 0 is reused for every message, so a new message replaces the one already
	            // shown instead of stacking.
	            notificationManager.notify(0, notification);
			}
		}
	}
