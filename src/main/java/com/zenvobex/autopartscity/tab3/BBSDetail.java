/*
 * Shows one forum post passed in as JSON, its replies in a list, and a box for sending a new
 * reply. initData parses the post from the "value" extra, binds the inner DataAdapter to
 * bbsdetailist, and starts GetReplyTask. That task posts the post id to "getReplay" and appends
 * each parsed reply to the shared list. Sending non-blank text posts the user id, post id and text
 * to "addRelay" through AddRelayTask. On code "0000" it reloads the replies, hides the keyboard
 * and closes the screen.
 */
package com.zenvobex.autopartscity.tab3;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import bean.MessageRespBean;

import com.google.gson.Gson;
import com.zenvobex.autopartscity.R;
import com.zenvobex.autopartscity.tab.Tab3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import util.Common;
import util.DemoApplication;
import util.DemoBase;
import util.HttpConnection;

public class BBSDetail extends DemoBase {

    DataAdapter dataadapter;
    ListView listview;
    TextView tvtime, tvname, tvrange;
    ImageView ivhead, img;
    GetReplyTask gst;
    Button btn_send;
    EditText et_sendmessage;
    AddRelayTask art;
    ProgressDialog progressDialog;
    Tab3.BBSMessage bbsmessage;
    /**
     * Changed only in getListview and GetReplyTask.onPostExecute, both on the main thread, which
     * is also where DataAdapter reads it.
     */
    List<BBSDetailMessage> bbsdetailist = new ArrayList<BBSDetail.BBSDetailMessage>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public void getListview() {
        // The list is cleared when the request starts, so the new reply does not add to the old
        // rows; the view redraws only when the reply calls notifyDataSetChanged.
        bbsdetailist.clear();
        HashMap<String, String> map = new HashMap<String, String>();
        // bbsmessage must already be parsed, which is why initData sets it before calling this
        // method.
        map.put("id", "" + bbsmessage.id);
        gst = new GetReplyTask(map);
        // "getReplay" is the endpoint name passed as params[0] to HttpConnection.post.
        gst.execute("getReplay");
    }

    @Override
    public void setContent() {
        setContentView(R.layout.bbsdetail);
    }

    @Override
    public void initLayout() {
        listview = (ListView) findViewById(R.id.main_list);
        tvtime = (TextView) findViewById(R.id.tvtime);
        tvname = (TextView) findViewById(R.id.tvname);
        tvrange = (TextView) findViewById(R.id.tvrange);
        ivhead = (ImageView) findViewById(R.id.ivhead);
        img = (ImageView) findViewById(R.id.img);
        btn_send = (Button) findViewById(R.id.btn_send);
        et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
    }

