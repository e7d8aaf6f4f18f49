/*
 * The same profile screen as Tab4, but as a plain Activity that does all its setup in onCreate: it
 * sets the layout, binds views, fills the six-item grid, shows the cached user and attaches
 * listeners. Here the left panel opens ChatList and the phone-record entry opens CallLogList. A
 * Takephotos result with code 100 is passed through Common.zoomPhoto, turned into a string by
 * Common.GetImageStr and posted by UploadHeadTask. On success the reply's photo goes into the
 * cached user and its saved JSON, which onResume reads again.
 */
package com.zenvobex.autopartscity.tab;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import bean.LoginMessage;
import bean.MessageRespBean;

import com.google.gson.Gson;
import com.zenvobex.autopartscity.R;
import com.zenvobex.autopartscity.tab2.CollectionBusinesses;
import com.zenvobex.autopartscity.tab4.AboutUS;
import com.zenvobex.autopartscity.tab4.CallLogList;
import com.zenvobex.autopartscity.tab4.ChatList;
import com.zenvobex.autopartscity.tab4.MyBBsList;
import com.zenvobex.autopartscity.tab4.UserList;
import com.zenvobex.autopartscity.util.Setting;
import com.zenvobex.autopartscity.util.Takephotos;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

import util.Common;
import util.DemoApplication;
import util.HttpConnection;
import util.LLQ;

public class Tab5 extends Activity {

	View view0, view1, view2;
	GridView gridview;
	LinearLayout llleft, llright;
	TextView tvnickname, tvpoint;
	ImageView ivhead;
	SharedPreferences userInfo;
	ProgressDialog progressDialog;
	/**
	 * Held so the progress dialog's cancel listener can cancel the running upload.
	 */
	UploadHeadTask lt;
	/**
	 * Set before each upload and read when the reply arrives.
	 */
	String imagepath;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// setContentView must come before the findViewById calls, and getinfo needs those views,
		// so this order matters.
		setContentView(R.layout.tab5);
		gridview = (GridView) findViewById(R.id.main_grid);
		llleft = (LinearLayout) findViewById(R.id.llleft);
		llright = (LinearLayout) findViewById(R.id.llright);
		tvnickname = (TextView) findViewById(R.id.tvnickname);
		tvpoint = (TextView) findViewById(R.id.tvpoint);
		ivhead = (ImageView) findViewById(R.id.ivhead);

		// 将功能项数据加载到GridView中
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		// These labels are the keys gridViewOnClickListener matches, so both places must change
		// together.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("itemImage", R.drawable.vip_r1_c1);
		map.put("itemText", "我的发布");
		list.add(map);
		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put("itemImage", R.drawable.vip_r1_c3);
		map1.put("itemText", "电话记录");
		list.add(map1);
		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("itemImage", R.drawable.vip_r1_c5);
		map2.put("itemText", "我的收藏");
		list.add(map2);
		HashMap<String, Object> map3 = new HashMap<String, Object>();
		map3.put("itemImage", R.drawable.vip_r3_c1);
		map3.put("itemText", "用户量");
		list.add(map3);
		HashMap<String, Object> map4 = new HashMap<String, Object>();
		map4.put("itemImage", R.drawable.vip_r3_c3);
		map4.put("itemText", "联系我们");
		list.add(map4);
		HashMap<String, Object> map5 = new HashMap<String, Object>();
		map5.put("itemImage", R.drawable.vip_r3_c5);
		map5.put("itemText", "违章查询");
		list.add(map5);

