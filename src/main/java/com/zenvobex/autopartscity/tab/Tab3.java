/*
 * Shows a city-filtered feed of posts with likes, replies and chat, loaded from the server and
 * kept in bbslist, which DataAdapter renders. initData sets the adapter and calls getListview,
 * which clears bbslist and starts GetInteractTask; that task parses the response into BBSMessage
 * objects, appends them and refreshes the list. Row actions change the same shared state: LikeTask
 * edits one post's like flag and count in place, the reply button records intposition and shows
 * the bottom bar, and sending runs AddRelayTask, which reloads the whole list on success. The back
 * key asks for confirmation before finishing.
 */
package com.zenvobex.autopartscity.tab;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.HuanXinBean;
import bean.MessageRespBean;

import com.google.gson.Gson;
import com.zenvobex.autopartscity.R;
import com.zenvobex.autopartscity.tab3.BBSDetail;
import com.zenvobex.autopartscity.tab3.ReleaseBBS;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

import util.Common;
import util.DemoApplication;
import util.DemoBase;
import util.HttpConnection;

public class Tab3 extends DemoBase {

	ListView listview;
	TextView textview;
	LinearLayout llpush;
	DataAdapter dataadapter;
	ProgressDialog progressDialog;
	/**
	 * Each field keeps only the most recently started task of its kind; LikeTask's cancel listener
	 * goes through lt, so cancelling the dialog stops the newest like request.
	 */
	LikeTask lt;
	AddRelayTask art;
	GetInteractTask gst;

	/**
	 * Shared by DataAdapter, the click handlers and all three tasks; row positions in the ListView
	 * are indexes into this list.
	 */
	List<BBSMessage> bbslist = new ArrayList<BBSMessage>();
	RelativeLayout rl_bottom;
	Button btn_send;
	EditText et_sendmessage;

	/**
	 * Read from preferences on each getListview call and reused by the like and reply requests, so
	 * those requests carry the city of the last load.
	 */
	String mCity;

	/**
	 * Index in bbslist of the post being replied to; set by a row's reply button and reset to -1
	 * when a touch scroll hides the reply bar.
	 */
	int intposition = -1;

	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * Posts nid to getSellerBaseById, reads the first element of the array in the response's
	 * content, and stores its photo under the key nid in the "HXListPic" preferences; network
	 * errors are ignored and parse errors, such as an empty array or a missing photo, are logged
	 * with nothing stored.
	 */
	private void getHXData(final String nid) {
		OkHttpUtils.post().url(HttpConnection.uri + "getSellerBaseById").addParams("nid", nid).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {

					}

					@Override
					public void onResponse(String response, int id) {
						Log.e("环信数据", response);
						try {
							Gson gson = new Gson();
							HuanXinBean hxPostData = gson.fromJson(response, HuanXinBean.class);
							String content = hxPostData.getContent();
							// The content field is itself JSON text holding an array, so it is
							// parsed a second time here.
							JSONArray jsonArray = new JSONArray(content);
							JSONObject Job = jsonArray.getJSONObject(0);
							String photo = Job.getString("photo");
							SharedPreferences spref = getSharedPreferences("HXListPic", Context.MODE_PRIVATE);
							SharedPreferences.Editor ed = spref.edit();
							ed.putString(nid, photo);
							ed.commit();
							Log.e("photo", photo);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * position is handed to GetInteractTask, which scrolls to that row after loading; -1 means no
	 * scroll. The item click listener is set again on every call, replacing the previous one.
	 */
	public void getListview(int position) {
		SharedPreferences spref = getSharedPreferences("City", Context.MODE_PRIVATE);
		mCity = spref.getString("city", "");
		Log.e("Tab3mCity", mCity);
		// The list is emptied before the request goes out. It stays empty until GetInteractTask adds
		// the new rows.
		bbslist.clear();
		dataadapter.notifyDataSetChanged();

		HashMap<String, String> map0 = new HashMap<String, String>();
		map0.put("uid", DemoApplication.getUserInfo().id + "");
		map0.put("city", mCity);
		gst = new GetInteractTask(map0, position);
		gst.execute("getInteract");
		// Serializes the tapped post with Common.tojson and passes it to BBSDetail as the "value"
		// extra.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent it = new Intent();
				it.setClass(Tab3.this, BBSDetail.class);
				Common.tojson(bbslist.get(position));
				it.putExtra("value", Common.tojson(bbslist.get(position)));
				startActivity(it);
			}
		});
	}

