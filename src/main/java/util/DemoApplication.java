/*
 * Sets up process-wide state when the application starts, before any activity: the static context,
 * the shared image loader, the chat client, the HTTP service address and the file directory. It
 * also keeps a list of registered activities, which finishActivity closes together, skipping those
 * already finishing, before emptying the list. User info is read back from the user_info
 * preferences on each call.
 */
package util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import bean.LoginMessage;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.zenvobex.autopartscity.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class DemoApplication extends Application {
	public static FinalBitmap mFinalBitmap;
	private static Context context;
	private static List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		mFinalBitmap = FinalBitmap.create(this);
		EMClient.getInstance().init(this, new EMOptions());
		HttpConnection.uri = getString(R.string.service_uri);
		File dir = getExternalFilesDir(null);
		// External storage may be unavailable, in which case getExternalFilesDir returns null and
		// internal storage is used instead.
		if (dir == null)
			dir = getFilesDir();
		dir.mkdirs();
		Common.filepath = dir.getAbsolutePath();
	}

	public static Context getContext() {
		return context;
	}

	public static SharedPreferences getSharedPreferences() {
		return context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
	}

	public static LoginMessage getUserInfo() {
		return new Gson().fromJson(getSharedPreferences().getString("userinfo", ""), LoginMessage.class);
	}

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static void finishActivity(Activity activity) {
		for (Activity a : activities) {
			if (!a.isFinishing())
				a.finish();
		}
		activities.clear();
	}
}
