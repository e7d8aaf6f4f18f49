/*
 * Shows one conversation between the current user and the party whose id arrives as the "rid"
 * intent extra, and lets the user send new messages. GetChatRecordsTask posts uid and rid to
 * "chatRecords", replaces chatlist with the parsed messages and scrolls to the end. SendTask posts
 * the typed text to "addchat". On ErrorCode "0000" it clears the input and calls getListview
 * again, so the screen shows the server's full history rather than a locally appended message.
 * DataAdapter picks a right- or left-aligned row by comparing each message's sid with the current
 * user's id.
 */
package com.zenvobex.autopartscity.tab4;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

public class Chat extends DemoBase{
	ListView listview;
	/**
	 * Replaced as a whole in GetChatRecordsTask.onPostExecute; the adapter reads it directly.
	 */
	List<ChatMessage> chatlist=new ArrayList<ChatMessage>();
	DataAdapter dataadapter; 
	TextView tvtitle;
	Button btn_send;
	EditText et_sendmessage;
	
	SendTask st;
	GetChatRecordsTask gst;
	/**
	 * Only SendTask creates and dismisses this dialog; history loads run without one.
	 */
	ProgressDialog progressDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Refetches the full conversation, which replaces the list when it arrives. This is called once
	 * from initData and again after each successful send.
	 */
	public void getListview()
	{
		HashMap<String, String> map=new HashMap<String,String>();
		map.put("uid", ""+DemoApplication.getUserInfo().id);
		// rid comes from the intent that opened this screen; ChatList sets it to the id of the
		// other party in the tapped conversation.
		map.put("rid", getIntent().getStringExtra("rid"));
		gst=new GetChatRecordsTask(map);
		gst.execute("chatRecords");
	}
	
	@Override
	public void setContent() {
		setContentView(R.layout.chat);
	}

	@Override
	public void initLayout() {
		listview=(ListView) findViewById(R.id.listview);
		tvtitle=(TextView) findViewById(R.id.tvtitle);
		btn_send=(Button) findViewById(R.id.btn_send);
		et_sendmessage=(EditText) findViewById(R.id.et_sendmessage);
	}

	@Override
	public void initData() {
		dataadapter=new DataAdapter(this);
		listview.setAdapter(dataadapter);
		// History loads here at creation and again after each successful send, not on resume.
		getListview();
	}

