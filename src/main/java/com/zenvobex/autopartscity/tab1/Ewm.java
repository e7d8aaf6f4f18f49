/*
 * Shows the ewm layout and lets the user copy the text of tvwx to the system clipboard by tapping
 * tvcopy, then confirms with an alert. initListener uses the views that initLayout looks up, so
 * initLayout must run first.
 */
package com.zenvobex.autopartscity.tab1;

import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.TextView;

import com.zenvobex.autopartscity.R;

import util.Common;
import util.DemoBase;

public class Ewm extends DemoBase{

	TextView tvcopy,tvwx;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContent() {
		setContentView(R.layout.ewm);
	}

	@Override
	public void initLayout() {
		tvcopy=(TextView) findViewById(R.id.tvcopy);
		tvwx=(TextView) findViewById(R.id.tvwx);
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void initListener() {
		tvcopy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is read from tvwx at tap time, so the copy matches whatever the view
				// shows then.
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);  
	            // 将文本内容放到系统剪贴板里。  
	            cmb.setText(tvwx.getText().toString());
	            Common.alert(Ewm.this, "已复制到系统粘贴板");
			}
		});
	}

}
