/*
 * Hosts the app's four-tab main screen and runs background jobs around it. On creation it reads
 * the installed version name and posts it to the server. When the server reports code 0001, it
 * offers a download of a new package, which is opened in the system installer only if its package
 * name and signatures match this app. While the activity exists, a chat message listener caches
 * the sender's photo and nickname through getSellerBaseById, wakes the screen and posts a
 * notification that opens EaseChatActivity for that sender. The tab list built in prepare feeds
 * the tab text, id, intent and count callbacks.
 */
package com.zenvobex.autopartscity.tab;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import bean.HuanXinBean;

import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.ui.EaseConversationListFragment;
import com.zenvobex.autopartscity.R;
import com.zenvobex.autopartscity.tab1.ContactListActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.Common;
import util.DemoApplication;
import util.HttpConnection;

public class MainTab extends TabHostActivity {
	/**
	 * The position of an item in this list is the tab index p that each callback below reads.
	 */
	List<TabItem> mItems;
	private LayoutInflater mLayoutInflater;
	private String clientVersion;
	private PackageManager pm;
	private String mDownload;
	private Vibrator vibrator;
	NotificationManager manager;
	public static TextView title;
	NotificationCompat.Builder builder;
	@Override
	protected void prepare() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Each item pairs a title, an icon, a background resource and the activity intent the tab
		// hosts; Tab1 sits at index 0, the index onCreate selects.
		TabItem tabitem1 = new TabItem("首页", R.drawable.m01, R.color.white, new Intent(
				this, Tab1.class));
		TabItem tabitem2 = new TabItem("会话", R.drawable.m02, R.color.white, new Intent(
				this, ContactListActivity.class));
		TabItem tabitem3 = new TabItem("互动", R.drawable.m03, R.color.white, new Intent(
				this, Tab3.class));
		TabItem tabitem4 = new TabItem("我的", R.drawable.m05, R.color.white, new Intent(
				this, Tab4.class));

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mItems = new ArrayList<>();
		mItems.add(tabitem1);
		mItems.add(tabitem2);
		mItems.add(tabitem3);
		mItems.add(tabitem4);

