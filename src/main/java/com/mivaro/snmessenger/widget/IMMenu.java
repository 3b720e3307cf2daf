/*
 * A bottom pop-up menu built on a full-screen PopupWindow whose content is a layout of menu rows
 * added in order. Callers add rows through addChildren or the older addChild overloads, each row
 * inflated from an up, middle or alone style layout. They then call show to place the window at
 * the bottom of the screen. Tapping a row runs its listener if the row is enabled and always
 * dismisses the menu, and tapping the empty area dismisses it too. mIsShowing makes repeated show
 * calls do nothing until the window closes.
 */
package com.mivaro.snmessenger.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DimenRes;
import androidx.annotation.StringRes;

import com.example.internationcomponent.R;

import java.util.ArrayList;

public final class IMMenu {
	
	/**
	 * Marks "no color given", and such rows keep the layout's text color. Because -1 is also the
	 * int for opaque white, passing white keeps the layout color too.
	 */
	public static final int DEF_COLOR = -1;
	
	/**
	 * Marks "no size given". Any other value is read as a dimension resource id, not as pixels.
	 */
	public static final int DEF_TEXT_SIZE = -1;
	
	/**
	 * What a menu item does when tapped.
	 */
	public interface OnChildMenuClickListener extends OnClickListener {
		void onMenuClick(View view);

		/** It is a click listener too, so ChildMenu.setClickListener takes it as it is. */
		@Override
		default void onClick(View view) {
			onMenuClick(view);
		}
	}

	/**
	 * Settings for one row, read by addChildren. The setters return this so calls can be chained.
	 * A new row is clickable and has no listener, layout color and layout size.
	 */
	public static class ChildMenu {
		
		public OnClickListener clickListener;
		
		public boolean enableClick = true;
		
		public String text;
		
		public int textColor = DEF_COLOR;
		
		/**
		 * Holds a dimension resource id; addChildren resolves it to pixels.
		 */
		public int textSize = DEF_TEXT_SIZE;

		public OnClickListener getClickListener() {
			return clickListener;
		}

		public String getText() {
			return text;
		}

		public int getTextColor() {
			return textColor;
		}

		public int getTextSize() {
			return textSize;
		}

		public boolean isEnableClick() {
			return enableClick;
		}

		public ChildMenu setClickListener(OnClickListener clickListener) {
			this.clickListener = clickListener;
			return this;
		}

		public ChildMenu setEnableClick(boolean enableClick) {
			this.enableClick = enableClick;
			return this;
		}

		public ChildMenu setText(String text) {
			this.text = text;
			return this;
		}

		public ChildMenu setTextColor(@ColorInt int textColor) {
			this.textColor = textColor;
			return this;
		}

		public ChildMenu setTextSize(int textSize) {
			this.textSize = textSize;
			return this;
		}
		
	}
	
	/**
	 * Used only by the addChild overloads; DOWN shares the middle layout.
	 */
	public static enum ChildStyle {
		UP, MID, DOWN, ALONE;
	}
	
	private final Context mContext;
	
	private LinearLayout mContentView;
	
	private boolean mIsShowing;
	
	private PopupWindow mPopupWindow;

	public IMMenu(Context context) {
		super();
		mContext = context;
		initPopMenu();
		// Clears any views the popup layout was inflated with, so only rows added later appear.
		mContentView.removeAllViews();
	}
	
