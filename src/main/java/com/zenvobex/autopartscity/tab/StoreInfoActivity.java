/*
 * Shows sellers for the user's saved city. The city is read from the "City" preferences, and a
 * Volley POST to getSellerByEsc sends it along with the user id. The reply's Content JSON array is
 * turned into DataMessage entries in datalist, and MyAdapter draws each entry as a row with its
 * pname and an image loaded from imagename. mCity must be set before Volley builds the request's
 * parameters, because getParams reads it.
 */
package com.zenvobex.autopartscity.tab;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import bean.MessageRespBean;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.zenvobex.autopartscity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import util.Common;
import util.DemoApplication;
import util.DemoBase;
import util.HttpConnection;

public class StoreInfoActivity extends DemoBase{
	
	ListView listView;
	/**
	 * 用户选择的城市
	 */
	private  String mCity;
	
	@Override
	public void setContent() {
		setContentView(R.layout.store_detail);
		
		//获取用户选择的城市
		SharedPreferences sp = getSharedPreferences("City", Context.MODE_PRIVATE);
		// If no city was saved this is an empty string, so the request sends an empty city rather
		// than null.
		mCity = sp.getString("city", "");
		
		Log.e("StoreInfoActivityCity", mCity);
	}

	@Override
	public void initLayout() {
		listView = (ListView)findViewById(R.id.listView);
		Common.alert(this, "" + DemoApplication.getUserInfo().id);
	}

	@Override
	public void initData() {
		
		RequestQueue mQueue = Volley.newRequestQueue(this);
		StringRequest req = new StringRequest(
		Method.POST, url, 
		new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Gson mGson = new Gson();
				try {
					// Turns the response characters back into bytes as ISO-8859-1 and decodes
					// those bytes as UTF-8, rebuilding text that was decoded one byte per
					// character.
					final String newResponse = new String(response.getBytes("ISO-8859-1"), "utf-8");
					parseResult(newResponse);
					// The adapter is set only after parseResult has filled datalist, so getCount
					// sees every parsed entry.
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							listView.setAdapter(new MyAdapter());
							
							Common.alert(StoreInfoActivity.this, newResponse);
						}
					});
				} catch (Exception e) {
					// Any decoding or Gson failure lands here, and the adapter is then never set.
					e.printStackTrace();
				}
				
			}
		}, 
		new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
			}
		}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				// Volley calls this to build the POST form body from the user id and the saved
				// city.
				Map<String, String> map = new HashMap<String, String>();
				map.put("uid", ""+DemoApplication.getUserInfo().id);
				map.put("city", mCity);
				return map;
			}
		};
		mQueue.add(req);
		
		
		
	}

	/**
	 * This field initializer runs at construction, so url is ready before initData uses it.
	 */
	String url = HttpConnection.uri + "getSellerByEsc";
	@Override
	public void initListener() {
		
	}
	
	/**
	 * Content holds a JSON array string. Each element becomes a DataMessage that is appended to
	 * datalist, not replacing it. If an element fails, the elements before it stay in the list.
	 */
	private void parseResult(String response) {
		Gson mGson = new Gson();
		MessageRespBean resp = mGson.fromJson(response, MessageRespBean.class);
		try {
			JSONArray ja = new JSONArray(resp.Content);
			for (int i = 0; i < ja.length(); i++) {
				datalist.add(mGson.fromJson(ja.getJSONObject(i).toString(), DataMessage.class));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	ArrayList<DataMessage> datalist = new ArrayList<DataMessage>();
	public class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return datalist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		private View view;
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		
			// A convertView passed in is reused; otherwise a new row is inflated from
			// sellerlist_row.
			if (convertView == null) {
				view = View.inflate(StoreInfoActivity.this, R.layout.sellerlist_row, null);
				view.findViewById(R.id.iv);
			}else{
				view = convertView;
			}
			DataMessage dm = datalist.get(position);
			((TextView) view.findViewById(R.id.tv1)).setText(dm.pname);
			DemoApplication.mFinalBitmap.display(view.findViewById(R.id.iv), dm.imagename);
			return view;
		}
		
		
	}
	
	/**
	 * Gson fills these fields by name, so they must match the keys in the reply's JSON objects.
	 */
	public class DataMessage{
		public String id;    
		public String pname; 
		public String imagename; 
	}
}
