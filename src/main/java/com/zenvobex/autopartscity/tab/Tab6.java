/*
 * Shows a swipeable pager of recommended sellers for the city saved in the "City" preferences,
 * with a "current/total" counter next to it. initData attaches an adapter over the views list and
 * starts GetSellerTask. That task's onPostExecute inflates one page per returned item into views
 * and then notifies the adapter. Tapping a page's image starts GetSellerByIdTask, which opens
 * SellerDetail1 for the first seller in its reply. The page-change listener and the seller task
 * share totalnum to keep the counter text in step.
 */
package com.zenvobex.autopartscity.tab;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bean.MessageRespBean;

import com.google.gson.Gson;
import com.zenvobex.autopartscity.R;
import com.zenvobex.autopartscity.tab1.SellerDetail1;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import util.Common;
import util.DemoApplication;
import util.DemoBase;
import util.HttpConnection;

public class Tab6 extends DemoBase{

	ImageView btnenter;
	PagerAdapter mPagerAdapter;
    private ViewPager mViewPager;// 页卡内容  
    private String mCity;

    /**
     * Holds the most recent detail request; each tap replaces it with a new task.
     */
    GetSellerByIdTask gsbit;
    /**
     * Pages shown by the pager; the adapter reads this list directly, so it is filled on the UI
     * thread in onPostExecute before notifyDataSetChanged is called.
     */
    ArrayList<View> views;
    GetSellerTask gst;
    TextView num;
    private int currIndex = 0;// 当前页卡编号  
    LayoutInflater mLi;
    /**
     * Number of pages from the last successful reply, used as the counter's denominator; 0 until
     * that reply arrives.
     */
    int totalnum=0;