	/**
	 * Calls the caller's listener only when the row is enabled and the listener is non-null, then
	 * dismisses in every case, so a disabled row still closes the menu.
	 */
	private void addView(View view, final OnClickListener clickListener, final boolean enableClick) {
		mContentView.addView(view);
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (enableClick && clickListener != null) {
					clickListener.onClick(v);
				}
				dismiss();
			}
		});
	}

	private void initPopMenu() {
		mContentView = (LinearLayout) View.inflate(mContext, R.layout.im_bottom_popup_window, null);
		// A tap on the content area outside the rows closes the menu.
		mContentView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mContentView.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
		// The null check means the window is set up only once, while the content view is set again
		// on every call.
		if (mPopupWindow == null) {
			mPopupWindow = new PopupWindow(mContext);
			mPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
			mPopupWindow.setHeight(LayoutParams.MATCH_PARENT);
			// On older Android releases a PopupWindow closes on an outside touch only if it has a
			// background, which is why it gets an empty drawable here.
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindow.setAnimationStyle(R.style.PopupWindowAnimationStyle);
			mPopupWindow.setFocusable(true);
			mPopupWindow.setOutsideTouchable(true);
			// Keeps mIsShowing correct when the window closes by an outside tap or Back, not only
			// through dismiss().
			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					mIsShowing = false;
				}
			});
		}
		mPopupWindow.setContentView(mContentView);
		mPopupWindow.update();
	}
	
	@Deprecated
	public View addChild(ChildStyle style, @StringRes int textRes, OnClickListener clickListener) {
		return addChild(style, DEF_COLOR, DEF_TEXT_SIZE, mContext.getString(textRes), clickListener, true);
	}

	@Deprecated
	public View addChild(ChildStyle style, @ColorInt int textColor, @StringRes int textSizeRes, OnClickListener clickListener) {
		return addChild(style, textColor, DEF_TEXT_SIZE, mContext.getString(textSizeRes), clickListener, true);
	}
	
	@Deprecated
	public View addChild(ChildStyle style, @ColorInt int textColor, @DimenRes int textSizeRes,
			@StringRes int textRes, boolean enableClick) {
		// Passes a null listener, so tapping this row only dismisses the menu.
		return addChild(style, textColor, textSizeRes, mContext.getString(textRes), null, enableClick);
	}

	@Deprecated
	public View addChild(ChildStyle style, @ColorInt int colorRes, String text, OnClickListener clickListener) {
		return addChild(style, colorRes, DEF_TEXT_SIZE, text, clickListener, true);
	}
	
	@Deprecated
	public View addChild(ChildStyle style, @ColorInt int colorRes, @DimenRes int sizeRes, String text, OnClickListener clickListener) {
		return addChild(style, colorRes, sizeRes, text, clickListener, true);
	}
	
	public void addChildren(ArrayList<ChildMenu> children) {
		if (children == null || children.isEmpty()) {
			return;
		}
		// A row's place picks its style: the first row is up, the last is alone, and the rest are
		// middle. Three rows give up, middle, alone. A single row gets up, because i == 0 is
		// checked first.
		for (int i = 0; i < children.size(); i++) {
			int layoutId = 0;
			if (i == 0) {
				layoutId = R.layout.im_bottom_menu_child_style_up;
			} else if (i == children.size() - 1) {
				layoutId = R.layout.im_bottom_menu_child_style_alone;
			} else {
				layoutId = R.layout.im_bottom_menu_child_style_mid;
			}
			if (layoutId == 0) {
				continue;
			}
			ChildMenu childMenu = children.get(i);
			LinearLayout child = (LinearLayout) LayoutInflater.from(mContext).inflate(layoutId, null);
			TextView textView = (TextView) child.findViewById(R.id.textView);
			if (childMenu.getTextColor() != DEF_COLOR) {
				textView.setTextColor(childMenu.getTextColor());
			}
			if (childMenu.getTextSize() != DEF_TEXT_SIZE) {
				// The resource is resolved to pixels and applied in px units, so no further
				// scaling happens.
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						mContext.getResources().getDimensionPixelSize(childMenu.getTextSize()));
			}
			textView.setText(childMenu.getText());
			addView(child, childMenu.getClickListener(), childMenu.isEnableClick());
		}
	}
	
	@Deprecated
	public View addChild(ChildStyle style, @ColorInt int colorRes, String text, OnClickListener clickListener, boolean enableClick) {
		return addChild(style, colorRes, DEF_TEXT_SIZE, text, clickListener, enableClick);
	}

	@Deprecated
	public View addChild(ChildStyle style, @ColorInt int colorRes, @DimenRes int sizeRes, String text, OnClickListener clickListener, boolean enableClick) {
		int layoutId = 0;
		// Switching on a null style throws a NullPointerException.
		switch (style) {
		case ALONE:
			layoutId = R.layout.im_bottom_menu_child_style_alone;
			break;
		case DOWN:
		case MID:
			layoutId = R.layout.im_bottom_menu_child_style_mid;
			break;
		case UP:
			layoutId = R.layout.im_bottom_menu_child_style_up;
			break;
		default:
			break;
		}
		if (layoutId == 0) {
			return null;
		}
		LinearLayout child = (LinearLayout) LayoutInflater.from(mContext).inflate(layoutId, null);
		TextView textView = (TextView) child.findViewById(R.id.textView);
		if (colorRes != DEF_COLOR) {
			textView.setTextColor(colorRes);
		}
		if (sizeRes != DEF_TEXT_SIZE) {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					mContext.getResources().getDimensionPixelSize(sizeRes));
		}
		textView.setText(text);
		addView(child, clickListener, enableClick);
		// Returns the inflated row so the caller can change it further.
		return child;
	}
	
	public void dismiss() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			// Sets the flag here as well as in the dismiss listener.
			mIsShowing = false;
		}
	}
	
	public boolean isShowing() {
		return mIsShowing;
	}

	public void show() {
		// The guard keeps the window from being shown twice.
		if (mIsShowing) {
			return;
		}
		if (mContentView != null) {
			mPopupWindow.showAtLocation(mContentView, Gravity.BOTTOM, 0, 0);
			mIsShowing = true;
		}
	}
	
	/**
	 * The parent view provides the window token used to place the popup at the bottom with no
	 * offset.
	 */
	public void show(View parent) {
		if (mIsShowing) {
			return;
		}
		mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		mIsShowing = true;
	}
	
}
