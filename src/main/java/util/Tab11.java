/*
 * Builds a home screen for the city saved under "City" in preferences: a banner carousel, a
 * rotating notice line, a four-tile shortcut grid and a seller list. getImg fills the banner over
 * OkHttp. getInFo fills the notice titles over Volley. initData starts AsyncTasks that append
 * sellers to dataadapter and rewrite the stored "userinfo" through a login call. setContent must
 * run before initLayout, and initLayout before the rest, because every later step uses the view
 * fields it assigns. onResume repeats that sequence when the "isRefresh" preference reads "true",
 * and onPause resets it to "false".
 */
package util;

import adapter.DataAdapter;

import android.annotation.SuppressLint;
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
import android.os.Message;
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
import com.zenvobex.autopartscity.tab.InfoActivity;
import com.zenvobex.autopartscity.tab.Tab1;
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

public class Tab11 extends Activity {

	GridView gridview;
	ImageView ivsearch;
	LinearLayout ll;
	LinearLayout ll1;
	LinearLayout ll2;
	GetBannerTask gbt;
	GetNoticeTask gnt;
	DataAdapter dataadapter;
	GetSellerTask gst;
	LoginTask lt;
	private SellerMessage sellermessage;
	MeasureListView listview;
	GetSellerByIdTask gsbit;
	private BannerMessage bannermessage;
	TextView mTvAddress;
	private Banner banner;
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	ArrayList<AutoRepairWarrantyList.DataMessage> datalist = new ArrayList<AutoRepairWarrantyList.DataMessage>();
	LinearLayout ll_info;
	private String uid;
	private Intent it1;
	private String views;
	private Tab1.ReadMessage readMessage;
	AutoVerticalScrollTextView tv_title;
	private int currentItem = 0;
	/**
	 * Tick counter for handler2; each tick increments it and uses it modulo infoList.size() to
	 * pick the next notice title.
	 */
	private int number = 0;
	/**
	 * Loop condition for the notice ticker thread started in getInFo; onDestroy clears it so the
	 * loop ends after its current sleep.
	 */
	private boolean isRunning = true;
	private ScheduledExecutorService scheduledExecutorService;
	ImageView mImgAddress;
	/**
	 * Saved city, or an empty string when none is stored; it is shown in mTvAddress and sent as
	 * the "city" parameter of the banner and seller requests.
	 */
	private String mCity;

	public List<SellerMessage> listData = new ArrayList<SellerMessage>();

	/**
	 * getInFo is called before the layout exists, but Volley posts its response to the main
	 * looper, so the callback runs after onCreate returns and tv_title has been assigned.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		SharedPreferences city = getSharedPreferences("City", MODE_PRIVATE);
		mCity = city.getString("city", "");
		Log.e("Tab1mCity", mCity);
		getInFo();
		setContent();
		initLayout();
		getImg();
		initData();
		initListener();

	}

	/**
	 * Rebuilds the whole screen only when the flag reads "true"; since onPause always stores
	 * "false", that happens only if the flag is set to "true" elsewhere while this screen is
	 * paused. getInFo is not repeated here, so notice titles and the ticker thread carry over.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences isRefresh = getSharedPreferences("isRefresh", MODE_PRIVATE);
		String isRefresh1 = isRefresh.getString("isRefresh", "");
		Log.e("isRefresh1", isRefresh1);
		if (isRefresh1.equals("true")) {
			SharedPreferences city = getSharedPreferences("City", MODE_PRIVATE);
			mCity = city.getString("city", "");
			Log.e("Tab1mCity1", mCity);
			// setContent inflates a fresh hierarchy, so initLayout and initListener must run again
			// to rebind the view fields and their click handlers.
			setContent();
			initLayout();
			getImg();
			initData();
			initListener();
		}
	}

	/**
	 * Gson target for one notice entry in getInFo; only title is read.
	 */
	public class InFo {
		String content;
		String id;
		String pubtime;
		String title;
	}

