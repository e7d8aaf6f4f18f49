/*
 * Loads an image file scaled to fit inside w by h. It first decodes at a power-of-two reduced
 * size, then scales down exactly while keeping the aspect ratio. Returns null when the file cannot
 * be decoded.
 */
package util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtils {

	public static Bitmap loadImgThumbnail(String path, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubles sample while the next halving still reaches both targets. A 4000x3000 file for
		// 500x500 stops at 4, because 3000/8 = 375 < 500, so it decodes at about 1000x750.
		while (opts.outWidth / (sample * 2) >= w && opts.outHeight / (sample * 2) >= h)
			sample *= 2;
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null)
			return null;
		// Taking the smaller ratio makes the result fit both bounds. In the example, min(0.5,
		// 0.667) gives 500x375. A scale of 1 or more returns the bitmap as decoded, so it is never
		// enlarged.
		float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
		if (scale >= 1)
			return bitmap;
		// Math.max keeps each side at least one pixel for very thin images.
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}
}
