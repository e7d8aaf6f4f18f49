/*
 * Shows the signed-in user's profile screen: nickname, points and head photo from the cached user,
 * above a six-item grid that opens other screens by label. The base class's hooks set the layout,
 * bind views, fill the grid and attach listeners; getinfo reads the views bound in initLayout, so
 * binding must come first. Tapping the head photo starts Takephotos for a result. A result code of
 * 100 carries an image path that uploadNewPhoto shrinks, encodes and posts through UploadHeadTask.
 * On a success reply the task shows the bitmap and writes the server's photo value into the cached
 * user and its saved JSON, which later getinfo calls read.
 */
package com.zenvobex.autopartscity.tab;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.zenvobex.autopartscity.tab4.MyBBsList;
import com.zenvobex.autopartscity.tab4.TelListActivity;
import com.zenvobex.autopartscity.tab4.UserList;
import com.zenvobex.autopartscity.util.Setting;
import com.zenvobex.autopartscity.util.Takephotos;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import util.Common;
import util.DemoApplication;
import util.DemoBase;
import util.HttpConnection;
import util.ImageUtils;
import util.LLQ;

public class Tab4 extends DemoBase {

	View view0, view1, view2;
	GridView gridview;
	LinearLayout llleft, llright;
	TextView tvnickname, tvpoint;
	ImageView ivhead;
	SharedPreferences userInfo;
	/**
	 * Created anew in each upload's onPreExecute and dismissed in that upload's onPostExecute;
	 * this field is how the two calls share it.
	 */
	ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Only the result code is checked, not the request code 0 used when starting Takephotos. A
	 * result code of 100 means the img_path extra holds the picked image's path. An IOException
	 * from setting up the upload is printed and the screen stays as it was.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 上传头像
		if (resultCode == 100) {
			String protraitPath = data.getStringExtra("img_path");
			try {
				uploadNewPhoto(protraitPath);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * The header always follows whatever the cached user holds at this moment. On return from
	 * Takephotos, onActivityResult runs before this, so the upload has only just started and the
	 * old photo is loaded here until the success path sets the new bitmap.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getinfo();
	}

	@Override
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
		// Back is taken here and other keys go to super. The dialog's positive button is what
		// closes the activity.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * One listener serves both dialog buttons, which are told apart by the which argument.
	 */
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
	 * Fills the header from the user held by DemoApplication. It is called from initData and from
	 * every onResume, so it needs the views that initLayout binds. The points line is a fixed
	 * label followed by user.record.
	 */
	public void getinfo() {
		LoginMessage user = DemoApplication.getUserInfo();
		tvnickname.setText(user.qxcname);
		tvpoint.setText("积分：" + user.record);
		Common.showpic1(ivhead, user.photo, this, 80, 80, R.drawable.hudong_r1_c1);
	}

	@Override
	public void setContent() {
		setContentView(R.layout.tab5);
	}

	@Override
	public void initLayout() {
		gridview = (GridView) findViewById(R.id.main_grid);
		llleft = (LinearLayout) findViewById(R.id.llleft);
		llright = (LinearLayout) findViewById(R.id.llright);
		tvnickname = (TextView) findViewById(R.id.tvnickname);
		tvpoint = (TextView) findViewById(R.id.tvpoint);
		ivhead = (ImageView) findViewById(R.id.ivhead);
	}

	/**
	 * Each grid entry is a map with an itemImage drawable id and an itemText label. The labels
	 * also serve as the keys that gridViewOnClickListener compares, so a label changed here must
	 * change there too.
	 */
	@Override
	public void initData() {
		// 将功能项数据加载到GridView中
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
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
				new String[] {"itemImage", "itemText"}, new int[] {
						R.id.imageView_ItemImage, R.id.textView_ItemText });
		gridview.setAdapter(adapter);
		getinfo();
	}

