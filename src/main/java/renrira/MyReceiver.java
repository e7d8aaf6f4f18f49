/*
 * Broadcast receiver for JPush intents that logs each action it recognises. When a notification is
 * opened, it starts InfoActivity in a new task. Any other action is logged under a fallback tag
 * and nothing more.
 */
package renrira;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvobex.autopartscity.tab.InfoActivity;

public class MyReceiver extends BroadcastReceiver {
  private static final String TAG = "JIGUANG-Example";

	@Override
	public void onReceive(Context context, Intent intent) {
        // Any exception ends handling silently. Whatever follows the failing step is skipped.
        try {
            Bundle bundle = intent.getExtras();
            Log.e("极光推送id", "" + intent.getStringExtra("cn.jpush.android.REGISTRATION_ID"));
            // Log.e does not accept a null message, so an intent with no action throws here and
            // the catch ends handling.
            Log.e("极光推送idintent", intent.getAction());
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                // A registration intent without extras gives a null bundle, and the exception this
                // throws is swallowed by the catch.
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Log.e("极光推送id1", regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Log.e("极光推送id2", "123");

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Log.e("极光推送id3", "123");
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Log.e("极光推送idintent1", intent.getAction());
                Log.e("极光推送id7", "123");
                Log.e("极光推送点击", "点击了");

                Intent i = new Intent(context, InfoActivity.class);
                // Starting an activity from a receiver's Context, which is not an Activity,
                // requires FLAG_ACTIVITY_NEW_TASK.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {

                Log.e("极光推送id4", "123");
            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                Log.e("极光推送id6", "123");
                intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            } else {

                Log.e("极光推送id5", "123");
            }
        } catch (Exception e) {
        }
	}


}