	@Override
	public void setContent() {
		this.setContentView(R.layout.bbslist);
	}

	@Override
	public void initLayout() {
		listview = (ListView) findViewById(R.id.main_list);
		textview = (TextView) findViewById(R.id.textview);
		llpush = (LinearLayout) findViewById(R.id.llpush);
		rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
		btn_send = (Button) findViewById(R.id.btn_send);
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
	}

	@Override
	public void initData() {
		// The adapter must exist before getListview, which calls notifyDataSetChanged on it, and
		// listview must already be bound by initLayout.
		dataadapter = new DataAdapter(this);
		listview.setAdapter(dataadapter);
		getListview(0);
	}

	@Override
	public void initListener() {

		llpush.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Request code 0; onActivityResult reloads the feed only for result code 100.
				startActivityForResult(new Intent(Tab3.this, ReleaseBBS.class), 0);
			}
		});

		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					// Scrolling by touch closes the reply bar and forgets the target post, so a
					// later send no longer refers to a row the user scrolled away from.
					rl_bottom.setVisibility(View.GONE);
					intposition = -1;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					break;
				}
			}

			public void onScroll(AbsListView view, int arg1, int arg2, int arg3) {
			}

		});

		textview.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View arg0) {
				Intent it = new Intent(Tab3.this, ReleaseBBS.class);
				startActivityForResult(it, 0);
			}
		});

		btn_send.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View arg0) {
				String str = et_sendmessage.getText().toString();
				// Blank or whitespace-only input sends nothing; non-blank text is sent as typed,
				// without trimming.
				if (!str.trim().equals("")) {
					HashMap<String, String> map0 = new HashMap<String, String>();
					map0.put("uid", DemoApplication.getUserInfo().id + "");
					// fid is the id of the post chosen by the reply button, looked up through
					// intposition.
					map0.put("fid", bbslist.get(intposition).id);
					map0.put("content", str);
					map0.put("city", mCity);
					art = new AddRelayTask(map0);
					art.execute("addRelay");
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 100 reloads the feed, scrolled to the top; any other result, including
		// a cancelled screen, leaves the list as it is.
		if (resultCode == 100) {
			getListview(0);
		}
	}

	/**
	 * Reads bbslist directly, so each change to that list needs notifyDataSetChanged for the rows
	 * to follow.
	 */
	class DataAdapter extends BaseAdapter {

		Context context;

		public DataAdapter(Context context) {
			this.context = context;
		}

		public int getCount() {
			return bbslist.size();
		}

		public Object getItem(int position) {
			return bbslist.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Rows are recycled; the holder is stored as the view's tag so the findViewById
			// lookups run only when a row is first inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(Tab3.this).inflate(R.layout.bbslist_row, parent, false);
				holder = new ViewHolder();
				holder.content = (ViewGroup) convertView;
				holder.tvname = (TextView) convertView.findViewById(R.id.tvname);
				holder.listview = (ListView) convertView.findViewById(R.id.main_list);
				holder.tvtime = (TextView) convertView.findViewById(R.id.tvtime);
				holder.tvrange = (TextView) convertView.findViewById(R.id.tvrange);
				holder.tvpeople = (TextView) convertView.findViewById(R.id.tvpeople);
				holder.llz = (LinearLayout) convertView.findViewById(R.id.llz);
				holder.tvz = (TextView) convertView.findViewById(R.id.tvz);
				holder.ivhead = (ImageView) convertView.findViewById(R.id.ivhead);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.ivhf = (LinearLayout) convertView.findViewById(R.id.ivhf);
				holder.ll_chat = (LinearLayout) convertView.findViewById(R.id.ll_chat);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final BBSMessage bbsmessage = bbslist.get(position);
			holder.tvname.setText(bbsmessage.qxcname);
			holder.tvtime.setText(bbsmessage.pubtime);
			holder.tvrange.setText(bbsmessage.content);
			holder.tvpeople.setText(bbsmessage.views);
			// isView "1" shows the liked label, and any other value shows the plain like label;
			// LikeTask later reads this label back to choose its operation.
			if (bbsmessage.isView.equals("1")) {
				holder.tvz.setText("已赞");
			} else {
				holder.tvz.setText("赞");
			}

			// Listeners are set again on every bind because recycled rows must capture the current
			// position and post rather than those of an earlier binding.
			holder.ll_chat.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A uid of "0" means the poster has no bound user, so chat is refused with a
					// toast.
					if (bbsmessage.uid.equals("0")) {
						Toast.makeText(Tab3.this, "对方未绑定用户，无法聊天", Toast.LENGTH_SHORT).show();
					} else {
						Log.e("互动id", bbsmessage.uid);
						Intent it = new Intent(Tab3.this, EaseChatActivity.class);
						it.putExtra("userId", bbsmessage.uid.toString());
						it.putExtra("uname", bbsmessage.qxcname);
						// The nickname is stored under the uid in the "HXUName" preferences before
						// the chat screen starts; the photo lookup in getHXData is asynchronous
						// and may finish after the chat is already open.
						SharedPreferences spref = getSharedPreferences("HXUName", Context.MODE_PRIVATE);
						SharedPreferences.Editor ed = spref.edit();
						ed.putString(bbsmessage.uid.toString(), bbsmessage.qxcname.toString());
						ed.commit();
						Log.e("互动保存", bbsmessage.uid.toString() + "+" + bbsmessage.qxcname.toString());

						getHXData(bbsmessage.uid.toString());

						startActivity(it);
						Log.e("互动用户id", bbsmessage.qxcname.toString());
						Log.e("互动用户的信息：", bbsmessage.id + " " + bbsmessage.uid + "谁的id");
					}
				}
			});
			holder.ivhf.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					rl_bottom.setVisibility(View.VISIBLE);
					// Remembers which post the bottom bar's send button will reply to.
					intposition = position;
				}
			});

			holder.llz.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("uid", DemoApplication.getUserInfo().id + "");
					map.put("interid", bbsmessage.id);
					map.put("city", mCity);
					// The operation follows the label shown on the row: the plain label sends
					// "add" and any other label sends "del".
					if (holder.tvz.getText().equals("赞")) {
						map.put("op", "add");
					} else {
						map.put("op", "del");
					}
					lt = new LikeTask(map, position);
					lt.execute("views");
				}
			});

			// The image is shown only when img is non-empty and contains ".jpg"; for example
			// "a.png" or "" hides it.
			if (bbsmessage.img == null || bbsmessage.img.equals("") || !bbsmessage.img.contains(".jpg")) {
				holder.img.setVisibility(View.GONE);
			} else {
				holder.img.setVisibility(View.VISIBLE);
				DemoApplication.mFinalBitmap.display(holder.img, bbsmessage.img);
			}

			// 回复列表格式：名字|内容||名字|内容
			String replylist = bbsmessage.replyList;
			try {
				if (replylist != null && !replylist.equals("")) {
					List<BBSDetail.BBSDetailMessage> bbsdetailist = new ArrayList<BBSDetail.BBSDetailMessage>();
					// Replies are split on "||" first, then each one on a single "|". For example,
					// "A|hi||B|ok" gives two entries, A/hi and B/ok. An entry without a "|" throws
					// at str1[1], and the catch below hides the nested list.
					String[] str = replylist.split("\\|\\|");
					String[] str1;
					for (int i = 0; i < str.length; i++) {
						str1 = str[i].split("\\|");
						BBSDetail.BBSDetailMessage bbsdetailmessage = new BBSDetail.BBSDetailMessage();
						bbsdetailmessage.uname = str1[0];
						bbsdetailmessage.content = str1[1];
						bbsdetailist.add(bbsdetailmessage);
					}

					DataAdapter1 dataadapter1 = new DataAdapter1(Tab3.this, bbsdetailist);
					holder.listview.setAdapter(dataadapter1);
					holder.listview.setVisibility(View.VISIBLE);
				} else {
					holder.listview.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				holder.listview.setVisibility(View.GONE);
			}
			// The avatar is requested at 40dp converted to pixels, with a default drawable passed
			// as well.
			Common.showpic1(holder.ivhead, bbsmessage.photo, Tab3.this, Common.dip2px(Tab3.this, 40),
					Common.dip2px(Tab3.this, 40), R.drawable.hudong_r1_c1);
			return convertView;
		}

	}

	public class ViewHolder {
		public TextView tvname;
		public ListView listview;
		public TextView tvpeople;
		public TextView tvrange;
		public TextView tvtime;
		public TextView tvz;
		public LinearLayout llz;
		public ViewGroup content;
		public ImageView ivhead;
		public ImageView img;// 照片
		public LinearLayout ivhf;
		public LinearLayout ll_chat; // 聊天
	}

	/**
	 * Renders one post's replies from a fixed list supplied when the adapter is built; a fresh
	 * adapter is created on each bind of the outer row.
	 */
	class DataAdapter1 extends BaseAdapter {

		List<BBSDetail.BBSDetailMessage> bbsdetailist;
		Context context;

		public DataAdapter1(Context context, List<BBSDetail.BBSDetailMessage> bbsdetailist) {
			this.context = context;
			this.bbsdetailist = bbsdetailist;
		}

		public int getCount() {
			return bbsdetailist.size();
		}

		public Object getItem(int position) {
			return bbsdetailist.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder1 holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(Tab3.this).inflate(R.layout.bbsdetailist_row, parent, false);
				holder = new ViewHolder1();
				holder.content = (ViewGroup) convertView;
				holder.tvname = (TextView) convertView.findViewById(R.id.tvname);
				holder.tvcontent = (TextView) convertView.findViewById(R.id.tvcontent);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder1) convertView.getTag();
			}
			BBSDetail.BBSDetailMessage bbsdetailmessage = bbsdetailist.get(position);
			try {
				// The name is shown followed by a full-width colon, and the content goes in its
				// own view.
				holder.tvname.setText(bbsdetailmessage.uname + "：");
				holder.tvcontent.setText(bbsdetailmessage.content);
			} catch (Exception e) {
			}
			return convertView;
		}
	}

	public class ViewHolder1 {
		public TextView tvname;
		public TextView tvcontent;
		public ViewGroup content;
	}

	/**
	 * Gson fills each field from the JSON key of the same name. views holds an integer as text,
	 * and isView holds "1" when liked.
	 */
	public static class BBSMessage {
		public String id;// id
		public String uid; // 用户id
		public String phone; // 手机号
		public String content;// 内容
		public String views;// 赞数量
		public String statu;// 发布状态
		public String replyList;// 回复信息列表
		public String qxcname;// 昵称
		public String photo;// 头像链接
		public String img; // 照片链接
		public String pubtime; // 发布时间
		public String isView; // 是否已赞
	}

	// 点赞响应
	class LikeTask extends AsyncTask<String, String, String> {

		HashMap<String, String> map;
		int position;

		public LikeTask(HashMap<String, String> map, int position) {
			this.map = map;
			this.position = position;
		}

		protected void onPreExecute() {
			try {
				// A new progress dialog replaces the field on each like, and onPostExecute
				// dismisses whichever dialog the field holds at that point.
				progressDialog = new ProgressDialog(Tab3.this);
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					public void onCancel(DialogInterface dialog) {
						lt.cancel(true);
					}
				});
				progressDialog.setMessage("正在提交……");
				progressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Any exception during the post leaves the response null, which onPostExecute reports as a
		 * timeout.
		 */
		protected String doInBackground(String... params) {
			String response = null;
			try {
				response = HttpConnection.post(params[0], map);
			} catch (Exception e) {
			}

			return response;
		}

		protected void onCancelled() {
			super.onCancelled();
		}

		protected void onPostExecute(String response) {
			try {
				progressDialog.dismiss();
				if (response == null) {
					Common.alert(Tab3.this, "访问超时！请重试！");
				} else {
					Gson gson = new Gson();
					MessageRespBean messagerespbean = gson.fromJson(response, MessageRespBean.class);
					// "0000" is the success code checked by every task here; other codes show the
					// server's ErrorContent.
					if (messagerespbean.ErrorCode.equals("0000")) {
						if (map.get("op").equals("del")) {
							Common.alert(Tab3.this, "取消赞!");
							bbslist.get(position).isView = "0";
							// views holds an integer as text, so it is parsed, adjusted and turned
							// back into a string.
							bbslist.get(position).views = "" + (Integer.parseInt(bbslist.get(position).views) - 1);
						} else {
							Common.alert(Tab3.this, "点赞成功!");
							bbslist.get(position).isView = "1";
							bbslist.get(position).views = "" + (Integer.parseInt(bbslist.get(position).views) + 1);
						}
						// Redraws the rows so the label and count change without reloading from
						// the server.
						dataadapter.notifyDataSetChanged();
					} else {
						Common.alert(Tab3.this, messagerespbean.ErrorContent);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 回复响应
	class AddRelayTask extends AsyncTask<String, String, String> {

		HashMap<String, String> map;

		public AddRelayTask(HashMap<String, String> map) {
			this.map = map;
		}

		protected void onPreExecute() {
		}

		protected String doInBackground(String... params) {
			String response = null;
			try {
				response = HttpConnection.post(params[0], map);
			} catch (Exception e) {
			}

			return response;
		}

		protected void onCancelled() {
			super.onCancelled();
		}

		protected void onPostExecute(String response) {
			try {
				if (response == null) {
					Common.alert(Tab3.this, "访问超时！请重试！");
				} else {
					Gson gson = new Gson();
					MessageRespBean messagerespbean = gson.fromJson(response, MessageRespBean.class);
					if (messagerespbean.ErrorCode.equals("0000")) {
						// Reloads with the replied post's index so that, after clearing and
						// refilling, the list scrolls back to that post; intposition still holds
						// it because the reply bar is open.
						getListview(intposition);
						// Hides the keyboard and the reply bar and clears the input only after the
						// server accepts the reply, so a failed send keeps the typed text.
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(et_sendmessage.getWindowToken(), 0);
						rl_bottom.setVisibility(View.GONE);
						et_sendmessage.setText("");
					} else {
						Common.alert(Tab3.this, messagerespbean.ErrorContent);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fetches the feed for the given uid and city and appends each parsed post to bbslist; it does
	 * not clear the list itself, since getListview does that before starting it.
	 */
	class GetInteractTask extends AsyncTask<String, String, String> {

		HashMap<String, String> map;
		int position;

		public GetInteractTask(HashMap<String, String> map, int position) {
			this.map = map;
			this.position = position;
		}

		protected void onPreExecute() {
		}

		protected String doInBackground(String... params) {
			Log.e("互动", params[0] + "");
			String response = null;
			try {
				response = HttpConnection.post(params[0], map);
			} catch (Exception e) {
			}

			return response;
		}

		protected void onCancelled() {
			super.onCancelled();
		}

		protected void onPostExecute(String response) {
			try {
				if (response == null) {
					Common.alert(Tab3.this, "访问超时！请重试！");
				} else {
					Log.e("互动数据", response);
					Gson gson = new Gson();
					MessageRespBean messagerespbean = gson.fromJson(response, MessageRespBean.class);
					if (messagerespbean.ErrorCode.equals("0000")) {
						// Content is JSON text holding an array of post objects; each object is
						// converted back to text and mapped onto BBSMessage by Gson.
						JSONArray jsonarray1 = new JSONArray(messagerespbean.Content);
						for (int i = 0; i < jsonarray1.length(); i++) {
							JSONObject jsonobject1 = (JSONObject) jsonarray1.get(i);
							Log.e("互动jsonobject1", jsonobject1 + "");
							BBSMessage bbsmessage = gson.fromJson(jsonobject1.toString(), BBSMessage.class);
							bbslist.add(bbsmessage);
						}
						dataadapter.notifyDataSetChanged();
						// -1 skips scrolling; the initial load and the load after posting pass 0,
						// which scrolls to the first row.
						if (position != -1)
							listview.setSelection(position);
					} else {
						Common.alert(Tab3.this, messagerespbean.ErrorContent);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shared by both buttons of the exit dialog: the positive button finishes the activity and the
	 * negative one only closes the dialog.
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) { // which:dialog.OnClickListener中默认的参数
			case AlertDialog.BUTTON_POSITIVE: // 对应的“确定”按钮
				finish();
				break;
			case AlertDialog.BUTTON_NEGATIVE: // 对应的“取消”按钮
				break;
			}
		}
	};

	/**
	 * The back key is consumed and shows a confirmation dialog instead of leaving at once; every
	 * other key goes to the superclass.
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
}