	/**
	 * Notice titles in server order, appended by getInFo and cycled by handler2; nothing in this
	 * class clears it.
	 */
	List<String> infoList = new ArrayList<String>();

	/**
	 * Shows the city, then posts it to the banner endpoint; errors are ignored, so a failed
	 * request leaves the banner as it was.
	 */
	public void getImg() {
		mTvAddress.setText(mCity);
		String url = HttpConnection.uri + "banner";
		Log.e("Tab1Bannerurl", url);

		OkHttpUtils.post().url(url).addParams("city", mCity).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {

					}

					@Override
					public void onResponse(String response, int id) {
						// list and nidList are filled together, so index i of one matches index i
						// of the other; the click handler relies on this.
						final List<String> list = new ArrayList<String>();
						//定义公共的nid集合
						final List<String> nidList = new ArrayList<String>();
						Gson gson = new Gson();
						ImgData imgData = gson.fromJson(response,
								ImgData.class);
						// ImgData carries the entries as a JSON string, which is parsed a second
						// time as an array below.
						final String content = imgData.getContent();
						Log.e("图片的集合", content);

						try {
							JSONArray jsonArray = new JSONArray(content);
							for (int i = 0; i < jsonArray.length(); i++) {
								String imagename = jsonArray.getJSONObject(i)
										.getString("imagename");

								Log.e("imagename", imagename);
								list.add(imagename);
								String nid = jsonArray.getJSONObject(i)
										.getString("nid");
								nidList.add(nid);
							}
							// Images must be set before start() is called for the banner to show
							// them.
							banner.setImages(list);
							banner.setOnBannerListener(new OnBannerListener() {
								@Override
								public void OnBannerClick(int position) {
									// The clicked position indexes nidList, which was filled in
									// the same order as the image list, and getData opens that
									// banner's seller.
									String nid = nidList.get(position);
									getData(nid);

								}

							});
							//设置banner样式
							banner.setBannerStyle(1);
							//设置轮播时间
							banner.setDelayTime(3000);
							//设置指示器位置
							banner.setIndicatorGravity(7);
							//设置图片加载器
							banner.setImageLoader(new ImageLoader() {
								// Each path is an imagename string from the response, loaded by
								// Glide into the banner page.
								@Override
								public void displayImage(Context context,
														 Object path, ImageView imageView) {
									Glide.with(context).load(path)
											.into(imageView);
								}
							});
							banner.start();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	//根据商家id将跳转获取到的信息跳转到商家详情
	public void getData(final String nid) {
		String url = HttpConnection.uri + "/getSellerByid";
		OkHttpUtils.post().url(url)
				.addParams("uid", DemoApplication.getUserInfo().id + "")
				.addParams("nid", nid).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				Log.e("onError", String.valueOf(e.getMessage()));
			}

			@Override
			public void onResponse(String response, int id) {
				try {
					JSONObject jsonobject = new JSONObject(response);
					JSONArray jsonarray1 = new JSONArray(jsonobject.get("Content")
							.toString());
					for (int i = 0; i < jsonarray1.length(); i++) {
						JSONObject jsonobject1 = (JSONObject) jsonarray1.get(i);
						sellermessage = new Gson().fromJson(jsonobject1.toString(),
								SellerMessage.class);
						Intent intent = new Intent();
						intent.setClass(Tab11.this, SellerDetail1.class);
						intent.putExtra("uid", nid);
						intent.putExtra("value", Common.tojson(sellermessage));
						Common.tojson(sellermessage);
						Log.e("value", Common.tojson(sellermessage));
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}


	// 退出监听器
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key by returning true, so the activity stays open until the dialog's
		// confirm button calls finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 创建退出对话框
			AlertDialog isExit = new AlertDialog.Builder(this).create();
			// 设置对话框标题
			isExit.setTitle("系统提示");
			// 设置对话框消息
			isExit.setMessage("确定要退出吗");
			// 添加选择按钮并注册监听
			isExit.setButton("确定", listener);
			// The deprecated setButton and setButton2 register the positive and negative buttons,
			// which the shared listener tells apart by which.
			isExit.setButton2("取消", listener);
			// 显示对话框
			isExit.show();
			return true;
		}

		return super.onKeyDown(keyCode, event);

	}

	// 对话框按钮监听
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			switch (which) {
			// Only the positive button finishes the activity; the negative button just lets the
			// dialog close.
			case AlertDialog.BUTTON_POSITIVE:// "确认"按钮退出程序
				Tab11.this.finish();
				break;
			case AlertDialog.BUTTON_NEGATIVE:// "取消"第二个按钮取消对话框

				break;
			default:
				break;

			}
		}
	};

	/**
	 * Replaces the whole view hierarchy, so any earlier view references become stale until
	 * initLayout runs.
	 */
	public void setContent() {
		setContentView(R.layout.tab1);

	}

	/**
	 * Must run after setContent; the casts assume tab1 declares these ids with these view types.
	 */
	@SuppressWarnings("deprecation")
	public void initLayout() {
		ll_info = (LinearLayout) findViewById(R.id.ll_info);
		gridview = (GridView) findViewById(R.id.main_grid);
		ll = (LinearLayout) findViewById(R.id.ll);
		ll1 = (LinearLayout) findViewById(R.id.ll1);
		ll2 = (LinearLayout) findViewById(R.id.ll2);
		tv_title = (AutoVerticalScrollTextView) findViewById(R.id.tv_vertical_title);
		listview = (MeasureListView) findViewById(R.id.main_list);
		ivsearch = (ImageView) findViewById(R.id.ivsearch);
		banner = (Banner) findViewById(R.id.banner);
		mImgAddress = (ImageView) findViewById(R.id.img_address);
		mTvAddress = (TextView) findViewById(R.id.tv_address);
	}

	/**
	 * Creates a new DataAdapter on every call, so a rebuild starts from an empty seller list
	 * before GetSellerTask appends to it.
	 */
	public void initData() {
		getListData();
		WindowManager wm = getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width / 2);
		dataadapter = new DataAdapter(this, 10);
		listview.setAdapter(dataadapter);

		// The itemText values must match the strings compared in gridViewOnClickListener, or a
		// tile click opens nothing.
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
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
		SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.item1,
				new String[] { "itemImage", "itemText" }, new int[] {
				R.id.imageView_ItemImage, R.id.textView_ItemText });
		gridview.setAdapter(adapter);
		// Each task gets its endpoint name as params[0], which doInBackground passes to
		// HttpConnection.post.
		gbt = new GetBannerTask(null);

