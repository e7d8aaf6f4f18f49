/*
 * Shows a seller's phone numbers, read from a SellerMessage JSON passed in the "value" extra, as a
 * list. Tapping a row starts a direct call and reports it to the "addCalls" endpoint with the user
 * id, seller id and number. telHint offers a choice between an ordinary call and a free callback
 * that takePhone requests from the "freeCall" endpoint. datalist is the one list that the adapter,
 * the click handlers and the dialog buttons all index by position. AddCallTask posts through
 * HttpConnection in the same way as the registration task.
 */
package com.zenvobex.autopartscity.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import bean.MessageRespBean;
import bean.SellerMessage;

import com.google.gson.Gson;
import com.zenvobex.autopartscity.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import util.Common;
import util.DemoApplication;
import util.HttpConnection;

public class SellerDialog extends Activity {

	ListView main_list;
	AddCallTask act;
	DialogAdapter dataAdapter;
	SharedPreferences userInfo;
	/**
	 * This instance is handed to the adapter, so a list position picks the same number in the
	 * adapter and in the click handlers.
	 */
	List<String> datalist=new ArrayList<String>();
	SellerMessage datamessage;
	private String uid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seller_dialog);
		main_list=(ListView)findViewById(R.id.main_list);
		

		String intentJson = getIntent().getStringExtra("value");

		// The "value" extra must hold SellerMessage JSON; without it Gson returns null and reading
		// tel1 below fails.
		datamessage= new Gson().fromJson(intentJson, SellerMessage.class);
		uid = getIntent().getStringExtra("uid");
		//行数据--电话数据
		String strtel1=datamessage.tel1;
		String strtel2=datamessage.tel2;
		String strtel3=datamessage.tel3;
		String strtel4=datamessage.tel4;
		// Null and empty numbers are skipped, so a row position is not a tel index: if only tel2
		// and tel4 are set, row 0 is tel2 and row 1 is tel4.
		if (strtel1!=null&& !strtel1.equals("")) {
			datalist.add(strtel1);
		}
		if (strtel2!=null&& !strtel2.equals("")) {
			datalist.add(strtel2);
		}
		if (strtel3!=null&& !strtel3.equals("")) {
			datalist.add(strtel3);
		}
		if (strtel4!=null&& !strtel4.equals("")) {
			datalist.add(strtel4);
		}
		dataAdapter=new SellerDialog.DialogAdapter(SellerDialog.this, datalist);
		main_list.setAdapter(dataAdapter);
		main_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									final int position, long arg3) {
				// ACTION_CALL dials at once, without the dialer, and needs the CALL_PHONE
				// permission; addCalls runs after startActivity returns, whether or not the call
				// connects.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + datalist.get(position)));
				startActivity(intent);
				addCalls(datalist.get(position));
			}
		});

	}
	
	public class DialogAdapter extends BaseAdapter {
		public List<String> datalist = new ArrayList<String>();
		LayoutInflater inflater;
		Context context;
		
		/**
		 * The list is kept by reference, not copied, so addWdItem also adds to the activity's
		 * datalist.
		 */
		public DialogAdapter(Context context,List<String> wdtxlist) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.datalist = wdtxlist;
			this.context=context;
		}

		@Override
		public int getCount() {
			return datalist.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position as an Integer, not the phone number.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is not reused; each call inflates a fresh row, and the holder lives only
			// inside this call.
			View vi=inflater.inflate(R.layout.sellerdialog_list_row, null);
			ViewHolder holder = new ViewHolder();
        	holder.tvtitle= (TextView) vi.findViewById(R.id.tvtitle);
			holder.tvtitle.setText(datalist.get(position));

			return vi;
		}
		
        /**
         * Does not notify the list; call resetData afterwards so the new row appears.
         */
        public void addWdItem(String branch)
        {
      	  datalist.add(branch);
        }
        public void resetData()
        {
			notifyDataSetChanged();
        }
		class ViewHolder {
			TextView tvtitle;
		}
	}
	 public void takePhone(int position){
		 // mynumber is the logged-in user's phone, joined with "" so that a null value is sent as
		 // the text "null"; the success toast appears for any response body.
		 OkHttpUtils.post().url(HttpConnection.uri + "freeCall").addParams("callnumber",datalist.get(position)).addParams("mynumber", DemoApplication.getUserInfo().phone+"").build().execute(new StringCallback() {
			 @Override
			 public void onError(Call call, Exception e, int id) {
				 Log.e("onError", e.getMessage());
			 }
			 @Override
			 public void onResponse(String response, int id) {
				 Toast.makeText(SellerDialog.this,"拨打成功，请等待回拨",Toast.LENGTH_SHORT).show();
			 }
		 });
	 }
	/**
	 * position is final so the button listeners can read it after this method returns.
	 */
	public void telHint(final int position){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("请选择电话类型");
		builder.setPositiveButton("普通电话", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + datalist.get(position)));
				startActivity(intent);
				addCalls(datalist.get(position));
			}
		});
		builder.setNeutralButton("免费电话", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The free callback is logged through addCalls just as the ordinary call is.
				takePhone(position);
				addCalls(datalist.get(position));
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	class AddCallTask extends AsyncTask<String, String, String> {
		HashMap<String, String> map;

		public AddCallTask(HashMap<String, String> map) {
			this.map = map;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				// As in the registration task, a swallowed exception leaves the result null, which
				// shows the timeout alert.
				result = HttpConnection.post(params[0], map);
			} catch (Exception e) {

			}
			return result;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}


		@Override
		protected void onPostExecute(String result) {
			try {
				if (result==null) {
					Common.alert(SellerDialog.this, "访问超时！请重试！");
				} else {
					Gson gson = new Gson();
					MessageRespBean messagerespbean = gson.fromJson(result,MessageRespBean.class);
					// The success branch does nothing, and other codes are ignored, so only a null
					// result shows anything to the user.
					if (messagerespbean.ErrorCode.equals("0000")) {

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	public void addCalls(String phone){
		// uid comes from the stored user info, gid is the seller id from datamessage and phone is
		// the number dialled; the "请求成功" toast shows for any response, whatever its content.
		OkHttpUtils.post().url(HttpConnection.uri + "addCalls").addParams("uid", DemoApplication.getUserInfo().id+"").
				addParams("gid", datamessage.id).
				addParams("phone", phone).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				Log.e("onError", e.getMessage());
			}
			@Override
			public void onResponse(String response, int id) {
				Toast.makeText(SellerDialog.this, "请求成功", Toast.LENGTH_SHORT).show();

			}
		});
	}
}
