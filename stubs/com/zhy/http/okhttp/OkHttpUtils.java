// Stand-in for the okhttputils library, which no registry serves: builds a form POST (post) or a GET with the params as query (get), runs it on OkHttp's threads and hands the result to the callback on the main thread; a non-2xx status is an error.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {
	private static final OkHttpClient client = new OkHttpClient();
	private final boolean post;
	private String url;
	private final Map<String, String> params = new LinkedHashMap<String, String>();
	private Request request;

	private OkHttpUtils(boolean post) {
		this.post = post;
	}

	public static OkHttpUtils post() {
		return new OkHttpUtils(true);
	}

	public static OkHttpUtils get() {
		return new OkHttpUtils(false);
	}

	public OkHttpUtils url(String url) {
		this.url = url;
		return this;
	}

	public OkHttpUtils addParams(String key, String val) {
		params.put(key, val);
		return this;
	}

	public OkHttpUtils build() {
		if (post) {
			FormBody.Builder body = new FormBody.Builder();
			for (Map.Entry<String, String> e : params.entrySet())
				body.add(e.getKey(), e.getValue());
			request = new Request.Builder().url(url).post(body.build()).build();
		} else {
			HttpUrl.Builder query = HttpUrl.parse(url).newBuilder();
			for (Map.Entry<String, String> e : params.entrySet())
				query.addQueryParameter(e.getKey(), e.getValue());
			request = new Request.Builder().url(query.build()).build();
		}
		return this;
	}

	/**
	 * Unlike okhttputils, which also calls the callback's onBefore and onAfter on the main thread,
	 * this stub calls only parseNetworkResponse on OkHttp's thread, then onResponse or onError.
	 */
	public <T> void execute(final Callback<T> callback) {
		client.newCall(request).enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				error(call, e);
			}

			@Override
			public void onResponse(Call call, Response response) {
				try {
					if (!response.isSuccessful())
						throw new IOException("HTTP " + response.code());
					final T result = callback.parseNetworkResponse(response);
					onMain(new Runnable() {
						public void run() {
							callback.onResponse(result, 0);
						}
					});
				} catch (Exception e) {
					error(call, e);
				} finally {
					response.close();
				}
			}

			private void error(final Call call, final Exception e) {
				onMain(new Runnable() {
					public void run() {
						callback.onError(call, e, 0);
					}
				});
			}
		});
	}

	private static void onMain(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
