/*
 * Shows one seller's detail page from a seller JSON passed in the launching intent, fills the text
 * views, and builds an auto-scrolling photo banner with a row of position dots. The scheduled
 * ScrollTask, the page-change listener and the Handler share currentItem, which keeps the
 * auto-advance and manual swipes in step. Network calls made with Volley, OkHttpUtils and an
 * AsyncTask fetch the read count, log calls, request a free call-back and toggle favourites. The
 * favourite state is cached in SharedPreferences named after the seller uid and overrides the
 * intent's value on the next visit.
 */
package com.zenvobex.autopartscity.tab1;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.HuanXinBean;
import bean.MessageRespBean;
import bean.SellerMessage;
import bean.SellerMessages;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.zenvobex.autopartscity.R;
import com.zenvobex.autopartscity.tab.EaseChatActivity;
import com.zenvobex.autopartscity.util.SellerDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.Common;
import util.DemoApplication;
import util.DemoBase;
import util.HttpConnection;

public class SellerDetail1 extends DemoBase {
	/**
	 * The ID field takes the intent's uid only when that extra is non-null, and getMessage
	 * compares server seller ids against it.
	 */
	private String views1;
	//设置定时展示view即为当前的页面
	private int currentItem=0;
	//标题上面的
	TextView tvactivity,tvcall,tvphone,tvcalltimes;
	private String uid;
	private String id;
	private ViewPager viewPager;
	//点点的那个线性布局
	LinearLayout llpoint;
	//轮播的集合 内部就是装Image对象或ImageView对象
	private List<ImageView> imageViews;
	/**
	 * Created anew in each onStart and shut down in onStop, so each visible period of the activity
	 * has its own executor.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Parsed from the intent's "value" extra in initData; most handlers, request parameters and
	 * the chat and call actions read it, so it must be set before they run.
	 */
	SellerMessage datamessage;
	private BannerMessage bannerMessage;
	//商家ID
	private String ID;
	//按钮
	LinearLayout llshare, llright, lldialog;
	FrameLayout fl;
	//利用Handler更新UI
	private Handler handler = new Handler(){
		// The Handler is built when the activity is constructed, so this runs on the main thread
		// and moves the pager to the index that ScrollTask computed on its background thread.
		@Override
		public void handleMessage(Message msg) {
			//设置当前页码 即为当前页
			viewPager.setCurrentItem(currentItem);
		}
	};
	private AlertDialog dialog;
	private  String gid;
	private SharedPreferences.Editor  mEdit;
	CollectTask lt;
	ImageView ivcall, ivcall1, ivstar2, ivstar3, ivstar4, ivstar5;
	TextView ivjl, tvname, tvnum, tvsc, tvaddress, tvservice, tvrange, tvnote;
    ProgressDialog progressDialog;
	//标语
	TextView tv_message;
	//阅读数
	TextView readCount;

