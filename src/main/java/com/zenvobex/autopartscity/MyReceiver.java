/*
 * Handles push broadcasts by matching the intent action against four JPush action strings.
 * Registration ids and custom messages are only logged, a received notification plays the default
 * notification sound, and an opened notification starts MainTab. Any other action is logged as
 * unhandled.
 */
package com.zenvobex.autopartscity;

import static android.content.ContentValues.TAG;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.zenvobex.autopartscity.tab.MainTab;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {


	@Override
	public void onReceive(Context context, Intent intent) {
		// The extras bundle is read before the action is checked, and the registration and
		// custom-message branches take their values from it.
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "onReceive - " + intent.getAction());
		
		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
			String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
					
		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
			Log.d(TAG, "收到了自定义消息。消息内容是：" + bundle.getString("cn.jpush.android.MESSAGE"));

		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
			Log.d(TAG, "收到了通知");
			startAlarm(context);
		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
			Log.d(TAG, "用户点击打开了通知");

			Intent i = new Intent(context,MainTab.class);
			// A receiver's context is not an activity, so the NEW_TASK flag is set before
			// startActivity.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
			
		} else {
			Log.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}
	private static void startAlarm(Context context){

		Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		// The null check means nothing is played when no default notification URI is returned.
		if (null != notification) {
			Ringtone r = RingtoneManager.getRingtone(context, notification);
			r.play();
		}

	}

}
