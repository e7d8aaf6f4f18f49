/*
 * Shows the chat conversation list from the EaseUI fragment and opens a chat when a conversation
 * is tapped. A message listener registered in onCreate and removed in onDestroy refreshes the
 * fragment on each incoming batch. A tap first asks the server for that seller's base data by
 * conversation id. It stores the returned photo and nickname in local preferences keyed by that
 * id, and only then starts EaseChatActivity.
 */
package com.zenvobex.autopartscity.tab1;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.FrameLayout;

import bean.HuanXinBean;

import com.google.gson.Gson;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseConversationListFragment;
import com.zenvobex.autopartscity.R;
import com.zenvobex.autopartscity.tab.EaseChatActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import util.HttpConnection;

public class ContactListActivity extends FragmentActivity {
    FrameLayout container;
    /**
     * Also used by messageListener to refresh the list when messages arrive.
     */
    private EaseConversationListFragment conversationListFragment;

    EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> list) {
            // list.get(0) requires a non-empty batch; only the first sender is logged.
            String from = list.get(0).getFrom();
            Log.e("MainonMessageReceived", from);
            conversationListFragment.refresh();
            // The unread total is only logged and is not shown anywhere.
            int unreadMsgCountTotal = getUnreadMsgCountTotal();
            Log.e("unreadMsgCountTotal", unreadMsgCountTotal + "");
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> list) {

        }

        @Override
        public void onMessageRead(List<EMMessage> list) {

        }

        @Override
        public void onMessageDelivered(List<EMMessage> list) {

        }

        @Override
        public void onMessageChanged(EMMessage emMessage, Object o) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);
        // Paired with the removal in onDestroy, so the listener is detached when the activity is
        // destroyed.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);

        container = (FrameLayout) findViewById(R.id.container);

        conversationListFragment = new EaseConversationListFragment();
        conversationListFragment
                .setConversationListItemClickListener(new EaseConversationListFragment.EaseConversationListItemClickListener() {

                    @Override
                    public void onListItemClicked(EMConversation conversation) {
                        // The conversation id is sent as "nid", and the same value becomes the
                        // chat's userId and the preference key.
                        getHXData(conversation.conversationId());
                    }
                });

        getSupportFragmentManager().beginTransaction().add(R.id.container, conversationListFragment).commit();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

    public int getUnreadMsgCountTotal() {
        return EMClient.getInstance().chatManager().getUnreadMsgsCount();
    }

    private void getHXData(final String nid) {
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
                        Log.e("环信后台数据", response);
                        try {
                            // Content is a JSON array string, and only the first object's photo
                            // and nickname are read. An empty array or a missing key throws, so
                            // the chat is not opened.
                            HuanXinBean hxPostData = new Gson().fromJson(response, HuanXinBean.class);
                            String content = hxPostData.getContent();
                            JSONArray jsonArray = new JSONArray(content);
                            String photo = jsonArray.getJSONObject(0).getString("photo");
                            String nickname = jsonArray.getJSONObject(0).getString("nickname");
                            // Two preference files map nid to photo and nid to nickname. commit
                            // writes synchronously, so both values are stored before the chat
                            // screen starts.
                            SharedPreferences hxListPic = getSharedPreferences("HXListPic", MODE_PRIVATE);
                            SharedPreferences.Editor edit = hxListPic.edit();
                            edit.putString(nid, photo);
                            edit.commit();
                            SharedPreferences hxuName = getSharedPreferences("HXUName", MODE_PRIVATE);
                            SharedPreferences.Editor edit1 = hxuName.edit();
                            edit1.putString(nid, nickname);
                            edit1.commit();
                            Intent intent = new Intent(ContactListActivity.this, EaseChatActivity.class);
                            intent.putExtra("userId", nid);
                            intent.putExtra("uname", nickname);
                            Log.e("conversation", nid);

                            startActivity(intent);
                            Log.e("photo", photo + "++" + nickname + "+++" + nid);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                });
    }
}