	LinearLayout ll_tel, ll_phone;
	int callCount;
	private String views;
	List<String> list = new ArrayList<String>();
	List<String> callTimes = new ArrayList<String>();
	List<String> uNameList = new ArrayList<String>();
	//确定按钮：复制微信号到粘贴板
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					// Copies datamessage.weixin to the clipboard when the positive button is
					// pressed; other buttons do nothing.
					cmb.setText(datamessage.weixin);
					Common.alert(SellerDetail1.this, "已复制到系统粘贴板");
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		 // Runs after the base onCreate returns; the request parameters are read when Volley
		 // builds the body, so uid must be set by then.
		 getReadCount();

	}

	//	请求环信数据
	private void getHXData(String nid) {
		// Posts the chat partner's nid to getSellerBaseById and caches the returned photo URL in
		// the "HXListPic" preferences under that nid; failures are logged or ignored and nothing
		// is cached.
		final String url = HttpConnection.uri + "getSellerBaseById";
		//	通过okHttpUtils
		OkHttpUtils
				.post()
				.url(url)
				.addParams("nid", nid)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
					}

					@Override
					public void onResponse(String response, int id) {
						Log.e("环信数据", response);
						//通过gson解析
						try {
							Gson gson = new Gson();
							//返回的Json数据解析成的对象
							HuanXinBean hxPostData = gson.fromJson(response, HuanXinBean.class);
							// The content field holds JSON array text; only element 0 is read, so
							// an empty array throws JSONException, which the catch below swallows.
							String content = hxPostData.getContent();
							//取出内容里的值  即为图片地址
							String photo = new JSONArray(content).getJSONObject(0).getString("photo");
							//把用户头像存到本地
							SharedPreferences sp = getSharedPreferences("HXListPic", MODE_PRIVATE);
							SharedPreferences.Editor edit = sp.edit();
							// commit writes synchronously; a second call for the same nid replaces
							// the earlier photo.
							edit.putString(nid, photo);
							edit.commit();
							Log.e("photo",photo);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Opens the share sheet with a fixed title, text, image and link, plus the app name as the
	 * site; disableSSOWhenAuthorize turns off single sign-on during authorisation.
	 */
	private void showShare() {
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 标题
		oks.setTitle("示例商城,服务最优");
		// 标题的网络链接
		oks.setTitleUrl("http://www.shop-site.example/download/app.html");
		// 分享文本
		oks.setText("http://www.shop-site.example/download/app.html");
		// 图片的网络路径
		oks.setImageUrl("http://www.shop-site.example/download/images/logo.jpg");
		// 链接
		oks.setUrl("http://www.shop-site.example/download/app.html");
		// 评论
		oks.setComment("示例商城,服务最优");
		// 网站名称
		oks.setSite(getString(R.string.app_name));
		// 网站地址
		oks.setSiteUrl("http://www.shop-site.example/download/app.html");
		// 启动分享GUI
		oks.show(this);
	}

	@Override
	public void setContent() {
		setContentView(R.layout.sellerdetail1);
	}

	/**
	 * Binds every view this activity uses and then starts the seller base request, so the fields
	 * must exist before initData or the listeners touch them.
	 */
	public void initLayout() {
		fl = (FrameLayout) findViewById(R.id.fl);
		ivcall = (ImageView) findViewById(R.id.ivcall);
		ivcall1 = (ImageView) findViewById(R.id.ivcall1);
		ivstar2 = (ImageView) findViewById(R.id.ivstar2);
		ivstar3 = (ImageView) findViewById(R.id.ivstar3);
		ivstar4 = (ImageView) findViewById(R.id.ivstar4);
		ivstar5 = (ImageView) findViewById(R.id.ivstar5);
		ivjl = (TextView) findViewById(R.id.ivjl);
		tvname = (TextView) findViewById(R.id.tvname);
		tvnum = (TextView) findViewById(R.id.tvnum);
		tvactivity = (TextView) findViewById(R.id.tvactivity);
		tvsc = (TextView) findViewById(R.id.tvsc);
		tvaddress = (TextView) findViewById(R.id.tvaddress);
		tvservice = (TextView) findViewById(R.id.tvservice);
		tvrange = (TextView) findViewById(R.id.tvrange);
		tvnote = (TextView) findViewById(R.id.tvnote);
		tvcall = (TextView) findViewById(R.id.tvcall);
		tvcalltimes = (TextView) findViewById(R.id.tvcalltimes);
		tvphone = (TextView) findViewById(R.id.tvphone);
		llshare = (LinearLayout) findViewById(R.id.llshare);
		llright = (LinearLayout) findViewById(R.id.llright);
		lldialog = (LinearLayout) findViewById(R.id.lldialog);
		llpoint = (LinearLayout) findViewById(R.id.llpoint);
		viewPager = (ViewPager) findViewById(R.id.vp);
		//阅读数
		readCount = (TextView) findViewById(R.id.readCount);
		//标语
		tv_message = (TextView) findViewById(R.id.tv_message);
		ll_tel = (LinearLayout) findViewById(R.id.ll_tel);
		ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
		getSellerBaseById();
	}

	/**
	 * 获取商家基本信息
	 */
	private void getSellerBaseById() {
		// A new RequestQueue is created for each call, and the response listener runs on the main
		// thread.
		RequestQueue mQueue = Volley.newRequestQueue(this);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, HttpConnection.uri + "getSellerBaseById",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// Volley's StringRequest decodes bodies as ISO-8859-1 when the server
							// sends no charset; turning the string back into those bytes and
							// decoding them as UTF-8 recovers any Chinese text.
							String newResponse = new String(response.getBytes("ISO-8859-1"), "utf-8");
							System.out.println("newResponse" + newResponse);
							Gson gson = new Gson();
							HuanXinBean huanXinBean = gson.fromJson(newResponse, HuanXinBean.class);
							System.out.println(huanXinBean.getContent() + "huanXinBean.getContent()");
							// Each element overwrites bannerMessage, so after the loop it holds
							// the last element; with an empty array it keeps its earlier value.
							JSONArray jsonArray = new JSONArray(huanXinBean.getContent());
							for (int i = 0; i < jsonArray.length(); i++) {
								// 循环遍历array  
								JSONObject jsonObj = (JSONObject) jsonArray.get(i);
								bannerMessage = gson.fromJson(jsonObj.toString(), BannerMessage.class);
								System.out.println(bannerMessage.id + "idddwodeddd"+ bannerMessage.nickname+bannerMessage.views);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						Log.d("Volley", "onErrorResponse: 网络连接成功" + response);
					}

				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// getParams runs when Volley builds the body, so datamessage must already be
				// parsed, or this line throws.
				map.put("nid", datamessage.uid);
				System.out.println("datamessage" + datamessage.uid);
				return map;
			}
		};
		// 将请求加入队列
		mQueue.add(stringRequest);
	}
	/**
	 * Gson target for one seller entry; Gson fills the fields by matching their names to the JSON
	 * keys.
	 */
	public static class BannerMessage {
        public String id;
        public String nickname;
		public String photo;
		public String views;
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	public void getMessage(){
		// Fetches the top-seller list and, for the entry whose id equals ID, replaces the
		// call-count label with the server's calltimes; entries that do not match, and a null ID,
		// leave the label unchanged.
		final String url = HttpConnection.uri + "gettopseller";
		OkHttpUtils
				.post()
				.url(url)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						Log.e("onError", e.getMessage());
					}

					@Override
					public void onResponse(String response, int id) {
						//通过gson解析
						Gson gson = new Gson();
						//返回的Json数据解析成的对象
						SellerMessages messages = gson.fromJson(response, SellerMessages.class);
						String content = messages.getContent();
						try {
							JSONArray array = new JSONArray(content);
							if(array.length()>0){
								for(int i=0;i<array.length();i++){
									String sellerId = array.getJSONObject(i).getString("id");
									// String.equals with a null ID returns false, so no label is
									// updated.
									if(sellerId.equals(ID)){
										String calltimes = array.getJSONObject(i).getString("calltimes");
										tvcalltimes.setText("(拨打次数："+calltimes+"次)");
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}


	/**
	 * Reads uid and the seller JSON from the intent, then fills the text views, star icons and
	 * banner images; Integer.parseInt below throws NumberFormatException if calltimes is not a
	 * plain integer.
	 */
	public void initData() {
		//接收商家uid
		uid = getIntent().getStringExtra("uid");
		if (uid != null) {
			ID = uid;
		}
		System.out.println("拿到的uid" + uid);

		String value = getIntent().getStringExtra("value");
		//打印上一页传来的商家JSON
		Log.e("图片集合", value);
		//将上一页用户传递来的封装对象  通过gson解析得到 对象
		datamessage = new Gson().fromJson(getIntent().getStringExtra("value"), SellerMessage.class);
		  //拿到电话拨打次数
		callCount = Integer.parseInt(datamessage.calltimes);
		//测量屏幕宽高的方法
		WindowManager wm = getWindowManager();
		// The banner frame is screen-width wide and half as tall, for example 1080 pixels wide
		// gives a 1080 by 540 frame.
		int width = wm.getDefaultDisplay().getWidth();
		//加载到一个FrameLayout上面
		LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(width, width / 2);
		fl.setLayoutParams(lps);

		// A null isCollect is shown as collected; otherwise "1" means collected and any other
		// value means not collected.
		if (datamessage.isCollect != null) {
			Log.e("是否收藏", datamessage.isCollect);
			tvsc.setText(datamessage.isCollect.equals("1") ? "已收藏" : "收藏");
		} else {
			tvsc.setText("已收藏");
		}
		// The per-seller preference, written by CollectTask after a successful toggle, overrides
		// the intent's value; an empty string (nothing stored) leaves the label set above.
		SharedPreferences preferences = getSharedPreferences(uid, MODE_PRIVATE);
		String isCollections = preferences.getString("isCollect", "");
		if (isCollections.equals("1")) {
			tvsc.setText("已收藏");
		} else if (isCollections.equals("0")) {
			tvsc.setText("收藏");
		}
		tvname.setText(datamessage.title);
		System.out.println(datamessage + "datamessageee");
		tvservice.setText(datamessage.ranges);
		//判断店铺信息是否为空 
		tvnum.setText(datamessage.num.equals("") ? "0" : datamessage.num);
		// Swaps ASCII commas for full-width ones so the list matches Chinese punctuation.
		tvrange.setText(datamessage.service.toString().replace(",", "，"));
		//活动信息
		tvactivity.setText(datamessage.activity);
		//店铺介绍
		tvnote.setText(Html.fromHtml(Common.getFromBASE64(datamessage.content)));
		//联系人
		tvcall.setText(datamessage.tel1);

		// Shows the intent's count at first; getMessage can later replace it with the server's
		// figure.
		tvcalltimes.setText("(拨打次数："+callCount+"次)");
		//联系电话
		tvphone.setText(datamessage.phone);
		//地址
		tvaddress.setText(datamessage.addr);
		//标语
		tv_message.setText(datamessage.slogan);
		// gid is the seller id that addCalls sends with each logged call.
		gid = datamessage.id;

		// The four checks are exclusive, so a star value of "4" shows ivstar2 to ivstar4; "1" or
		// any other value shows none of these four.
		if (datamessage.star.equals("2")) {
			ivstar2.setVisibility(View.VISIBLE);
		}
		if (datamessage.star.equals("3")) {
			ivstar2.setVisibility(View.VISIBLE);
			ivstar3.setVisibility(View.VISIBLE);
		}
		if (datamessage.star.equals("4")) {
			ivstar2.setVisibility(View.VISIBLE);
			ivstar3.setVisibility(View.VISIBLE);
			ivstar4.setVisibility(View.VISIBLE);
		}
		if (datamessage.star.equals("5")) {
			ivstar2.setVisibility(View.VISIBLE);
			ivstar3.setVisibility(View.VISIBLE);
			ivstar4.setVisibility(View.VISIBLE);
			ivstar5.setVisibility(View.VISIBLE);
		}


		//初始化集合
		imageViews = new ArrayList<ImageView>();
		// A null photo leaves imageViews empty, so the adapter reports zero pages.
		if (datamessage.photo != null) {
			try {
				// One page and one dot per comma-separated URL, e.g. "a.jpg,b.jpg" gives two
				// images and two dots with the first dot selected.
				String strimage[] = datamessage.photo.split(",");
				for (int i = 0; i < strimage.length; i++) {
					ImageView imageView = new ImageView(this);
					//					设置图片填充方式
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					//					设置点的属性
					Button bt = new Button(this);
					//得到原始图片的大小
					Bitmap decodeResource = BitmapFactory.decodeResource(getResources(), R.drawable.login_point);
					// Each dot is sized to the decoded login_point bitmap's pixel width and
					// height.
					bt.setLayoutParams(new ViewGroup.LayoutParams(decodeResource.getWidth(),
							decodeResource.getHeight()));

					//					设置点的样式(选中状态和未选中状态)
					if (i == 0) {
						bt.setBackgroundResource(R.drawable.login_point_selected);
					} else {
						bt.setBackgroundResource(R.drawable.login_point);
					}

					// Dots are added in the same order as the images, so dot index equals page
					// index, which onPageSelected relies on.
					llpoint.addView(bt);
					//加载图片
					DemoApplication.mFinalBitmap.display(imageView, strimage[i]);
					//添加到集合中
					imageViews.add(imageView);
				}
			} catch (Exception e) {

			}
		}
		// Set even when no images were loaded; a failure in the loop above is swallowed and keeps
		// whatever images were added before it.
		viewPager.setAdapter(new MyAdapter());
		// 设置监听
		viewPager.setOnPageChangeListener(new MyPageChangeListener());


	}

	@Override
	public void initListener() {
		lldialog.setOnClickListener(new View.OnClickListener() {
			// 会话
			@Override
			public void onClick(View arg0) {
				//聊天
				if (datamessage.uid.equals("0")) {
					// A uid of "0" marks a seller with no bound user account, so no chat is
					// opened.
					Toast.makeText(SellerDetail1.this, "对方未绑定用户，无法聊天", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(SellerDetail1.this, EaseChatActivity.class);
					intent.putExtra("userId", datamessage.uid.toString());
					intent.putExtra("uname", datamessage.title);
					//  将用户名和其ID绑定保存到本地
					SharedPreferences sp = getSharedPreferences("HXUName", MODE_PRIVATE);
					// Saves the seller title under its uid so other screens can look up a display
					// name for this chat partner.
					SharedPreferences.Editor edit = sp.edit();
					edit.putString(datamessage.uid.toString(), datamessage.title.toString());
					edit.commit();
					Log.e("保存", datamessage.uid.toString() + "+" + datamessage.title.toString());
					//				通过ID获取数据
					getHXData(datamessage.uid.toString());
					// The photo request is asynchronous, so the chat screen opens without waiting
					// for it.
					startActivity(intent);
					Log.e("用户id", datamessage.title);
					Log.e("用户的信息：", datamessage.id + " " + datamessage.uid+"谁的id");
				}
			}
		});
		llshare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 分享

				showShare();

			}
		});
		ivjl.setOnClickListener(new View.OnClickListener() {// 二维码
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SellerDetail1.this, Ewm.class);
				startActivity(intent);
			}
		});
		//拨打电话
		ll_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL dials at once and needs the CALL_PHONE permission; the number comes
				// from the label filled in initData.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tvphone.getText().toString()));
				startActivity(intent);
				addCalls(tvphone.getText().toString());
			}
		});
		ll_tel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the same seller JSON and uid on so the dialog can rebuild the seller
				// data.
				Intent intent = new Intent(SellerDetail1.this, SellerDialog.class);
				intent.putExtra("value", getIntent().getStringExtra("value"));
				intent.putExtra("uid", uid);
				startActivity(intent);
			}
		});

		llright.setOnClickListener(new View.OnClickListener() {// 收藏
			@Override
			public void onClick(View arg0) {
				HashMap<String, String> newmap = new HashMap<String, String>();
				newmap.put("uid", DemoApplication.getUserInfo().id + "");
				System.out.println("DemoApplication.getUserInfo()13800000000");
				newmap.put("mid", datamessage.id);
				System.out.println("datamessage.id" + datamessage.id);
				// The operation follows the current label: "收藏" (not collected) sends add, and any
				// other text sends del.
				if (tvsc.getText().equals("收藏")) {
					newmap.put("op", "add");
				} else {
					newmap.put("op", "del");
				}
				// lt keeps the latest task so the progress dialog's cancel handler can cancel it.
				lt = new CollectTask(newmap);
				lt.execute("collectSeller");
			}
		});
	}

