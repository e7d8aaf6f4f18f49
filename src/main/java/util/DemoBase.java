/*
 * Base activity that fixes the startup order: no title bar, then setContent, Common.initTitle,
 * initLayout, initData, initListener, then registration with DemoApplication. Back presses play a
 * slide animation.
 */
package util;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.zenvobex.autopartscity.R;

import java.util.ArrayList;
import java.util.List;

public abstract class DemoBase extends Activity implements Init {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContent();
		Common.initTitle(this);
		this.initLayout();
		this.initData();
		this.initListener();
		DemoApplication.addActivity(this);
		
		
	}
	

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.move_left_in_activity,
				R.anim.move_right_out_activity);
	}

	public static class Image {
		public static List<String> imagelist = new ArrayList<String>();
	}
}
