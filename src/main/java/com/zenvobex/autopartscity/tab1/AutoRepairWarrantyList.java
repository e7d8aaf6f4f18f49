/*
 * Shows a grid of part categories loaded from the server, and opens the seller list for the tapped
 * one. initData binds an adapter over datalist and starts GetTypeTask. That task shows a progress
 * dialog and posts the "getqbzx" request off the UI thread. It then parses the reply into
 * DataMessage items and refreshes the grid. A tap passes that item's id as the "pid" extra to
 * BusinessesByType, and datalist is the one list shared by the task, the adapter and the click
 * listener.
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

public class AutoRepairWarrantyList extends DemoBase {
	GridView gridview;
	/**
	 * Filled only by GetTypeTask.onPostExecute and read by the adapter and the click handler.
	 * Items are appended and never cleared here, so a second load would add to the existing cells.
	 */
	ArrayList<DataMessage> datalist = new ArrayList<DataMessage>();

	DataAdapter dataadapter;

	/**
	 * Kept in a field so the progress dialog's cancel listener can reach and cancel the running
	 * task.
	 */
	GetTypeTask gtt;
	ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContent() {
		setContentView(R.layout.autorepairwarrantylist);

	}

	@Override
	public void initLayout() {
		gridview = (GridView) this.findViewById(R.id.main_grid);

	}

	@Override
	public void initData() {
		dataadapter = new DataAdapter(this);
		gridview.setAdapter(dataadapter);
		// Passes no parameter map; the action name alone selects the request.
		gtt = new GetTypeTask(null);
		gtt.execute("getqbzx");
	}

	@Override
	public void initListener() {
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent itt = new Intent(AutoRepairWarrantyList.this,
						BusinessesByType.class);
				// Concatenating with "" turns a null id into the text "null" rather than a null
				// extra. BusinessesByType sees a non-null "pid" with no "flag" and queries
				// getSellerByParts.
				itt.putExtra("pid", "" + datalist.get(position).id);
				startActivity(itt);
			}
		});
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

		public Object getItem(int position) {
			return datalist.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled cells already carry their ViewHolder in the tag, so only new cells are
			// inflated and have their child views looked up.
			if (convertView == null) {

				convertView = LayoutInflater.from(AutoRepairWarrantyList.this)
						.inflate(R.layout.item3, parent, false);
				holder = new ViewHolder();
				holder.content = (ViewGroup) convertView;
				holder.textView_ItemText = (TextView) convertView
						.findViewById(R.id.textView_ItemText);
				holder.imageView_ItemImage = (ImageView) convertView
						.findViewById(R.id.imageView_ItemImage);

				convertView.setTag(holder);
			} else {

				holder = (AutoRepairWarrantyList.ViewHolder) convertView
						.getTag();
			}

			DataMessage message = datalist.get(position);
			holder.textView_ItemText.setText(message.pname);
			// The image is loaded asynchronously by the shared DemoApplication.mFinalBitmap
			// loader, using imagename as the source.
			DemoApplication.mFinalBitmap.display(holder.imageView_ItemImage,
					message.imagename);
			return convertView;
		}
	}

	class GetTypeTask extends AsyncTask<String, String, String> {
		HashMap<String, String> map;

		public GetTypeTask(HashMap<String, String> map) {
			this.map = map;
		}

		@Override
		protected String doInBackground(String... str) {
			String getResult = null;
			try {
				// Any exception becomes null, which onPostExecute reports with the timeout alert.
				getResult = HttpConnection.post(str[0], map);
			} catch (Exception ex) {
				getResult = null;
			}
			return getResult;
		}

		protected void onCancelled() {
			super.onCancelled();
		}

		protected void onPostExecute(String str) {
			try {
				// The dialog was created in onPreExecute, so it is already set when the result
				// arrives.
				progressDialog.dismiss();
				if (str == null)
					Common.alert(AutoRepairWarrantyList.this, "访问超时！请重试！");
				else {
					MessageRespBean messagerespbean = new Gson().fromJson(str,
							MessageRespBean.class);
					// "0000" is the success code; any other code shows the server's ErrorContent
					// instead.
					if (messagerespbean.ErrorCode.equals("0000")) {
						// Content is itself a string holding a JSON array. Each element is parsed
						// again by Gson into a DataMessage, so a three-element array adds three
						// grid cells.
						JSONArray jsonarray1 = new JSONArray(
								messagerespbean.Content);
						for (int i = 0; i < jsonarray1.length(); i++) {
							JSONObject jsonobject1 = (JSONObject) jsonarray1
									.get(i);
							DataMessage datamessage = new Gson().fromJson(
									jsonobject1.toString(), DataMessage.class);
							datalist.add(datamessage);
						}
						dataadapter.notifyDataSetChanged();
					} else
						Common.alert(AutoRepairWarrantyList.this,
								messagerespbean.ErrorContent);
				}
			} catch (Exception ex) {
				// Parse failures are only printed. Items added before the failure stay in
				// datalist, but notifyDataSetChanged is not called for them.
				ex.printStackTrace();
			}
		}

		protected void onPreExecute() {
			try {
				progressDialog = new ProgressDialog(AutoRepairWarrantyList.this);
				progressDialog
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								gtt.cancel(true);
							}
						});
				progressDialog.setMessage("初始化...");
				progressDialog.show();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
	}

	/**
	 * Gson fills these public fields by matching their names to the JSON keys.
	 */
	public class DataMessage {
		public String pname;
		public String id;
		public String imagename;
	}

	public class ViewHolder {
		public ViewGroup content;
		public TextView textView_ItemText;
		public ImageView imageView_ItemImage;
	}
}
