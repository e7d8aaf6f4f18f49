/*
 * Shows the signed-in user's posts as a list and lets them like a post, reply to a post, or open
 * it in BBSDetail. getListview clears bbslist and starts GetInteractTask, which fills the list
 * from the server. DataAdapter binds each row, including a nested reply list parsed from a
 * delimited string. LikeTask and AddRelayTask post changes and then update the shared list.
 * Replies depend on intposition: a row's reply icon sets it and shows the bottom input bar, a
 * touch scroll resets it to -1, and the send button reads it to choose the target post.
 */
package com.zenvobex.autopartscity.tab4;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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

import bean.MessageRespBean;

import com.google.gson.Gson;
import com.zenvobex.autopartscity.R;
import com.zenvobex.autopartscity.tab3.BBSDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import util.Common;
import util.DemoApplication;
import util.DemoBase;
import util.HttpConnection;

public class MyBBsList extends DemoBase {
	ListView listview;
	DataAdapter dataadapter;
	/**
	 * Backing data for DataAdapter and shared by every task here; GetInteractTask appends to it,
	 * LikeTask edits entries in place by position, and getListview clears it before each reload.
	 */
	List<BBSMessage> bbslist = new ArrayList<BBSMessage>();
	LikeTask lt;
	ProgressDialog progressDialog;
	RelativeLayout rl_bottom;
	EditText et_sendmessage;
	Button btn_send;
	/**
	 * Index in bbslist of the post being replied to, or -1 when none is chosen.
	 */
	int intposition = -1;
	GetInteractTask gst;
	AddRelayTask art;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * 从服务器获取数据，填充列表
	 */
	public void getListview() {
		// Clears the list and tells the adapter before the fetch starts, so old rows are gone
		// while the request is running; GetInteractTask only appends, so without the clear a
		// reload would duplicate every post.
		bbslist.clear();
		dataadapter.notifyDataSetChanged();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", "" + DemoApplication.getUserInfo().id);
		gst = new GetInteractTask(map);
		gst.execute(new String[] { "getInteractByid" });
	}

	@Override
	public void setContent() {
		setContentView(R.layout.mybbslist);
	}

