/*
 * Shows a list of prizes and lets the user spend points on a draw. initData shows the points from
 * the stored user info and starts GetPrizesTask, whose reply rows are appended to datalist and
 * drawn by DataAdapter through ViewHolder. Tapping tvcj reads the points back from the label; at
 * 20 or more it runs DrawTask. On a "0000" reply, DrawTask takes 20 off the in-memory user info,
 * the label and the copy saved in shared preferences, then shows the server's ErrorContent in a
 * dialog. Each task posts on a background thread and handles the reply on the UI thread.
 */
package com.zenvobex.autopartscity.tab1;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import bean.LoginMessage;
import bean.MessageRespBean;

import com.google.gson.Gson;
import com.zenvobex.autopartscity.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import util.Common;
import util.DemoApplication;
import util.DemoBase;
import util.HttpConnection;

public class IntegralDraw extends DemoBase{
	ListView listview;
	ArrayList<DataMessage> datalist=new ArrayList<DataMessage>();
	DataAdapter dataadapter;
	ProgressDialog progressDialog;
	ProgressDialog progressDialog1;
	TextView tvpoint;
	TextView tvcj;
	GetPrizesTask gtt;
	DrawTask lt;
	/**
	 * Button listener for the result dialog. Its switch has no cases, so pressing the button does
	 * nothing beyond the dialog's own dismissal.
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int which) {
			switch (which) {

			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	/**
	 * Writes the user info's record field into the label as text. The click handler in
	 * initListener parses this text back, so it must hold a whole number.
	 */
	private void getpoint(){
		tvpoint.setText(""+DemoApplication.getUserInfo().record);
	}
	
	@Override
	public void setContent() 
	{
		setContentView(R.layout.integraldraw);
	}

	@Override
	public void initLayout() 
	{
		listview=(ListView)findViewById(R.id.main_list);
		tvpoint=(TextView)findViewById(R.id.tvpoint);
		tvcj=(TextView)findViewById(R.id.tvcj);
	}

	/**
	 * Relies on the views found in initLayout, so initLayout must run first. The prize request
	 * sends a null map, and the list stays empty until GetPrizesTask adds rows.
	 */
	@Override
	public void initData() 
	{
		getpoint();
		dataadapter=new DataAdapter(this);
		listview.setAdapter(dataadapter);
		gtt=new GetPrizesTask(null);
		gtt.execute(new String[]{"getPrizes"});
	}

