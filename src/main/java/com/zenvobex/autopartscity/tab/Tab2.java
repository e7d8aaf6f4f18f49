/*
 * Lists recommended sellers for the user's saved city and lets the user open a seller or the
 * collections screen. initData attaches an empty DataAdapter, then GetSellerTask posts the user id
 * and city to gettopseller off the main thread. onPostExecute parses the reply's Content array
 * into SellerMessage objects, appends them to the adapter's sellerlist and refreshes the list. The
 * item click handler reads sellerlist by position, so clicks map to the sellers the task added.
 * The back key asks for confirmation before finishing.
 */
package com.zenvobex.autopartscity.tab;

import adapter.DataAdapter;

import android.annotation.SuppressLint;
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import bean.MessageRespBean;
import bean.SellerMessage;

import com.google.gson.Gson;
import com.zenvobex.autopartscity.R;
import com.zenvobex.autopartscity.tab1.SellerDetail1;
import com.zenvobex.autopartscity.tab2.CollectionBusinesses;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import util.Common;
import util.DemoApplication;
import util.DemoBase;
import util.HttpConnection;

@SuppressLint({ "HandlerLeak", "ShowToast", "ShowToast", "ShowToast" })
public class Tab2 extends DemoBase{
	DataAdapter dataadapter;            
	GetSellerTask gst; 

	ListView listview;
	LinearLayout  llright;
	

	ProgressDialog progressDialog;
	
	/**
	 * 保存的用户选择城市
	 */
	String mCity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		//获取保存的用户选择城市
		SharedPreferences sp = getSharedPreferences("City", Context.MODE_PRIVATE);
		// This is read before super.onCreate, so mCity already holds the saved city, or an empty
		// string, during any work done inside it.
		mCity = sp.getString("city", "");
		
		Log.e("Tab2mCity", mCity);
		super.onCreate(savedInstanceState);
	}
	

	@Override
	public void setContent() {
		setContentView(R.layout.recommendedbusinesseslist);
	}

	@Override
	public void initLayout() {
		listview = (ListView) findViewById(R.id.main_list);
		llright=((LinearLayout) findViewById(R.id.llright));
	}

	@Override
	public void initData() {
		
		// The adapter starts empty; rows appear once the task adds sellers and calls
		// notifyDataSetChanged.
		dataadapter = new DataAdapter(this, 0);
		listview.setAdapter(dataadapter);             
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", ""+DemoApplication.getUserInfo().id);             
		map.put("city", mCity);
		
		gst = new GetSellerTask(map);
		// The argument is the endpoint name, which reaches HttpConnection.post as params[0].
		gst.execute("gettopseller");               
	}

	@Override
	public void initListener() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterview, View arg1,
					int position, long arg3) {
				Intent it=new Intent();
				it.setClass(Tab2.this, SellerDetail1.class);
				// The whole seller is serialized to JSON under "value", and its id is also sent
				// separately as "uid".
				it.putExtra("value", Common.tojson(dataadapter.sellerlist.get(position)));         
				it.putExtra("uid", dataadapter.sellerlist.get(position).id);
				startActivity(it);
				
			}
		});
		llright.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
					Intent in =new Intent(Tab2.this,CollectionBusinesses.class);
					startActivity(in);
				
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
			String s = null;
			try {
				// Any exception leaves s null, which onPostExecute reports to the user as a
				// timeout.
				s = HttpConnection.post(params[0], map);
			} catch (Exception e) {
			}
			return s;
		}

			@Override
			protected void onPostExecute(String result) {
				try {
					if (result == null) {
						Common.alert(Tab2.this, "访问超时！请重试！");     
					}
					else {
						MessageRespBean messagerespbean = new Gson().fromJson(result, MessageRespBean.class);
						// "0000" marks success; any other code shows the reply's ErrorContent
						// instead.
						if (messagerespbean.ErrorCode.equals("0000")) {

							JSONArray jsonarray1 = new JSONArray(messagerespbean.Content);
							for (int i = 0; i < jsonarray1.length(); i++) {
								JSONObject jsonobject1 = (JSONObject) jsonarray1.get(i);  
								SellerMessage sellermessage=new Gson().fromJson(jsonobject1.toString(), SellerMessage.class);
								// Sellers are appended without clearing the list, so running the
								// task a second time would add duplicates.
								dataadapter.sellerlist.add(sellermessage);        
							}
							dataadapter.notifyDataSetChanged();
						} else {
							Common.alert(Tab2.this, messagerespbean.ErrorContent); 
						}
					}
				} catch (Exception e) {
					// If the reply is malformed, sellers added before the failure stay in the
					// list, but notifyDataSetChanged is skipped.
					e.printStackTrace();
				}
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
			}

			@Override
			protected void onPreExecute() {
			}
			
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
			// Returning true consumes the back key, so the activity stays open unless the dialog's
			// confirm button is pressed.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// setButton registers the positive button and setButton2 the negative one. Only the
			// positive button finishes the activity; any other choice just closes the dialog.
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				finish();
				break;
			default:
				break;
			}
		}
	};
}
