/*
 * Shows the signed-in user's call records. onCreate builds the layout, wires the views and starts
 * one OkHttpUtils post to the getCallsByidForAndroid endpoint with the user id. The JSON reply is
 * mapped by Gson into CallsListData, and its content list is handed to a new CallLIstAdapter that
 * is attached to the list view. Only the back image handles clicks; it closes the screen.
 */
package com.zenvobex.autopartscity.tab4;

import adapter.CallLIstAdapter;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.CallsListData;

import com.google.gson.Gson;
import com.zenvobex.autopartscity.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import util.DemoApplication;
import util.HttpConnection;

public class TelListActivity extends Activity implements View.OnClickListener {
    /**
     * 刷新加载中
     */
    protected ProgressBar progressBar1;
    /**
     * 刷新加载结果
     */
    protected TextView tvlog;
    /**
     * 标题父布局
     */
    protected RelativeLayout title;
    /**
     * 列表
     */
    protected ListView mainList;
    protected LinearLayout btnFavoriteTabheader;
    private CallLIstAdapter adapter;
    protected ImageView ivback;
    protected TextView tvtitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requesting no title bar must happen before setContentView, so this call has to stay
        // ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 取消标题栏
        super.setContentView(R.layout.customerlist);
        initView();
        getMessage();
    }

    @Override
    public void onClick(View view) {
        // Only the back image is registered with this listener, so any other id falls through and
        // does nothing.
        switch (view.getId()){
            case R.id.ivback:
                finish();
                break;
        }
    }

    private void getMessage() {
        Log.e("uid", "" + DemoApplication.getUserInfo().id);
        // The full endpoint is the shared base uri from HttpConnection followed by the method
        // name.
        String url = HttpConnection.uri + "getCallsByidForAndroid";
        OkHttpUtils.post()
                .url(url)
                .addParams("uid", "" + DemoApplication.getUserInfo().id)
                .build()
                .execute(new StringCallback() {
                    private List<CallsListData.ContentBean> list;

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request is only logged; the list keeps no adapter and stays
                        // empty.
                        Log.e("onError", "" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("电话记录",response);
                        Gson gson = new Gson();
                        // Assumes the reply parses into CallsListData; its getContent list becomes
                        // the adapter's data as is.
                        CallsListData callsListData = gson.fromJson(response, CallsListData.class);
                        list = callsListData.getContent();
                        // Each successful response builds a new adapter, sets its context and
                        // list, and replaces the one on the list view.
                        adapter = new CallLIstAdapter();
                        adapter.setContext(TelListActivity.this);
                        adapter.setList(list);
                        mainList.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                });
    }


    private void initView() {
        ivback = (ImageView) findViewById(R.id.ivback);
        ivback.setOnClickListener(this);
        tvtitle = (TextView) findViewById(R.id.tvtitle);
        tvtitle.setText("电话记录");
        progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
        tvlog = (TextView) findViewById(R.id.tvlog);
        title = (RelativeLayout) findViewById(R.id.title);
        mainList = (ListView) findViewById(R.id.main_list);
        btnFavoriteTabheader = (LinearLayout) findViewById(R.id.btn_favorite_tabheader);

    }
}
