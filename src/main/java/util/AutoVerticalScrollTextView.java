/*
 * Switches text with a 500 ms upward slide. setFactory builds the two single-line, ellipsized
 * TextViews through makeView, and next() arms the slide animations. A following setText fills the
 * hidden view returned by getNextView and shows it.
 */
package util;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

public class AutoVerticalScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {
	private Animation inUp;
	private Animation outUp;

	public AutoVerticalScrollTextView(Context context) {
		this(context, null);
	}

	public AutoVerticalScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFactory(this);
		// Offsets are in the view's own heights: the new text rises from one height below into
		// place, while the old text moves up to one height above.
		inUp = slide(1f, 0f);
		outUp = slide(0f, -1f);
	}

	private Animation slide(float fromY, float toY) {
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, fromY,
				Animation.RELATIVE_TO_SELF, toY);
		anim.setDuration(500);
		return anim;
	}

	@Override
	public View makeView() {
		TextView tv = new TextView(getContext());
		tv.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setSingleLine();
		tv.setEllipsize(TextUtils.TruncateAt.END);
		return tv;
	}

	// Picks the hidden child by getDisplayedChild(), which Robolectric's ViewAnimator shadow keeps
	// (it does not update the field ViewSwitcher reads).
	@Override
	public View getNextView() {
		// With two children, child 1 is next when child 0 is showing; otherwise child 0 is next.
		return getChildAt(getDisplayedChild() == 0 ? 1 : 0);
	}

	public void next() {
		setInAnimation(inUp);
		setOutAnimation(outUp);
	}
}
