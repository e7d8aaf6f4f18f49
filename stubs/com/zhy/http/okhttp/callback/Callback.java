// Stand-in for the okhttputils library, which no registry serves: the callback OkHttpUtils.execute takes. parseNetworkResponse runs on OkHttp's thread, onError and onResponse on the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {
	public abstract T parseNetworkResponse(Response response) throws Exception;

	public abstract void onError(Call call, Exception e, int id);

	public abstract void onResponse(T response, int id);
}