    @Override
    public void initData() {
        // The post arrives as JSON text in the "value" extra and is mapped field by field onto
        // Tab3.BBSMessage.
        bbsmessage = new Gson().fromJson(getIntent().getStringExtra("value"),
                Tab3.BBSMessage.class);
        dataadapter = new DataAdapter(this);
        listview.setAdapter(dataadapter);
        getListview();
        // The image view is made visible and tappable only when img is non-null and non-empty;
        // otherwise it is set to GONE, so it takes no layout space.
        if (bbsmessage.img != null && !bbsmessage.img.equals("")) {
            DemoApplication.mFinalBitmap.display(img, bbsmessage.img);
            img.setVisibility(View.VISIBLE);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent();
                    // ImgDetailActivity reads this address back from the "img" extra.
                    intent.putExtra("img",bbsmessage.img);
                    intent.setClass(BBSDetail.this,ImgDetailActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            img.setVisibility(View.GONE);
        }
        tvtime.setText(bbsmessage.pubtime);
        tvname.setText(bbsmessage.qxcname);
        tvrange.setText(bbsmessage.content);
        // The head image is loaded on a worker thread, with both sides set to 40dp converted to
        // pixels through Common.dip2px.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Common.showpic1(ivhead, bbsmessage.photo, BBSDetail.this, Common
                        .dip2px(BBSDetail.this, 40.0F), Common.dip2px(
                        BBSDetail.this, 40.0F),
                        R.drawable.hudong_r1_c1);
            }
        }).start();
    }

    @Override
    public void initListener() {

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String str = et_sendmessage.getText().toString();
                // Empty or whitespace-only text is ignored without any message, but the untrimmed
                // text is what gets sent.
                if (!str.trim().equals("")) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("uid", "" + DemoApplication.getUserInfo().id);
                    // fid carries the id of the post being answered, and uid carries the sender.
                    map.put("fid", "" + bbsmessage.id);
                    map.put("content", str);
                    art = new AddRelayTask(map);
                    art.execute("addRelay");
                }
            }
        });
    }

    class AddRelayTask extends AsyncTask<String, String, String> {
        HashMap<String, String> map;

        public AddRelayTask(HashMap<String, String> map) {
            super();
            this.map = map;
        }

        @Override
        protected String doInBackground(String... params) {
            // A request that throws leaves result null, and onPostExecute answers that with an
            // alert.
            String result = null;
            try {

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
                if (result == null) {
                    Common.alert(BBSDetail.this, "访问超时！请重试！");
                } else {
                    MessageRespBean respBean = new Gson().fromJson(result,
                            MessageRespBean.class);
                    if (respBean.ErrorCode.equals("0000")) {
                        getListview();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);//强制隐藏键盘
                        imm.hideSoftInputFromWindow(et_sendmessage.getWindowToken(), 0);
                        // finish runs right after the reload is started, so the screen closes
                        // after every send that gets code "0000".
                        finish();
                    } else {
                        Common.alert(BBSDetail.this, respBean.ErrorContent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * No progress dialog is shown for a send, so nothing changes on screen until the reply
         * arrives.
         */
        @Override
        protected void onPreExecute() {
        }
    }

    class GetReplyTask extends AsyncTask<String, String, String> {
        HashMap<String, String> map;

        public GetReplyTask(HashMap<String, String> map) {
            super();
            this.map = map;
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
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
                if (result == null) {
                    Common.alert(BBSDetail.this, "访问超时！请重试！");
                } else {
                    MessageRespBean respBean = new Gson().fromJson(result,
                            MessageRespBean.class);
                    if (respBean.ErrorCode.equals("0000")) {
                        // Content is JSON array text; each element becomes a BBSDetailMessage
                        // appended to bbsdetailist. If one element fails, the catch below runs,
                        // the elements added before it stay, and notifyDataSetChanged is skipped.
                        JSONArray jsonarray1 = new JSONArray(respBean.Content);
                        for (int i = 0; i < jsonarray1.length(); i++) {
                            JSONObject jsonobject1 = (JSONObject) jsonarray1
                                    .get(i);
                            BBSDetailMessage bbsDetailMessage = new Gson()
                                    .fromJson(jsonobject1.toString(),
                                            BBSDetailMessage.class);
                            bbsdetailist.add(bbsDetailMessage);
                        }
                        dataadapter.notifyDataSetChanged();
                    } else {
                        Common.alert(BBSDetail.this, respBean.ErrorContent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
        }
    }

    /**
     * Gson fills these fields by name from each reply object; the rows display only uname and
     * content.
     */
    public static class BBSDetailMessage {
        public String content;
        public String phone;
        public String pubtime;
        public String uname;
    }

    class DataAdapter extends BaseAdapter {
        Context context;

        public DataAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return bbsdetailist.size();
        }

        @Override
        public Object getItem(int position) {
            return bbsdetailist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids follow list order and change when the list is
            // reloaded.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A row is inflated only when the ListView offers no recycled view; the holder kept in
            // the row's tag avoids repeated findViewById calls when a row is reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(BBSDetail.this).inflate(
                        R.layout.bbsdetailist_row, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.content = (ViewGroup) convertView;
                viewHolder.tvname = (TextView) convertView
                        .findViewById(R.id.tvname);
                viewHolder.tvcontent = (TextView) convertView
                        .findViewById(R.id.tvcontent);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            BBSDetailMessage bbsDetailMessage = bbsdetailist.get(position);
            // An exception while filling one row is swallowed, so the other rows still render.
            try {
                // A full-width colon follows the name, so uname "abc" shows as "abc："; a null
                // uname shows as "null：".
                viewHolder.tvname.setText(bbsDetailMessage.uname + "：");
                viewHolder.tvcontent.setText(bbsDetailMessage.content);
            } catch (Exception e) {
            }
            return convertView;
        }
    }

    /**
     * Caches the row views that getView fills; content holds the row's root view.
     */
    public class ViewHolder {
        public ViewGroup content;
        public TextView tvname, tvcontent;
    }
}
