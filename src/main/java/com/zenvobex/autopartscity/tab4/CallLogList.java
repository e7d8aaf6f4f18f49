/*
 * Shows the current user's call records in a list and places a phone call when a row is tapped.
 * Each onResume clears callloglist, refreshes the adapter and runs GetCallsTask. That task posts
 * the user id to "getCallsByid" on a background thread, then appends the parsed rows on the UI
 * thread. Tapping a row dials its number, then posts the user id, row id and number to "addCalls"
 * through AddCallTask. DataAdapter reads callloglist directly, so each change to the list is
 * followed by notifyDataSetChanged.
 */
package com.zenvobex.autopartscity.tab4;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import bean.MessageRespBean;

import com.google.gson.Gson;
import com.zenvobex.autopartscity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import util.Common;
import util.DemoApplication;
import util.DemoBase;
import util.HttpConnection;

public class CallLogList extends DemoBase{
	TextView tvtitle;
	ListView listview;
	/**
	 * Shared by the adapter and the load task. Rows are added only in GetCallsTask.onPostExecute,
	 * on the UI thread.
	 */
	List<DataMessage> callloglist=new ArrayList<DataMessage>();
	DataAdapter dataadapter; 
	/**
	 * A new AddCallTask is made for each tap, because an AsyncTask can execute only once; this
	 * field holds the latest one.
	 */
	AddCallTask act;
	/**
	 * Created in GetCallsTask.onPreExecute and dismissed in both tasks' onPostExecute; AddCallTask
	 * creates none of its own.
	 */
	ProgressDialog progressDialog;
	/**
	 * Kept in a field so the progress dialog's cancel listener can reach the running load.
	 */
	GetCallsTask gtt;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume also refreshes the list when the user returns from the call
		// screen that a row tap opened.
		getListview();
	}
	
	public void getListview()
	{
		// GetCallsTask only appends, so without this clear each resume would add the rows again.
		// Notifying at once keeps the ListView from reading positions that no longer exist.
		// dataadapter must already be set by initData.
		callloglist.clear();
		dataadapter.notifyDataSetChanged();
		
		HashMap<String, String> map=new HashMap<String,String>();
		// String concatenation turns the id, whatever its type, into the text value the map needs.
		map.put("uid", ""+DemoApplication.getUserInfo().id);
		gtt=new GetCallsTask(map);
		// The argument is the endpoint name, which doInBackground passes to HttpConnection.post as
		// params[0].
		gtt.execute("getCallsByid");
	}
	
	@Override
	public void setContent() {
		setContentView(R.layout.customerlist);
	}

	@Override
	public void initLayout() {
		listview=(ListView) findViewById(R.id.main_list);
		tvtitle=(TextView) findViewById(R.id.tvtitle);
	}

	@Override
	public void initData() {
		tvtitle.setText("电话记录");
		
		dataadapter=new DataAdapter(this);
		listview.setAdapter(dataadapter);
	}

	@Override
	public void initListener() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The adapter returns rows in list order with no header, so the clicked position
				// indexes callloglist directly.
				final DataMessage datamessage=callloglist.get(position);
				String str=datamessage.phone;
				// ACTION_CALL places the call directly instead of opening the dialer; Android
				// requires the CALL_PHONE permission for it.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+str)); 
				startActivity(intent); 
				
				// The record is posted right after the call is started. Its response is parsed,
				// but ErrorCode "0000" leads to no further action.
				HashMap<String, String> map=new HashMap<String,String>();
				map.put("uid", ""+DemoApplication.getUserInfo().id);
				map.put("gid", datamessage.id);
				map.put("phone", str);
				act=new AddCallTask(map);
				act.execute("addCalls");
			}});
	}
	
	class GetCallsTask extends AsyncTask<String, String, String>
	{
		HashMap<String, String> map;
		
		public GetCallsTask(HashMap<String, String> map)
		{
			this.map=map;
		}
		
		@Override
		protected String doInBackground(String... params) {
			// Any exception from the request is swallowed and leaves result null, which
			// onPostExecute reports with its fixed alert.
			String result=null;
			try
			{
				result=HttpConnection.post(params[0], map);
			}catch(Exception e)
			{
				
			}
			return result;
		}
		protected void onCancelled()
		{
			super.onCancelled();
		}
		/**
		 * Runs on the UI thread only if the task was not cancelled; a cancel from the dialog goes
		 * to onCancelled instead.
		 */
		protected void onPostExecute(String result)
		{
			try
			{
				progressDialog.dismiss();
				if(result==null)
					Common.alert(CallLogList.this, "访问超时！请重试！");
				else
				{
					Gson gson=new Gson();
					MessageRespBean messagerespbean=gson.fromJson(result, MessageRespBean.class);
					// Only ErrorCode "0000" leads to parsing Content as a JSON array string. Gson
					// maps each element to a DataMessage by field name, and the row is appended.
					// Any other code shows ErrorContent.
					if(messagerespbean.ErrorCode.equals("0000"))
					{
						JSONArray array=new JSONArray(messagerespbean.Content);
						for(int i=0;i<array.length();i++)
						{
							JSONObject obj=(JSONObject) array.get(i);
							gson=new Gson();
							DataMessage datamessage=gson.fromJson(obj.toString(), DataMessage.class);
							callloglist.add(datamessage);
						}
						dataadapter.notifyDataSetChanged();
					}else
					{
						Common.alert(CallLogList.this, messagerespbean.ErrorContent);
					}
				}
			}catch(Exception e)
			{
				// Malformed JSON or a missing ErrorCode lands here; the trace is logged and the
				// list keeps whatever rows it already had.
				e.printStackTrace();
			}
		}
		protected void onPreExecute()
		{
			try
			{
				progressDialog=new ProgressDialog(CallLogList.this);
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){ 
					public void onCancel(DialogInterface dialog) {
						// Cancelling the dialog, for example with the back key, cancels the load
						// through the gtt field.
						gtt.cancel(true);
					}
				});
				progressDialog.setMessage("初始化...");
				progressDialog.show();
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	class AddCallTask extends AsyncTask<String, String, String>//参数一,用户进度,返回参数
	{
		HashMap<String, String> map;
		
		public AddCallTask(HashMap<String, String> map)
		{
			this.map=map;
		}
		
		@Override
		protected String doInBackground(String... params) {
			String result=null;
			try
			{
				result=HttpConnection.post(params[0], map);
			}catch(Exception e)
			{
			}
			return result;
		}
		protected void onCancelled()
		{
			super.onCancelled();
		}
		protected void onPostExecute(String result)
		{
			try
			{
				progressDialog.dismiss();
				if(result==null)
					Common.alert(CallLogList.this, "访问超时！请重试！");
				else
				{
					Gson gson=new Gson();
					MessageRespBean messagerespbean=gson.fromJson(result, MessageRespBean.class);
					if(messagerespbean.ErrorCode.equals("0000"))
					{

					}
				}
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		protected void onPreExecute()
		{
			
		}
	}
	
	class DataAdapter extends BaseAdapter {
		Context context;

		public DataAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return callloglist.size();
		}

		@Override
		public Object getItem(int position) {
			return callloglist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			LayoutInflater mInflater=null;
			// A row is inflated and its views cached in a ViewHolder tag only when convertView is
			// null; a recycled row reads the holder back instead of calling findViewById again.
			if(convertView==null)
			{
				mInflater=LayoutInflater.from(CallLogList.this);
				convertView=mInflater.inflate(R.layout.callloglist_row, parent,false);
				holder=new ViewHolder();
				holder.content=(ViewGroup)convertView;
				holder.tvtime=(TextView)convertView.findViewById(R.id.tvtime);
				holder.tvname=(TextView)convertView.findViewById(R.id.tvname);
				holder.tvcall=(TextView)convertView.findViewById(R.id.tvcall);
				convertView.setTag(holder);
			}
			else
				holder=(ViewHolder) convertView.getTag();
			
			// Every row, recycled or new, is fully rebound here, so no text from a previous
			// position survives.
			final DataMessage datamessage=callloglist.get(position);
			holder.tvtime.setText(datamessage.time);
			holder.tvname.setText(datamessage.title);
			holder.tvcall.setText(datamessage.phone);
			return convertView;
		}

	}
	
	public class ViewHolder {
		public TextView tvtime;
		public TextView tvname;
		public TextView tvcall;
		public ViewGroup content;		
	}
	
	/**
	 * Gson fills these fields by name from each JSON object; qxcname is parsed but no row shows
	 * it.
	 */
	public class DataMessage
	{
		public String id;
		public String time;
		public String qxcname;
		public String title;
		public String phone;
	}
}
