/*
 * Zooms and pans the image by editing one Matrix and applying it as the image matrix. Pinches and
 * animated double taps go through zoom, which keeps scale between the fitted size and three times
 * it. Drags pan only while zoomed in. A new drawable or a size change refits the image and resets
 * scale to 1, so scale and matrix change together.
 */
package com.zenvobex.autopartscity.image;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms by pinch and by double tap (in to 2x, or back to fit), through its image matrix.
 */
public class ScaleView extends ImageView {
	private static final float MAX_SCALE = 3f;
	private final Matrix matrix = new Matrix();
	// Zoom relative to the fitted image; 1 is the fitted size.
	private float scale = 1f;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public ScaleView(Context context) {
		this(context, null);
	}

	public ScaleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Past the fitted size, a double tap animates back to 1; at 1, it animates to 2
				// around the tap point.
				SDK16.postOnAnimation(ScaleView.this, new ZoomRunnable(scale > 1f ? 1f : 2f, e.getX(), e.getY()));
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (scale > 1f) {
					// dx and dy are the distance moved since the last event, old minus new, so
					// they are negated to make the image follow the finger.
					matrix.postTranslate(-dx, -dy);
					setImageMatrix(matrix);
				}
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	// Centres the whole image in the view (also runs from the super constructor, before the fields are set).
	private void fit() {
		Drawable d = getDrawable();
		// Before layout the width is 0, and drawables without an intrinsic size report -1 or 0, so
		// nothing is fitted until a later call.
		if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		// CENTER scales the image evenly until the whole of it fits, then centres it: a 400x200
		// image in a 200x200 view becomes 200x100, placed 50 px from the top.
		matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		scale = 1f;
		setImageMatrix(matrix);
	}

	private void zoom(float factor, float x, float y) {
		// Clamps the new scale to 1..3. At scale 2, a factor of 2 gives 3 rather than 4, and
		// postScale applies 1.5 about the focus. Reaching 1 refits instead, which also recentres
		// the image.
		float target = Math.max(1f, Math.min(scale * factor, MAX_SCALE));
		if (target == 1f) {
			fit();
			return;
		}
		matrix.postScale(target / scale, target / scale, x, y);
		scale = target;
		setImageMatrix(matrix);
	}

	/**
	 * One frame of the double-tap zoom; it posts itself again until 200 ms have passed.
	 */
	private class ZoomRunnable implements Runnable {
		private final long start = SystemClock.uptimeMillis();
		private final float from = scale;
		private final float to, x, y;

		ZoomRunnable(float to, float x, float y) {
			this.to = to;
			this.x = x;
			this.y = y;
		}

		@Override
		public void run() {
			float t = Math.min(1f, (SystemClock.uptimeMillis() - start) / 200f);
			// Turns the wanted absolute scale into a factor on the current one. Going from 1 to 2,
			// at t 0.5 the target is 1.5; with scale at 1.2, zoom receives 1.25.
			zoom((from + (to - from) * t) / scale, x, y);
			if (t < 1f) {
				SDK16.postOnAnimation(ScaleView.this, this);
			}
		}
	}
}
