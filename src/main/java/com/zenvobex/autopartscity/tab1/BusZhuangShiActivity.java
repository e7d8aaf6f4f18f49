/*
 * Lists decoration categories from the server and opens the seller list that matches the chosen
 * one. onCreate binds the views, then posts "getdecorition" through OkHttpUtils. The callback
 * keeps each element of the Content array as raw JSON text in mBusZhuangShIDatas, hands that same
 * list to a new adapter, and installs the item click listener only after the data arrives. The
 * adapter and the click handler each parse the stored text with Gson into BusZhuangShIData when
 * needed. A tap starts BusinessesByType with flag 1 and the chosen decorition, and the back icon
 * finishes the activity.
 */
package com.zenvobex.autopartscity.tab1;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.BusZhuangShIData;

import com.google.gson.Gson;
import com.zenvobex.autopartscity.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import util.HttpConnection;

public class BusZhuangShiActivity extends AppCompatActivity implements View.OnClickListener {

    protected ImageView mIvback;
    protected TextView mTvtitle;
    protected ProgressBar mProgressBar1;
    protected TextView mTvlog;
    protected RelativeLayout mTitle;
    protected ListView mLvBusZhuangshi;
    /**
     * Holds each category as unparsed JSON text. The adapter is given this same list object by
     * reference, not a copy.
     */
    List<String> mBusZhuangShIDatas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_bus_zhuang_shi);
        initView();
        // initView must run first so mLvBusZhuangshi is bound before the callback sets its
        // adapter.
        getDataBus();
    }

    private void getDataBus() {
        OkHttpUtils
                .post()
                .url(HttpConnection.uri + "getdecorition")
                .build()
                .execute(new StringCallback() {
                    // Failures are ignored here, so on a network error the list simply stays empty
                    // with no message.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // The envelope is read with org.json. ErrorCode "0000" marks success,
                            // and Content is a string that contains the JSON array.
                            JSONObject jsonObject = new JSONObject(response);
                            String errorcode = jsonObject.getString("ErrorCode");
                            if (errorcode.equals("0000")) {
                                String content = jsonObject.getString("Content");
                                JSONArray jsonArray = new JSONArray(content);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // getString on an object element returns that object's JSON
                                    // text, which is later handed back to Gson.
                                    String string = jsonArray.getString(i);
                                    mBusZhuangShIDatas.add(string);

                                }
                                BusZhuangShiAdapter busZhuangShiAdapter = new BusZhuangShiAdapter();
                                busZhuangShiAdapter.setBusZhuangShIDatas(mBusZhuangShIDatas);
                                mLvBusZhuangshi.setAdapter(busZhuangShiAdapter);
                                mLvBusZhuangshi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // The tapped row's JSON is parsed again here just to read
                                        // its decorition.
                                        BusZhuangShIData busZhuangShIData = new Gson().fromJson(mBusZhuangShIDatas.get(position), BusZhuangShIData.class);
                                        Intent intent = new Intent(getBaseContext(), BusinessesByType.class);
                                        intent.putExtra("decorition", busZhuangShIData.getDecorition());
                                        // flag 1 makes BusinessesByType query
                                        // getSellerByDecorition with this value.
                                        intent.putExtra("flag", 1);
                                        startActivity(intent);
                                    }
                                });
                                // Reads the first element only for logging. With an empty array
                                // this throws JSONException, which the catch below prints after
                                // the adapter has already been set.
                                String string = jsonArray.getString(0);

                                Log.e("string", string);
                            } else {
                                // Shown whenever ErrorCode is not "0000".
                                Toast.makeText(getBaseContext(), "暂无数据，请稍后再试！", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener, so it is the only view handled.
        if (v.getId() == R.id.ivback) {
            finish();
        }
    }

    private void initView() {
        mIvback = (ImageView) findViewById(R.id.ivback);
        mIvback.setOnClickListener(this);
        mTvtitle = (TextView) findViewById(R.id.tvtitle);
        mProgressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
        mTvlog = (TextView) findViewById(R.id.tvlog);
        mTitle = (RelativeLayout) findViewById(R.id.title);
        mLvBusZhuangshi = (ListView) findViewById(R.id.lv_bus_zhuangshi);
    }

    public class BusZhuangShiAdapter extends BaseAdapter {
        List<String> mBusZhuangShIDatas;

        public List<String> getBusZhuangShIDatas() {
            return mBusZhuangShIDatas;
        }

        public void setBusZhuangShIDatas(List<String> busZhuangShIDatas) {
            mBusZhuangShIDatas = busZhuangShIDatas;
        }

        @Override
        public int getCount() {
            // Reports zero rows until setBusZhuangShIDatas has supplied a list.
            return mBusZhuangShIDatas == null ? 0 : mBusZhuangShIDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mBusZhuangShIDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View view;
            // convertView is reused only when its tag is this adapter's ViewHolder; any other view
            // is replaced by a newly inflated row.
            if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
                // Inflating with a null parent means the row root's layout parameters from XML are
                // not applied.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.customerlist_row, null);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            // Each bind parses the row's JSON with a new Gson instance. Only decorition is
            // displayed, and mImageview is looked up but left as inflated.
            BusZhuangShIData busZhuangShIData = new Gson().fromJson(mBusZhuangShIDatas.get(position), BusZhuangShIData.class);
            viewHolder.mTvcustomername.setText(busZhuangShIData.getDecorition());
            return view;
        }

        /**
         * Caches the row's two child views, looked up once when the row is inflated.
         */
        class ViewHolder {
            protected ImageView mImageview;
            protected TextView mTvcustomername;

            ViewHolder(View rootView) {

                initView(rootView);
            }

            private void initView(View rootView) {
                mImageview = (ImageView) rootView.findViewById(R.id.imageview);
                mTvcustomername = (TextView) rootView.findViewById(R.id.tvcustomername);
            }
        }
    }
}
