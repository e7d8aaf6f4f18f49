/*
 * Loads a grid of parts from the "getparts" endpoint once, when data is initialised, and shows
 * each part's name and image. GetPartsTask appends parsed DataMessage items to datalist. The inner
 * DataAdapter reads datalist for its count and cells, and the click handler reads the id of the
 * tapped part. Tapping a cell opens BusinessesByType with that id as "pid". The progress dialog is
 * shown while loading, and cancelling it cancels the task.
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

/**
 * 单件易损件列表.
 */
public class SinglePieceVulnerableList extends DemoBase {
	GridView gridview;
	DataAdapter dataadapter;
	ProgressDialog progressDialog;
	GetPartsTask gtt;
	/**
	 * Owned by the activity and shared by the task, the adapter and the click handler; items are
	 * only ever appended.
	 */
	ArrayList<DataMessage> datalist = new ArrayList<DataMessage>();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContent() {
		setContentView(R.layout.singlepiecevulnerablelist);
	}

	@Override
	public void initLayout() {
		gridview = (GridView) findViewById(R.id.main_grid);
	}

	@Override
	public void initData() {
		dataadapter = new DataAdapter(SinglePieceVulnerableList.this);
		gridview.setAdapter(dataadapter);
		// No request parameters are passed, so the post sends only the endpoint name.
		gtt = new GetPartsTask(null);
		gtt.execute(new String[] { "getparts" });
	}

	@Override
	public void initListener() {
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent(SinglePieceVulnerableList.this,
						BusinessesByType.class);
				// Concatenating with "" turns a null id into the text "null" rather than passing
				// null.
				intent.putExtra("pid", datalist.get(position).id + "");
				startActivity(intent);
			}

		});
	}

	/**
	 * 获取配件列表.
	 */
	class GetPartsTask extends AsyncTask<String, String, String> {

		HashMap<String, String> map;

		public GetPartsTask(HashMap<String, String> map) {
			this.map = map;
		}

		@Override
		protected String doInBackground(String... params) {
			String responseText = null;
			try {
				// Any exception leaves responseText null, shown as a timeout alert in
				// onPostExecute.
				responseText = HttpConnection.post(params[0], map);
			} catch (Exception e) {
			}
			return responseText;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				progressDialog.dismiss();
				if (result == null) {
					Common.alert(SinglePieceVulnerableList.this, "访问超时！请重试！");
				} else {
					MessageRespBean r = new Gson().fromJson(result,
							MessageRespBean.class);
					if (r.ErrorCode.equals("0000")) {
						// Content is parsed without an empty check, so an empty Content throws
						// here and is caught below, leaving the grid empty.
						JSONArray jsonarray1 = new JSONArray(r.Content);
						for (int i = 0; i < jsonarray1.length(); i++) {
							JSONObject jsonobject1 = (JSONObject) jsonarray1
									.get(i);
							// Each element is re-serialised so Gson can fill the id, pname and
							// imagename fields.
							DataMessage dm = new Gson().fromJson(
									jsonobject1.toString(), DataMessage.class);
							datalist.add(dm);
						}
						// The adapter reads datalist directly, so this refresh is what makes the
						// appended parts appear.
						dataadapter.notifyDataSetChanged();
					} else {
						Common.alert(SinglePieceVulnerableList.this,
								r.ErrorContent);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			// Failures while building or showing the dialog are printed, and the request still
			// runs.
			try {
				progressDialog = new ProgressDialog(
						SinglePieceVulnerableList.this);
				progressDialog
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								// Cancelling the dialog cancels gtt, the single task started in
								// initData.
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

	public class ViewHolder {
		public ViewGroup content;
		public TextView textView_ItemText;
		public ImageView imageView_ItemImage;
	}

	public class DataMessage {
		public String id;
		public String pname;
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
			// Positions double as item ids, since the items have no numeric key here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new item3 cell is inflated only when there is no recycled view; the holder kept in
			// the tag saves repeated findViewById calls on reuse.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater
						.from(SinglePieceVulnerableList.this);
				convertView = inflater.inflate(R.layout.item3,
						parent, false);
				holder = new ViewHolder();
				holder.content = (ViewGroup) convertView;
				holder.textView_ItemText = (TextView) convertView
						.findViewById(R.id.textView_ItemText);
				holder.imageView_ItemImage = (ImageView) convertView
						.findViewById(R.id.imageView_ItemImage);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			DataMessage sm = datalist.get(position);
			holder.textView_ItemText.setText(sm.pname);
			// The image is loaded from the part's imagename through the shared mFinalBitmap
			// loader; recycled cells get the current part's image each time.
			DemoApplication.mFinalBitmap.display(holder.imageView_ItemImage,
					sm.imagename);
			return convertView;
		}

	}

}
