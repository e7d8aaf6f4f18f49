/*
 * Screen where the signed-in user types and sends feedback. The OK text posts the trimmed text and
 * the user id to "addSuggestion" through SuggestionTask, while a cancellable progress dialog is
 * shown. On success code "0000" it alerts, sets result code 100 and finishes; the back image
 * finishes without sending.
 */
package com.zenvobex.autopartscity.tab4;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import bean.MessageRespBean;

import com.google.gson.Gson;
import com.zenvobex.autopartscity.R;

import java.util.HashMap;

import util.Common;
import util.DemoApplication;
import util.DemoBase;
import util.HttpConnection;

/**
 * 意见反馈
 *
 */
public class Suggestion extends DemoBase {
	ImageView iv;
	TextView tvok;
	EditText text;
	ProgressDialog progressDialog;
	SuggestionTask lt;
	SharedPreferences userInfo;
	ConnectivityManager conManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void initLayout() {
		text = (EditText) findViewById(R.id.text);
		iv = (ImageView) findViewById(R.id.iv);

	}

	@Override
	public void initData() {
		userInfo = getSharedPreferences("user_info", MODE_PRIVATE);

	}

	@Override
	public void initListener() {

		// tvok is looked up here instead of in initLayout, so it must be found before its listener
		// is attached.
		tvok = (TextView) findViewById(R.id.tvok);
		tvok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Text is trimmed before the check and before sending, so blank input only shows
				// the "请输入内容" prompt.
				String content = text.getText().toString().trim();
				if (content.length()>0) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("uid", ""+DemoApplication.getUserInfo().id);
					map.put("content", content);
					lt = new SuggestionTask(map);
					lt.execute(new String[] { "addSuggestion" });
				} else {
					Common.alert(getBaseContext(),"请输入内容");
				}
			}

		});
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	public void setContent() {
		setContentView(R.layout.suggestion);

	}
	/**
	 * Runs the feedback post off the main thread; onPreExecute creates the progressDialog that
	 * onPostExecute dismisses.
	 */
	class SuggestionTask extends AsyncTask<String, String, String> {
		HashMap<String, String> map;

		public SuggestionTask(HashMap<String, String> map) {
			this.map = map;
		}

		@Override
		protected String doInBackground(String... param) {
			String result = null;
			try {
				// Failures are swallowed and return null, which onPostExecute reports as a
				// timeout.
				result = HttpConnection.post(param[0], map);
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
			try {

				progressDialog.dismiss();
				if (result == null) {
					Common.alert(Suggestion.this, "访问超时！请重试！");
				} else {
					MessageRespBean respbean = new Gson().fromJson(result,
							MessageRespBean.class);
					if (respbean.ErrorCode.equals("0000")) {
						Common.alert(Suggestion.this, "发布成功!");
						// Result code 100 tells the calling screen that a post succeeded;
						// MyBBsList reloads its list on that code.
						setResult(100);
						finish();
					} else {
						Common.alert(Suggestion.this, respbean.ErrorContent);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {

			try {
				progressDialog = new ProgressDialog(Suggestion.this);
				progressDialog
						.setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								// Cancelling the dialog cancels the task held in lt, the one
								// created by the latest OK tap.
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