		// Binds itemImage and itemText, in that order, to the item layout's image and text views.
		SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.item,
				new String[] { "itemImage", "itemText" }, new int[] {
						R.id.imageView_ItemImage, R.id.textView_ItemText });
		gridview.setAdapter(adapter);
		getinfo();
		gridview.setOnItemClickListener(new gridViewOnClickListener());
		llleft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Tab5.this.startActivity(new Intent(Tab5.this, ChatList.class));
			}
		});
		llright.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Tab5.this.startActivity(new Intent(Tab5.this, Setting.class));
			}
		});
		// The request code 0 is not checked on return; only result code 100 is.
		ivhead.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Tab5.this.startActivityForResult(new Intent(Tab5.this,
						Takephotos.class), 0);
			}
		});
	}

	String strimage;

	/**
	 * Any failure while zooming, encoding or starting the task is swallowed, including a null
	 * intent. In that case no request is sent and no dialog appears.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 上传头像
		if (resultCode == 100) {
			try {
				imagepath = Common.zoomPhoto(data.getStringExtra("img_path"));
				// The request carries the zoomed image encoded as a string, and the success path
				// displays that zoomed file.
				strimage = Common.GetImageStr(imagepath);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("uid", "" + DemoApplication.getUserInfo().id);
				map.put("photo", strimage);
				lt = new UploadHeadTask(map);
				lt.execute("updatePhoto");
			} catch (Exception e) {

			}

		}
	}

	protected void onResume() {
		super.onResume();
		// A successful upload has put the new photo into the cached user.
		getinfo();
	}

	/**
	 * Back opens a confirm dialog and is consumed; other keys get the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog isExit = new AlertDialog.Builder(this).create();
			isExit.setTitle("系统提示");
			isExit.setMessage("确定要退出吗");
			isExit.setButton("确定", listener);
			isExit.setButton2("取消", listener);
			isExit.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case AlertDialog.BUTTON_POSITIVE:// "确认"按钮退出程序
				finish();
				break;
			case AlertDialog.BUTTON_NEGATIVE:// "取消"第二个按钮取消对话框
				break;
			case AlertDialog.BUTTON_NEUTRAL:// "中立"按钮什么也不做
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reads the user cached in DemoApplication. Unlike Tab4, it passes 0 and 0 as the two size
	 * arguments to showpic1.
	 */
	public void getinfo() {
		LoginMessage user = DemoApplication.getUserInfo();
		tvnickname.setText(user.qxcname);
		tvpoint.setText("积分：" + user.record);
		Common.showpic1(ivhead, user.photo, this, 0, 0,
				R.drawable.hudong_r1_c1);
	}

	class UploadHeadTask extends AsyncTask<String, String, String> {
		HashMap<String, String> map;

		public UploadHeadTask(HashMap<String, String> map) {
			this.map = map;
		}

		protected void onCancelled() {
			super.onCancelled();
		}

		/**
		 * A null result stands for any exception in doInBackground and is shown as a timeout.
		 * Parse errors fall into the catch and are only printed, after the dialog is dismissed.
		 */
		protected void onPostExecute(String result) {
			try {
				progressDialog.dismiss();
				if (result == null) {
					Common.alert(Tab5.this, "访问超时！请重试！");
				} else {
					MessageRespBean messagerespbean = new Gson().fromJson(
							result, MessageRespBean.class);
					if (messagerespbean.ErrorCode.equals("0000")) {
						Common.alert(Tab5.this, "上传成功!");
						// Decodes the zoomed copy in imagepath, and keeps the reply's photo in the
						// cached user, as Tab4 does.
						ivhead.setImageBitmap(BitmapFactory.decodeFile(imagepath));
						// Content holds JSON array text. Only the first object's photo is taken,
						// and an empty array leaves the cached user as it was.
						JSONArray arr = new JSONArray(messagerespbean.Content);
						if (arr.length() > 0) {
							LoginMessage userinfo = DemoApplication.getUserInfo();
							userinfo.photo = arr.getJSONObject(0).getString("photo");
							DemoApplication.getSharedPreferences().edit().putString("userinfo", Common.tojson(userinfo)).commit();
						}
					} else {
						Common.alert(Tab5.this, messagerespbean.ErrorContent);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		protected void onPreExecute() {
			try {
				progressDialog = new ProgressDialog(Tab5.this);
				// Cancelling the dialog cancels the task with interruption, so onCancelled runs
				// instead of onPostExecute and no alert appears.
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						lt.cancel(true);
					}
				});
				progressDialog.setMessage("正在发布……");
				progressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * params[0] is the "updatePhoto" name passed to execute. Any exception ends as a null
		 * result.
		 */
		protected String doInBackground(String... params) {
			String s = null;
			try {
				s = HttpConnection.post(params[0], map);
			} catch (Exception e) {
			}
			return s;
		}
	}

	/**
	 * Entries are found by their position in the adapter. Each label matches at most one branch,
	 * and a label not listed starts nothing. Unlike Tab4, every branch reuses the one Intent.
	 */
	class gridViewOnClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {// 点击处理
			// 处理GridView
			HashMap<String, Object> item = (HashMap<String, Object>) gridview
					.getAdapter().getItem(arg2);
			// Dispatch is by label text.
			String str = (String) item.get("itemText");
			Intent it = new Intent();
			if (str.equals("我的收藏")) {
				it.setClass(Tab5.this, CollectionBusinesses.class);
				Tab5.this.startActivity(it);
			}
			if (str.equals("电话记录")) {	
				it.setClass(Tab5.this, CallLogList.class);
				Tab5.this.startActivity(it);
			}
			if (str.equals("我的发布")) {
				it.setClass(Tab5.this, MyBBsList.class);
				Tab5.this.startActivity(it);
			}
			if (str.equals("用户量")) {
				it.setClass(Tab5.this, UserList.class);
				Tab5.this.startActivity(it);
			} 
			if (str.equals("联系我们")) {
				it.setClass(Tab5.this, AboutUS.class);
				Tab5.this.startActivity(it);
			}
			if (str.equals("违章查询")) {	
				it.setClass(Tab5.this, LLQ.class);
				Tab5.this.startActivity(it);
			}
		}
	}
}
