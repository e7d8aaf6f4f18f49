/*
 * Registration screen: it reads a phone number, a password typed twice, a shop name, an address
 * and a user name, checks them when the button is clicked, and posts them on a background thread
 * to the "regist" endpoint. initLayout must run before initData and initListener, because both use
 * the views it looks up. RegisterTask shows a progress dialog while the request runs. On the
 * success code "0000" it opens Login and closes this screen; any other code shows the server's
 * error text in an alert.
 */
package com.zenvobex.autopartscity.util;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import bean.MessageRespBean;

import com.google.gson.Gson;
import com.zenvobex.autopartscity.R;

import java.util.HashMap;

import util.Common;
import util.DemoBase;
import util.HttpConnection;

public class Register extends DemoBase{
	Button btlogin;
	EditText phone,pwd,pwd1,qxcname,addr,uname;
	TextView tvforgetpass;
	CheckBox checkBox1;
	ConnectivityManager conManager;
	String strpassword;
	SharedPreferences userInfo;
	/**
	 * Holds the task started by the latest click, so the progress dialog's cancel listener can
	 * reach it; each valid click replaces it.
	 */
	RegisterTask lt;
	/**
	 * Shared by onPreExecute, which creates and shows it, and onPostExecute, which dismisses it.
	 */
	ProgressDialog progressDialog;
	@Override
	public void setContent() {
		setContentView(R.layout.register);
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public void initLayout() {
		phone = (EditText) findViewById(R.id.phone);
		pwd = (EditText) findViewById(R.id.pwd);
		pwd1 = (EditText) findViewById(R.id.pwd1);
		qxcname = (EditText) findViewById(R.id.qxcname);
		addr = (EditText) findViewById(R.id.addr);
		uname = (EditText) findViewById(R.id.uname);
		tvforgetpass = (TextView) findViewById(R.id.tvforgetpass);
		btlogin = (Button) findViewById(R.id.btlogin);	
		checkBox1 = (CheckBox)findViewById(R.id.checkBox1);
		
		
	}

	@Override
	public void initData() {

		// initListener later sets the button to orange and enabled, so the colour that stays
		// depends on which of the two runs last.
		btlogin.setBackgroundResource(R.color.gray);
		userInfo = getSharedPreferences("user_info", MODE_PRIVATE);

	}

	@Override
	public void initListener() {
		btlogin.setBackgroundResource(R.color.orange1);
		btlogin.setEnabled(true);
		
		btlogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				 String strphone = phone.getText().toString().trim();			        
		         String strpwd = pwd.getText().toString().trim();
		         String strpwd1 = pwd1.getText().toString().trim();
		         String strqxcname = qxcname.getText().toString().trim();
		         String straddr = addr.getText().toString().trim();
		         String struname = uname.getText().toString().trim();
		           // Only the length is checked after trimming: a 10- or 12-character entry gets
		           // the phone-number alert, and the characters are not checked to be digits.
		           if(strphone.length()==11){
		            	if(phone.equals("")||strpwd.equals("")||strqxcname.equals("")
		            			||straddr.equals(""))
		            	{
		            		Common.alert(Register.this, "请填写完整");
		            	}
		            	else
		            	{
		            		// The confirmation must equal the first password exactly after
		            		// trimming; "abc" against "abc " passes, since both are trimmed to
		            		// "abc".
		            		if(strpwd1.equals(strpwd)){
			            		// The keys are the form parameter names the server receives; uname
			            		// is sent even when it is empty.
			            		HashMap<String, String> map = new HashMap<String,String>();
					            map.put("phone",strphone );
					            map.put("pwd", strpwd);
					            map.put("qxcname", strqxcname);
					            map.put("addr", straddr);
					            map.put("uname", struname);
					            lt = new RegisterTask(map);
					            // "regist" becomes params[0] in doInBackground and names the
					            // endpoint passed to HttpConnection.post.
					            lt.execute("regist");
			            	}
			            	else
			            	{
			            		Common.alert(Register.this, "两次输入密码不一致");
			            	}
		            	}
		           }
		           else {						        	   
					    Common.alert(Register.this, "请输入正确手机号！");
				  }
				
			}
		});
		tvforgetpass.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
		checkBox1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
		
	}
	public void register()
	{
	}
	class RegisterTask extends AsyncTask<String, String, String
	> {
		HashMap<String, String> map;

		public RegisterTask(HashMap<String, String> map) {
			this.map = map;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected String doInBackground(String... params) {
			
			
			
			String result = null;
			try {
				// Any exception is swallowed and result stays null, so onPostExecute reports every
				// failure as a timeout.
				result = HttpConnection.post(params[0], map);
			} catch (Exception e) {

			}
			return result;
		}
		@Override
		protected void onPreExecute() {
			try {
				progressDialog = new ProgressDialog(Register.this);
				progressDialog
						.setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								// Cancelling the dialog cancels the task through the field; a
								// cancelled AsyncTask runs onCancelled instead of onPostExecute.
								lt.cancel(true);
							}
						});
				progressDialog.setMessage("正在注册……");
				progressDialog.show();
			
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		
		
		@Override
		protected void onPostExecute(String result
		) {
			try {
				progressDialog.dismiss();
				if (result==null) {
					Common.alert(Register.this, "访问超时！请重试！");
				} else {
					Gson gson = new Gson();
					MessageRespBean messagerespbean = gson.fromJson(result,MessageRespBean.class);
					// Malformed JSON or a missing ErrorCode throws here, and the catch below only
					// prints the stack trace, so no alert is shown.
					if (messagerespbean.ErrorCode.equals("0000")) {
						Common.alert(Register.this, "注册成功!正在跳转到登陆界面");
						startActivity(new Intent(Register.this, Login.class));
						// Finishing removes this screen, so pressing back in Login does not return
						// to the filled-in form.
						finish();
					} else {
						Common.alert(Register.this, messagerespbean.ErrorContent);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

}
