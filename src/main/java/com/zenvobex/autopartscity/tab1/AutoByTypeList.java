/*
 * Lists the subtypes of one type in a grid, taking the parent type's id and name from the
 * launching intent. initData sets the title, attaches the adapter to the empty datalist and starts
 * GetTypeTask. That task posts the id as "fid", appends each returned item to datalist and then
 * notifies the adapter. Tapping a cell opens BusinessesByType with that cell's typename.
 */
package com.zenvobex.autopartscity.tab1;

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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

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

public class AutoByTypeList extends DemoBase {

	DataAdapter dataadapter;
	ProgressDialog progressDialog;
	GetTypeTask gtt;
	
	GridView gridview;
	TextView tvtitle;
	
	/**
	 * Backing list for the grid. It is only appended to, so a second successful reply would add
	 * its items after the first.
	 */
	ArrayList<DataMessage> datalist=new ArrayList<DataMessage>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContent() {
		setContentView(R.layout.autobytypelist);
	}

	@Override
	public void initLayout() {
		gridview = (GridView) findViewById(R.id.main_grid);
		tvtitle=(TextView)findViewById(R.id.tvtitle);
		// position indexes datalist directly, matching the adapter's getItem.
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				DataMessage dm=datalist.get(position);
				
				startActivity(new Intent(AutoByTypeList.this,BusinessesByType.class).putExtra("typename",dm.typename));
				
			}
		});
	}

	@Override
	public void initData() {
		
		tvtitle.setText(getIntent().getStringExtra("typename"));
		
		dataadapter=new DataAdapter(this);
		gridview.setAdapter(dataadapter);
		

		HashMap<String,String> map=new HashMap<String, String>();
		// The intent's "id" is sent under the key "fid"; the title above comes from the same
		// intent's "typename".
		map.put("fid",getIntent().getStringExtra("id"));
		gtt=new GetTypeTask(map);
		gtt.execute("gettypebyid");	
	}

	@Override
	public void initListener() {

		
	}
	
	class GetTypeTask extends AsyncTask<String, String, String> {

		HashMap<String,String> map ;
		
		public GetTypeTask(HashMap<String,String> map){
			this.map=map;
		}
		
		@Override
		protected String doInBackground(String... params) {
			String st = null;
			try {
					st = HttpConnection.post(params[0], map);

			} catch (Exception e) {
			}
			return st;
		}
		@Override
		protected void onPreExecute() {
			try {
				// The dialog is built on the UI thread before the request starts. Cancelling it
				// calls cancel(true) on the running task, so onPostExecute is skipped for that
				// request.
				progressDialog = new ProgressDialog(AutoByTypeList.this);
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
					@Override
					public void onCancel(DialogInterface dialog) {
						gtt.cancel(true);
					}});
				progressDialog.setMessage("初始化...");
				progressDialog.show();
				
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
		@Override
		protected void onPostExecute(String result) {
			try{				
				// Dismissed first so the dialog closes whether the reply succeeds, fails or cannot
				// be parsed.
				progressDialog.dismiss();
				if (result == null) {
					Common.alert(AutoByTypeList.this, "访问超时！请重试！");
				} else {
					MessageRespBean mrb = new Gson().fromJson(result,MessageRespBean.class);

					if(mrb.ErrorCode.equals("0000")){						
						
						JSONArray ja = new JSONArray(mrb.Content);
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo = (JSONObject) ja.get(i);
							
							// Gson fills id, typename and imagename from the matching JSON keys;
							// missing keys leave those fields null.
							DataMessage dm= new Gson().fromJson(jo.toString(), DataMessage.class);
							datalist.add(dm);
						}
						dataadapter.notifyDataSetChanged();

					}else{
						Common.alert(AutoByTypeList.this, mrb.ErrorContent);
					}
				}
				
			}catch(Exception e){
				// Parse errors are only printed, and no alert is shown.
				e.printStackTrace();
			}
		}		
	}	
	
	/**
	 * One grid cell as sent by the server; the field names must match the JSON keys for Gson to
	 * fill them.
	 */
	public class DataMessage{
		public String id;
		public String typename;
		public String imagename;
		
	}
	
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
                
        	ViewHolder holder;
        	
        	// Recycled cells reuse the holder stored in their tag, so the view lookups run once
        	// per inflated cell.
        	if (convertView == null) { 
				convertView = LayoutInflater.from(AutoByTypeList.this).inflate(R.layout.item2,parent, false);
				holder = new ViewHolder();
				holder.content = (ViewGroup) convertView;
				holder.textView_ItemText = (TextView) convertView.findViewById(R.id.textView_ItemText);
				holder.imageView_ItemImage = (ImageView) convertView.findViewById(R.id.imageView_ItemImage);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			DataMessage dm = datalist.get(position);
			holder.textView_ItemText.setText(dm.typename);
			
			// The image is loaded by mFinalBitmap from imagename on every bind, including for
			// recycled cells.
			DemoApplication.mFinalBitmap.display(holder.imageView_ItemImage, dm.imagename);

			return convertView;
        }
	}

	public class ViewHolder {
	    public ImageView imageView_ItemImage;
	    public TextView textView_ItemText;
	    public ViewGroup content;	    	    	    
	}	
}
