package util;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Reports its full content height, so every row is shown.
 */
public class MeasureListView extends ListView {

	public MeasureListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MeasureListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MeasureListView(Context context) {
		super(context);
		init();
	}

	private void init() {
		// A transparent cache hint lets the background show while scrolling.
		setCacheColorHint(Color.TRANSPARENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measure with the largest AT_MOST height so every row is laid out
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		// The size is shifted right by 2 because MeasureSpec keeps the mode in the top two bits.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
