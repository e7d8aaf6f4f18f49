/*
 * Shows a paged list of users with masked phone numbers next to their names, loaded from the
 * server's getAllUsers endpoint, ten per page. Pulling down clears the shared lists and reloads
 * page 1. Pulling up asks for the next page and appends to the same lists. After each response the
 * lists are handed to the adapter and the refresh indicator is stopped.
 */
package com.zenvobex.autopartscity.tab4;

import adapter.UserListAdapter;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import bean.HuanXinBean;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zenvobex.autopartscity.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.Common;
import util.MeasureListView;
import util.HttpConnection;

public class UserList extends Activity implements View.OnClickListener{
	/**
	 * Holds the masked phone numbers and, at the same index, the names in mAddrNameList. Both
	 * lists grow across pages and are cleared only by a pull-down refresh.
	 */
	private List<String> mPhoneList =new ArrayList<>();
	private List<String> mAddrNameList =new ArrayList<>();
	private UserListAdapter userListAdapter;
	/**
	 * The 1-based page sent as "pagenum". It is reset to 1 on pull-down and incremented before
	 * each pull-up request.
	 */
	private int pageNum=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.userlist);
		initView();
		tvtitle.setText("用户量");
		getListData();
		// BOTH enables the pull-down and the pull-up gestures, which drive the two callbacks
		// below.
		putllSv.setMode(PullToRefreshBase.Mode.BOTH);
		putllSv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The lists are cleared and the adapter notified before the request is sent, so
				// stale rows vanish at once instead of being followed by page 1 again.
				mAddrNameList.clear();
				mPhoneList.clear();
				userListAdapter.notifyDataSetChanged();
				pageNum = 1;
				getListData();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The page is advanced before the request. Rows from the new page are appended
				// after the ones already shown.
				pageNum++;
				getListData();
			}
		});
		userListAdapter = new UserListAdapter();
		mainList.setAdapter(userListAdapter);
	}
	/**
	 * Posts the page size and the current pageNum. On success it appends that page's rows to the
	 * two lists and refreshes the adapter. Every exit path calls onRefreshComplete so the pull
	 * indicator never stays spinning.
	 */
	private void getListData() {
		OkHttpUtils
				.post()
				.url(HttpConnection.uri + "getAllUsers")
				.addParams("pagesize", "10")
				.addParams("pagenum", pageNum+"")
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						Log.e("onError",""+e.getMessage());
						putllSv.onRefreshComplete();
					}

					@Override
					public void onResponse(String response, int id) {
						Log.e("response",response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// "0000" is the success code. Any other code shows the server's
							// ErrorContent text instead.
							if(jsonObject.getString("ErrorCode").equals("0000")) {
								Log.e("pageNum",pageNum+"");
								Log.e("url",HttpConnection.uri + "getAllUsers");
								Gson gson = new Gson();
								HuanXinBean userListData = gson.fromJson(response, HuanXinBean.class);
								String content = userListData.getContent();
								Log.e("content",content + "");
									try {
										JSONArray jsonArray = new JSONArray(content);
										// An empty array adds nothing, but the adapter is still
										// refreshed below. An empty page on pull-up therefore just
										// leaves the list as it was.
										if (jsonArray.length() > 0) {
											for (int i=0;i<jsonArray.length();i++){
												String phone=jsonArray.getJSONObject(i).getString("phone");
												// mask the middle digits of the phone number
												if(phone.length()>8)
												phone = phone.substring(0, 3) + "****" + phone.substring(7);
												String qxcname=jsonArray.getJSONObject(i).getString("qxcname");
												mPhoneList.add(phone);
												mAddrNameList.add(qxcname);
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								Log.e("数据111",String.valueOf(mPhoneList)+"==="+String.valueOf(mAddrNameList));
								// The adapter receives the same list objects each time, so later
								// additions and clears act on the data it displays.
								userListAdapter.setmAddrNameList(mAddrNameList);
								userListAdapter.setmPhoneList(mPhoneList);
								userListAdapter.notifyDataSetChanged();
								putllSv.onRefreshComplete();
							}else{
								Common.alert(UserList.this,jsonObject.getString("ErrorContent"));
								putllSv.onRefreshComplete();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							putllSv.onRefreshComplete();
						}
					}
				});
	}

	@Override
	public void onClick(View view) {
		if (view.getId()==R.id.ivback){
			finish();
		}
	}

	protected RelativeLayout title;
	protected MeasureListView mainList;
	protected LinearLayout btnFavoriteTabheader;
	protected TextView tvlog;
	protected ProgressBar progressBar1;
	protected TextView tvtitle;
	protected ImageView ivback;
	protected PullToRefreshScrollView putllSv;
	/**
	 * Looks up the views from the userlist layout and wires the back arrow to onClick, which
	 * closes the screen.
	 */
	private void initView() {
		ivback=(ImageView)findViewById(R.id.ivback);
		ivback.setOnClickListener(this);
		tvtitle=(TextView)findViewById(R.id.tvtitle);
		progressBar1=(ProgressBar)findViewById(R.id.progressBar1);
		tvlog=(TextView)findViewById(R.id.tvlog);
		title=(RelativeLayout)findViewById(R.id.title);
		mainList=(MeasureListView)findViewById(R.id.main_list);
		btnFavoriteTabheader=(LinearLayout)findViewById(R.id.btn_favorite_tabheader);
		putllSv=(PullToRefreshScrollView)findViewById(R.id.putll_sv);
	}

}