		getTabWidget();
		mLayoutInflater = getLayoutInflater();
	}

	/**
	 * Called per tab with its index. The title becomes the label, the background resource is
	 * applied, and the icon is drawn above the text at Common.dip2px(this, 22) in both directions,
	 * since setCompoundDrawables uses the bounds set here rather than the drawable's own size.
	 */
	@Override
	protected void setTabItemTextView(TextView tv, int p) {
		Log.e("跳转的",p+"");
		tv.setPadding(3, 15, 3, 15);
		tv.setText(mItems.get(p).getTitle());
		tv.setBackgroundResource(mItems.get(p).getBg());
		Drawable drawable = getResources().getDrawable(mItems.get(p).getIcon());
		drawable.setBounds(0, 0, Common.dip2px(this, 22), Common.dip2px(this, 22));
		tv.setCompoundDrawables(null, drawable, null, null);
	}

	/**
	 * The title doubles as the tab id, so titles must stay distinct to give each tab its own id.
	 */
	@Override
	protected String getTabItemId(int p) {
		return mItems.get(p).getTitle();
	}

	@Override
	protected Intent getTabItemIntent(int p) {
		return mItems.get(p).getIntent();
	}

	@Override
	protected int getTabItemCount() {
		return mItems.size();
	}

	@Override
	protected View getTop() {
		return null;
	}

	public LocationClient mLocationClient = null;
	private NotificationManager notificationManager;
	private Notification notification;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Selects index 0, the first item added in prepare.
		setCurrentTab(0);

		mEaseConversationListFragment = new EaseConversationListFragment();
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		SharedPreferences sp = getSharedPreferences("CONFIG", MODE_PRIVATE);
		// isFirst is written false on every creation of this activity, with a synchronous commit.
		sp.edit().putBoolean("isFirst", false).commit();
		// getVersionInfo must run first, because getVersion sends clientVersion, which stays null
		// if it was never read.
		getVersionInfo();
		getVersion();
	}
	private void getVersionInfo() {
		pm = getPackageManager();
		try {
			// Only versionName is read; on NameNotFoundException clientVersion keeps its prior
			// value, which is null on the first run.
			PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
			clientVersion = packageInfo.versionName;
			Log.e("本地版本号12",clientVersion);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Posts the local version to getVersion and ignores a request failure. Only ErrorCode 0001
	 * opens the update dialog; other codes do nothing.
	 */
	public void getVersion(){
		OkHttpUtils
				.post()
				.url(HttpConnection.uri + "getVersion")
				.addParams("version", clientVersion)
				.build()
				.execute(new StringCallback() {
							 private String mContent;

							 @Override
							 public void onError(Call call, Exception e, int id) {

							 }

							 @Override
							 public void onResponse(String response, int id) {
								 try {
									 JSONObject jsonObject = new JSONObject(response);
									 String errorCode = jsonObject.getString("ErrorCode");
									 Log.e("版本errorCode",errorCode);
									 if(errorCode.equals("0001")) {
										 String content = jsonObject.getString("Content");
									 Log.e("版本数据", content);
									 // Content is a JSON string holding an array; its first
									 // element supplies the download URL and the change text shown
									 // in the dialog.
									 JSONArray jsonArray = new JSONArray(content);
										 mDownload = jsonArray.getJSONObject(0).getString("download");
									 Log.e("版本路径", mDownload);
									 mContent = jsonArray.getJSONObject(0).getString("content");
										 AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(MainTab.this);
										 // The dialog cannot be dismissed by back or an outside
										 // touch, so the user must choose: the positive button
										 // finishes this activity and the neutral one starts the
										 // download.
										 alertDialog2.setTitle("发现新版本")
												 .setCancelable(false)
												 .setMessage("更新内容：\n" + mContent)
												 .setPositiveButton("取消", new DialogInterface.OnClickListener() {
													 @Override
													 public void onClick(DialogInterface dialog, int which) {
														 finish();
													 }
												 })
												 .setNeutralButton("下载", new DialogInterface.OnClickListener() {
													 private ProgressBar mProgressBar;

													 @Override
													 public void onClick(DialogInterface dialog, int which) {
														 // A horizontal progress dialog that cannot be
														 // cancelled stays up until the download either fails
														 // or finishes.
														 final ProgressDialog dialog1 = new ProgressDialog(MainTab.this);
														 dialog1.setTitle("正在下载");
														 dialog1.setCancelable(false);
														 dialog1.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
														 dialog1.show();
														 mProgressBar = new ProgressBar(MainTab.this);
														 OkHttpUtils
																 .get()
																 .url(mDownload)
																 .build()
																 .execute(new FileCallBack(Common.filepath + "/汽配城.apk", "汽配城.apk") {

																	 @Override
																	 public void inProgress(float progress, long total, int id) {
																		 super.inProgress(progress, total, id);
																		 // Progress arrives as a fraction from 0 to 1, so
																		 // 0.42 becomes 42.
																		 dialog1.setProgress((int) (progress * 100));

																	 }

																	 @Override
																	 public void onError(Call call, Exception e, int id) {
																		 dialog1.dismiss();
																	 }

																	 @Override
																	 public void onResponse(File response, int id) {
																		 Log.e("onResponseFile", response + "");
																		 // A file that fails isSignedLikeThisApp is left on
																		 // disk but never opened; the dialog just closes.
																		 if (!isSignedLikeThisApp(response)) {
																			 dialog1.dismiss();
																			 return;
																		 }
																		 Intent intent = new Intent();
																		 //执行动作
																		 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
																		 intent.setAction(Intent.ACTION_VIEW);
																		 //执行的数据类型
																		 intent.setDataAndType(Uri.fromFile(response), "application/vnd.android.package-archive");
																		 startActivity(intent);
																		 // After the installer is started, the stored userid
																		 // in the application's shared preferences is
																		 // blanked.
																		 DemoApplication.getSharedPreferences().edit().putString("userid","").commit();
																		 dialog1.dismiss();
																	 }
																 });
													 }
												 }).show();

									 }
								 } catch (JSONException e) {
									 e.printStackTrace();
								 }
							 }
						 }

				);
	}
	/**
	 * Added in onResume and removed in onDestroy, so messages that arrive while the activity is
	 * paused still reach it. Only the first message of each batch is used: its sender is cached
	 * and notified, followed by a one-second vibration.
	 */
	EMMessageListener messageListener = new EMMessageListener() {

		@Override
		public void onMessageReceived(List<EMMessage> messages) {
			String from = messages.get(0).getFrom();
			Log.e("MainonMessageReceived",from);
			getHXData(from);
			show_notification(from);//发送通知
			vibrator.vibrate(1000);

		}

		@Override
		public void onCmdMessageReceived(List<EMMessage> messages) {
		}
		@Override
		public void onMessageRead(List<EMMessage> messages) {}

		@Override
		public void onMessageDelivered(List<EMMessage> message) {}

		@Override
		public void onMessageChanged(EMMessage message, Object change) {}
	};
	@Override
	protected void onResume() {
		super.onResume();
		// The chat service keeps a listener once, so a resume adds no second one.
		EMClient.getInstance().chatManager().addMessageListener(messageListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EMClient.getInstance().chatManager().removeMessageListener(messageListener);
	}

	private EMMessageListener msgListener;
	private EaseConversationListFragment mEaseConversationListFragment;
	private EaseUI easeUI;

	/**
	 * Same lookup as hxRecivier.getHXData, but with this activity as the context: the first
	 * record's photo and nickname are stored under nid in HXListPic and HXUName, and any failure
	 * leaves both unchanged.
	 */
	private void getHXData(final String nid) {
		OkHttpUtils
				.post()
				.url(HttpConnection.uri + "getSellerBaseById")
				.addParams("nid", nid)
				.build()
				.execute(new StringCallback() {
							 @Override
							 public void onError(Call call, Exception e, int id) {
							 }

							 @Override
							 public void onResponse(String response, int id) {
								 Log.e("环信后台数据1", response);
								 try {
									 Gson gson = new Gson();
									 HuanXinBean hxPostData = gson.fromJson(response, HuanXinBean.class);
									 String content = hxPostData.getContent();
									 JSONArray jsonArray = new JSONArray(content);
									 String photo = jsonArray.getJSONObject(0).getString("photo");
									 String nickname = jsonArray.getJSONObject(0).getString("nickname");
									 SharedPreferences hxListPic = getSharedPreferences("HXListPic", Context.MODE_PRIVATE);
									 SharedPreferences.Editor edit = hxListPic.edit();
									 edit.putString(nid, photo);
									 edit.commit();
									 SharedPreferences hxuName = getSharedPreferences("HXUName", Context.MODE_PRIVATE);
									 SharedPreferences.Editor edit1 = hxuName.edit();
									 edit1.putString(nid, nickname);
									 edit1.commit();
									 Log.e("laji", "nid" + nid + "++photo" + photo + "+++nickname" + nickname);
								 } catch (Exception e) {
									 e.printStackTrace();
								 }
							 }
						 }

				);
	}

	/**
	 * If the screen is off, a wake lock that causes a wakeup lights it and is released at once.
	 * The keyguard lock is then disabled whether or not the screen was on, and enabled again
	 * 10 s later.
	 */
	public static void wakeUpAndUnlock(){
		PowerManager pm = (PowerManager)DemoApplication.getContext().getSystemService(Context.POWER_SERVICE);
		boolean screenOn = pm.isScreenOn();
		if (!screenOn) {
			PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
			// The 10000 ms timeout on acquire is only an upper bound; the release on the next line
			// ends the lock first.
			wl.acquire(10000); //点亮屏幕
			wl.release(); //任务结束后释放
		}
		KeyguardManager km = (KeyguardManager)DemoApplication.getContext().getSystemService(Context.KEYGUARD_SERVICE);
		final KeyguardManager.KeyguardLock kl = km.newKeyguardLock("unLock");
		kl.disableKeyguard();
		// The re-enable is posted to the main looper, so it runs 10 s later whichever thread
		// called this method.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				kl.reenableKeyguard();
			}
		}, 10000);
	}
	//    发送通知
	private void show_notification(String from) {
		// Waking and unlocking come before the notification is built, so it is posted with the
		// screen already on.
		wakeUpAndUnlock();
		// Ongoing stops the notification from being swiped away and auto-cancel removes it when
		// tapped. Maximum priority, public visibility and all defaults (sound, vibration, lights)
		// make it as prominent as possible, and public visibility shows its content on the lock
		// screen.
		builder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.logo)
					.setAutoCancel(true)
				.setContentTitle("汽配无忧")
				.setContentText("联系人来信消息")
					.setOngoing(true)
				.setWhen(System.currentTimeMillis())
						.setPriority(Notification.PRIORITY_MAX)
						.setVisibility(Notification.VISIBILITY_PUBLIC)
						.setDefaults(Notification.DEFAULT_ALL);
		Intent intent = new Intent(this, EaseChatActivity.class);
		intent.putExtra("userId", from);
		// The request code is random from 0 to 99. Two notifications drawing the same code share
		// one pending intent, which FLAG_UPDATE_CURRENT gives the newest sender's extra.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) (Math.random() * 100), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(pendingIntent);
		NotificationManager	manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		// The id is fixed at 1, so each new message replaces the previous notification instead of
		// adding another.
		manager.notify(1, builder.build());
	}
	/**
	 * Returns true only when the archive parses, declares this app's package name and has at least
	 * one signature, and its signature array equals the installed app's in length, order and
	 * content. For example, an archive built for another package, or one signed with a different
	 * key, returns false.
	 */
	private boolean isSignedLikeThisApp(File apk) {
		if (apk == null) {
			return false;
		}
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo archive = packageManager.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			// Reading this app's own package can throw NameNotFoundException, which is caught
			// below and yields false.
			PackageInfo installed = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| installed.signatures == null || !getPackageName().equals(archive.packageName)) {
				return false;
			}
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}
	ProgressDialog progressDialog;
	public static final String MY_NEW_LIFEFORM = "NEW_LIFEFORM";

	/**
	 * Downloads the URL in params[0] over HttpURLConnection. It shares the progressDialog field
	 * with the enclosing activity and passes the file through the same signature check before
	 * opening the installer.
	 */
	class DownLoadTask extends AsyncTask<String, Integer, File> {
		int filemax;
		int mCount = 0;

		@Override
		protected File doInBackground(String... params) {
			File file = null;
			String url = params[0];
			OutputStream output = null;
			try {
				// Any earlier file at the target path is deleted and a new empty one created, so
				// bytes from a previous download never mix with this one.
				String filepath = Common.filepath + "/汽配城.apk";
				File fileRoot = new File(Common.filepath);
				if (!fileRoot.exists()) {
					fileRoot.mkdir();

				}
				file = new File(filepath);
				if (file.exists() && file.isFile()) {
					file.delete();
				}
				file.createNewFile();

				URL apkUrl = new URL(url);
				HttpURLConnection urlConn = (HttpURLConnection) apkUrl.openConnection();
				InputStream input = urlConn.getInputStream();
				filemax = urlConn.getContentLength();
				output = new FileOutputStream(file);
				byte buffer[] = new byte[1024 * 4];
				int len = 0;
				while ((len = input.read(buffer)) != -1) {
					output.write(buffer, 0, len);
					mCount += len;
					// mCount * 100L is computed as a long so the product cannot overflow int
					// before the division. For example, 2048 of 8192 bytes gives 25, while 30 MB
					// times 100 would already exceed the int range.
					progressDialog.setProgress((int) (mCount * 100L / filemax));
				}
				output.flush();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					output.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// The file object is returned even if a read failed midway; onPostExecute leaves the
			// decision to open it to isSignedLikeThisApp.
			return file;
		}

		@Override
		protected void onPostExecute(File result) {
			try {
				progressDialog.dismiss();
				// The installer opens only for a non-null file that passes the signature check,
				// and the dialog is dismissed first in every case.
				if (result != null && isSignedLikeThisApp(result)) {
					Intent intent = new Intent();
					//执行动作
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(Intent.ACTION_VIEW);
					//执行的数据类型
					intent.setDataAndType(Uri.fromFile(result), "application/vnd.android.package-archive");
					startActivity(intent);
					DemoApplication.getSharedPreferences().edit().putString("userid","").commit();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			try {
				super.onPreExecute();
				progressDialog = new ProgressDialog(MainTab.this);
				// 设置进度条风格，风格为长形
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setMax(100);
				progressDialog.setProgress(0);
				progressDialog.setIndeterminate(false);
				// 设置ProgressDialog 标题
				progressDialog.setTitle("程序更新下载");
				progressDialog.setMessage("正在下载，请稍后……");
				progressDialog.setCancelable(true);
				progressDialog.show();
				// The dialog is made non-cancellable right after show, so the user cannot dismiss
				// it during the download.
				progressDialog.setCancelable(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
