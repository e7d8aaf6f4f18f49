/*
 * Screen whose whole content is one WebView. setContent must inflate the layout before initLayout
 * looks up the view, and initData needs that field to be set.
 */
package util;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvobex.autopartscity.R;

/**
 * 违章查询: shows the llq_url page in a WebView; links open inside it.
 */
public class LLQ extends DemoBase {
	/**
	 * Null until initLayout runs.
	 */
	WebView webview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContent() {
		setContentView(R.layout.llq);
	}

	@Override
	public void initLayout() {
		webview = (WebView) findViewById(R.id.webview);
	}

	@Override
	public void initData() {
		// JavaScript is enabled so the loaded page can run its scripts.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(getString(R.string.llq_url));
	}

	@Override
	public void initListener() {
	}
}
