/*
 * Receives a broadcast that carries an id in its msgContent extra, asks the server for that
 * seller's base record, and caches the returned photo and nickname in two private preference files
 * keyed by the id. The network call is asynchronous, so onReceive returns before the cache is
 * written. A separate method can build a chat notification that opens EaseChatActivity above
 * MainTab in the back stack.
 */
package com.zenvobex.autopartscity;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import bean.HuanXinBean;

import com.google.gson.Gson;
import com.zenvobex.autopartscity.tab.EaseChatActivity;
import com.zenvobex.autopartscity.tab.MainTab;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONArray;
import util.HttpConnection;

public class hxRecivier extends BroadcastReceiver {

    private Vibrator vibrator;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The extra is used unchanged, both as the nid for the lookup and as the key under which
        // both values are stored.
        String msg = intent.getStringExtra("msgContent");

        Log.e("hxRecivier",msg);
        getHXData(msg,context);

    }
    /**
     * Posts nid to the getSellerBaseById endpoint; a request failure is ignored, which leaves any
     * earlier cached values in place.
     */
    private void getHXData(final String nid, final Context context) {
        OkHttpUtils
                .post()
                .url(HttpConnection.uri + "getSellerBaseById")
                .addParams("nid", nid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("环信后台数据1", response);
                        try {
                            Gson gson = new Gson();
                            // The reply is parsed in two steps: Gson reads the outer object, then
                            // its content string is parsed again as a JSON array, and only the
                            // first element's photo and nickname are used.
                            HuanXinBean hxPostData = gson.fromJson(response, HuanXinBean.class);
                            String content = hxPostData.getContent();
                            JSONArray jsonArray = new JSONArray(content);
                            String photo = jsonArray.getJSONObject(0).getString("photo");
                            String nickname = jsonArray.getJSONObject(0).getString("nickname");
                            SharedPreferences hxListPic = context.getSharedPreferences("HXListPic", Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit = hxListPic.edit();
                            // HXListPic maps id to photo and HXUName maps id to nickname; a
                            // repeated id overwrites its earlier entry, and commit writes each
                            // file synchronously.
                            edit.putString(nid, photo);
                            edit.commit();
                            SharedPreferences hxuName = context.getSharedPreferences("HXUName", Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit1 = hxuName.edit();
                            edit1.putString(nid, nickname);
                            edit1.commit();
                            Log.e("laji", "nid" + nid + "++photo" + photo + "+++nickname" + nickname);
                        } catch (Exception e) {
                            // Malformed JSON, an empty array or a missing photo or nickname field
                            // throws before the first commit, so both files stay unchanged.
                            e.printStackTrace();
                        }
                    }
                });
    }

    //    发送通知
    private void show_notification(String from, Context context) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.logo)
                .setAutoCancel(true)
                .setContentTitle("京联汽配")
                .setContentText("联系人来信消息");
        Intent intent = new Intent(context, EaseChatActivity.class);
        intent.putExtra("userId", from);
//        使用TaskStackBuilder构造器进行跳转
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
//      为目标Activity创建父栈
        stackBuilder.addParentStack(MainTab.class);
//      添加启动的Intent到栈顶
        stackBuilder.addNextIntent(intent);

        // Request code 0 with FLAG_UPDATE_CURRENT means later calls reuse one pending intent and
        // replace its userId extra, and notification id 1 replaces any earlier notification from
        // this method.
        PendingIntent contentIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(contentIntent);
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(1, mBuilder.build());
    }

}