	@Override
	public void initListener() 
	{
		tvcj.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The label, not the stored user info, is the source of the points here, and
				// non-numeric text makes parseInt throw. Example: 35 passes and sends the draw,
				// while 19 only shows the alert.
				if(Integer.parseInt(tvpoint.getText().toString())<20){
					Common.alert(IntegralDraw.this, "您的积分不足");
				}else{
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("uid", DemoApplication.getUserInfo().id+"");
					lt = new DrawTask(map, "drawByRecords");
					lt.execute();
				}
			}
		});
	}
	
	/**
	 * Posts map to the method it was built with; any params passed to execute are ignored.
	 */
	class DrawTask extends AsyncTask<String, String, String> {
		HashMap<String, String> map;
		String method;

		public DrawTask(HashMap<String, String> map, String method) {
			this.map = map;
			this.method = method;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected String doInBackground(String... params) {
			try {
				// Any exception, such as a network error, becomes null so that onPostExecute shows
				// the timeout alert.
				String result = HttpConnection.post(method, map);
				return result;
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Called on every outcome. For a draw, onPreExecute builds this dialog but does
				// not show it.
				progressDialog1.dismiss();
				if (null == result) {
					Common.alert(IntegralDraw.this, "访问超时！请重试！");
				} else {
					Gson gson = new Gson();
					MessageRespBean messagerespbean = gson.fromJson(
							result, MessageRespBean.class);
					// The 20 points come off only when ErrorCode is "0000".
					if (messagerespbean.ErrorCode.equals("0000")) {
						LoginMessage loginmessage =DemoApplication.getUserInfo();
						// Example: a stored record of "35" becomes 15. The same value goes to the
						// in-memory object, the label and the saved "userinfo" JSON, so later
						// reads of any of them agree.
						int record=Integer.parseInt(loginmessage.record)-20;
						loginmessage.record=record+"";
						tvpoint.setText(""+record);
						DemoApplication.getSharedPreferences().edit().putString("userinfo", Common.tojson(loginmessage)).commit();
					}
					// The server's ErrorContent is shown for every parsed reply, whether or not
					// the code was "0000".
					AlertDialog isExit = new AlertDialog.Builder(IntegralDraw.this).create();
					// 设置对话框标题

					isExit.setTitle("温馨提示");
					// 设置对话框消息
					isExit.setMessage(messagerespbean.ErrorContent);
					// 添加选择按钮并注册监听
					isExit.setButton("确定", listener);

					// 显示对话框
					isExit.show();
				}
			} catch (Exception e) {
				// A malformed reply, a missing ErrorCode or a non-numeric record lands here and is
				// only logged.
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			try {
				progressDialog1 = new ProgressDialog(IntegralDraw.this);
				progressDialog1 .setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						// Cancels whatever task lt holds when the dialog is cancelled.
						lt.cancel(true);
					}
				});
				progressDialog1 .setMessage("正在签到……");
				// The dialog is shown only for the "signin" method; with "drawByRecords" it is
				// built but stays hidden.
				if(method.equals("signin")){
					progressDialog1 .show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Loads the prize rows. params[0] names the server method, and map is sent with it.
	 */
	class GetPrizesTask extends AsyncTask<String, String, String> {
		HashMap<String, String> map;

		public GetPrizesTask(HashMap<String, String> map) {
			this.map = map;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected String doInBackground(String... params) {
			try {
				String result = HttpConnection.post(params[0], map);
				return result;
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				progressDialog.dismiss();
				if (null == result) {
					Common.alert(IntegralDraw.this, "访问超时！请重试！");
				} else {
					Gson gson = new Gson();
					MessageRespBean messagerespbean = gson.fromJson(result, MessageRespBean.class);
					// Any other code shows ErrorContent and leaves the list as it is.
					if(messagerespbean.ErrorCode.equals("0000")){
						JSONArray jsonarray = new JSONArray(messagerespbean.Content);
						// Each array element is turned back into a string and read by Gson into a
						// DataMessage. Rows are appended after any already in datalist, then the
						// list redraws.
						for (int i = 0; i < jsonarray.length(); i++) {
							JSONObject jsonobject1 = (JSONObject) jsonarray.get(i);
							DataMessage datamessage=gson.fromJson(jsonobject1.toString(), DataMessage.class);
							datalist.add(datamessage);
						}
						dataadapter.notifyDataSetChanged();
					}else{
						Common.alert(IntegralDraw.this, messagerespbean.ErrorContent);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			try {
				progressDialog = new ProgressDialog(IntegralDraw.this);
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						gtt.cancel(true);
					}
				});
				progressDialog.setMessage("初始化...");
				progressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Serves the rows of datalist in list order; each item id is its row position.
	 */
	class DataAdapter extends BaseAdapter {
		Context context;

		public DataAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return datalist.size();
		}

		@Override
		public Object getItem(int position) {
			return datalist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid
			// unneccessary calls
			// to findViewById() on each row.
			ViewHolder holder;

			// When convertView is not null, we can reuse it directly, there is
			// no need
			// to re-inflate it. We only inflate a new View when the
			// convertView supplied
			// by ListView is null.
			if (convertView == null) {
				// Inflated only when ListView offers no view to recycle; the holder is then stored
				// as the view's tag.
				convertView = LayoutInflater.from(IntegralDraw.this).inflate(R.layout.integraldrawlist_row, parent, false);

				// Creates a ViewHolder and store references to the children
				// views
				// we want to bind data to.
				holder = new ViewHolder();
				holder.content = (ViewGroup) convertView;
				holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
				holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
				holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextViews.
				holder = (ViewHolder) convertView.getTag();
			}

			// Bind the data efficiently with the holder.
			DataMessage datamessage = datalist.get(position);
			holder.tv1.setText(datamessage.pname);
			// money and num are shown exactly as received, after fixed labels.
			holder.tv2.setText("金额："+datamessage.money);
			holder.tv3.setText("数量："+datamessage.num);
			return convertView;
		}
	}

	public class ViewHolder {
		public ViewGroup content;
		public TextView tv1;
		public TextView tv2;
		public TextView tv3;
	}
	/**
	 * Gson fills these fields by matching JSON keys to field names. Only pname, money and num are
	 * shown on screen.
	 */
	public class DataMessage {		
		public String id;
		public String pname;
		public String money;
		public String statu;
		public String num;
		public String getp;
		
	}
	public class SignMessage {		
		public String uid;
		public String issign;
	}
	
}