	@Override
	public void initLayout() {

		listview = (ListView) findViewById(R.id.main_list);
		rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
		btn_send = (Button) findViewById(R.id.btn_send);
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);

	}

	@Override
	public void initData() {
		// Requires initLayout to have run first, because listview is only assigned there.
		dataadapter = new DataAdapter(this);
		listview.setAdapter(dataadapter);
		getListview();

	}

	@Override
	public void initListener() {
		// 检索结果列表项点击链接
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				Intent it = new Intent();
				it.setClass(MyBBsList.this, BBSDetail.class);
				// BBSDetail gets the whole post as JSON in the "value" extra, not just its id.
				it.putExtra("value", Common.tojson(bbslist.get(position)));
				startActivity(it);
			}
		});
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {

				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					// Any touch scroll drops the pending reply: the input bar is hidden and
					// intposition goes back to -1, so the next send must follow a new tap on a
					// reply icon.
					rl_bottom.setVisibility(View.GONE);
					intposition = -1;
					break;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String str = et_sendmessage.getText().toString();
				// Empty or whitespace-only input sends nothing, but the text is sent untrimmed
				// when it has content.
				if (!str.trim().equals("")) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("uid", "" + DemoApplication.getUserInfo().id);
					// Takes the post id from the row chosen by the last reply-icon tap; the input
					// bar holding this button only becomes visible through that tap, which also
					// sets intposition.
					map.put("fid", bbslist.get(intposition).id);
					map.put("content", str);
					art = new AddRelayTask(map);
					art.execute(new String[] { "addRelay" });
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 100 reloads the list; Suggestion in this package finishes with 100
		// after a successful post.
		if (resultCode == 100) {
			getListview();
		}

	}

	/**
	 * 评论列表页
	 *
	 */
	public static class BBSMessage {
		/**
		 * Filled by Gson from each server JSON object, so field names must match the JSON keys
		 * exactly; every field is a String, including numeric ones.
		 */
		public String content;
		public String qxcname;
		public String phone;
		public String photo;
		/**
		 * Like count as a decimal string; LikeTask parses it, adds or subtracts 1, and writes it
		 * back as text.
		 */
		public String views;
		public String pubtime;

		public String img;// 二级页图片
		public String id;// 二级页id
		public String replyList;// 二级留言数据
		public String statu;// 二级页状态
		
		/**
		 * "1" marks a post this user has liked; getView shows "已赞" for it and "赞" for anything
		 * else.
		 */
		public String isView;//是否已赞
	}

	/**
	 * 填充留言列表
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

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Inflates and caches the child views only for a new row; recycled rows reuse the
			// ViewHolder from the tag, which is why every field and listener below is set again on
			// each bind.
			if (convertView == null) {
				convertView = LayoutInflater.from(MyBBsList.this).inflate(
						R.layout.bbslist_row, parent, false);
				holder = new ViewHolder();
				holder.content = (ViewGroup) convertView;
				holder.tvname = (TextView) convertView.findViewById(R.id.tvname);
				holder.listview = (ListView) convertView
						.findViewById(R.id.main_list);
				holder.tvtime = (TextView) convertView.findViewById(R.id.tvtime);
				holder.tvrange = (TextView) convertView
						.findViewById(R.id.tvrange);
				holder.tvpeople = (TextView) convertView
						.findViewById(R.id.tvpeople);
				holder.llz = (LinearLayout)convertView.findViewById(R.id.llz);
				holder.tvz = (TextView)convertView.findViewById(R.id.tvz);
				holder.ivhead = (ImageView)convertView.findViewById(R.id.ivhead);
				holder.img = (ImageView)convertView.findViewById(R.id.img);
				holder.ivhf = (LinearLayout)convertView.findViewById(R.id.ivhf);
				holder.ll_chat = (LinearLayout)findViewById(R.id.ll_chat);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final BBSMessage bbsmessage = bbslist.get(position);
			holder.tvname.setText(bbsmessage.qxcname);
			holder.tvtime.setText(bbsmessage.pubtime);
			holder.tvrange.setText(bbsmessage.content);
			holder.tvpeople.setText(bbsmessage.views);
			if (bbsmessage.isView.equals("1")) {
				holder.tvz.setText("已赞");
			} else {
				holder.tvz.setText("赞");
			}
			// Captures this bind's position, so a recycled row's reply icon always targets the
			// post it currently shows.
			holder.ivhf.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					
					rl_bottom.setVisibility(View.VISIBLE);
					intposition = position;
				}});
			final ViewHolder holder1 = holder;
			holder.llz.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("uid", "" + DemoApplication.getUserInfo().id);
					map.put("interid", bbsmessage.id);
					// The like operation follows the label shown: "赞" (not yet liked) sends
					// op=add, anything else sends op=del, so the label and isView must stay in
					// step.
					if(holder1.tvz.getText().equals("赞")){
						map.put("op", "add");
					}else{
						map.put("op", "del");
					}					
					lt = new LikeTask(map,position);
					lt.execute(new String[] { "views" });
				}});

			// The picture is shown only when img is non-empty and contains ".jpg"; any other value
			// hides the view so a recycled row keeps no old image.
			if(bbsmessage.img == null || bbsmessage.img.equals("") || !bbsmessage.img.contains(".jpg")){
				holder.img.setVisibility(View.GONE);
			}else{
				holder.img.setVisibility(View.VISIBLE);
				DemoApplication.mFinalBitmap.display(holder.img, bbsmessage.img);
			}
			String replylist = bbsmessage.replyList;
			if (replylist == null || replylist.equals("")) {
				holder.listview.setVisibility(View.GONE);
			} else {
				holder.listview.setVisibility(View.VISIBLE);
				
				List<BBSDetail.BBSDetailMessage> bbsdetailist = new ArrayList<BBSDetail.BBSDetailMessage>();
				// Replies are split on "||" and then on "|", e.g. "A|hi||B|ok" gives A: hi and B:
				// ok. A segment with no "|" throws at str1[1]; the exception is swallowed, so
				// parsing stops there and only the replies before it are shown.
				try{
					// 回复格式：用户名|内容||用户名|内容
					String[]str = replylist.split("\\|\\|");
					for (int j = 0; j < str.length; j++) {
						String[]str1 = str[j].split("\\|");
						BBSDetail.BBSDetailMessage bbsdetailmessage = new BBSDetail.BBSDetailMessage();
						bbsdetailmessage.uname = str1[0];
						bbsdetailmessage.content = str1[1];
						bbsdetailist.add(bbsdetailmessage);
					}
				}catch(Exception e){
				}
				DataAdapter1 dataadapter = new DataAdapter1(MyBBsList.this,bbsdetailist);
				holder.listview.setAdapter(dataadapter);
				
				
			}
			// Avatar is loaded at 40dp by 40dp converted to pixels, with hudong_r1_c1 as the
			// fallback image.
			Common.showpic1(holder.ivhead, bbsmessage.photo, MyBBsList.this, Common.dip2px(MyBBsList.this, 40), Common.dip2px(MyBBsList.this, 40), R.drawable.hudong_r1_c1);

			return convertView;
		}
	}

	/**
	 * Holds one row's child views so recycled rows skip the findViewById lookups.
	 */
	public class ViewHolder {
		public ViewGroup content;
		public TextView tvname;
		public ListView listview;
		public TextView tvtime;
		public TextView tvrange;
		public TextView tvpeople;
		public LinearLayout llz;
		public TextView tvz;
		public ImageView ivhead;
		public ImageView img;
		public LinearLayout ivhf;
		public LinearLayout ll_chat;
	}
	
	/**
	 * 循环适配器
	 *
	 */
	class DataAdapter1 extends BaseAdapter{
		/**
		 * Adapter for the nested reply list inside one post row; getView builds a new one on each
		 * bind from the freshly parsed replies.
		 */
		Context context;
		List<BBSDetail.BBSDetailMessage> bbsdetailist; 
		public DataAdapter1(Context context,List<BBSDetail.BBSDetailMessage> bbsdetailist){
			this.context = context;
			this.bbsdetailist = bbsdetailist;
		}
		@Override
		public int getCount() {
			
			return bbsdetailist.size();
		}

		@Override
		public Object getItem(int position) {
			return bbsdetailist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder1 holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(MyBBsList.this).inflate(R.layout.bbsdetailist_row, parent, false);
				holder = new ViewHolder1();
				holder.content = (ViewGroup)convertView;
				holder.tvname = (TextView) convertView.findViewById(R.id.tvname);
				holder.tvcontent = (TextView) convertView.findViewById(R.id.tvcontent);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder1) convertView.getTag();
			}
			BBSDetail.BBSDetailMessage bbsdetailmessage = bbsdetailist.get(position);
			try{
				// Shows the name followed by a full-width colon, then the reply text in its own
				// view.
				holder.tvname.setText(bbsdetailmessage.uname + "：");
				holder.tvcontent.setText(bbsdetailmessage.content);
			}catch(Exception e){
				
			}
			return convertView;
		}
		
	}


	public class  ViewHolder1{
		public ViewGroup content;
		public TextView tvname;
		public TextView tvcontent;
	}
	
	/**
	 * 获取数据
	 *
	 */
	class GetInteractTask extends AsyncTask<String, String, String> {
		HashMap<String, String> map;

		public GetInteractTask(HashMap<String, String> map) {
			this.map = map;
		}

		@Override
		protected String doInBackground(String... param) {
			String result = null;
			try {
				// Any exception during the post is swallowed and leaves result null, so network
				// failures reach onPostExecute as the timeout alert.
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
				if (result == null) {
					Common.alert(MyBBsList.this, "访问超时！请重试！");
				} else {
					MessageRespBean respbean = new Gson().fromJson(result,
							MessageRespBean.class);
					if (respbean.ErrorCode.equals("0000")) {
						// On success code "0000", Content is a JSON array string; each element is
						// turned back into text and mapped to a BBSMessage by Gson.
						JSONArray jsonarray = new JSONArray(respbean.Content);
						for (int i = 0; i < jsonarray.length(); i++) {
							JSONObject jsonobject = (JSONObject) jsonarray
									.get(i);
							BBSMessage bbsmessage = new Gson().fromJson(
									jsonobject.toString(), BBSMessage.class);
							bbslist.add(bbsmessage);
						}

						dataadapter.notifyDataSetChanged();
					} else {
						Common.alert(MyBBsList.this, respbean.ErrorContent);
					}
				}
			} catch (Exception e) {
				// A malformed response or missing field ends up here and is only logged, leaving
				// whatever rows were already appended.
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {

		}
	}
	/**
	 * 点赞
	 *
	 */
	class LikeTask extends AsyncTask<String, String, String> {
		HashMap<String, String> map;
		/**
		 * Index in bbslist of the liked post, used to update its isView and count once the server
		 * confirms.
		 */
		int position;
		public LikeTask(HashMap<String, String> map, int position) {
			this.map = map;
			this.position = position;
		}

		@Override
		protected String doInBackground(String... param) {
			String result = null;
			try {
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

				// The dialog was created in onPreExecute, so it is closed before the result is
				// handled, on success and on failure alike.
				progressDialog.dismiss();
				if (result == null) {
					Common.alert(MyBBsList.this, "访问超时！请重试！");
				} else {
					MessageRespBean respbean = new Gson().fromJson(result,
							MessageRespBean.class);
					if (respbean.ErrorCode.equals("0000")) {
						// The local state changes only after the server answers "0000": e.g. with
						// op=add and views "5", isView becomes "1" and views becomes "6".
						if(map.get("op").equals("del")){
							Common.alert(MyBBsList.this, "取消赞!");
							bbslist.get(position).isView = "0";
							bbslist.get(position).views = "" + (Integer.parseInt(bbslist.get(position).views) - 1);

						}else{
							Common.alert(MyBBsList.this, "点赞成功!");
							bbslist.get(position).isView = "1";
							bbslist.get(position).views = "" + (Integer.parseInt(bbslist.get(position).views) + 1);
						}
						dataadapter.notifyDataSetChanged();
					} else {
						Common.alert(MyBBsList.this, respbean.ErrorContent);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {

			try {
				progressDialog = new ProgressDialog(MyBBsList.this);
				progressDialog
						.setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								// Cancelling the dialog cancels whatever task lt currently points
								// to, which is the most recent LikeTask started.
								lt.cancel(true);
							}
						});
				progressDialog.setMessage("正在提交……");
				progressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 添加回复
	 *
	 */
	class AddRelayTask extends AsyncTask<String, String, String> {
		HashMap<String, String> map;

		public AddRelayTask(HashMap<String, String> map) {
			this.map = map;
		}

		@Override
		protected String doInBackground(String... param) {
			String result = null;
			try {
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
				if (result == null) {
					Common.alert(MyBBsList.this, "访问超时！请重试！");
				} else {
					MessageRespBean respbean = new Gson().fromJson(result,
							MessageRespBean.class);
					if (respbean.ErrorCode.equals("0000")) {
						// After a reply is accepted, the whole list is reloaded from the server
						// rather than patched locally, then the keyboard and input bar are hidden
						// and the input cleared.
						getListview();
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(et_sendmessage.getWindowToken(),
								0);
						rl_bottom.setVisibility(View.GONE);
						et_sendmessage.setText("");
					} else {
						Common.alert(MyBBsList.this, respbean.ErrorContent);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {

		}
	}
}
