/*
 * Loads goods from the server into a grid of square images and opens GoodsDetail for the tapped
 * item. initData attaches DataAdapter and starts GetGoodsTask, which posts "getgoods" off the main
 * thread. Its onPostExecute parses the response's Content array into DataMessage objects, appends
 * them to datalist and refreshes the adapter. datalist is the shared state: the adapter reads it
 * for counts and images, and the click listener serialises its entries into the "value" extra.
 * progressDialog is created in onPreExecute and dismissed in onPostExecute.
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class GoodsList extends DemoBase{

	/**
	 * Filled only in onPostExecute on the main thread; grid positions index straight into it.
	 */
	ArrayList<DataMessage> datalist=new ArrayList<DataMessage>();
	ProgressDialog progressDialog;
	DataAdapter dataadapter;
	GridView gridview;
	/**
	 * Kept as a field so the progress dialog's cancel listener can reach the running task.
	 */
	GetGoodsTask gtt;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContent() {
		setContentView(R.layout.goodslist);
	}

	@Override
	public void initLayout() {
		gridview=(GridView) findViewById(R.id.main_grid);
	}

	@Override
	public void initData() {
		dataadapter=new DataAdapter(this);
		gridview.setAdapter(dataadapter);
		
		// The task is built with a null map, which goes to HttpConnection.post together with
		// "getgoods".
		gtt = new GetGoodsTask(null); 
		gtt.execute(new String[]{"getgoods"});
	}

	@Override
	public void initListener() {
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent(GoodsList.this, GoodsDetail.class);
				// The tapped item travels as a JSON string, and GoodsDetail rebuilds it with Gson.
				intent.putExtra("value", Common.tojson(datalist.get(position)));
				startActivity(intent);
			}
		});
	}

	// 获取商品列表
	class GetGoodsTask extends AsyncTask<String, String, String> {
		HashMap<String, String> map;

		public GetGoodsTask(HashMap<String, String> map) {
			this.map = map;
		}

		@Override
		protected String doInBackground(String... vararg) {
			String result = null;
			try {
				// Any exception leaves result null, and onPostExecute reports that as a timeout.
				result = HttpConnection.post(vararg[0], map);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String res) {
			try {
				// The dialog is dismissed before the result is checked, so it closes for null,
				// error and success alike.
				progressDialog.dismiss();
				if (res == null) {
					Common.alert(GoodsList.this, "访问超时！请重试！");
				} else {
					MessageRespBean mrb = new Gson().fromJson(res,
							MessageRespBean.class);
					// Only ErrorCode "0000" counts as success. Content is itself a JSON array held
					// as a string, so it is parsed a second time.
					if (mrb.ErrorCode.equals("0000")) {
						JSONArray ja = new JSONArray(mrb.Content);
						// Items are appended and datalist is never cleared here, so a second
						// successful run would add the same goods again.
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo = (JSONObject) ja.get(i);
							DataMessage gl=new Gson().fromJson(jo.toString(), DataMessage.class);
							datalist.add(gl);
						}
						dataadapter.notifyDataSetChanged();
					} else {
						Common.alert(GoodsList.this, mrb.ErrorContent);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			try {
				progressDialog = new ProgressDialog(GoodsList.this);
				progressDialog
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								// cancel(true) also interrupts the background thread, and a
								// cancelled AsyncTask skips onPostExecute, so nothing is added.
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
	 * Stored in each row's tag so recycled rows can skip findViewById.
	 */
	public class ViewHolder {
		public ViewGroup content;
		public ImageView imageView_ItemImage;
		public TextView textView_ItemText;
	}
	
	// 适配器
	class DataAdapter extends BaseAdapter {
		Context context;
		/**
		 * A single field reused by every getView call; it refers to the holder of the row
		 * currently being bound.
		 */
		ViewHolder holder;
		public DataAdapter(Context context) {
			this.context = context;
		}

		public int getCount() {
			return datalist.size();
		}

		public Object getItem(int position) {
			return datalist.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// item4 is inflated only when no recycled view is offered; otherwise the holder comes
			// back from the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(GoodsList.this).inflate(
						R.layout.item4, parent, false);
				holder = new ViewHolder();
				holder.content = (ViewGroup) convertView;
				holder.imageView_ItemImage = (ImageView) convertView
						.findViewById(R.id.imageView_ItemImage);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			DataMessage cm=datalist.get(position);
			DemoApplication.mFinalBitmap.display(holder.imageView_ItemImage, cm.imagename);
			
			WindowManager wm = GoodsList.this.getWindowManager();
			int width = wm.getDefaultDisplay().getWidth();
			// Each image is a square of half the screen width after taking off 60 pixels; for
			// example, 1080 gives (1080-60)/2 = 510.
			width=(width-60)/2;
			LinearLayout.LayoutParams lps=new LinearLayout.LayoutParams(width, width);
			holder.imageView_ItemImage.setLayoutParams(lps);
			
			return convertView;
		}
	}

	/**
	 * Gson fills these fields by matching JSON key names. record is the point cost that
	 * GoodsDetail displays.
	 */
	public class DataMessage {
		public String imagename;
		public String gname;
		public String abstrac;
		public String content;
		public String price;
		public String num;
		public String id;
		public String record;
	}
}
