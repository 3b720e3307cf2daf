/*
 * Popup menu that is inflated once at construction and shown above a given view. Its height is
 * measured up front, so showMenu can place the popup's bottom edge at the view's top. A tap
 * anywhere on the content forwards to the registered listener, then closes the popup.
 */
package com.mivaro.snmessenger.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.mivaro.snmessenger.R;

public class CommitQuestionPopupWindow {
	/**
	 * Horizontal shift in raw pixels, added to the anchor's screen x.
	 */
	private static final int POP_WINDOW_OFF_X = 180;
	private final Context mContext;
	private View mRootView;
	private int mPopupWindowHeight;
	private PopupWindow mPopupWindow;
	private View.OnClickListener mClickListener;

	public CommitQuestionPopupWindow(Context context) {
		mContext = context;
		initPopMenu();
	}

	private void initPopMenu() {
		mRootView =  View.inflate(mContext,R.layout.commit_question_popup_menu, null);
		// Measured once here with no size limits, so later content changes do not update the
		// stored height.
		mPopupWindowHeight = getViewHeight(mRootView);
		mRootView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// setOnClickListener must have been called before the first tap reaches this.
				mClickListener.onClick(v);
				dismissMenu();
			}
		});
		mRootView.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));

		mPopupWindow = new PopupWindow(mContext);
		mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// With a background set and outside touches allowed, tapping outside the popup closes it.
		// Because the popup is not focusable, it does not take key focus.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(false);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setContentView(mRootView);
		mPopupWindow.update();
	}

	public void dismissMenu() {
		mPopupWindow.dismiss();
	}

	public int getViewHeight(View v) {
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		v.measure(w, h);
		return v.getMeasuredHeight();
	}

	public boolean isShowing() {
		return mPopupWindow.isShowing();
	}

	public void setOnClickListener(View.OnClickListener clickListener) {
		mClickListener = clickListener;
	}

	public void showMenu(View view) {
		if (view != null) {
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			// Example: an anchor at screen (50, 800) with a stored height of 120 shows the popup
			// at (230, 680).
			mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY,
					location[0] + POP_WINDOW_OFF_X,
					location[1] - mPopupWindowHeight);
		}
	}
}
