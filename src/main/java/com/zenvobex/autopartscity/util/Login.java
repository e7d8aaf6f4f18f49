/*
 * Signs the user in by posting the phone number and password to the login endpoint. On a "0000"
 * reply it saves the returned user record and caches the avatar and nickname. It then starts a
 * background fetch of seller details and opens MainTab. It also logs into the Hyphenate chat
 * client with the stored user id and password. The screen also offers a register link and a
 * forgot-password dialog that can place a phone call.
 */
package com.zenvobex.autopartscity.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import bean.LoginMessage;
import bean.HuanXinBean;
import bean.MessageRespBean;

import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.cache.UserCacheManager;
import com.zenvobex.autopartscity.R;
import com.zenvobex.autopartscity.tab.MainTab;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.Common;
import util.DemoApplication;
import util.DemoBase;
import util.HttpConnection;

public class Login extends DemoBase {
	EditText edtusername;
	EditText edtpassword;
	TextView tvregister;
	TextView tvforgetpass;
	Button btlogin;
	String strusername;
	String strpassword;
	ProgressDialog progressDialog;
	ConnectivityManager conManager;
	String strcompanyid;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences sp=getSharedPreferences("CONFIG", MODE_PRIVATE);
		// Reaching this screen marks the app as opened before. The splash screen reads this flag
		// and skips the guide from now on.
		sp.edit().putBoolean("isFirst", false).commit();
	}

	@Override
	public void initLayout() {
		edtusername = (EditText) findViewById(R.id.edtusername);
		edtpassword = (EditText) findViewById(R.id.edtpassword);
		tvregister = (TextView) findViewById(R.id.tvregister);
		tvforgetpass = (TextView) findViewById(R.id.tvforgetpass);
		btlogin = (Button) findViewById(R.id.btlogin);
	}

	@Override
	public void initData() {
	}

	@Override
	public void initListener() {
		btlogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				strusername = edtusername.getText().toString().trim();
				strpassword = edtpassword.getText().toString().trim();
				// Both fields must be non-empty after trimming before the progress dialog appears.
				// The response callbacks dismiss that dialog.
				if (!strusername.equals("") && !strpassword.equals("")) {
					try {
						progressDialog = new ProgressDialog(Login.this);
						progressDialog.setMessage("正在登录……");
						progressDialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					postLogin(strusername, strpassword);

				} else {
					Common.alert(Login.this, "请填写用户名或密码");
				}
			}
		});
		tvregister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(Login.this, Register.class));
			}
		});
		tvforgetpass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AlertDialog isExit = new AlertDialog.Builder(Login.this).create();
				isExit.setTitle("系统提示");
				isExit.setMessage("忘记密码，请联系企业管理员");
				// setButton2 assigns the negative button. The shared listener below acts only on
				// that button, and "关闭" just closes the dialog.
				isExit.setButton2("联系示例客服",listener);
				isExit.setButton("关闭",listener);
				isExit.show();
			}
		});
	}

	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which){
				case AlertDialog.BUTTON_NEGATIVE :
					// ACTION_CALL dials straight away instead of opening the dialer, so it depends
					// on the call-phone permission being granted.
					Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:000000000000"));
					startActivity(intent);
					break;
				default:
					break;
			}
		}
	};
	/**
	 * A non-"0000" code only shows a failure toast and keeps the user on this screen. Network
	 * errors show the timeout alert instead.
	 */
	private void postLogin(String phone, String pwd) {
		OkHttpUtils
				.post()
				.url(HttpConnection.uri + "login")
				.addParams("phone", phone)
				.addParams("pwd", pwd )
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						progressDialog.dismiss();
						Common.alert(Login.this, "访问超时！请重试！");
					}

					@Override
					public void onResponse(String response, int id) {
						progressDialog.dismiss();
						Log.e("登陆成功",response);
						Gson gson = new Gson();
						MessageRespBean messageRespBean = gson.fromJson(response, MessageRespBean.class);
						if (messageRespBean.ErrorCode.equals("0000")) {
							Toast.makeText(Login.this,"登陆成功" , Toast.LENGTH_SHORT).show();
							try {
								// Content is a JSON array whose first object is the user record.
								// Its JSON text is saved as "userinfo" and parsed into
								// LoginMessage for the id, nickname and photo.
								JSONArray jsonArray = new JSONArray((messageRespBean.Content));
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = (JSONObject) jsonArray.get(0);
									Log.e("denglu",""+jsonObject);
									DemoApplication.getSharedPreferences().edit().putString("userinfo", jsonObject.toString()).commit();
									LoginMessage dengluData =new Gson().fromJson(jsonObject+"", LoginMessage.class);
									String avatarUrl =dengluData.photo;
									String userId =dengluData.id+"";
									String nickName =dengluData.qxcname;
									// Caches the nickname and avatar URL under the user id before
									// the screen changes.
									UserCacheManager.save(userId, nickName, avatarUrl);
									getHXData(userId);
									startActivity(new Intent(Login.this, MainTab.class));
									finish();
									huanXinLogin();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							Toast.makeText(Login.this,"登陆失败" , Toast.LENGTH_SHORT).show();
						}
					}
				});

	}
	/**
	 * Fetches the seller record for the given id and stores parts of it in three preference files.
	 * "UserId" gets key "userId" set to the id. "HXListPic" maps the id to the photo URL, and
	 * "HXUName" maps the id to the nickname. Network or parse failures are ignored, and only the
	 * first array element is read.
	 */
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
						Log.e("环信后台数据1",response);
						try {
							HuanXinBean hxPostData = new Gson().fromJson(response, HuanXinBean.class);
							String content = hxPostData.getContent();
							JSONArray jsonArray = new JSONArray(content);
							String photo = jsonArray.getJSONObject(0).getString("photo");
							String nickname =jsonArray.getJSONObject(0).getString("nickname");
							SharedPreferences hxListPic = getSharedPreferences("HXListPic", MODE_PRIVATE);
							SharedPreferences userId = getSharedPreferences("UserId", MODE_PRIVATE);
							SharedPreferences.Editor edit1 = userId.edit();
							edit1.putString("userId", nid);
							edit1.commit();

							SharedPreferences.Editor edit = hxListPic.edit();
							edit.putString(nid, photo);
							edit.commit();
							SharedPreferences hxuName = getSharedPreferences("HXUName", MODE_PRIVATE);
							SharedPreferences.Editor hxun =hxuName.edit();
							hxun.putString(nid, nickname);
							hxun.commit();
							Log.e("laji","nid"+nid+"++photo"+photo+"+++nickname"+nickname);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
	/**
	 * Logs into the chat server with the numeric user id as the username. On success the saved
	 * groups and conversations are loaded into memory. Failure is only logged and does not affect
	 * the app login.
	 */
	private void huanXinLogin() {
		final int muid=	DemoApplication.getUserInfo().id;
		final String mpwd=	DemoApplication.getUserInfo().pwd;
		EMClient.getInstance().login(muid+"", mpwd, new EMCallBack() {
			@Override
			public void onSuccess() {
				EMClient.getInstance().groupManager().loadAllGroups();
				EMClient.getInstance().chatManager().loadAllConversations();
				Log.e("环信main", "登录聊天服务器成功！"+muid);
				System.out.println("环信登陆成功了");
			}
			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {
				Log.d("环信main", "登录聊天服务器失败！");
				System.out.println("环信登陆失败了"+code+message.toString()+muid);
			}
		});

	}


	@Override
	public void setContent() {
		setContentView(R.layout.login);

	}

}
