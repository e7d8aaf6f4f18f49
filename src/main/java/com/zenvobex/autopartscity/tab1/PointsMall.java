/*
 * Shows goods that can be bought with points in a grid, and handles the daily sign-in. initData
 * shows the stored points and starts GetGoodsTask, which appends each returned item to datalist
 * for DataAdapter. Tapping a cell passes that item as JSON to GoodsDetail, and the llcj area opens
 * IntegralDraw. Sign-in is two chained SignTask runs: "getsign" asks for the user's status, and
 * only when issign is "0" does a second task post "signin". A "0000" reply to that second task
 * adds 2 points to the label, the in-memory user info and the saved "userinfo" entry.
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

import bean.LoginMessage;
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

public class PointsMall extends DemoBase{
	GridView gridview;
	ArrayList<DataMessage> datalist=new ArrayList<DataMessage>();
	DataAdapter dataadapter;
	ProgressDialog progressDialog;
	ProgressDialog progressDialog1;
	TextView tvpoint;
	GetGoodsTask gtt;
	SignTask lt;
	LinearLayout llsign;
	LinearLayout llcj;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Writes the user info's record field into the label; the sign-in step later adds to the
	 * stored value, not to this text.
	 */
	private void getpoint(){
		tvpoint.setText(""+DemoApplication.getUserInfo().record);
	}
	@Override
	public void setContent() {
		setContentView(R.layout.pointsmalllist);
	}

	@Override
	public void initLayout() {
		gridview = (GridView)findViewById(R.id.main_grid);
		tvpoint=(TextView)findViewById(R.id.tvpoint);
		llsign = (LinearLayout) findViewById(R.id.llsign);
		llcj = (LinearLayout) findViewById(R.id.llcj);
	}

	/**
	 * Relies on the views found in initLayout. The goods request is "getgoods" with a null map,
	 * and the grid stays empty until GetGoodsTask adds rows.
	 */
	@Override
	public void initData() {
		getpoint();
		dataadapter = new DataAdapter(this);
		gridview.setAdapter(dataadapter);
		gtt = new GetGoodsTask(null);
		gtt.execute(new String[] { "getgoods" });
	}

	@Override
	public void initListener() {
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent =new Intent(PointsMall.this,GoodsDetail.class);
				// The whole DataMessage is sent as JSON under "value". position indexes datalist
				// directly, which matches the adapter's order.
				intent.putExtra("value", Common.tojson(datalist.get(position)));
				startActivity(intent);
			}
		});
		llsign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("uid", DemoApplication.getUserInfo().id+"");
				// This first step only asks for the sign-in status; the actual sign-in is started
				// from onPostExecute.
				lt = new SignTask(map, "getsign");
				lt.execute();
			}
		});
		llcj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(PointsMall.this, IntegralDraw.class));
			}
		});
	}

	/**
	 * Runs both sign-in steps; method decides how the reply is read and whether a progress dialog
	 * shows.
	 */
	class SignTask extends AsyncTask<String, String, String> {
		HashMap<String, String> map;
		String method;

		public SignTask(HashMap<String, String> map, String method) {
			this.map = map;
			this.method = method;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected String doInBackground(String... params) {
			try {
				// Any exception becomes null, which onPostExecute reports as a timeout.
				String result = HttpConnection.post(method, map);
				return result;
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				progressDialog1.dismiss();
				if (null == result) {
					Common.alert(PointsMall.this, "访问超时！请重试！");
				} else {
					Gson gson = new Gson();
					MessageRespBean messagerespbean = gson.fromJson(result, MessageRespBean.class);
					// Only a "0000" reply goes on; any other code shows ErrorContent.
					if(messagerespbean.ErrorCode.equals("0000")){
						if(method.equals("signin")){
							Common.alert(PointsMall.this, "今日签到成功，获得2积分!");
							LoginMessage loginmessage =DemoApplication.getUserInfo();
							// Example: a record of "18" becomes 20. That value is written to the
							// user info object, the label and shared preferences in one pass.
							int record=Integer.parseInt(loginmessage.record)+2;
							loginmessage.record=record+"";
							tvpoint.setText(""+record);
							DemoApplication.getSharedPreferences().edit().putString("userinfo", Common.tojson(loginmessage)).commit();
						}else{
							// For "getsign", Content is a JSON array whose first object carries
							// issign. An empty array ends the flow with no message.
							JSONArray jsonarray = new JSONArray(messagerespbean.Content);
							if (jsonarray.length() > 0) {
								JSONObject jsonobject1 = (JSONObject) jsonarray.get(0);
								SignMessage signmessage=gson.fromJson(jsonobject1.toString(), SignMessage.class);
								if(signmessage.issign.equals("0")){
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("uid", DemoApplication.getUserInfo().id+"");
									// The new task replaces the one held in lt, so cancelling the
									// progress dialog now reaches the signin request.
									lt = new SignTask(map, "signin");
									lt.execute();
								}else{
									Common.alert(PointsMall.this, "今日已签到");
								}
							}
						}
					}else{
						Common.alert(PointsMall.this, messagerespbean.ErrorContent);
					}
				}
			} catch (Exception e) {
				// A bad reply or a non-numeric record is only logged, and no points are added.
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			try {
				progressDialog1 = new ProgressDialog(PointsMall.this);
				progressDialog1 .setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						// Cancels whichever SignTask lt holds at that moment.
						lt.cancel(true);
					}
				});
				progressDialog1 .setMessage("正在签到……");
				// Only the "signin" step shows this dialog. The status query runs without one, yet
				// onPostExecute dismisses progressDialog1 either way.
				if(method.equals("signin")){
					progressDialog1 .show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Loads the grid items. params[0] names the server method, and map is sent with it.
	 */
	class GetGoodsTask extends AsyncTask<String, String, String> {
		HashMap<String, String> map;

		public GetGoodsTask(HashMap<String, String> map) {
			this.map = map;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected String doInBackground(String... params) {
			try {
				String result = HttpConnection.post(params[0], map);
				return result;
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				progressDialog.dismiss();
				if (null == result) {
					Common.alert(PointsMall.this, "访问超时！请重试！");
				} else {
					Gson gson = new Gson();
					MessageRespBean messagerespbean = gson.fromJson(result, MessageRespBean.class);
					if(messagerespbean.ErrorCode.equals("0000")){
						// Content is a JSON array string. Each object becomes one DataMessage
						// appended after any existing rows, then the grid redraws.
						JSONArray jsonarray = new JSONArray(messagerespbean.Content);
						for (int i = 0; i < jsonarray.length(); i++) {
							JSONObject jsonobject1 = (JSONObject) jsonarray.get(i);
							DataMessage datamessage=gson.fromJson(jsonobject1.toString(), DataMessage.class);
							datalist.add(datamessage);
						}
						dataadapter.notifyDataSetChanged();
					}else{
						Common.alert(PointsMall.this, messagerespbean.ErrorContent);
					}
				}
			} catch (Exception e) {
				// A parse error is only logged. Rows added before it stay in datalist, but the
				// grid is not told to redraw.
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			try {
				progressDialog = new ProgressDialog(PointsMall.this);
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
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
	 * Grid cells bind only the item image; each recycled cell keeps its holder in the view's tag.
	 */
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
			// A ViewHolder keeps references to children views to avoid
			// unneccessary calls
			// to findViewById() on each row.
			ViewHolder holder;

			// When convertView is not null, we can reuse it directly, there is
			// no need
			// to re-inflate it. We only inflate a new View when the
			// convertView supplied
			// by GridView is null.
			if (convertView == null) {
				convertView = LayoutInflater.from(PointsMall.this).inflate(R.layout.item4, parent, false);

				// Creates a ViewHolder and store references to the children
				// views
				// we want to bind data to.
				holder = new ViewHolder();
				holder.content = (ViewGroup) convertView;
				holder.imageView_ItemImage = (ImageView) convertView.findViewById(R.id.imageView_ItemImage);
				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the ImageView.
				holder = (ViewHolder) convertView.getTag();
			}

			// Bind the data efficiently with the holder.
			DataMessage datamessage = datalist.get(position);
			// imagename is passed unchanged to DemoApplication.mFinalBitmap along with this cell's
			// ImageView.
			DemoApplication.mFinalBitmap.display(holder.imageView_ItemImage, datamessage.imagename);
			// Square image sized to half the screen width, minus spacing
			WindowManager wm = PointsMall.this.getWindowManager();
			 int width = wm.getDefaultDisplay().getWidth();
			 // Example: a 1080-pixel-wide display gives (1080-60)/2 = 510, so each image is 510 by
			 // 510. The size is reset on every bind, whether the view is new or recycled.
			 width=(width-60)/2;
		    LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(width,width);
			holder.imageView_ItemImage.setLayoutParams(lps);
			return convertView;
		}
	}

	/**
	 * getView sets only content and imageView_ItemImage; textView_ItemText is left unset.
	 */
	public class ViewHolder {
		public ViewGroup content;
		public ImageView imageView_ItemImage;
		public TextView textView_ItemText;
	}

	/**
	 * Gson fills these fields by matching JSON keys to field names, and the whole object is
	 * serialised again for GoodsDetail.
	 */
	public class DataMessage {

		public String id;
		public String gname;
		public String price;
		public String num;
		public String record;
		public String content;
		public String abstrac;
		public String imagename;
	}
	public class SignMessage {
		public String uid;
		public String issign;
	}
	

}
