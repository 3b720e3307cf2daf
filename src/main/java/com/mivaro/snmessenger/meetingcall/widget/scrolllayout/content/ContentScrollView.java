/*
 * Scroll view that finds its enclosing ScrollLayout when attached and registers itself there,
 * passes scroll offsets on to one optional listener, and refuses touches while its direct parent
 * ScrollLayout is opened.
 */
package com.mivaro.snmessenger.meetingcall.widget.scrolllayout.content;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.ScrollView;

import com.mivaro.snmessenger.meetingcall.widget.scrolllayout.ScrollLayout;

public class ContentScrollView extends ScrollView {
	private OnScrollChangedListener listener;

	public ContentScrollView(Context context) {
		super(context);
	}

	public ContentScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ContentScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		ViewParent parent = getParent();
		// Walks up the ancestors and registers only with the nearest ScrollLayout; break stops at
		// the first match, and if none is found nothing is registered.
		while (parent != null) {
			if (parent instanceof ScrollLayout) {
				((ScrollLayout) parent).setAssociatedScrollView(this);
				break;
			}
			parent = parent.getParent();
		}
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener != null) {
			listener.onScrollChanged(l, t, oldl, oldt);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		ViewParent parent = getParent();

		// Only the direct parent is checked here; returning false leaves the event unconsumed, so
		// this view does not scroll while the layout is OPENED.
		if (parent instanceof ScrollLayout && ((ScrollLayout) parent).getCurrentStatus() == ScrollLayout.Status.OPENED) {
			return false;
		}

		return super.onTouchEvent(ev);
	}

	public interface OnScrollChangedListener {
		public void onScrollChanged(int l, int t, int oldl, int oldt);
	}

	public void setOnScrollChangeListener(OnScrollChangedListener listener){
		this.listener = listener;
	}
}