//	电话提示框
	public void telHint() {
		// Offers two call types; both log the call through addCalls with the displayed phone
		// number.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("请选择电话类型");
		builder.setPositiveButton("普通电话", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tvphone.getText().toString()));
				startActivity(intent);
				addCalls(tvphone.getText().toString());
			}
		});
		builder.setNeutralButton("免费电话", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				takePhone();
				addCalls(tvphone.getText().toString());
			}
		});
		builder.create().show();
	}

	//	免费电话
	public void takePhone() {
		// Sends the seller's number and the user's own number to freeCall; any response shows the
		// wait-for-callback toast, and failures are only logged.
		OkHttpUtils.post()
				.url(HttpConnection.uri + "freeCall")
				.addParams("callnumber", tvphone.getText().toString())
				.addParams("mynumber", DemoApplication.getUserInfo().phone + "")
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						Log.e("onError", e.getMessage());
					}

					@Override
					public void onResponse(String response, int id) {
						Toast.makeText(SellerDetail1.this, "拨打成功，请等待回拨", Toast.LENGTH_SHORT).show();
					}
				});
	}

	public void addCalls(String phone) {
		// Logs a call for user id, seller gid and the dialled number; gid is null until initData
		// has run.
		OkHttpUtils.post()
				.url(HttpConnection.uri + "addCalls")
				.addParams("uid", DemoApplication.getUserInfo().id + "")
				.addParams("gid", gid)
				.addParams("phone", phone)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						Log.e("onError", e.getMessage());
					}

					@Override
					public void onResponse(String response, int id) {
						Toast.makeText(SellerDetail1.this, "请求成功", Toast.LENGTH_SHORT).show();
					}
				});
	}

	// 页面适配器
	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The page count equals the number of banner images built in initData.
			return imageViews.size();
		}

		/**
		 * Pages reuse the prebuilt ImageViews instead of inflating new ones, so each position
		 * always maps to the same view.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page object is the ImageView itself, so identity comparison is enough.
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved or restored; the banner is rebuilt from the intent data.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

		@Override
		public void finishUpdate(View arg0) {

		}
	}

	//定义一个定时任务ScrollTask,切换图片
	private class ScrollTask implements Runnable {
		@Override
		public void run() {
			synchronized (viewPager) {
				// Wraps around the image count, e.g. with 3 images 0 goes to 1, 2, then 0; with no
				// images the modulo divides by zero, and the exception stops all later runs of
				// this scheduled task.
				currentItem = (currentItem + 1) % imageViews.size();
				handler.obtainMessage().sendToTarget();
			}
		}
	}

	//初始化一个内部类
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Index of the dot that is currently highlighted, so it can be reset when another page is
		 * selected.
		 */
		private int oldPosition = 0;

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			//更新界面
			currentItem = position;
			Button currPoint = (Button) llpoint.getChildAt(position);
			//获取上一个圆点
			Button oldPoint = (Button) llpoint.getChildAt(oldPosition);
			//设置当前图片下的圆点为选中样式
			currPoint.setBackgroundResource(R.drawable.login_point_selected);
			//设置上一张图片下的圆点为未选中样式
			oldPoint.setBackgroundResource(R.drawable.login_point);
			oldPosition = position;
		}
	}

	/**
	 * 当Activity可见时 开始更新图片
	 */

	protected void onStart() {
		/**
		 * 开始轮播效果
		 */
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// The first advance comes 1 second after start, then one every 3 seconds until onStop.
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 3, TimeUnit.SECONDS);
		super.onStart();
	}

	/**
	 * 当Activity不可见时，停止切换
	 */

	protected void onStop() {
		// shutdown stops further ticks; onStart creates a fresh executor, because a shut-down one
		// cannot be reused.
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	private void addTotals() {
		// Posts the user id to the share endpoint and only logs the re-decoded reply or the error.
		RequestQueue mQueue = Volley.newRequestQueue(this);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, HttpConnection.uri + "share",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							String shareResponse = new String(response.getBytes("ISO-8859-1"), "utf-8");
							System.out.println("shareResponse" + shareResponse);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.d("Volley", "onErrorResponse: 网络连接失败");
				System.out.println("联网失败了");
				error.printStackTrace();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("uid", DemoApplication.getUserInfo().id + "");
				return map;
			}
		};
		// 将请求加入队列
		mQueue.add(stringRequest);
	}


	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls, such as in the ll_tel handler, see
		// the new extras.
		setIntent(intent);
	}

	//	阅读量
	public void getReadCount() {
		// Reports the view to addSellerViews for user id and seller uid, and shows the returned
		// views count of the first entry in readCount.
		RequestQueue mQueue = Volley.newRequestQueue(this);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, HttpConnection.uri + "addSellerViews",
				new Response.Listener<String>() {
					private ReadMessage readMessage;

					@Override
					public void onResponse(String response) {
						System.out.println("连接成功");
						System.out.println("我的response" + response);
						try {
							// Same ISO-8859-1 to UTF-8 re-decoding as in getSellerBaseById.
							String newResponse = new String(response.getBytes("ISO-8859-1"), "utf-8");
							System.out.println("newResponsesss" + newResponse);
							Gson gson = new Gson();
							HuanXinBean huanXinBean = gson.fromJson(newResponse, HuanXinBean.class);
							System.out.println(huanXinBean.getContent() + "huanXinBean.getContent()ss");
							// 取第一条数据
							JSONObject jsonObj = (JSONObject) new JSONArray(huanXinBean.getContent()).get(0);
							// A missing or empty content array throws here, and the catch leaves
							// readCount unchanged.
							readMessage = gson.fromJson(jsonObj.toString(), ReadMessage.class);
							views = readMessage.views;
							readCount.setText(views);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.d("Volley", "onErrorResponse: 网络连接失败");
				System.out.println("连接失败");
				error.printStackTrace();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("uid", DemoApplication.getUserInfo().id + "");
				map.put("nid", uid);
				return map;
			}
		};
		// 将请求加入队列
		mQueue.add(stringRequest);
	}

	/**
	 * Gson target for the read-count entry; only the views field is read.
	 */
	public class ReadMessage {
		public String views;
	}

	/**
	 * Submits the favourite add or remove off the main thread; doInBackground returns null when
	 * the post throws, and onPostExecute treats null as a timeout.
	 */
	class CollectTask extends AsyncTask<String, String, String> {
		HashMap<String, String> map;

		public CollectTask(HashMap<String, String> map) {
			this.map = map;
		}

		protected void onCancelled() {
			super.onCancelled();
		}

		protected void onPostExecute(String result) {
			System.out.println(result + "result");
			try {
				// progressDialog was created in onPreExecute; when the task is cancelled,
				// onPostExecute is not called and the cancelled dialog is already closed.
				progressDialog.dismiss();
				if (result == null) {
					Common.alert(SellerDetail1.this, "访问超时！请重试！");
				} else {
					Gson g = new Gson();

					MessageRespBean messagerespbean = g.fromJson(result, MessageRespBean.class);
					System.out.println(messagerespbean.ErrorContent + "messagerespbean.ErrorContent");
					// Only error code "0000" counts as success; any other code shows the server's
					// ErrorContent and leaves the label and cache unchanged.
					if (messagerespbean.ErrorCode.equals("0000")) {

						SharedPreferences preferences = getSharedPreferences(uid, MODE_PRIVATE);
						SharedPreferences.Editor edit = preferences.edit();
						// The label has not changed since the request was sent, so "收藏" here means
						// an add just succeeded; the new state is cached for initData on the next
						// visit.
						if (tvsc.getText().toString().equals("收藏")) {
							Common.alert(SellerDetail1.this, "收藏成功!");
							tvsc.setText("已收藏");
							edit.putString("isCollect", "1");
							edit.commit();
						} else {
							Common.alert(SellerDetail1.this, "取消收藏!");
							tvsc.setText("收藏");
							edit.putString("isCollect", "0");
							edit.commit();
						}

					} else {
						Common.alert(SellerDetail1.this, messagerespbean.ErrorContent);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		protected void onPreExecute() {
			try {
				progressDialog = new ProgressDialog(SellerDetail1.this);
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					public void onCancel(DialogInterface dialog) {
						// Cancelling the dialog interrupts the running task, so no result is
						// applied.
						lt.cancel(true);
					}
				});
				progressDialog.setMessage("正在提交……");
				progressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				// params[0] is the endpoint name, here "collectSeller", and map carries uid, mid
				// and op.
				result = HttpConnection.post(params[0], map);
			} catch (Exception e) {
			}

			return result;
		}

	}

}
