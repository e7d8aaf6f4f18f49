// Stand-in for afinal's FinalBitmap, which no registry serves: loads a web image into an ImageView through Glide.
package net.tsz.afinal;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class FinalBitmap {
	private final Context context;

	private FinalBitmap(Context context) {
		this.context = context;
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	public void display(View imageView, String url) {
		Glide.with(context).load(url).into((ImageView) imageView);
	}
}
