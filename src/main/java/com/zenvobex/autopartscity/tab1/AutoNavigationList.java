/*
 * Shows the top-level type list as plain text rows. initData attaches the adapter to the empty
 * autonavigationlist and starts GetTypeTask for "gettype" with no parameters. The reply is parsed
 * into AutoNavigationMessage items, which are appended before the adapter is notified. Tapping a
 * row opens AutoByTypeList with that row's id and typename, which that screen uses to request
 * subtypes.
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
import util.DemoBase;
import util.HttpConnection;

public class AutoNavigationList extends DemoBase {

	DataAdapter dataadapter;
	ProgressDialog progressDialog;
	ListView listview;
	GetTypeTask gtt;
	/**
	 * Shared by the adapter and the click handler; list view positions index it directly.
	 */
	List<AutoNavigationMessage> autonavigationlist=new ArrayList<AutoNavigationMessage>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContent() {
		setContentView(R.layout.customerlist);
	}

	@Override
	public void initLayout() {
		listview = (ListView) findViewById(R.id.main_list);
	}

	@Override
	public void initData() {
		
		dataadapter=new DataAdapter(this);
		listview.setAdapter(dataadapter);

		// No parameter map is built for this request, so null is passed through to
		// HttpConnection.post.
		gtt=new GetTypeTask(null);
		gtt.execute("gettype");
		
	}

	@Override
	public void initListener() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AutoNavigationMessage anm=autonavigationlist.get(position);
				// AutoByTypeList reads "id" and "typename"; "flag" is also sent, with the value 2.
				startActivity(new Intent(AutoNavigationList.this,AutoByTypeList.class).putExtra("id",anm.id).putExtra("typename",anm.typename).putExtra("flag",2));
				
			}});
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
					// Exceptions are swallowed and null is returned, which onPostExecute shows as
					// a timeout alert.
					st = HttpConnection.post(params[0], map);

			} catch (Exception e) {
			}
			return st;
		}
		@Override
		protected void onPreExecute() {
			try {
				progressDialog = new ProgressDialog(AutoNavigationList.this);
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
					@Override
					public void onCancel(DialogInterface dialog) {
						// cancel(true) interrupts the request thread and skips onPostExecute, so a
						// cancelled load adds no rows.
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
				// Dismissed before any branch so the dialog closes on success, on an error code or
				// on a parse failure.
				progressDialog.dismiss();
				if (result == null) {
					Common.alert(AutoNavigationList.this, "访问超时！请重试！");
				} else {
					MessageRespBean mrb = new Gson().fromJson(result,MessageRespBean.class);

					// Only "0000" counts as success; any other code shows ErrorContent.
					if(mrb.ErrorCode.equals("0000")){						
						
						JSONArray ja = new JSONArray(mrb.Content);
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo = (JSONObject) ja.get(i);
							
							AutoNavigationMessage anm= new Gson().fromJson(jo.toString(), AutoNavigationMessage.class);
							autonavigationlist.add(anm);
						}
						dataadapter.notifyDataSetChanged();

					}else{
						Common.alert(AutoNavigationList.this, mrb.ErrorContent);
					}
				}
				
			}catch(Exception e){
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
                return autonavigationlist.size();
        }
        @Override
        public Object getItem(int position) {
        		return autonavigationlist.get(position);
        }
        @Override
        public long getItemId(int position) {
                return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                
        	ViewHolder holder;
        	
        	if (convertView == null) { 
				// Rows reuse the customer list row layout; only its name TextView is filled, and
				// it gets the type name.
				convertView = LayoutInflater.from(AutoNavigationList.this).inflate(R.layout.customerlist_row,parent, false);
				holder = new ViewHolder();
				holder.content = (ViewGroup) convertView;
				holder.customername = (TextView) convertView.findViewById(R.id.tvcustomername);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			AutoNavigationMessage anm = autonavigationlist.get(position);
			holder.customername.setText(anm.typename);
			
			
			return convertView;
        }
	}

	public class ViewHolder {
	    public TextView customername;
	    public ViewGroup content;	    	    	    
	}	
	
	/**
	 * Gson maps the JSON keys id and typename onto these fields; other keys are ignored.
	 */
	public class AutoNavigationMessage {
		
		public String id;
		public String typename;
		
	}
}