		gbt.execute("banner");
		gnt = new GetNoticeTask(null);
		gnt.execute("getNotice");
		// Appending "" turns the numeric user id into a String for the form map.
		HashMap<String, String> map0 = new HashMap<String, String>();
		map0.put("uid", DemoApplication.getUserInfo().id + "");
		map0.put("city", mCity);
		Log.e("mCityTab", mCity);
		gst = new GetSellerTask(map0);
		gst.execute("gettopseller");
		// LoginTask posts the stored credentials again, and a success rewrites "userinfo" in the
		// application preferences.
		HashMap<String, String> hashmap = new HashMap<String, String>();
		hashmap.put("phone", DemoApplication.getUserInfo().phone);
		hashmap.put("pwd", DemoApplication.getUserInfo().pwd);
		lt = new LoginTask(hashmap);
		lt.execute("login");
	}

	/**
	 * Posts the city to gettopseller and only logs the reply; the visible list is filled by
	 * GetSellerTask.
	 */
	private void getListData() {
		String url = HttpConnection.uri + "gettopseller";
		OkHttpUtils.post().url(url).addParams("city", mCity).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {

					}

					@Override
					public void onResponse(String response, int id) {
						Log.e("getListData", response);

					}
				});
	}

	/**
	 * Bound to the main looper because it is built during activity construction, so tv_title is
	 * touched only on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 199) {
				// next() advances the scroll animation before the text changes. With three titles,
				// number goes 1, 2, 3, 4 and the shown indexes go 1, 2, 0, 1.
				tv_title.next();
				number++;
				tv_title.setText(infoList.get(number
						% infoList.size()));
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isRunning = false;
	}

	/**
	 * Must run after initLayout, because it registers handlers on the view fields that method
	 * assigns.
	 */
	public void initListener() {
		ll_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.ll_info:
					Intent intent = new Intent(Tab11.this, InfoActivity.class);
					startActivity(intent);
					break;

				default:
					break;
				}
			}
		});
		gridview.setOnItemClickListener(new gridViewOnClickListener());
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// it1 and uid are kept in fields because getReadCount reads them later.
				it1 = new Intent();
				it1.setClass(Tab11.this, SellerDetail1.class);
				// position is used directly as an index into dataadapter.sellerlist.
				it1.putExtra("value", Common
						.tojson(dataadapter.sellerlist.get(position)));
				uid = dataadapter.sellerlist.get(position).id;
				it1.putExtra("uid", uid);
				startActivity(it1);
			}

		});

		ll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent it = new Intent();
				it.setClass(Tab11.this, PointsMall.class);
				startActivity(it);
			}
		});
		// ACTION_CALL places the call immediately rather than opening the dialer, which requires
		// the CALL_PHONE permission.
		ll1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + Common.phonenum));
				startActivity(intent);

			}
		});
		// Same call action as ll1, so either view dials the number in Common.phonenum.
		ll2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + Common.phonenum));
				startActivity(intent);

			}
		});

		// The address icon and the address text both open HomeAddressActivity.
		mImgAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Tab11.this,
						HomeAddressActivity.class);
				startActivity(intent);
			}
		});
		mTvAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Tab11.this,
						HomeAddressActivity.class);
				startActivity(intent);
			}
		});

	}

	/**
	 * Gson target for one banner entry in GetBannerTask; nid and imagename are the fields read.
	 */
	public static class BannerMessage {
		public String nid;
		public String imagename;
		public String id;
		public String title;
		public String statu;

		public String content;
	}

	public static class NoticeMessage {
		public String id;
		public String pubtime;
		public String content;
	}

	public class ReadMessage {
		public String views;
	}

	/**
	 * Reads itemText from the clicked tile's HashMap and starts the matching screen; a label
	 * matching none of the four starts nothing.
	 */
	class gridViewOnClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

			// 获取点击图标对应的标题名称
			Object obj = gridview.getAdapter().getItem(arg2);
			String str = (String) ((HashMap) obj).get("itemText");

			Intent it = new Intent();
			if (str.equals("汽配导航")) {
				it.setClass(Tab11.this, com.zenvobex.autopartscity.tab1.AutoNavigationList.class);
				startActivity(it);
			}
			if (str.equals("单项易损")) {
				it.setClass(Tab11.this, SinglePieceVulnerableList.class);
				startActivity(it);
			}
			if (str.equals("汽车装饰")) {
				it.setClass(Tab11.this, BusZhuangShiActivity.class);
				// The flag extra tells the target screen which list to show: 1 for the decoration
				// tile here, 0 for the tile below.
				it.putExtra("flag", 1);
				startActivity(it);
			}
			if (str.equals("拆车件")) {
				it.setClass(Tab11.this, BusinessesByType.class);
				it.putExtra("flag", 0);
				startActivity(it);
			}
		}
	}

	/**
	 * Runs HttpConnection.post off the UI thread and handles the reply in onPostExecute on the UI
	 * thread.
	 */
	class LoginTask extends AsyncTask<String, String, String> {

		HashMap<String, String> map;

		public LoginTask(HashMap<String, String> map) {
			super();
			this.map = map;
		}

		// 开始执行的方法
		@Override
		protected void onPreExecute() {
		}

		// 执行过程中执行的方法
		@Override
		protected String doInBackground(String... params) {
			// Any exception leaves result null, and onPostExecute then does nothing.
			String result = null;
			try {
				result = HttpConnection.post(params[0], map);
			} catch (Exception e) {

			}

			return result;
		}

		// 取消时候执行的方法
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		// 执行完毕后执行的方法
		@Override
		protected void onPostExecute(String result) {

			if (result != null) {
				try {

					MessageRespBean messagerespbean = new Gson().fromJson(
							result, MessageRespBean.class);

					// ErrorCode "0000" marks success in every response this class handles; other
					// codes surface ErrorContent in an alert.
					if (messagerespbean.ErrorCode.equals("0000")) {
						JSONArray arr = new JSONArray(messagerespbean.Content);
						if (arr.length() > 0) {
							JSONObject temp = (JSONObject) arr.get(0);
							// Stores only the first user object of Content, and commit writes it
							// synchronously.
							DemoApplication.getSharedPreferences().edit()
									.putString("userinfo", temp.toString())
									.commit();
						}

					} else {

						Common.alert(Tab11.this, messagerespbean.ErrorContent);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}

	}

	/**
	 * Posts uid and city to the endpoint passed in, parses the reply and appends every seller in
	 * Content to the current dataadapter.
	 */
	class GetSellerTask extends AsyncTask<String, String, String> {

		HashMap<String, String> map;

		public GetSellerTask(HashMap<String, String> map) {
			super();
			this.map = map;
		}

		// 开始执行的方法
		@Override
		protected void onPreExecute() {
		}

		// 执行过程中执行的方法
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				result = HttpConnection.post(params[0], map);
			} catch (Exception e) {

			}

			return result;
		}

		// 取消时候执行的方法
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		// 执行完毕后执行的方法
		@Override
		protected void onPostExecute(String result) {

			try {

				if (result == null) {
					Log.e("错误吗3", result);

				} else {
					Log.e("错误吗3", result);
					JSONObject jsonobject = new JSONObject(result);
					if (jsonobject.get("ErrorCode").toString().equals("0000")) {
						// 具体数据
						JSONArray jsonarray1 = new JSONArray(jsonobject.get(
								"Content").toString());
						for (int i = 0; i < jsonarray1.length(); i++) {
							JSONObject jsonobject1 = (JSONObject) jsonarray1
									.get(i);

							sellermessage = new Gson().fromJson(
									jsonobject1.toString(),
									SellerMessage.class);

							System.out.println("sellermeesgeiddd"
									+ sellermessage.uid + " "
									+ sellermessage.id);

							// Rows are appended, not replaced, so running this task twice on the
							// same adapter lists each seller twice.
							dataadapter.sellerlist.add(sellermessage);

						}

						// The search icon gets its handler only after a successful seller load, so
						// it does nothing until then.
						ivsearch.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {

								Intent it = new Intent();
								it.setClass(Tab11.this, SellerQuery.class);
								startActivity(it);
							}
						});
						// One refresh after the loop redraws the list with all appended rows.
						dataadapter.notifyDataSetChanged();

					} else {

						Common.alert(Tab11.this,
								jsonobject.get("ErrorContent").toString());
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Fetches getNotice and converts the first entry to Tab1.NoticeMessage; an empty Content array
	 * throws at get(0), which the catch prints.
	 */
	class GetNoticeTask extends AsyncTask<String, String, String> {

		HashMap<String, String> map;
		private Handler handler;


		public GetNoticeTask(HashMap<String, String> map) {
			super();
			this.map = map;
		}

		// 开始执行的方法
		@Override
		protected void onPreExecute() {
		}

		// 执行过程中执行的方法
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				result = HttpConnection.post(params[0], map);
			} catch (Exception e) {

			}

			return result;
		}

		// 取消时候执行的方法
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		// 执行完毕后执行的方法
		@Override
		protected void onPostExecute(String result) {

			if (result != null) {
				try {

					MessageRespBean messagerespbean = new Gson().fromJson(
							result, MessageRespBean.class);

					if (messagerespbean.ErrorCode.equals("0000")) {

						JSONArray jsonarray1 = new JSONArray(
								messagerespbean.Content);
						JSONObject jsonobject1 = (JSONObject) jsonarray1.get(0);
						Tab1.NoticeMessage noticemessage = new Gson().fromJson(
								jsonobject1.toString(), Tab1.NoticeMessage.class);

					} else {

						Common.alert(Tab11.this, messagerespbean.ErrorContent);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Started from banner image clicks in GetBannerTask; on success it opens SellerDetail1 with
	 * the first seller's raw JSON as "value" and no "uid" extra, unlike getData.
	 */
	class GetSellerByIdTask extends AsyncTask<String, String, String> {

		HashMap<String, String> map;

		public GetSellerByIdTask(HashMap<String, String> map) {
			super();
			this.map = map;
		}

		// 开始执行的方法
		@Override
		protected void onPreExecute() {
		}

		// 执行过程中执行的方法
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				result = HttpConnection.post(params[0], map);
			} catch (Exception e) {

			}

			return result;
		}

		// 取消时候执行的方法
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		// 执行完毕后执行的方法
		@Override
		protected void onPostExecute(String result) {
			Log.e("错误吗", String.valueOf(result));

			try {
				if (result != null) {
					Log.e("错误吗", result);
					JSONObject jsonobject = new JSONObject(result);
					if (jsonobject.get("ErrorCode").toString().equals("0000")) {

						// 具体数据
						JSONArray jsonarray1 = new JSONArray(jsonobject.get(
								"Content").toString());

						JSONObject jsonobject1 = (JSONObject) jsonarray1.get(0);

						Intent it = new Intent();
						it.setClass(Tab11.this, SellerDetail1.class);
						it.putExtra("value", jsonobject1.toString());
						startActivity(it);

					} else {

						Common.alert(Tab11.this,
								jsonobject.get("ErrorContent").toString());
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * For each banner entry, builds a centre-cropped ImageView, loads its image through
	 * DemoApplication.mFinalBitmap, and adds it to imageViews with a click handler that looks up
	 * the banner's seller.
	 */
	class GetBannerTask extends AsyncTask<String, String, String> {

		HashMap<String, String> map;


		public GetBannerTask(HashMap<String, String> map) {
			super();
			this.map = map;
		}

		// 开始执行的方法
		@Override
		protected void onPreExecute() {
		}

		// 执行过程中执行的方法
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				result = HttpConnection.post(params[0], map);
			} catch (Exception e) {

			}

			return result;
		}

		// 取消时候执行的方法
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		// 执行完毕后执行的方法
		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				try {

					MessageRespBean messagerespbean = new Gson().fromJson(
							result, MessageRespBean.class);

					if (messagerespbean.ErrorCode.equals("0000")) {

						JSONArray jsonarray1 = new JSONArray(
								messagerespbean.Content);
						for (int i = 0; i < jsonarray1.length(); i++) {

							JSONObject jsonobject1 = (JSONObject) jsonarray1
									.get(i);
							bannermessage = new Gson().fromJson(
									jsonobject1.toString(), BannerMessage.class);

							ImageView imageView = new ImageView(Tab11.this);
							imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
							Button bt = new Button(Tab11.this);
							Bitmap bitmap = BitmapFactory.decodeResource(
									getResources(), R.drawable.login_point);
							// Sizes the indicator button to the login_point bitmap; only the first
							// one gets the selected drawable.
							bt.setLayoutParams(new ViewGroup.LayoutParams(bitmap
									.getWidth(), bitmap.getHeight()));

							if (i == 0) {
								bt.setBackgroundResource(R.drawable.login_point_selected);
							} else {
								bt.setBackgroundResource(R.drawable.login_point);
							}
							DemoApplication.mFinalBitmap.display(imageView,
									bannermessage.imagename);
							imageViews.add(imageView);
							// Copies nid into a final local because bannermessage is overwritten
							// on each iteration and the click handler must keep this entry's
							// value.
							final String nid = bannermessage.nid;
							imageView.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {

									HashMap<String, String> map = new HashMap<String, String>();
									map.put("uid",
											DemoApplication.getUserInfo().id
													+ "");
									map.put("nid", nid);

									gsbit = new GetSellerByIdTask(map);
									gsbit.execute("getSellerByid");

								}
							});
						}
						for (int i = 0; i < imageViews.size(); i++) {
							Log.e("imageViews", imageViews.get(i) + "");
						}

					} else {

						Common.alert(Tab11.this, messagerespbean.ErrorContent);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

	}

	/**
	 * Posts to getNotice with empty parameters, stores every title in infoList and starts the
	 * ticker thread.
	 */
	private void getInFo() {
		RequestQueue mQueue = Volley.newRequestQueue(this);
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				HttpConnection.uri + "getNotice", new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {

				try {
					// Volley decodes as ISO-8859-1 when the response names no charset, so
					// re-encoding with it gets the original bytes back for decoding as UTF-8.
					String newResponse = new String(response
							.getBytes("ISO-8859-1"), "utf-8");
					System.out.println("拿到的info" + newResponse);
					MessageRespBean messagerespbean = new Gson().fromJson(
							newResponse, MessageRespBean.class);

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
							// Runs on each iteration but always shows index 0, so the first title
							// appears until the ticker advances.
							tv_title.setText(infoList.get(0));
							System.out.println(infoList.size() + "sizeee");
						}
						// The thread starts only when at least one title was added, so handler2's
						// modulo never divides by zero. It sleeps 3000 ms before each message, so
						// the first title stays about three seconds.
						if (jsonarray1.length() > 0) {
							new Thread() {
								public void run() {
									while (isRunning) {
										SystemClock.sleep(3000);
										handler2.sendEmptyMessage(199);
									}
								}
							}.start();
						}

					}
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
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();

				return map;
			};
		};
		mQueue.add(stringRequest);

	}

	/**
	 * Posts uid and the seller id kept in the uid field to addSellerViews, and puts the returned
	 * views count and flags on it1.
	 */
	public void getReadCount() {
		RequestQueue mQueue = Volley.newRequestQueue(this);
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				HttpConnection.uri + "addSellerViews", new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				System.out.println("连接成功");
				System.out.println("我的response" + response);

				try {
					String newResponse = new String(response
							.getBytes("ISO-8859-1"), "utf-8");
					System.out.println("newResponsesss" + newResponse);
					HuanXinBean huanXinBean = new Gson().fromJson(
							newResponse, HuanXinBean.class);
					System.out.println(huanXinBean.getContent()
							+ "huanXinBean.getContent()ss");

					JSONArray jsonarray1 = new JSONArray(
							huanXinBean.getContent());
					// Only the first element of Content is read; an empty array or a null it1
					// throws, and the catch only prints it.
					JSONObject jsonObj = (JSONObject) jsonarray1.get(0);
					readMessage = new Gson().fromJson(
							jsonObj.toString(), Tab1.ReadMessage.class);
					views = readMessage.views;
					it1.putExtra("views", views);
					it1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					System.out.println("放进去的views" + views);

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
			// Volley calls this when building the POST body, so the uid field is read at send
			// time, not when getReadCount was called.
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("uid", DemoApplication.getUserInfo().id + "");
				map.put("nid", uid);
				System.out.println(DemoApplication.getUserInfo().id
						+ " " + uid + "我的id");

				return map;
			};
		};
		mQueue.add(stringRequest);

	}

	/**
	 * Writes "false" synchronously with commit, so a plain return to this screen does not trigger
	 * the onResume rebuild.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Log.e("onPause", "onPause");
		SharedPreferences isRefresh = getSharedPreferences("isRefresh", MODE_PRIVATE);
		SharedPreferences.Editor edit1 = isRefresh.edit();
		edit1.putString("isRefresh", "false");
		edit1.commit();
	}
}
