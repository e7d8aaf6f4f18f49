/*
 * Lets a logged-in user change their password. The screen checks the three fields locally, then
 * sends the user id with the old and new passwords to the updatePwd endpoint on a ChangePassTask.
 * A progress dialog is shown during the request, and cancelling it cancels the task. On success
 * the saved "userinfo" is cleared and the Login screen opens, so the user must sign in again with
 * the new password.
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
import android.widget.EditText;

import bean.MessageRespBean;

import com.google.gson.Gson;
import com.zenvobex.autopartscity.R;

import java.util.HashMap;

import util.Common;
import util.DemoApplication;
import util.DemoBase;
import util.HttpConnection;

public class ChangePass extends DemoBase{
	EditText edtoldpass;
	EditText edtnewpass;
	EditText edtnewpass2;
	Button btlogin;
	SharedPreferences userInfo;
	ProgressDialog progressDialog;
	ConnectivityManager conManager;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initLayout() 
	{
		edtoldpass=(EditText)findViewById(R.id.edtoldpass);
		edtnewpass=(EditText)findViewById(R.id.edtnewpass);
		edtnewpass2=(EditText)findViewById(R.id.edtnewpass2);
		btlogin=(Button)findViewById(R.id.btlogin);
		
	}
	@Override
	public void initData() 
	{
		userInfo = getSharedPreferences("user_info", MODE_PRIVATE);
	}
	@Override
	public void initListener() 
	{
		btlogin.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View arg0) 
			{
			    
					String oldPwd=edtoldpass.getText().toString().trim();
					String newPwd=edtnewpass.getText().toString().trim();
					String newPwd2=edtnewpass2.getText().toString().trim();
					// The fields are checked after trimming, so input that is only spaces counts
					// as empty. A mismatch between the two new entries is reported before any
					// request is sent.
					if(oldPwd.equals("")||newPwd.equals("")||newPwd2.equals("")){
						Common.alert(ChangePass.this, "请填写完整");
					}else if(!newPwd2.equals(newPwd)){
						Common.alert(ChangePass.this, "两次输入密码不一致");
					}else{
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("uid", DemoApplication.getUserInfo().id+"");
						map.put("oldpwd", oldPwd);
						map.put("newpwd", newPwd);
						lt=new ChangePassTask(map);
						lt.execute(new String[]{"updatePwd"});
					}

				}
			
		});
	}
	/**
	 * Keeps a reference to the running task so the progress dialog's cancel listener can reach it.
	 */
	ChangePassTask lt;
	/**
	 * The single parameter is the endpoint name passed to HttpConnection.post. The form values
	 * come in through the constructor's map.
	 */
	class ChangePassTask extends AsyncTask<String, String, String>
	{
		HashMap<String, String> map;
		public ChangePassTask(HashMap<String, String> map)
		{
			this.map=map;
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				progressDialog.dismiss();
				if (result == null) {
					Common.alert(ChangePass.this, "访问超时！请重试！");
				}else {
					MessageRespBean messagerespbean = new Gson().fromJson(result, MessageRespBean.class);
					if(messagerespbean.ErrorCode.equals("0000"))
					{
						Common.alert(ChangePass.this, "修改成功!");
						DemoApplication.finishActivity(ChangePass.this);
						startActivity(new Intent(ChangePass.this, Login.class));
						// Blanking "userinfo" makes the splash screen's getin route to Login on
						// the next launch instead of MainTab.
						getSharedPreferences("user_info", MODE_PRIVATE).edit().putString("userinfo", "").commit();
						finish();
					}else {
						Common.alert(ChangePass.this, messagerespbean.ErrorContent);
					}
				}
				
			}catch (Exception e) {
				e.printStackTrace();
				
			}
		}

		

		@Override
		protected void onPreExecute() 
		{
			try {
				progressDialog =new ProgressDialog(ChangePass.this);
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {		
					@Override
					public void onCancel(DialogInterface dialog) {
						lt.cancel(true);
						
					}
				});
				progressDialog.setMessage("正在修改……");
				progressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
		}
		

		@Override
		protected String doInBackground(String... params) 
		{
			String str=null;
			try
			{
				str=HttpConnection.post(params[0], map);
			}
			catch (Exception e)
			{
			}
			return str;
		}
		
		
	}

	@Override
	public void setContent()
	{
		setContentView(R.layout.changepassword);
		
	}
	
	
	
}
