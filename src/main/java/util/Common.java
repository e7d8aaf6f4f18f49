/*
 * Gathers static helpers shared across screens: toasts, JSON, unit conversion, image loading,
 * Base64 encoding, and small UI and time helpers. zoomPhoto writes into filepath, which
 * DemoApplication.onCreate sets, so it works only after the application has started.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zenvobex.autopartscity.R;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Common {
	public static String filepath;
	public static final String phonenum = "4000000000";

	public static void alert(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static String tojson(Object o) {
		return new Gson().toJson(o);
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
		// which gives 5 px rather than 4.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static void showpic1(final ImageView iv, final String url, final Context context,
			final int w, final int h, final int res) {
		// Posting to the main looper lets callers on any thread start the load, because Glide's
		// into must run on the main thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				DrawableRequestBuilder<String> request = Glide.with(context).load(url)
						.placeholder(res).error(res);
				// The size override applies only when both sides are positive; otherwise Glide
				// sizes the image to the view.
				if (w > 0 && h > 0)
					request = request.override(w, h);
				request.into(iv);
			}
		});
	}

	public static String GetImageStr(String path) {
		// A missing path, or one that is not a regular file, yields an empty string, and so does
		// any read error.
		if (path == null || !new File(path).isFile())
			return "";
		try {
			File file = new File(path);
			byte[] data = new byte[(int) file.length()];
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			in.readFully(data);
			in.close();
			return Base64.encodeToString(data, Base64.NO_WRAP);
		} catch (IOException e) {
			return "";
		}
	}

	public static String zoomPhoto(String path) throws IOException {
		if (path == null || !new File(path).isFile())
			return null;
		Bitmap bitmap = ImageUtils.loadImgThumbnail(path, 800, 800);
		if (bitmap == null)
			return null;
		// Every call writes the same zoom.jpg, so a later call replaces the earlier file.
		File out = new File(filepath, "zoom.jpg");
		FileOutputStream fos = new FileOutputStream(out);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
		fos.close();
		return out.getAbsolutePath();
	}

	public static String getFromBASE64(String s) {
		return new String(Base64.decode(s, Base64.DEFAULT), StandardCharsets.UTF_8);
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// Any lookup failure gives an empty name rather than an exception.
			return "";
		}
	}

	public static void initTitle(final Activity activity) {
		View back = activity.findViewById(R.id.ivback);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.finish();
				}
			});
		}
	}

	public static String getTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