	@Override
	public void initListener() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
			}});
		btn_send.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The field is sent as typed; an empty field is posted with an empty content
				// value.
				HashMap<String, String> map=new HashMap<String,String>();
				map.put("uid", ""+DemoApplication.getUserInfo().id);
				map.put("rid", getIntent().getStringExtra("rid"));
				map.put("content", et_sendmessage.getText().toString());
				// A new SendTask is made for each tap, because an AsyncTask can execute only once;
				// st is kept so the dialog's cancel listener can reach it.
				st=new SendTask(map);
				st.execute("addchat");
			}});
	}
	
	/**
	 * Gson fills these by field name. sid picks the side of each row, and time needs at least five
	 * characters for getView's substring(5).
	 */
	public static class ChatMessage
	{
		public String rid;
		public String sid;
		public String time;
		public String receiverName;
		public String receiverPhoto;
		public String content;
	}
	
	class SendTask extends AsyncTask<String, String, String>//参数一,用户进度,返回参数
	{
		HashMap<String, String> map;
		
		public SendTask(HashMap<String, String> map)
		{
			this.map=map;
		}
		
		@Override
		protected String doInBackground(String... params) {
			String result=null;
			try
			{
				// Any exception leaves result null, which onPostExecute turns into the fixed
				// alert.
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
					Common.alert(Chat.this, "访问超时！请重试！");
				else
				{
					Gson gson=new Gson();
					MessageRespBean messagerespbean=gson.fromJson(result, MessageRespBean.class);
					// On "0000" the input is cleared and the whole history is fetched again, so
					// the sent message appears only once the server returns it.
					if(messagerespbean.ErrorCode.equals("0000"))
					{
						Common.alert(Chat.this, "发送成功");
						et_sendmessage.setText("");
						getListview();
					}else
					{
						Common.alert(Chat.this, messagerespbean.ErrorContent);
					}
				}
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		protected void onPreExecute()
		{
			try
			{
				progressDialog=new ProgressDialog(Chat.this);
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){ 
					public void onCancel(DialogInterface dialog) {
						// Cancelling the dialog cancels this send; onPostExecute then never runs,
						// so the input keeps its text.
						st.cancel(true);
					}
				});
				progressDialog.setMessage("正在加载……");
				progressDialog.show();
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	class GetChatRecordsTask extends AsyncTask<String, String, String>//参数一,用户进度,返回参数
	{
		HashMap<String, String> map;
		
		public GetChatRecordsTask(HashMap<String, String> map)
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
				if(result==null)
					Common.alert(Chat.this, "访问超时！请重试！");
				else
				{
					Gson gson=new Gson();
					MessageRespBean messagerespbean=gson.fromJson(result, MessageRespBean.class);
					if(messagerespbean.ErrorCode.equals("0000"))
					{
						// The array is built before the clear, so a malformed Content throws first
						// and leaves the previous messages on screen.
						JSONArray array=new JSONArray(messagerespbean.Content);
						chatlist.clear();
						for(int i=0;i<array.length();i++)
						{
							JSONObject obj=(JSONObject) array.get(i);
							gson=new Gson();
							ChatMessage chatmessage=gson.fromJson(obj.toString(), ChatMessage.class);
							chatlist.add(chatmessage);
						}
						dataadapter.notifyDataSetChanged();
						// Selecting the last position scrolls to the newest message; with 12
						// messages it selects position 11.
						listview.setSelection(chatlist.size()-1);//自动下滑到最底部
					}else
					{
						Common.alert(Chat.this, messagerespbean.ErrorContent);
						// ErrorCode "0002" also closes the screen after the alert; any other code
						// that is not "0000" only shows the alert.
						if(messagerespbean.ErrorCode.equals("0002"))
							finish();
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
			return chatlist.size();
		}

		@Override
		public Object getItem(int position) {
			return chatlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// convertView is ignored and every call inflates a new row, because the layout depends
			// on who sent the message and a recycled row could have the other side's layout.
			LayoutInflater mInflater =LayoutInflater.from(Chat.this);
			
			ChatMessage chatmessage=chatlist.get(position);
			View view;
			
			ViewHolder holder=new ViewHolder();
			
			// sid is compared as text with the user's id: a match goes on the right with the
			// user's own photo, and any other sender goes on the left with receiverPhoto.
			if(chatmessage.sid.equals(""+DemoApplication.getUserInfo().id))
			{
				view=mInflater.inflate(R.layout.chatting_item_msg_text_right, null);
				holder.content=(ViewGroup)view;
				holder.tv_chatcontent=(TextView)view.findViewById(R.id.tv_chatcontent);				
				holder.tv_sendtime=(TextView)view.findViewById(R.id.tv_sendtime);
				holder.iv_userhead=(ImageView)view.findViewById(R.id.iv_userhead);
				
				holder.tv_chatcontent.setText(chatmessage.content);
				// substring(5) drops the first five characters of time; for a 16-character value
				// it keeps the last 11.
				holder.tv_sendtime.setText(chatmessage.time.substring(5));
				
				String strimg=DemoApplication.getUserInfo().photo;
				// A null or empty photo string falls back to the bundled default head image;
				// otherwise the string is handed to DemoApplication.mFinalBitmap.display for this
				// ImageView.
				if(strimg==null||strimg.equals(""))
					holder.iv_userhead.setImageResource(R.drawable.hudong_r1_c1);
				else
					DemoApplication.mFinalBitmap.display(holder.iv_userhead,strimg);
			}else
			{
				view=mInflater.inflate(R.layout.chatting_item_msg_text_left, null);
				holder.content=(ViewGroup)view;
				holder.tv_chatcontent=(TextView)view.findViewById(R.id.tv_chatcontent);				
				holder.tv_sendtime=(TextView)view.findViewById(R.id.tv_sendtime);
				holder.iv_userhead=(ImageView)view.findViewById(R.id.iv_userhead);
				
				holder.tv_chatcontent.setText(chatmessage.content);
				holder.tv_sendtime.setText(chatmessage.time.substring(5));
				
				// Left rows show the message's receiverPhoto, using the same fallback rule as
				// right rows.
				String strimg=chatmessage.receiverPhoto;
				if(strimg==null||strimg.equals(""))
					holder.iv_userhead.setImageResource(R.drawable.hudong_r1_c1);
				else
					DemoApplication.mFinalBitmap.display(holder.iv_userhead,strimg);
			}
			view.setTag(holder);
			
			return view;
		}

	}
	
	public class ViewHolder {
		public TextView tv_chatcontent;
		public ImageView iv_userhead;
		public TextView tv_sendtime;
		public ViewGroup content;		
	}
}
