/*
 * Runs the splash screen, which shows a start-page image fetched from the server and a "skip"
 * countdown. It routes onward either after three seconds or when the countdown text is tapped. A
 * delayed message 88 makes the timed choice: first-time users go to the guide, everyone else goes
 * through getin. getin picks Login or MainTab depending on whether a saved "userinfo" string
 * exists. Login clears the "isFirst" flag, so the guide appears only until the first visit to the
 * login screen.
 */
package com.zenvobex.autopartscity.util;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bean.HuanXinBean;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.zenvobex.autopartscity.R;
import com.zenvobex.autopartscity.tab.Guide;
import com.zenvobex.autopartscity.tab.MainTab;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import util.DemoBase;
import util.HttpConnection;

public class Appstart  extends DemoBase{
     /**
      * Seconds shown on the skip label. updateThread counts it down once per second, and
      * redisplaying stops when it reaches 0.
      */
     private int countdown = 3;

    SharedPreferences userInfo;

    TextView tvtime;
    Runnable updateThread;
    ImageView back;
    private SharedPreferences sp;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp = getSharedPreferences("CONFIG", MODE_PRIVATE);
        // Schedules the automatic exit after 3000 ms. The skip click removes message 88 so the
        // same route is not taken twice.
        handler.sendEmptyMessageDelayed(88, 3000);
        getStartPage();
    }




    public LocationClient mLocationClient = null;
    /**
     * Handles only message 88. Runnables posted through this handler, such as updateThread, run
     * directly and do not reach handleMessage. "isFirst" defaults to true, so a device that has
     * never opened Login is sent to Guide.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            boolean isFirst = sp.getBoolean("isFirst", true);
            if (isFirst) {
                Intent intent = new Intent(Appstart.this, Guide.class);
                startActivity(intent);
                finish();
            } else {
                getin();
                finish();
            }
            finish();
        }
    };

    private String pageUrl;
    /**
     * Posts with no parameters and loads each returned "startpage" URL into the splash image at
     * 800x500. With several entries, each load targets the same view, so the last entry is the
     * image shown. Any parse failure is only printed and leaves the layout's default image.
     */
    private void getStartPage() {
        final RequestQueue mQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, HttpConnection.uri + "getStartPage",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse (String response) {
                        try {
                            // Volley decodes the body as ISO-8859-1 when the response names no
                            // charset. Re-encoding to those bytes and decoding them as UTF-8
                            // recovers the original text, including the Chinese characters.
                            String newResponse = new String(response.getBytes("ISO-8859-1"), "utf-8");
                            System.out.println("newResponse" + newResponse);
                            Gson gson = new Gson();
                            HuanXinBean huanXinBean = gson.fromJson(newResponse, HuanXinBean.class);
                            System.out.println(huanXinBean.getContent() +
                                    "huanXinBean.getContent()");
                            JSONArray array = new JSONArray(huanXinBean.getContent());
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObj = (JSONObject) array.get(i);
                                PageMessage pageMessage = new Gson().fromJson(jsonObj.toString(), PageMessage.class);
                                pageUrl=pageMessage.startpage;
                                Picasso.with(Appstart.this)
                                .load(pageUrl)
                                        .resize(800,500)
                                .into(back);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                          }

                        Log.d("Volley", "onErrorResponse: 网络连接成功" + response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse (VolleyError error){
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams () throws AuthFailureError {
                return new HashMap<>();
            }
        };
        mQueue.add(stringRequest);
    }
    @Override
    public void setContent() {
        setContentView(R.layout.appstart);

    }

    @Override
    public void initLayout() {
        tvtime = (TextView) findViewById(R.id.tvtime);
        back = (ImageView) findViewById(R.id.index);
    }

    @Override
    public void initData() {
        userInfo = getSharedPreferences("user_info", MODE_PRIVATE);
        // The label reads "跳过  3", then "跳过  2", then "跳过  1", one second apart. On the fourth run
        // countdown is 0, so nothing is shown or reposted and countdown ends at -1.
        updateThread = new Runnable() {

            @Override
            public void run() {
                if (countdown != 0) {
                    tvtime.setText("跳过  " + countdown);
                    handler.postDelayed(updateThread, 1000);
                }
                countdown = countdown - 1;
            }
        };

        handler.post(updateThread);
    }

    @Override
    public void initListener() {
        tvtime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                handler.removeMessages(88);
                getin();
            }
        });
    }


    /**
     * An empty or missing "userinfo" string in the "user_info" preferences means no saved login,
     * which opens Login. Any other value opens MainTab. Either way the splash screen closes.
     */
    public void getin() {
        if (userInfo.getString("userinfo", "").equals("")) {
            Intent intent = new Intent(Appstart.this, Login.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(Appstart.this, MainTab.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Gson target for one start-page entry. Only the "startpage" field is read.
     */
    public class PageMessage {
        String startpage;
    }
}
