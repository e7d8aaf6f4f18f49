// Stand-in for the youth banner library, which no registry serves: one ImageView per image, filled by the ImageLoader; shows the next image every delay while attached and reports a tap with the shown position. Style and indicator gravity are kept but draw nothing.
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.List;

/**
 * Unlike the youth banner library, whose images sit in a ViewPager that a finger can swipe, this
 * stub has no swipe: the shown image changes only on its timer.
 */
public class Banner extends FrameLayout {
	private List<?> images;
	private OnBannerListener listener;
	private ImageLoader loader;
	private int style;
	private int gravity;
	private int delay = 2000;
	private int current;

	private final Runnable turn = new Runnable() {
		public void run() {
			show((current + 1) % getChildCount());
			postDelayed(this, delay);
		}
	};

	public Banner(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (listener != null && getChildCount() > 0)
					listener.OnBannerClick(current);
			}
		});
	}

	public void setImages(List<?> images) {
		this.images = images;
	}

	public void setOnBannerListener(OnBannerListener listener) {
		this.listener = listener;
	}

	public void setBannerStyle(int style) {
		this.style = style;
	}

	public void setDelayTime(int delay) {
		this.delay = delay;
	}

	public void setIndicatorGravity(int gravity) {
		this.gravity = gravity;
	}

	public void setImageLoader(ImageLoader loader) {
		this.loader = loader;
	}

	public void start() {
		removeCallbacks(turn);
		removeAllViews();
		for (Object path : images) {
			ImageView iv = new ImageView(getContext());
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			addView(iv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			loader.displayImage(getContext(), path, iv);
		}
		show(0);
		play();
	}

	private void show(int position) {
		current = position;
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).setVisibility(i == position ? VISIBLE : GONE);
	}

	private void play() {
		if (getChildCount() > 1)
			postDelayed(turn, delay);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		removeCallbacks(turn);
		play();
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(turn);
		super.onDetachedFromWindow();
	}
}
