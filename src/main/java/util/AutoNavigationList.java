/*
 * Shows a list of type names fetched from the server and opens AutoByTypeList for the one tapped.
 * DemoBase.onCreate calls setContent, initLayout, initData and initListener in that order, so the
 * ListView exists before initData attaches the adapter and starts GetTypeTask. The task posts
 * "gettype", parses the reply with Gson and appends entries to autonavigationlist. DataAdapter and
 * the click listener both read that list by row position.
 */
package util;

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
import com.zenvobex.autopartscity.tab1.AutoByTypeList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AutoNavigationList extends DemoBase {

	ProgressDialog progressDialog;
	ListView listview;
	DataAdapter dataadapter;

	/**
	 * Appended to only in onPostExecute, on the UI thread; the adapter and the click listener
	 * index it by the same position.
	 */
	List<AutoNavigationMessage> autonavigationlist = new ArrayList<AutoNavigationMessage>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * Gson fills these public fields by name from each JSON object in the response content.
	 */
	public class AutoNavigationMessage {
		public String id, typename;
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
		dataadapter = new DataAdapter(this);
		listview.setAdapter(dataadapter);
		// Kept in a field so the progress dialog's cancel listener can cancel this task; the null
		// map means the post carries no parameters.
		gtt = new GetTypeTask(null);
		gtt.execute("gettype");
	}

	@Override
	public void initListener() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long rowId) {
				// Position maps straight to a list index because getItemId returns the position
				// and entries are never reordered.
				AutoNavigationMessage autonavigationmessage = autonavigationlist
						.get(position);
				AutoNavigationList.this.startActivity(new Intent(
						AutoNavigationList.this, AutoByTypeList.class).putExtra(
						"id", autonavigationmessage.id).putExtra("typename",
						autonavigationmessage.typename));

			}
		});
	}

	GetTypeTask gtt;

	class GetTypeTask extends AsyncTask<String, String, String> {

		HashMap<String, String> map;

		public GetTypeTask(HashMap<String, String> map) {
			this.map = map;
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				// Any exception leaves result null, which onPostExecute reports as a timeout
				// alert.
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
				// The dialog created in onPreExecute is dismissed first, so the spinner goes away
				// on the null, error and success paths alike.
				progressDialog.dismiss();

				if (result == null) {
					Common.alert(AutoNavigationList.this, "访问超时！请重试！");
					return;
				}

				Gson gson = new Gson();
				MessageRespBean messagerespbean = gson.fromJson(result,
						MessageRespBean.class);
				// Content is parsed as a JSON array only when ErrorCode equals "0000"; any other
				// code shows ErrorContent. Each element is turned back into a string so Gson can
				// map it, and entries are appended to what the list already holds.
				if (messagerespbean.ErrorCode.equals("0000")) {
					JSONArray jsonarray = new JSONArray(messagerespbean.Content);
					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject jsonobject = (JSONObject) jsonarray.get(i);
						AutoNavigationMessage autonavigationmessage = gson
								.fromJson(jsonobject.toString(),
										AutoNavigationMessage.class);
						autonavigationlist.add(autonavigationmessage);
					}
					// Makes the ListView ask getCount again, so the new rows appear.
					dataadapter.notifyDataSetChanged();
				} else {
					Common.alert(AutoNavigationList.this,
							messagerespbean.ErrorContent);
				}

			} catch (Exception e) {
				// A parse failure partway through keeps the entries already appended; the adapter
				// is not notified of them.
				e.printStackTrace();

			}
		}

		@Override
		protected void onPreExecute() {

			try {
				progressDialog = new ProgressDialog(AutoNavigationList.this);
				progressDialog
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								// cancel(true) interrupts the background post, and AsyncTask then
								// calls onCancelled instead of onPostExecute.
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
	 * Stored as the row view's tag so a recycled row can skip findViewById.
	 */
	public class ViewHolder {
		public ViewGroup content;

		public TextView customername;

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
			ViewHolder viewholder = null;

			// A null convertView means there is no recycled row, so a new one is inflated and its
			// holder attached; otherwise the holder comes back from the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(AutoNavigationList.this)
						.inflate(R.layout.customerlist_row, parent, false);
				viewholder = new ViewHolder();
				viewholder.content = (ViewGroup) convertView;
				viewholder.customername = ((TextView) convertView
						.findViewById(R.id.tvcustomername));

				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}

			AutoNavigationMessage autonavigationmessage = autonavigationlist
					.get(position);

			viewholder.customername.setText(autonavigationmessage.typename);

			return convertView;
		}

	}

}
