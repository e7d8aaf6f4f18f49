/*
 * Shows one item tapped in GoodsList. The item arrives as JSON in the "value" extra and is parsed
 * back into GoodsList.DataMessage. Its image, name, point cost and HTML description then fill the
 * views. The image area is sized to a square as wide as the screen. Tapping ivcall starts a phone
 * call to the number in tvphone, and both initData and initListener rely on the views found in
 * initLayout.
 */
package com.zenvobex.autopartscity.tab1;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvobex.autopartscity.R;

import util.Common;
import util.DemoApplication;
import util.DemoBase;

public class GoodsDetail extends DemoBase{

	ImageView iv1,ivcall;
	TextView tv1,tvpoint,tvcontent,tvphone;
	
	RelativeLayout rl;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContent() {
		setContentView(R.layout.goodsdetail);
	}

	@Override
	public void initLayout() {
		iv1=(ImageView) findViewById(R.id.iv1);
		ivcall=(ImageView) findViewById(R.id.ivcall);
		tv1=(TextView) findViewById(R.id.tv1);
		rl=(RelativeLayout) findViewById(R.id.rl);
		tvpoint=(TextView) findViewById(R.id.tvpoint);
		tvcontent=(TextView) findViewById(R.id.tvcontent);
		tvphone=(TextView) findViewById(R.id.tvphone);
	}

	@Override
	public void initData() {
		// GoodsList writes this extra with Common.tojson; if the extra is absent, Gson returns
		// null for gl.
		String json=getIntent().getStringExtra("value");
		GoodsList.DataMessage gl=new Gson().fromJson(json, GoodsList.DataMessage.class);
		DemoApplication.mFinalBitmap.display(iv1, gl.imagename);
		
		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		// rl takes LinearLayout params and iv1 takes RelativeLayout params; on a 1080-pixel-wide
		// display both become 1080 by 1080.
		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(width, width);
		LinearLayout.LayoutParams lps=new LinearLayout.LayoutParams(width, width);
		
		
		rl.setLayoutParams(lps);
		iv1.setLayoutParams(lp);
		
		tv1.setText(gl.gname);
		tvpoint.setText("兑换需"+gl.record+"积分");
		// content goes through Common.getFromBASE64 before Html.fromHtml renders it as styled
		// text.
		tvcontent.setText(Html.fromHtml(Common.getFromBASE64(gl.content)));
	}

	@Override
	public void initListener() {
		ivcall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly instead of opening the dialer; the number
				// comes from tvphone's current text, which initData does not set.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ tvphone.getText()));
				startActivity(intent);
			}
		});
	}

}