	@Override
	public void initListener() {
		gridview.setOnItemClickListener(new gridViewOnClickListener());
		llleft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Tab4.this.startActivity(new Intent(Tab4.this, InfoActivity.class));
			}
		});
		llright.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Tab4.this.startActivity(new Intent(Tab4.this, Setting.class));
			}
		});
		ivhead.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Tab4.this.startActivityForResult(new Intent(Tab4.this, Takephotos.class), 0);
			}
		});
	}

	/**
	 * Kept in a field so the progress dialog's cancel listener can reach the running task.
	 */
	UploadHeadTask uht;

	/**
	 * Does nothing when the path is empty, the file is missing or no thumbnail comes back, so no
	 * request is sent and no dialog appears. Otherwise the thumbnail, loaded with bounds 300 and
	 * 300, is passed with the path to Takephotos.imgToBase64, and the resulting string is sent
	 * with the user's id.
	 */
	public void uploadNewPhoto(String protraitPath) throws IOException {
		File protraitFile = new File(protraitPath);// 获取图片
		Bitmap protraitBitmap = null;
		if (!TextUtils.isEmpty(protraitPath) && protraitFile.exists()) {
			protraitBitmap = ImageUtils.loadImgThumbnail(protraitPath, 300, 300);
		} // 调用工具类转换图片
		if (protraitBitmap != null) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("uid", "" + DemoApplication.getUserInfo().id);
			map.put("photo", Takephotos.imgToBase64(protraitPath, protraitBitmap));
			uht = new UploadHeadTask(map, protraitBitmap);
			// "updatePhoto" becomes params[0], the first argument to HttpConnection.post.
			uht.execute("updatePhoto");
		}

	}

	/**
	 * Keeps the bitmap it was built with, so the success path can show it without decoding the
	 * file again.
	 */
	class UploadHeadTask extends AsyncTask<String, String, String> {
		HashMap<String, String> map;
		Bitmap protraitBitmap;

		public UploadHeadTask(HashMap<String, String> map, Bitmap protraitBitmap) {
			this.map = map;
			this.protraitBitmap = protraitBitmap;
		}

		protected void onCancelled() {
			super.onCancelled();
		}

		/**
		 * A null result means doInBackground caught an exception, so it is reported as a timeout.
		 * A parse failure, or a reply without an ErrorCode, falls into the catch and is only
		 * printed, after the dialog has already been dismissed.
		 */
		protected void onPostExecute(String result) {
			try {
				progressDialog.dismiss();
				if (result == null) {
					Common.alert(Tab4.this, "访问超时！请重试！");
				} else {
					MessageRespBean messagerespbean = new Gson().fromJson(result, MessageRespBean.class);
					if (messagerespbean.ErrorCode.equals("0000")) {
						Common.alert(Tab4.this, "上传成功!");
						ivhead.setImageBitmap(protraitBitmap);
						// Content is itself JSON array text. Only the first object's photo field
						// is read, and an empty array leaves the cached user unchanged even though
						// the new bitmap is already shown.
						JSONArray arr = new JSONArray(messagerespbean.Content);
						if (arr.length() > 0) {
							JSONObject temp = (JSONObject) arr.get(0);
							LoginMessage userinfo = DemoApplication.getUserInfo();
							userinfo.photo = temp.get("photo").toString();
							// The whole user is written back as JSON under the userinfo key, so
							// the stored copy matches the updated cached object.
							DemoApplication.getSharedPreferences().edit().putString("userinfo", Common.tojson(userinfo)).commit();
						}
					} else {
						Common.alert(Tab4.this, messagerespbean.ErrorContent);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		protected void onPreExecute() {
			try {
				progressDialog = new ProgressDialog(Tab4.this);
				// Cancelling the dialog, for example with Back, cancels the task with
				// interruption, so onCancelled runs in place of onPostExecute.
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						uht.cancel(true);
					}
				});
				progressDialog.setMessage("正在上传……");
				progressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Runs off the main thread. Any exception is swallowed and becomes a null return.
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
	 * Looks up the tapped entry by its position in the adapter and compares its label with each
	 * known one. Each label matches at most one branch, and an unknown label starts nothing. The
	 * contact entry builds its own Intent, and the others set the class on the shared one.
	 */
	class gridViewOnClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {// 点击处理
			// 处理GridView
			HashMap<String, Object> item = (HashMap<String, Object>) gridview
					.getAdapter().getItem(arg2);
			String str = (String) item.get("itemText");
			Intent it = new Intent();
			if (str.equals("我的收藏")) {
				it.setClass(Tab4.this, CollectionBusinesses.class);
				Tab4.this.startActivity(it);
			}
			if (str.equals("电话记录")) {	
				it.setClass(Tab4.this, TelListActivity.class);
				Tab4.this.startActivity(it);
			}
			if (str.equals("我的发布")) {
				it.setClass(Tab4.this, MyBBsList.class);
				Tab4.this.startActivity(it);
			}
			if (str.equals("用户量")) {
				it.setClass(Tab4.this, UserList.class);
				Tab4.this.startActivity(it);
			}
			if (str.equals("联系我们")) {
				Intent intent=new Intent(Tab4.this, AboutUS.class);
				Tab4.this.startActivity(intent);
			} 
			if (str.equals("违章查询")) {	
				it.setClass(Tab4.this, LLQ.class);
				Tab4.this.startActivity(it);
			}
		}
	}
}
