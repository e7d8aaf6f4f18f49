/*
 * Searches for sellers by keyword within the city saved under "city" in the "City" preferences,
 * and lists the matches. A tap on the search label starts a GetSellerTask that posts uid, keyword
 * and city to "SearchSeller" and appends each returned SellerMessage to the adapter's sellerlist.
 * Tapping a row opens SellerDetail1 for that seller. The task creates the shared progressDialog
 * before the request and dismisses it after. Cancelling the dialog cancels whichever task gst
 * currently holds.
 */
package com.zenvobex.autopartscity.tab1;

import adapter.DataAdapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import bean.MessageRespBean;
import bean.SellerMessage;

import com.google.gson.Gson;
import com.zenvobex.autopartscity.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import util.Common;
import util.DemoApplication;
import util.DemoBase;
import util.HttpConnection;

public class SellerQuery extends DemoBase {
	/**
	 * Its sellerlist is filled by GetSellerTask and read by the row click handler, so list
	 * positions map straight to sellerlist indexes.
	 */
	DataAdapter dataadapter;
	ListView listview;
	EditText text;
	ProgressDialog progressDialog;
	int i = 0;
	GetSellerTask gst;
	TextView tvqx;
	/**
	 * Read once in onCreate and sent unchanged with every search, so it is an empty string when no
	 * city was saved.
	 */
	private String mCity;// 查询的城市.

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences prefs = getSharedPreferences("City",
				Context.MODE_PRIVATE);
		mCity = prefs.getString("city", "");
		Log.e("SellerQueryCity", mCity);
	}
	@Override
	public void setContent() {
		setContentView(R.layout.sellerquery);
	}

	@Override
	public void initLayout() {
		// initListener and initData use these views, so this must run before them.
		text = (EditText) findViewById(R.id.text);
		listview = (ListView) findViewById(R.id.main_list);
		tvqx = (TextView) findViewById(R.id.tvqx);
	}

	@Override
	public void initData() {
		dataadapter = new DataAdapter(this, 0);
		listview.setAdapter(dataadapter);
	}

	@Override
	public void initListener() {
		text.getText().toString().trim();
		// 设置事件
		tvqx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The search uses the trimmed text, so input of only spaces counts as empty and
				// only shows the toast.
				String str = text.getText().toString().trim();
				if (str.length() > 0) {
					// Old results are cleared before the new task starts, so the list shows only
					// what this search returns.
					dataadapter.sellerlist.clear();
					dataadapter.notifyDataSetChanged();

					if (str.equals("")) {
						dataadapter.notifyDataSetChanged();
						gst.cancel(true);
					} else {
						HashMap<String, String> map = new HashMap<String, String>();
						// Concatenating with "" turns the user id into the string form the request
						// map needs.
						map.put("uid", "" + DemoApplication.getUserInfo().id);
						map.put("keyword", text.getText().toString().trim());
						map.put("city", mCity);
						// Each search creates a new task because an AsyncTask can only be executed
						// once, and gst is pointed at it so the dialog's cancel reaches the latest
						// one.
						gst = new GetSellerTask(map);
						gst.execute(new String[] { "SearchSeller" });
					}
					// 让软键盘隐藏.
					InputMethodManager imm = (InputMethodManager) SellerQuery.this
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(tvqx.getWindowToken(), 0);
				} else {
					Toast.makeText(SellerQuery.this, "请输入查询信息", Toast.LENGTH_SHORT).show();
				}
			}

		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent it = new Intent();
				it.setClass(SellerQuery.this, SellerDetail1.class);
				// The whole seller is sent as JSON under "value", and its id is also sent
				// separately as "uid".
				it.putExtra("value",
						Common.tojson(dataadapter.sellerlist.get(position)));
				String uid = dataadapter.sellerlist.get(position).id;
				it.putExtra("uid", uid);
				startActivityForResult(it, 0);

			}

		});
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView v, int state) {
				switch (state) {
				// Only a finger-driven scroll hides the keyboard; fling and idle states leave it
				// as it is.
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					InputMethodManager inputMethodManager = (InputMethodManager) SellerQuery.this
							.getApplicationContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(
							text.getWindowToken(), 0);
					break;
				}
			}

		});

	}

	class GetSellerTask extends AsyncTask<String, String, String> {

		HashMap<String, String> map;

		public GetSellerTask(HashMap<String, String> map) {
			this.map = map;
		}

		@Override
		protected String doInBackground(String... params) {
			String responseText = null;
			try {
				// params[0] is the endpoint name, here "SearchSeller", posted together with the
				// search map.
				responseText = HttpConnection.post(params[0], map);
			} catch (Exception e) {
			}
			return responseText;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// The dialog was created in onPreExecute, so it exists here whether the request
				// succeeded or not.
				progressDialog.dismiss();
				if (result == null) {
					Common.alert(SellerQuery.this, "访问超时！请重试！");
				} else {
					MessageRespBean r = new Gson().fromJson(result,
							MessageRespBean.class);
					// "0000" marks success; any other code shows the server's ErrorContent
					// instead.
					if (r.ErrorCode.equals("0000")) {
						// An empty Content means no matches, which skips parsing but still
						// refreshes the now empty list.
						if (!r.Content.equals("")) {
							JSONArray jsonarray1 = new JSONArray(r.Content);
							for (int i = 0; i < jsonarray1.length(); i++) {
								// Each array element is turned back into a JSON string so Gson can
								// map it onto SellerMessage.
								JSONObject jsonobject1 = (JSONObject) jsonarray1
										.get(i);
								SellerMessage sm = new Gson().fromJson(
										jsonobject1.toString(),
										SellerMessage.class);
								dataadapter.sellerlist.add(sm);
							}
						}
						dataadapter.notifyDataSetChanged();
					} else {
						Common.alert(SellerQuery.this, r.ErrorContent);
					}
				}
			} catch (Exception ex) {
				// A parse error part way through leaves the sellers added so far in the list,
				// without a refresh.
				ex.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(SellerQuery.this);
			progressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							// This cancels the task held in gst, which the click handler sets just
							// before execute.
							gst.cancel(true);
						}
					});
			progressDialog.setMessage("正在搜索……");
			progressDialog.show();
		}

	}

	public class ViewHolder {
		public ViewGroup content;
		public ImageView iv;
		public TextView tv1, tv2, tv3;
	}

	/**
	 * Would search on every text change with the trimmed text, empty text showing a toast
	 * instead; no view registers it.
	 */
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			String str = text.getText().toString().trim();

			if (TextUtils.isEmpty(str)) {
				Toast.makeText(SellerQuery.this.getApplicationContext(), "输入内容不能为空",
						Toast.LENGTH_SHORT).show();
			} else {
				dataadapter.sellerlist.clear();
				dataadapter.notifyDataSetChanged();
				if (str.equals("")) {
					dataadapter.notifyDataSetChanged();
					gst.cancel(true);
				} else {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("uid", "" + DemoApplication.getUserInfo().id);
					map.put("keyword", text.getText().toString().trim());
					map.put("city", mCity);
					gst = new GetSellerTask(map);
					gst.execute(new String[] { "SearchSeller" });
				}
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
}
