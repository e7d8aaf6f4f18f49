/*
 * Loads the notice list once, when its data is initialised. An AsyncTask posts the getNotice
 * request off the main thread, and its result handler parses the reply into Notice objects,
 * appends them to noticelist and refreshes the adapter. Failures show as a toast with either a
 * timeout text or the server's error message.
 */
package com.zenvobex.autopartscity.tab;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import bean.MessageRespBean;

import com.google.gson.Gson;
import com.zenvobex.autopartscity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import util.Common;
import util.DemoBase;
import util.HttpConnection;

/**
 * 公告: lists the notices from getNotice.
 */
public class InfoActivity extends DemoBase {
	ListView listview;
	List<Notice> noticelist = new ArrayList<Notice>();
	DataAdapter dataadapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContent() {
		setContentView(R.layout.info);
	}

	@Override
	public void initLayout() {
		listview = (ListView) findViewById(R.id.main_list);
	}

	@Override
	public void initData() {
		dataadapter = new DataAdapter();
		listview.setAdapter(dataadapter);
		new GetNoticeTask().execute("getNotice");
	}

	@Override
	public void initListener() {
	}

	class GetNoticeTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String s = null;
			try {
				// Any failure of the request, exception included, yields null, which onPostExecute
				// reports as a timeout.
				s = HttpConnection.post(params[0], null);
			} catch (Exception e) {
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (result == null) {
					Common.alert(InfoActivity.this, "访问超时！请重试！");
				} else {
					MessageRespBean messagerespbean = new Gson().fromJson(result, MessageRespBean.class);
					// Only 0000 counts as success; any other code shows ErrorContent to the user.
					if (messagerespbean.ErrorCode.equals("0000")) {
						// Content is parsed as a JSON array, and each element is turned back into
						// text and parsed by Gson into a Notice by matching field names.
						JSONArray jsonarray1 = new JSONArray(messagerespbean.Content);
						for (int i = 0; i < jsonarray1.length(); i++) {
							// Rows are appended, not replaced, so another run of the task would
							// add to those already shown.
							noticelist.add(new Gson().fromJson(jsonarray1.get(i).toString(), Notice.class));
						}
						dataadapter.notifyDataSetChanged();
					} else {
						Common.alert(InfoActivity.this, messagerespbean.ErrorContent);
					}
				}
			} catch (Exception e) {
				// A reply that fails to parse is only logged, and notices already appended stay in
				// the list.
				e.printStackTrace();
			}
		}
	}

	class DataAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return noticelist.size();
		}

		@Override
		public Object getItem(int position) {
			return noticelist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(InfoActivity.this).inflate(R.layout.info_row, parent, false);
			}
			Notice notice = noticelist.get(position);
			((TextView) convertView.findViewById(R.id.tvname)).setText(notice.title);
			((TextView) convertView.findViewById(R.id.tvcontent)).setText(notice.content);
			((TextView) convertView.findViewById(R.id.tvtime)).setText(notice.pubtime);
			return convertView;
		}
	}

	public static class Notice {
		public String title;
		public String content;
		public String pubtime;
	}
}
