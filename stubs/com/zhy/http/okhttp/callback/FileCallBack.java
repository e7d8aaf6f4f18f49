// Stand-in for the okhttputils library, which no registry serves: writes the response body to destDir/destName (making the folder) and reports the fraction written through inProgress on the main thread.
package com.zhy.http.okhttp.callback;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;

public abstract class FileCallBack extends Callback<File> {
	private final String destDir;
	private final String destName;

	public FileCallBack(String destDir, String destName) {
		this.destDir = destDir;
		this.destName = destName;
	}

	public void inProgress(float progress, long total, int id) {
	}

	@Override
	public File parseNetworkResponse(Response response) throws Exception {
		File dir = new File(destDir);
		dir.mkdirs();
		File file = new File(dir, destName);
		final long total = response.body().contentLength();
		InputStream in = response.body().byteStream();
		FileOutputStream out = new FileOutputStream(file);
		try {
			byte[] buf = new byte[8192];
			long sum = 0;
			int n;
			Handler main = new Handler(Looper.getMainLooper());
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				sum += n;
				final float progress = sum * 1f / total;
				main.post(new Runnable() {
					public void run() {
						inProgress(progress, total, 0);
					}
				});
			}
		} finally {
			out.close();
			in.close();
		}
		return file;
	}
}
