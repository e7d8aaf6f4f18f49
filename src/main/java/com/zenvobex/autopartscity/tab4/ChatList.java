/*
 * Lists the current user's conversations and opens Chat for the one tapped. Each onResume clears
 * chatlist and runs GetChatListTask, which posts the user id to "chatList" and appends one
 * ChatMessage per JSON element. Both the adapter and the click handler decide who the other party
 * is by comparing sendName with the user's uname. If the user sent the entry, the receiver's name,
 * photo and id are used; otherwise the sender's are. That id goes to Chat as the "rid" extra.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class ChatList extends DemoBase{
	ImageView ivback;
	TextView tvtitle;
	LinearLayout llright;
	ListView listview;
	List<ChatMessage> chatlist=new ArrayList<ChatMessage>();
	DataAdapter dataadapter; 
	
	GetChatListTask gst;
	/**
	 * Created in GetChatListTask.onPreExecute and dismissed in its onPostExecute.
	 */
	ProgressDialog progressDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads each time the screen comes back to the foreground, including on return from a
		// Chat opened here.
		getListview();
	}
	
	public void getListview()
	{
		// GetChatListTask only appends, so without this clear the rows would double on each
		// resume. dataadapter must already exist, which initData ensures.
		chatlist.clear();
		dataadapter.notifyDataSetChanged();
		
		HashMap<String, String> map=new HashMap<String,String>();
		map.put("uid", ""+DemoApplication.getUserInfo().id);
		gst=new GetChatListTask(map);
		gst.execute("chatList");
	}
	
	@Override
	public void setContent() {
		// initData adjusts this layout's header: ivback is made visible and llright is hidden.
		setContentView(R.layout.recommendedbusinesseslist);
	}

	@Override
	public void initLayout() {
		listview=(ListView) findViewById(R.id.main_list);
		llright=(LinearLayout) findViewById(R.id.llright);
		tvtitle=(TextView) findViewById(R.id.tvtitle);
		ivback=(ImageView) findViewById(R.id.ivback);
	}

	@Override
	public void initData() {
		ivback.setVisibility(View.VISIBLE);
		llright.setVisibility(View.GONE);
		tvtitle.setText("聊天列表");
		
		dataadapter=new DataAdapter(this);
		listview.setAdapter(dataadapter);
	}

	@Override
	public void initListener() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Rows come back in list order with no header, so position indexes chatlist
				// directly.
				ChatMessage chatmessage=chatlist.get(position);
				Intent it=new Intent();
				it.setClass(ChatList.this, Chat.class);
				// If the current user is this row's sender, the other party is the receiver
				// (rid); otherwise it is the sender (sid). Names are compared, not ids.
				if(chatmessage.sendName.equals(DemoApplication.getUserInfo().uname))//rid返回发送的id，如果发送名是自己名字，就把接收的id付rid
				{
					it.putExtra("rid", chatmessage.rid);
				}
				else
				{
					it.putExtra("rid", chatmessage.sid);
				}
				// Each tap opens a new Chat; when it closes, onResume here reloads the
				// conversation list.
				startActivity(it);
			}});
	}
	
	/**
	 * Gson fills these by field name. sendName is read with equals in both the click handler and
	 * getView, so each row needs a non-null value.
	 */
	public static class ChatMessage
	{
		public String rid;
		public String sid;
		public String sendName;
		public String sendPhoto;
		public String receiverName;
		public String receiverPhoto;
	}
	
	class GetChatListTask extends AsyncTask<String, String, String>//参数一,用户进度,返回参数
	{
		HashMap<String, String> map;
		
		public GetChatListTask(HashMap<String, String> map)
		{
			this.map=map;
		}

		@Override
		protected String doInBackground(String... params) {
			String result=null;
			try
			{
				// Any exception from the request leaves result null, which onPostExecute reports
				// with its fixed alert.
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
					Common.alert(ChatList.this, "访问超时！请重试！");
				else
				{
					Gson gson=new Gson();
					MessageRespBean messagerespbean=gson.fromJson(result, MessageRespBean.class);
					// Only ErrorCode "0000" leads to parsing Content as a JSON array; each element
					// becomes one row. Any other code shows ErrorContent.
					if(messagerespbean.ErrorCode.equals("0000"))
					{
						JSONArray array=new JSONArray(messagerespbean.Content);
						for(int i=0;i<array.length();i++)
						{
							JSONObject obj=(JSONObject) array.get(i);
							gson=new Gson();
							ChatMessage chatmessage=gson.fromJson(obj.toString(), ChatMessage.class);
							chatlist.add(chatmessage);
						}
						dataadapter.notifyDataSetChanged();
					}else
					{
						Common.alert(ChatList.this, messagerespbean.ErrorContent);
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
				progressDialog=new ProgressDialog(ChatList.this);
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){ 
					public void onCancel(DialogInterface dialog) {
						// Cancelling the dialog cancels the load; onPostExecute then never runs
						// and the list stays empty.
						gst.cancel(true);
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
			ViewHolder holder;
			LayoutInflater mInflater=null;
			// A row is inflated and its views cached in a ViewHolder tag only when convertView is
			// null; a recycled row reuses the cached holder.
			if(convertView==null)
			{
				mInflater=LayoutInflater.from(ChatList.this);
				convertView=mInflater.inflate(R.layout.chatlist_row, parent,false);
				holder=new ViewHolder();
				holder.content=(ViewGroup)convertView;
				holder.tvname=(TextView)convertView.findViewById(R.id.tvname);
				holder.iv=(ImageView)convertView.findViewById(R.id.iv);
				convertView.setTag(holder);
			}
			else
				holder=(ViewHolder) convertView.getTag();
			
			ChatMessage chatmessage=chatlist.get(position);
			// This uses the same test as the click handler, so the name and photo shown belong to
			// the party whose id a tap passes to Chat.
			if(chatmessage.sendName.equals(DemoApplication.getUserInfo().uname))//如果发送是自己返回时，接收的名字，接收图片
			{
				holder.tvname.setText(chatmessage.receiverName);
				// A null or empty photo gets the default drawable, so a recycled row is given a
				// new image on either path.
				if(chatmessage.receiverPhoto==null||chatmessage.receiverPhoto.equals(""))
					holder.iv.setImageResource(R.drawable.hudong_r1_c1);
				else
					DemoApplication.mFinalBitmap.display(holder.iv, chatmessage.receiverPhoto);			
			}else
			{
				holder.tvname.setText(chatmessage.sendName);
				if(chatmessage.sendPhoto==null||chatmessage.sendPhoto.equals(""))
					holder.iv.setImageResource(R.drawable.hudong_r1_c1);
				else
					DemoApplication.mFinalBitmap.display(holder.iv, chatmessage.sendPhoto);
			}
			return convertView;
		}

	}
	
	public class ViewHolder {
		public TextView tvname;
		public ImageView iv;
		public ViewGroup content;		
	}
}
