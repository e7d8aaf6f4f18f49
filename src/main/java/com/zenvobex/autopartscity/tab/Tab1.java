/*
 * Home tab screen that reads the chosen city from preferences, builds the page, and fills it from
 * several server calls: banner images, a vertically scrolling notice line, a top-seller list and a
 * repeated login. onCreate runs getInFo, setContent, initLayout, getImg, initData and initListener
 * in that order; setContent must come before initLayout because the view lookups search the layout
 * it inflates, and initLayout must come before the later steps that use those view fields.
 * onResume repeats every step except getInFo when the "isRefresh" preference holds "true", and
 * onPause writes "false" back, so each time the flag is set the page rebuilds once. Most responses
 * use a JSON envelope in which ErrorCode "0000" means success and Content is a string holding a
 * JSON array. Notice titles gather in infoList and a background thread cycles them through
 * handler2 every three seconds until onDestroy clears isRunning.
 */
package com.zenvobex.autopartscity.tab;

import adapter.DataAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import bean.HuanXinBean;
import bean.ImgData;
import bean.MessageRespBean;
import bean.SellerMessage;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zenvobex.autopartscity.R;
import com.zenvobex.autopartscity.tab1.AutoNavigationList;
import com.zenvobex.autopartscity.tab1.AutoRepairWarrantyList;
import com.zenvobex.autopartscity.tab1.BusZhuangShiActivity;
import com.zenvobex.autopartscity.tab1.BusinessesByType;
import com.zenvobex.autopartscity.tab1.HomeAddressActivity;
import com.zenvobex.autopartscity.tab1.PointsMall;
import com.zenvobex.autopartscity.tab1.SellerDetail1;
import com.zenvobex.autopartscity.tab1.SellerQuery;
import com.zenvobex.autopartscity.tab1.SinglePieceVulnerableList;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.AutoVerticalScrollTextView;
import util.Common;
import util.DemoApplication;
import util.HttpConnection;
import util.MeasureListView;

public class Tab1 extends Activity{
	/**
	 * City read from the "City" preferences under key "city", defaulting to an empty string; it is
	 * sent as the city parameter for banners and top sellers and is shown in mTvAddress.
	 */
	private String mCity;
	//定义一个DataAdapter
	DataAdapter dataadapter;
	//获取Banner数据的线程
	GetBannerTask gbt;
	
	//获取所轮播的消息内容
	GetNoticeTask gnt;
	
	//获取pro表的全部数据
	GetSellerTask gst;
	
	//当前登录的线程
	LoginTask lt;
	
	
	//GetSellerByidTask
	GetSellerByIdTask gsbit;
	//搜索按钮
	ImageView ivsearch;
	// 定义listview控件
	MeasureListView listview;
	
	LinearLayout ll_info;
	
	ImageView mImgAddress;
	TextView mTvAddress;
	
	
	//定义标题
	AutoVerticalScrollTextView tv_title;
	// 电话栏
	LinearLayout ll1;
	LinearLayout ll2;
	//Intent传递对象
	private Intent it1;
	// 积分商城
	LinearLayout ll;
	/**
	 * 广告条数据列表
	 * 
	 */
	private List<ImageView> imageViews = new ArrayList<ImageView>();

	ArrayList<AutoRepairWarrantyList.DataMessage> datalist = new ArrayList<AutoRepairWarrantyList.DataMessage>();

	/**
	 * //定义Banner广告
	 */
	private Banner banner;
	GridView gridview;
	//views是阅读数
	private String views; 
	
	/**
	 * 商家ID号
	 */
	private String uid;

	private ScheduledExecutorService scheduledExecutorService;

	/**
	 * 当前轮播页
	 */
	private int currentItem = 0; 
	private int number=0;
	/**
	 * Read by the notice thread's loop and cleared on the main thread in onDestroy; volatile makes
	 * that write visible to the loop thread.
	 */
	private volatile boolean isRunning=true;
	/**
	 * 导向商品对象
	 */
	private BannerMessage bannermessage;
	public List<SellerMessage> listData = new ArrayList<SellerMessage>();
	
