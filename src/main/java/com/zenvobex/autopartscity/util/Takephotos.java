/*
 * Runs as a small chooser screen. The camera button has the camera app write into photo.jpg in the
 * cache dir. The gallery button asks for an image, and content from a non-file URI is copied to
 * pick.jpg there. Either way, onActivityResult hands back the path and finishes. imgToBase64 is a
 * separate helper that encodes a bitmap as Base64 JPEG.
 */
package com.zenvobex.autopartscity.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.view.View;
import android.view.Window;

import com.zenvobex.autopartscity.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks a picture by camera or gallery and returns its file path as "img_path" with result code 100.
 */
public class Takephotos extends Activity {
	static final int CAMERA = 1;
	static final int ALBUM = 2;
	File photofile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.takephotos);
		// The camera result carries no path, so the target file is fixed here and reused by
		// onActivityResult; each capture overwrites it.
		photofile = new File(getCacheDir(), "photo.jpg");
		findViewById(R.id.btn_camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Shared through the app's FileProvider (BuglyFileProvider), so the camera app may write it.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(Takephotos.this, getPackageName() + ".fileProvider", photofile));
				startActivityForResult(intent, CAMERA);
			}
		});
		findViewById(R.id.btn_album).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, ALBUM);
			}
		});
		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick sets nothing and the screen just closes, so callers see the default
		// cancelled result.
		if (resultCode == RESULT_OK) {
			try {
				String path = photofile.getAbsolutePath();
				if (requestCode == ALBUM) {
					Uri uri = data.getData();
					// A file: URI already names a readable path, so no copy is made.
					if ("file".equals(uri.getScheme())) {
						path = uri.getPath();
					} else {
						// A content:// picture is copied into the cache dir.
						File file = new File(getCacheDir(), "pick.jpg");
						InputStream in = getContentResolver().openInputStream(uri);
						OutputStream out = new FileOutputStream(file);
						// Copies in 4 KB chunks until read returns -1 at the end of the stream;
						// each pick overwrites pick.jpg.
						byte[] buffer = new byte[4096];
						int len;
						while ((len = in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
						}
						in.close();
						out.close();
						path = file.getAbsolutePath();
					}
				}
				Intent result = new Intent();
				result.putExtra("img_path", path);
				setResult(100, result);
			} catch (Exception e) {
				// On any failure no result is set, so the caller sees a cancel, while the screen
				// still closes below.
				e.printStackTrace();
			}
		}
		finish();
	}

	/**
	 * The bitmap (read from path when null) as JPEG in Base64 text.
	 */
	public static String imgToBase64(String path, Bitmap bitmap) {
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeFile(path);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 100 keeps the most detail, and NO_WRAP gives a single line of text without line
		// breaks.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
