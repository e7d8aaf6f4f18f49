/*
 * Lets the user write a forum post, optionally attach a photo from Takephotos, and publish it to
 * "addInteract". The photo button starts Takephotos for a result; a result code of 100 delivers a
 * file path, which is kept in imagepath and previewed in iv1. tvok sends the user id, the trimmed
 * text and the photo converted by Common.zoomPhoto and Common.GetImageStr. If that conversion
 * throws, an empty photo is sent instead. ReleaseTask shows a cancellable progress dialog, and on
 * code "0000" it sets result 100 and closes the screen.
 */
package com.zenvobex.autopartscity.tab3;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bean.MessageRespBean;

import com.google.gson.Gson;
import com.zenvobex.autopartscity.R;
import com.zenvobex.autopartscity.util.Takephotos;

import java.util.HashMap;

import util.Common;
import util.DemoApplication;
import util.DemoBase;
import util.HttpConnection;

public class ReleaseBBS extends DemoBase {
	ImageView ivphoto, iv1, iv;
	TextView tvok;
	EditText text;
	/**
	 * Stays null until Takephotos returns a path; when no photo is taken, the conversion in the
	 * tvok handler gets null, and any exception it throws becomes an empty photo.
	 */
	String imagepath;
	SharedPreferences userInfo;
	ReleaseTask lt;
	ConnectivityManager conManager;
	ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void setContent() {
		setContentView(R.layout.releasebbs);
	}

	@Override
	public void initLayout() {
		text = (EditText) findViewById(R.id.text);
		ivphoto = (ImageView) findViewById(R.id.ivphoto);
		iv1 = (ImageView) findViewById(R.id.iv1);
		tvok = (TextView) findViewById(R.id.tvok);
		iv = (ImageView) findViewById(R.id.iv);
	}

	@Override
	public void initData() {
		userInfo = getSharedPreferences("user_info", Context.MODE_PRIVATE);

	}

	@Override
	public void initListener() {
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String content = text.getText().toString().trim();
				// Text that is empty after trimming stops the send with an alert; otherwise the
				// trimmed text is what is posted.
				if (content.equals("")) {
					Common.alert(ReleaseBBS.this, "请输入内容");
				} else {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("uid", "" + DemoApplication.getUserInfo().id);
					try {
						map.put("photo", Common.GetImageStr(Common.zoomPhoto(imagepath)));
						Log.e("发布图片的",Common.GetImageStr(Common.zoomPhoto(imagepath)));
					} catch (Exception e) {
						map.put("photo", "");
						e.printStackTrace();
					}

					map.put("content", content);
					lt = new ReleaseTask(map);
					lt.execute("addInteract");
				}
			}
		});
		ivphoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The request code is 100, but onActivityResult checks only the result code.
				startActivityForResult(new Intent(ReleaseBBS.this,
						Takephotos.class), 100);
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Takephotos reports a photo with result code 100 and the path under "img_path"; if data
		// is null, the exception is swallowed before imagepath changes, so the previous path
		// stays.
		if (resultCode == 100) {
			try {
				// 获取执行拍照完毕后的图片存放地址
				imagepath = data.getStringExtra("img_path");
				Toast.makeText(getApplicationContext(), imagepath, Toast.LENGTH_SHORT)
						.show();
				// 根据imagepath取得bitmap对象
				iv1.setVisibility(View.VISIBLE);
				iv1.setImageBitmap(BitmapFactory.decodeFile(imagepath));
			} catch (Exception e) {

			}
		}
	}

	class ReleaseTask extends AsyncTask<String, String, String> {
		HashMap<String, String> map;

		public ReleaseTask(HashMap<String, String> map) {
			super();
			this.map = map;
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {

				result = HttpConnection.post(params[0], map);

			} catch (Exception e) {

			}
			return result;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) {
			Log.e("发布的数据",String.valueOf(result));
			try {
				// The dialog is dismissed before any branch, so it closes on every reply.
				progressDialog.dismiss();
				if (result == null) {
					Common.alert(ReleaseBBS.this, "访问超时！请重试！");
				} else {
					MessageRespBean respBean = new Gson().fromJson(result,
							MessageRespBean.class);
					if (respBean.ErrorCode.equals("0000")) {
						Common.alert(ReleaseBBS.this, "发布成功!");

						// The opening screen receives result code 100 only when the post is
						// published, and this screen then finishes.
						setResult(100);
						finish();
					} else {
						Common.alert(ReleaseBBS.this, respBean.ErrorContent);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			try {
				progressDialog = new ProgressDialog(ReleaseBBS.this);
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						// lt refers to this same task here, because the tvok handler assigns lt
						// before calling execute.
						lt.cancel(true);
					}
				});
				progressDialog.setMessage("正在发布……");
				progressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