	/**
	 * 导向商品对象信息
	 */
	private SellerMessage sellermessage;
	/**
	 * 对话框
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() 
	{
		// Both dialog buttons share this listener; only the positive button finishes the activity,
		// while the negative button falls through and the dialog simply closes.
		public void onClick(DialogInterface dialog, int which) 
		{
			switch (which) 
			{
			case DialogInterface.BUTTON_POSITIVE:// "确认"按钮退出程序
				finish();
				break;
			}
		}
	};
	/**
	 * 阅读数
	 */
	private ReadMessage readMessage;
	/**
	 * 阅读数对象
	 */
	public class ReadMessage{
		/**
		 * Filled by Gson from the first element of the addSellerViews Content array in
		 * getReadCount.
		 */
		public String views;
	}
	private Handler handler1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		//隐藏软键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);	

		
		// The city must be loaded before getImg and initData, because both send mCity to the
		// server.
		SharedPreferences share = getSharedPreferences("City", MODE_PRIVATE);	
			mCity = share.getString("city", "");
			Log.e("Tab1mCity",mCity);
		
		// The notice request is queued first; Volley delivers its response later on the main
		// thread, and that response writes to tv_title, which initLayout assigns.
		getInFo();
		// Inflates the layout that the findViewById calls in initLayout search.
		setContent();
		initLayout();
		getImg();
		initData();
		initListener();
		
	}
	@Override
	protected void onResume() {
	super.onResume();
		
		SharedPreferences share1 = getSharedPreferences("isRefresh", MODE_PRIVATE);	
		// The default is an empty string, so equals never sees null; any value other than "true"
		// skips the rebuild.
		String isRefresh1 = share1.getString("isRefresh", "");
		Log.e("isRefresh1",isRefresh1);
		
		// onResume also runs right after onCreate, so if the flag is already "true" at launch the
		// page is built twice.
		if(isRefresh1.equals("true")){
				SharedPreferences share = getSharedPreferences("City", MODE_PRIVATE);
				mCity = share.getString("city", "");
				Log.e("Tab1mCity1",mCity);
				
				
			// Recreates the whole view tree and reattaches adapters and listeners; getInFo is not
			// repeated, so the notice thread and infoList from the first run continue and handler2
			// writes to the new tv_title field.
			setContent();
			initLayout();
			getImg();
			initData();
			initListener();
		}
		
		
	}
	
	/**
	 * 获取图片
	 * 
	 */
	public void getImg() {

	     // Shows the current city before the banners for that city are requested.
	     mTvAddress.setText(mCity);
	     
		// 服务器访问路径
		String path = HttpConnection.uri + "banner";
		Log.e("Tab1Bannerurl",path);
		// The callback body is empty on failure, so a failed request leaves the banner unchanged.
		OkHttpUtils.post().url(path).addParams("city",mCity).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
			}

			@Override
			public void onResponse(String response, int id) {
				final List<String> list=new ArrayList<String>();
				// Kept parallel to list: index i in both lists comes from the same JSON element,
				// so a banner click at position i selects nid i.
				final List<String> nidList=new ArrayList<String>();
				Gson gson=new Gson();
				// ImgData's content is a JSON array string; each element supplies an imagename
				// passed to Glide and an nid used on click.
				ImgData imgData=gson.fromJson(response,ImgData.class);
				String content=imgData.getContent();
				Log.e("图片的集合",content);
				try {
					JSONArray jsonArray=new JSONArray(content);
					for (int i=0;i<jsonArray.length();i++){
						String imagename=jsonArray.getJSONObject(i).getString("imagename");
						Log.e("imagename",imagename);
						list.add(imagename);
						String nid=jsonArray.getJSONObject(i).getString("nid");
						nidList.add(nid);
					}
					banner.setImages(list);

					// The click position indexes nidList, so it relies on the images being set in
					// the same order as the nids were collected.
					banner.setOnBannerListener(new OnBannerListener() {
						@Override
						public void OnBannerClick(int position) {
							String nid=nidList.get(position);
							getData(nid);

						}
					});
					//设置Banner模式
					banner.setBannerStyle(1);
					//设置轮播时间
					banner.setDelayTime(3000);
					banner.setIndicatorGravity(7);
					//设置轮播图
					banner.setImageLoader(new ImageLoader() {
						@Override
						public void displayImage(Context context, Object path, ImageView imageView) {
							// Glide loads each image path from the list into the ImageView the
							// banner supplies.
							Glide.with(context).load(path).into(imageView);
						}
					});
					//开始轮播
					banner.start();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
								
	
	/**
	 * Posts the current user id and the banner's nid, then opens SellerDetail1 once per element of
	 * Content with "uid" set to the nid and "value" set to the seller JSON. Two elements open two
	 * detail screens, and an empty array opens none. There is no ErrorCode check, and parse errors
	 * are only printed.
	 */
	public void getData(String nid){
				//访问路径
				String path = HttpConnection.uri + "/getSellerByid";
				OkHttpUtils.post().url(path).addParams("uid",""+DemoApplication.getUserInfo().id).addParams("nid",nid).build().execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						Log.e("onError",String.valueOf(e.getMessage()));
					}

					@Override
					public void onResponse(String response, int id) {
						try {
							// 将获取的数据转化为json格式
							JSONObject jsonobject = new JSONObject(response);
							// 把Content转为jsonarray
							JSONArray jsonarray1 = new JSONArray(jsonobject.get("Content").toString());
							for (int i = 0; i < jsonarray1.length(); i++) {
								JSONObject jsonobject1 = (JSONObject) jsonarray1.get(i);
								// 将json格式数据转为model
								sellermessage = new Gson().fromJson(jsonobject1.toString(),SellerMessage.class);
								Intent intent = new Intent();
								intent.setClass(Tab1.this,SellerDetail1.class);
								intent.putExtra("uid",nid);
								// 把json格式转为string格式存入Intent对象中
								intent.putExtra("value", Common.tojson(sellermessage));
								Common.tojson(sellermessage);
								Log.e("value",Common.tojson(sellermessage));
								startActivity(intent);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		}
		
				
				
	/**
	 * 系统返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back shows a confirmation dialog and returns true so the default back handling
		// (finishing the activity) does not run; every other key goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 创建退出对话框
			AlertDialog isExit = new AlertDialog.Builder(this).create();
			// 设置对话框标题
			isExit.setTitle("系统提示");
			// 设置对话框消息
			isExit.setMessage("确定要退出吗");
			// 添加选择按钮并注册监听
			isExit.setButton("确定", listener);
			// setButton and setButton2 attach the positive and negative buttons of the older
			// AlertDialog API, which is why the listener switches on BUTTON_POSITIVE.
			isExit.setButton2("取消", listener);
			// 显示对话框
			isExit.show();
			return true;
		}

		return super.onKeyDown(keyCode, event);

	}

	/**
	 * 设置主页布局
	 */
	public void setContent() {
		// Calling this again on refresh replaces every view, so each view field must be looked up
		// again afterwards.
		this.setContentView(R.layout.tab1);
	}

	/**
	 * 初始化各个控件
	 */
	public void initLayout() {
		ll_info = (LinearLayout) findViewById(R.id.ll_info);
		gridview = (GridView) findViewById(R.id.main_grid);
		ll = (LinearLayout) findViewById(R.id.ll);
		ll1 = (LinearLayout) findViewById(R.id.ll1);
		ll2 = (LinearLayout) findViewById(R.id.ll2);

		tv_title = (AutoVerticalScrollTextView) findViewById(R.id.tv_vertical_title);
		listview = (MeasureListView) findViewById(R.id.main_list);
		ivsearch = (ImageView) findViewById(R.id.ivsearch);//搜索框
		
		banner = (Banner) findViewById(R.id.banner);//banner
		mImgAddress = (ImageView) findViewById(R.id.img_address);
		mTvAddress = (TextView) findViewById(R.id.tv_address);


	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		// Only logs the top-seller response; the list itself is filled by GetSellerTask further
		// down.
		getListData();
		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		// 设置显示banner的linearlayout的布局
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width,
				width / 2);

		// 商家列表适配器，最多显示10条
		dataadapter = new DataAdapter(this, 10);
		// 为listview绑定一个数据适配器
		listview.setAdapter(dataadapter);
	
		// 定义一个ArrayList，里面的元素是key-value形式的Map
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		// Each map's itemImage and itemText are bound by the SimpleAdapter to the item1 image and
		// text views; the text also acts as the key gridViewOnClickListener compares, so a label
		// change must be matched there.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("itemImage", R.drawable.nav01);
		map.put("itemText", "汽配导航");
		list.add(map);
		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put("itemImage", R.drawable.nav02);
		map1.put("itemText", "单项易损");
		list.add(map1);
		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("itemImage", R.drawable.nav03);
		map2.put("itemText", "拆车件");
		list.add(map2);
		HashMap<String, Object> map3 = new HashMap<String, Object>();
		map3.put("itemImage", R.drawable.nav04);
		map3.put("itemText", "汽车装饰");
		list.add(map3);
		
		//汽配导航，单项易损，拆车件 ，汽车装饰
		SimpleAdapter adapter = new SimpleAdapter(this, list,
				R.layout.item1, new String[] { "itemImage", "itemText" },
				new int[] { R.id.imageView_ItemImage, R.id.textView_ItemText });
		// 为gridview绑定适配器
		gridview.setAdapter(adapter);

		// 轮播图
		gbt = new GetBannerTask(null);
		// params[0] is the endpoint name that HttpConnection.post receives, here with a null
		// parameter map.
		gbt.execute(new String[] { "banner" });
		
		// 轮播图所轮播的消息
		gnt = new GetNoticeTask(null);
		gnt.execute(new String[] { "getNotice" });
		// 得到最好的商家
		HashMap<String, String> map0 = new HashMap<String, String>();
		// The string concatenation turns the numeric user id into a form value.
		map0.put("uid", "" + DemoApplication.getUserInfo().id);
		map0.put("city", mCity);
		Log.e("mCityTab",mCity);
		// GetSellerTask appends its results to the adapter created above and then notifies the
		// list.
		gst = new GetSellerTask(map0);
		gst.execute(new String[] { "gettopseller" });
		// 当前登录
		HashMap<String, String> hashmap = new HashMap<String, String>();
		// 添加用户名和密码
		hashmap.put("phone", DemoApplication.getUserInfo().phone);
		// Logs in again with the stored phone and password; LoginTask writes the returned user
		// record to the app preferences.
		hashmap.put("pwd", DemoApplication.getUserInfo().pwd);
		// 创建login对象
		lt = new LoginTask(hashmap);
		// 使用login执行此线程
		lt.execute(new String[] { "login" });
	}
			//获得最好的商家
			private void getListData() {
				// Sends the city, ignores errors and only logs the response body.
				OkHttpUtils.post().url(HttpConnection.uri + "gettopseller").addParams("city",mCity).build().execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {

					}

					@Override
					public void onResponse(String  response, int id) {
						Log.e("getListData",response);
					}
				});
			}
	// 在onDestroy中停止公告滚动线程
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// The notice thread sees this after its current three-second sleep, so one more
			// message may still reach handler2.
			isRunning = false;
		}
		
	/**
	 * 设置监听
	 */
	public void initListener() {
		// ll_info is the only view given this listener, so the R.id.ll_info case always matches.
		ll_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.ll_info:
					Intent intent = new Intent(Tab1.this, InfoActivity.class);
					Tab1.this.startActivity(intent);
					break;
				default:
					break;
				}
			}
		});
		// 设置gridview的监听
		gridview.setOnItemClickListener(new gridViewOnClickListener());
		// 单击事件
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The position indexes dataadapter.sellerlist, which GetSellerTask fills in server
				// order; the chosen seller's id is also kept in uid, which getReadCount sends as
				// nid.
				it1 = new Intent();
				it1.setClass(Tab1.this, SellerDetail1.class);
				// 设置数据，将单击的数据传入到intent对象中
				it1.putExtra("value", Common.tojson(dataadapter.sellerlist
						.get(position)));
				uid = dataadapter.sellerlist.get(position).id;
				it1.putExtra("uid", uid);
				Tab1.this.startActivity(it1);
			}

		});
		// 设置监听事件
		ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent();
				it.setClass(Tab1.this, PointsMall.class);
				Tab1.this.startActivity(it);
			}
		});

		ll1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// ACTION_CALL dials at once instead of opening the dialer, which needs the
				// CALL_PHONE permission; otherwise startActivity throws a SecurityException.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + Common.phonenum));
				startActivity(intent);
			}
		});
		// Same call action as ll1, with the same Common.phonenum.
		ll2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + Common.phonenum));
				startActivity(intent);
			}
		});

		// Opens the address screen; on return, onResume rebuilds the page only if the refresh flag
		// is "true".
		mImgAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Tab1.this, HomeAddressActivity.class);
				Tab1.this.startActivity(intent);
			}
		});
		//地址TextView
		mTvAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Tab1.this, HomeAddressActivity.class);
				Tab1.this.startActivity(intent);
			}
		});
	}

	/**
	 * Requests notices with Volley, sending no form parameters.
	 */
	private void getInFo() {
		RequestQueue mQueue = Volley.newRequestQueue(this);
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				HttpConnection.uri + "getNotice",
				new Response.Listener<String>() {

					public void onResponse(String response) {

						try {
							// Volley decodes a body as ISO-8859-1 when the response names no
							// charset, so re-encoding with ISO-8859-1 recovers the raw bytes,
							// which are then decoded as UTF-8.
							String newResponse = new String(
									response.getBytes("ISO-8859-1"), "utf-8");
							System.out.println("拿到的info" + newResponse);

							MessageRespBean messagerespbean = new Gson()
									.fromJson(newResponse,
											MessageRespBean.class);
							// Codes other than "0000" are silently ignored here, leaving the title
							// empty.
							if (messagerespbean.ErrorCode.equals("0000")) {

								JSONArray jsonarray1 = new JSONArray(
										messagerespbean.Content);
								System.out.println(jsonarray1 + "jsonarray1");
								for (int i = 0; i < jsonarray1.length(); i++) {
									JSONObject jsonobject1 = (JSONObject) jsonarray1
											.get(i);
									InFo inFo = new Gson().fromJson(
											jsonobject1.toString(), InFo.class);
									infoList.add(inFo.title);
									//设置第一条数据
									tv_title.setText(infoList.get(0));
									System.out
											.println(infoList.size() + "sizeee");
								}
								// 只启动一个滚动线程
								if (jsonarray1.length() > 0) {
									new Thread() {
										public void run() {
											while (isRunning) {
												// Sleeping before each post means the first title
												// switch happens three seconds after the data
												// arrives.
												SystemClock.sleep(3000);
												handler2.sendEmptyMessage(199);
											}
										};
									}.start();
								}

							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				},

				new Response.ErrorListener() {

					public void onErrorResponse(VolleyError error) {
						Log.d("Volley", "onErrorResponse: 网络连接失败");
						System.out.println("连接失败");
						error.printStackTrace();
					}

				}) {

			protected Map<String, String> getParams() throws AuthFailureError {

				Map<String, String> map = new HashMap<String, String>();
				return map;

			}

		};
		mQueue.add(stringRequest);
	}

	public class InFo {

		String content;
		String id;
		String pubtime;
		String title;

	}

	/**
	 * Written by the Volley callback and read by handler2; both run on the main thread, so no
	 * locking is used.
	 */
	List<String> infoList = new ArrayList<String>();

	/**
	 * 滚动-替换文字
	 */
	private Handler handler2 = new Handler() {
		// Message 199 comes from the notice thread. With three titles, number goes 1, 2, 3 and the
		// shown index goes 1, 2, 0.
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 199) {
				// 播放动画
				tv_title.next();
				number++;
				tv_title.setText(infoList.get(number % infoList.size()));
			}
		}
	};

	/**
	 * addSellerViews添加阅读数
	 */
	public void getReadCount() {
		// Posts the user id and the selected seller id to addSellerViews, then copies views from
		// the first Content element into it1 along with CLEAR_TOP and SINGLE_TOP flags. This
		// expects a list click to have set it1 and uid first; any exception, including a null it1,
		// is caught and printed.
		RequestQueue mQueue = Volley.newRequestQueue(this);
		StringRequest stringRequest = new StringRequest(

		Request.Method.POST, HttpConnection.uri + "addSellerViews",
				new Response.Listener<String>() {

					public void onResponse(String response) {
						System.out.println("连接成功");
						System.out.println("我的response" + response);
						try {
							String newResponse = new String(
									response.getBytes("ISO-8859-1"), "utf-8");
							System.out.println("newResponsesss" + newResponse);
							HuanXinBean huanXinBean = new Gson().fromJson(
									newResponse, HuanXinBean.class);

							System.out.println(huanXinBean.getContent()
									+ "huanXinBean.getContent()ss");
							JSONObject jsonObj = (JSONObject) new JSONArray(
									huanXinBean.getContent()).get(0);
							readMessage = new Gson().fromJson(
									jsonObj.toString(), ReadMessage.class);
							views = readMessage.views;
							it1.putExtra("views", views);
							it1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							System.out.println("放进去的views" + views);

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				},

				new Response.ErrorListener() {

					public void onErrorResponse(VolleyError error) {
						Log.d("Volley", "onErrorResponse: 网络连接失败");
						System.out.println("连接失败");
						error.printStackTrace();
					}

				}) {

			protected Map<String, String> getParams() throws AuthFailureError {

				Map<String, String> map = new HashMap<String, String>();
				map.put("uid", "" + DemoApplication.getUserInfo().id);
				// nid is the seller id stored by the most recent list click.
				map.put("nid", uid);
				System.out.println(DemoApplication.getUserInfo().id + " "
						+ uid + "我的id");
				return map;

			}

		};
		mQueue.add(stringRequest);
	}

	/**
	 * commit writes synchronously, so "false" is stored before the next onResume reads the flag.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Log.e("onPause", "onPause");
		// 离开页面后重置刷新标记
		SharedPreferences isRefresh = getSharedPreferences("isRefresh", MODE_PRIVATE);
		SharedPreferences.Editor edit1 = isRefresh.edit();
		edit1.putString("isRefresh", "false");
		edit1.commit();
	}

	/**
	 * Chooses the target by label text rather than position; the four labels differ, so at most
	 * one branch runs.
	 */
	class gridViewOnClickListener implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> m = (HashMap<String, Object>) gridview.getAdapter().getItem(arg2);
			String str = (String) m.get("itemText");
			Intent it = new Intent();
			if (str.equals("汽配导航")) {
				it.setClass(Tab1.this, AutoNavigationList.class);
				Tab1.this.startActivity(it);
			}
			if (str.equals("单项易损")) {
				it.setClass(Tab1.this, SinglePieceVulnerableList.class);
				Tab1.this.startActivity(it);

			}
			if (str.equals("汽车装饰")) {
				it.setClass(Tab1.this, BusZhuangShiActivity.class);
				// This screen receives flag 1 and the 拆车件 screen receives flag 0, through
				// different target classes.
				it.putExtra("flag", 1);
				Tab1.this.startActivity(it);
			}
			if (str.equals("拆车件")) {
				it.setClass(Tab1.this, BusinessesByType.class);
				it.putExtra("flag", 0);
				Tab1.this.startActivity(it);
			}
		}
	}

	/*
	 * 获取数据类 pro
	 */
	class GetSellerTask extends AsyncTask<String, String, String> {
		// 请求参数
		HashMap<String, String> map;

		@Override
		protected void onCancelled() {

			super.onCancelled();
		}

		public GetSellerTask(HashMap<String, String> map) {
			this.map = map;
		}

		/**
		 * Posts to the endpoint named in params[0] with map; any exception is swallowed and null
		 * is returned, which onPostExecute treats as no result.
		 */
		protected String doInBackground(String... params) {
			String content = null;
			try {
				content = HttpConnection.post(params[0], map);
			} catch (Exception ex) {
			}

			return content;
		}

		@Override
		protected void onPostExecute(String result) {

			try {
				// 如果没有返回值
				if (result == null) {
					Log.e("错误吗3", result);
				} else {// 如果有返回值

					// 返回的内容转化为json对象
					Log.e("错误吗3", result);
					JSONObject jsonobject = new JSONObject(result);
					// 对错误码进行判断
					if (jsonobject.get("ErrorCode").toString().equals("0000")) {
						JSONArray jsonarray1 = new JSONArray(jsonobject.get("Content").toString());
						for (int i = 0; i < jsonarray1.length(); i++) {
							// 获取json对象
							JSONObject jsonobject1 = (JSONObject) jsonarray1.get(i);
							// 将json转化为model
							sellermessage = new Gson().fromJson(jsonobject1.toString(), SellerMessage.class);
							
							System.out.println("sellermeesgeiddd"+ sellermessage.uid+" "+sellermessage.id);
							// Items are appended and the list is notified once after the loop, so
							// repeated runs add to whatever the adapter already holds.
							dataadapter.sellerlist.add(sellermessage);
						}
						// 搜索框设置监听
						ivsearch.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								Intent it=new Intent();
								it.setClass(Tab1.this, SellerQuery.class);
								Tab1.this.startActivity(it);
							}
						});
						// listview进行刷新
						dataadapter.notifyDataSetChanged(); 
					} else {
						// 错误码不是0000，弹出警告框
						Common.alert(Tab1.this, jsonobject.get("ErrorContent").toString());
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}

		@Override
		protected void onPreExecute() {

		}

	}
	/*
	 * 获取详细数据类 pro
	 */
	class GetSellerByIdTask extends AsyncTask<String, String, String> {
		// 请求参数
		HashMap<String, String> map;

		@Override
		protected void onCancelled() {

			super.onCancelled();
		}

		public GetSellerByIdTask(HashMap<String, String> map) {
			this.map = map;
		}

		/**
		 * Same request pattern as GetSellerTask: exceptions become a null result, and null is
		 * skipped below.
		 */
		protected String doInBackground(String... params) {
			String content = null;
			try {
				content = HttpConnection.post(params[0], map);
			} catch (Exception ex) {
			}

			return content;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				try {

					Log.e("错误吗", result);

					// 返回的内容转化为json对象
					JSONObject jsonobject = new JSONObject(result);
					// 对错误码进行判断
					if (jsonobject.get("ErrorCode").toString().equals("0000")) {
						JSONArray jsonarray1 = new JSONArray(jsonobject.get(
								"Content").toString());
						// Only the first element is used, and an empty array throws and is caught.
						// This path sends the raw JSON as "value" with no "uid" extra, unlike
						// getData.
						JSONObject jsonobject1 = (JSONObject) jsonarray1.get(0);
						Intent it=new Intent();
						it.setClass(Tab1.this, SellerDetail1.class);
						it.putExtra("value", jsonobject1.toString());
						Tab1.this.startActivity(it);
					} else {
						// 错误码不是0000，弹出警告框
						Common.alert(Tab1.this, jsonobject.get("ErrorContent")
								.toString());
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}

		}

		@Override
		protected void onPreExecute() {

		}

	}

	/**
	 * noticemessage
	 */
	public static class NoticeMessage {
		public String id;
		public String content;
		public String pubtime;
	}
	class GetNoticeTask extends AsyncTask<String, String, String> {
		private Handler handler;
		// 请求参数
		HashMap<String, String> map;

		@Override
		protected void onCancelled() {

			super.onCancelled();
		}

		public GetNoticeTask(HashMap<String, String> map) {
			this.map = map;
		}

		protected String doInBackground(String... params) {
			String content = null;
			try {
				content = HttpConnection.post(params[0], map);
			} catch (Exception ex) {
			}

			return content;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {

				try {
					// 将获取数据转化为json对象
					MessageRespBean messagerespbean = new Gson().fromJson(
							result, MessageRespBean.class);
					// 对错误码进行判断
					if (messagerespbean.ErrorCode.equals("0000")) {

						JSONArray jsonarray1 = new JSONArray(
								messagerespbean.Content);
						// Only the first notice is parsed; an empty Content array makes get(0)
						// throw, and the exception is caught and printed.
						JSONObject jsonobject1 = (JSONObject) jsonarray1.get(0);
						NoticeMessage noticemessage = new Gson().fromJson(
								jsonobject1.toString(), NoticeMessage.class);
					} else {
						Common.alert(Tab1.this, messagerespbean.ErrorContent);
					}
				} catch (Exception ex) {
					ex.printStackTrace();

				}

			}
		}

		@Override
		protected void onPreExecute() {

		}

	}

	/**
	 * bannnermessage
	 */
	public static class BannerMessage {
		public String statu;
		public String imagename;
		public String title;
		public String id;
		public String nid;
		//显示文字,图片名字
		public String content;
	}

	class GetBannerTask extends AsyncTask<String, String, String> {
		// 请求参数
		HashMap<String, String> map;

		@Override
		protected void onCancelled() {

			super.onCancelled();
		}

		public GetBannerTask(HashMap<String, String> map) {
			this.map = map;
		}

		/**
		 * Exceptions become a null result, so a failed request ends with no views added.
		 */
		protected String doInBackground(String... params) {
			String content = null;
			try {
				content = HttpConnection.post(params[0], map);
			} catch (Exception ex) {
			}

			return content;
		}
		
		@Override
		protected void onPostExecute(String result) {

			if (result != null) {

				try {
					// 将获取数据转化为json对象
					MessageRespBean messagerespbean = new Gson().fromJson(
							result, MessageRespBean.class);
					// 对错误码进行判断
					if (messagerespbean.ErrorCode.equals("0000")) {
						// 获取content
						JSONArray jsonarray1 = new JSONArray(
								messagerespbean.Content);
						// 遍历content
						for (int i = 0; i < jsonarray1.length(); i++) {
							// 获得jsonarray中的每一个jsonobject
							JSONObject jsonobject1 = (JSONObject) jsonarray1
									.get(i);
							// 将json格式转为bannermessage
							bannermessage = new Gson().fromJson(
									jsonobject1.toString(), BannerMessage.class);

							// 设置图片
							ImageView imageView = new ImageView(Tab1.this);
							// 设置图片拉伸或者缩放方式
							imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
							// 新建一个小圆圈
							Button bt = new Button(Tab1.this);
							// 使用bitmap加载图片
							Bitmap bitmap = BitmapFactory.decodeResource(
									getResources(), R.drawable.login_point);
							bt.setLayoutParams(new ViewGroup.LayoutParams(bitmap
									.getWidth(), bitmap.getHeight()));
							// 默认点位红色，其他点位白色
							if (i == 0) {
								// 点位选中
								bt.setBackgroundResource(R.drawable.login_point_selected);
							} else {
								// 点位未被选中
								bt.setBackgroundResource(R.drawable.login_point);
							}
							// 使用FinalBitmap加载网络图片
							DemoApplication.mFinalBitmap.display(imageView,
									bannermessage.imagename);
							// 在imageview数组中添加一个imageview
							imageViews.add(imageView);
							// 设置ImageView监听
							imageView.setOnClickListener(new View.OnClickListener() {
								public void onClick(View arg0) {
									// 创建map对象传参数
									HashMap<String, String> map = new HashMap<String, String>();
									// 添加参数
									map.put("uid", ""+ DemoApplication.getUserInfo().id);
									map.put("nid", bannermessage.nid);
									// 创建getSellbyid对象
									gsbit = new GetSellerByIdTask(map);
									// 执行此线程
									gsbit.execute(new String[] { "getSellerByid" });

								}
							});
							
						}
						// Only logs the accumulated views.
						for (int i = 0; i < imageViews.size(); i++) {
							Log.e("imageViews",imageViews.get(i)+"");
						}
					} else {
						Common.alert(Tab1.this, messagerespbean.ErrorContent);
					}
				} catch (Exception ex) {
					ex.printStackTrace();

				}
			}

		}

		@Override
		protected void onPreExecute() {

		}

	}

	/**
	 * 登录数据线程
	 */
	class LoginTask extends AsyncTask<String, String, String> {
		// 登陆的用户数据
		HashMap<String, String> map;

		@Override
		protected void onCancelled() {

			super.onCancelled();
		}

		public LoginTask(HashMap<String, String> map) {
			this.map = map;
		}

		/**
		 * Posts the credentials to the endpoint in params[0]; exceptions become a null result that
		 * is skipped.
		 */
		protected String doInBackground(String... params) {
			String content = null;
			try {
				content = HttpConnection.post(params[0], map);
			} catch (Exception ex) {
			}

			return content;
		}

		@Override
		protected void onPostExecute(String result) {

			if (result != null) {

				try {
					// 将获取数据转化为json对象
					MessageRespBean messagerespbean = new Gson().fromJson(
							result, MessageRespBean.class);
					// 对错误码进行判断
					if (messagerespbean.ErrorCode.equals("0000")) {
						// 获得content
						JSONArray arr = new JSONArray(messagerespbean.Content);
						// Only the first record is saved under "userinfo"; an empty array leaves
						// the stored value as it was, and commit writes synchronously.
						if (arr.length() > 0) {
							JSONObject temp = (JSONObject) arr.get(0);
							// 将获取的json对象格式转化为string格式传输到DemoApplication
							DemoApplication
									.getSharedPreferences()
									.edit()
									.putString("userinfo", temp.toString())
									.commit();
						}
					} else {
						// A non-"0000" code shows the server's ErrorContent in an alert.
						Common.alert(Tab1.this, messagerespbean.ErrorContent);
					}
				} catch (Exception ex) {
					ex.printStackTrace();

				}
			}

		}

		@Override
		protected void onPreExecute() {

		}

	}
}