    /**
     * Shared by both dialog buttons: the positive one finishes the activity, the negative one only
     * lets the dialog close.
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener(){
    	@Override
    	public void onClick(DialogInterface dialog, int which) {
    		switch (which){
    		case AlertDialog.BUTTON_POSITIVE:					
    			finish();
    			break;
    		case AlertDialog.BUTTON_NEGATIVE:
    			break;
    		}      
    	}
    };
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The city is read before super.onCreate so it is already set if that call leads into
		// initData, which sends it; with no saved city the request carries an empty string.
		mCity = getSharedPreferences("City",Context.MODE_PRIVATE).getString("city", "");
		Log.e("Tab6City", mCity);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContent() {
        setContentView(R.layout.tab0);

	}

	@Override
	public void initLayout() {

		mViewPager=(ViewPager)findViewById(R.id.whatsnew_viewpager);
        num=(TextView)findViewById(R.id.num);
        mLi=LayoutInflater.from(this);

	}

	@Override
	public void initData() {

		
		HashMap<String, String> map=new HashMap<String, String>();
		views=new ArrayList<View>();

		map.put("city",mCity);

		// The request runs off the UI thread, so the pager set up below starts with zero pages and
		// gets them when the reply is handled.
		gst =new GetSellerTask(map);
	    gst.execute("getRecommendSeller");

	    mPagerAdapter=new PagerAdapter() {  
            @Override    
            public boolean isViewFromObject(View view, Object obj) {
                // Each page's key object is its own view, so an identity comparison is enough.
                return view==obj;
            }  
              
            @Override    
            public int getCount() {  
                return views.size();
            }    
              
            // Pages are added to and removed from the container by their position in views, so the
            // list must not be reordered while the pager shows it.
            @Override    
            public void destroyItem(View container, int position, Object object) {  
                ((ViewPager) container).removeView(views.get(position));            
            }  
            @Override    
            public Object instantiateItem(View container, int position) {  
                ((ViewPager) container).addView(views.get(position));
                return views.get(position);    
            }  
        };  

		
	
		
        mViewPager.setAdapter(mPagerAdapter);  

		
	}

	@Override
	public void initListener() {

        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());//页面变化时的监听器  

		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		// Back opens a confirmation dialog; the activity closes only through its positive button.
		// Back is taken here and other keys go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			AlertDialog isExit = new AlertDialog.Builder(Tab6.this).create();
			isExit.setTitle("系统提示");
			isExit.setMessage("确定要退出吗");
			isExit.setButton("确定", listener);
			isExit.setButton2("取消", listener);
			isExit.show();			
			b = true;
		}
		return b || super.onKeyDown(keyCode, event);
	}
	
	class GetSellerTask extends AsyncTask<String, String, String> {

		HashMap<String,String> map ;
		
		public GetSellerTask(HashMap<String,String> map){
			this.map=map;
		}
		
		@Override
		protected String doInBackground(String... params) {
			// Any exception from the post is dropped and null is returned, which onPostExecute
			// reports as a timeout alert.
			String st = null;
			try {
					st = HttpConnection.post(params[0], map);

			} catch (Exception e) {
			}
			return st;
		}
		@Override
		protected void onPreExecute() {	
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
		@Override
		protected void onPostExecute(String result) {
			try{				
				if (result == null) {
					Common.alert(Tab6.this, "访问超时！请重试！");
				} else {
					MessageRespBean mrb = new Gson().fromJson(result,MessageRespBean.class);
					System.out.println("resulttt"+result);
					// "0000" is the success code; any other code shows the server's ErrorContent
					// instead.
					if(mrb.ErrorCode.equals("0000")){						
						JSONArray ja = new JSONArray(mrb.Content);
						totalnum=ja.length();
						// The counter starts on page 1: three items give "1/3", and an empty array
						// gives "1/0" with no pages.
						num.setText("1"+"/"+totalnum);
						
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo = (JSONObject) ja.get(i);
							// Declared final so the click listener below can read this item's nid.
							final Tab1.BannerMessage tm=new Gson().fromJson(jo.toString(), Tab1.BannerMessage.class);
							
							View vv=mLi.inflate(R.layout.tab6s, null);
							ImageView iv=(ImageView)vv.findViewById(R.id.iv);
							DemoApplication.mFinalBitmap.display(iv, tm.imagename);
							views.add(vv);
							
							iv.setOnClickListener(new View.OnClickListener(){
								@Override
								public void onClick(View v) {
									HashMap<String,String> map=new HashMap<String, String>();
									// Each tap sends the current user's id together with this
									// item's nid; the detail screen opens only when that reply
									// arrives.
									map.put("uid",""+DemoApplication.getUserInfo().id);
									map.put("nid", tm.nid);
									gsbit=new GetSellerByIdTask(map);
									gsbit.execute("getSellerByid");
								}
							});
							
						}
						
						// Without this the adapter would keep reporting its old count of zero
						// pages.
						mPagerAdapter.notifyDataSetChanged();

					}else{
						Common.alert(Tab6.this, mrb.ErrorContent);
					}
				}
				
			}catch(Exception e){
				// Parse or cast errors are only printed, and no alert is shown.
				e.printStackTrace();
			}
		}		
	}
	
	class GetSellerByIdTask extends AsyncTask<String, String, String> {

		HashMap<String,String> map ;
		
		public GetSellerByIdTask(HashMap<String,String> map){
			this.map=map;
		}
		
		@Override
		protected String doInBackground(String... params) {
			String st = null;
			try {
					st = HttpConnection.post(params[0], map);

			} catch (Exception e) {
			}
			return st;
		}
		@Override
		protected void onPreExecute() {
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
		@Override
		protected void onPostExecute(String result) {
			try{				
				if (result == null) {
					Common.alert(Tab6.this, "访问超时！请重试！");
				} else {
					// This reply is read with org.json rather than Gson, with ErrorCode and
					// Content looked up by name.
					JSONObject jo=new JSONObject(result);
					if(jo.get("ErrorCode").toString().equals("0000")){
						
						JSONArray ja=new JSONArray(jo.get("Content").toString());
						// Only the first seller in Content is used; an empty array throws here,
						// the exception is printed and no screen opens.
						JSONObject jo1=(JSONObject) ja.get(0);
						Intent it=new Intent();
						it.setClass(Tab6.this, SellerDetail1.class);
						// SellerDetail1 receives the whole seller object as a JSON string under
						// "value" and its id under "uid".
						it.putExtra("value", jo1.toString());
						it.putExtra("uid", jo1.getString("id"));
						startActivity(it);

					}else{
						Common.alert(Tab6.this, jo.get("ErrorContent").toString());
					}
				}
				
			}catch(Exception e){
				e.printStackTrace();
			}
		}		
	}
	
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {      
        public void onPageSelected(int arg0) {   
            // arg0 is zero-based, so selecting the third of three pages shows "3/3".
            currIndex = arg0;
            num.setText((currIndex+1)+"/"+totalnum);   
        }      
        
        public void onPageScrolled(int arg0, float arg1, int arg2) {  
        }      
    
        public void onPageScrollStateChanged(int arg0) {  
        }      
    }  
    


}
