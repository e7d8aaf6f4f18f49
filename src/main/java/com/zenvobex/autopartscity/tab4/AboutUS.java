/*
 * Fills the phone label in initData and wires its click in initListener; both read the shared
 * Common.phonenum.
 */
package com.zenvobex.autopartscity.tab4;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvobex.autopartscity.R;

import util.Common;
import util.DemoBase;

/**
 * 联系我们: the app name and the service number; a tap on the number calls it.
 */
public class AboutUS extends DemoBase {
	TextView tvphone;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContent() {
		setContentView(R.layout.aboutus);
	}

	@Override
	public void initLayout() {
		tvphone = (TextView) findViewById(R.id.tvphone);
	}

	@Override
	public void initData() {
		tvphone.setText("客服电话：" + Common.phonenum);
	}

	@Override
	public void initListener() {
		tvphone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL starts the call straight away instead of opening the dialer, and it
				// needs the CALL_PHONE permission; the tel: scheme carries the number.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Common.phonenum));
				startActivity(intent);
			}
		});
	}
}
