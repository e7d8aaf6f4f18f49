// Stand-in for the handmark pull-to-refresh library, which no registry serves: holds a scrolling view (the children given in XML go inside it) and, for a drag of 50dp down at its top or up at its bottom, calls the listener once, until onRefreshComplete.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class PullToRefreshBase<T extends View> extends FrameLayout {
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> listener;
	private boolean refreshing;
	private float startY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshableView = createRefreshableView(context);
		super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context);

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) refreshableView).addView(child, index, params);
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float y = ev.getY();
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			startY = y;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing && listener != null) {
			float dy = y - startY;
			float pull = 50 * getResources().getDisplayMetrics().density;
			boolean down = mode == Mode.BOTH || mode == Mode.PULL_FROM_START;
			boolean up = mode == Mode.BOTH || mode == Mode.PULL_FROM_END;
			// While the view still scrolls that way, the pull is measured from where it stops.
			if (dy > 0 ? refreshableView.canScrollVertically(-1) : refreshableView.canScrollVertically(1)) {
				startY = y;
			} else if (dy > pull && down) {
				refreshing = true;
				listener.onPullDownToRefresh(this);
			} else if (dy < -pull && up) {
				refreshing = true;
				listener.onPullUpToRefresh(this);
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
