/*
 * Builds, on first request, a popup holding one image view and a caption inflated from a layout,
 * and records the content's natural height so callers can position it. The view getters and the
 * height give null or 0 until the popup has been built.
 */
package com.mivaro.snmessenger.tools;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;

public class SessionPhotosPopupWin {

	private ImageView imageView;
	private TextView sessionPhotoView;
	private final Context mContext;
	private PopupWindow mPopupWindow;
	/**
	 * Loaded from application resources at class load, so the app context must already exist by
	 * then.
	 */
	public static final int RECENT_PHOTO_HEIGHT = SnApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.snim_recent_photo_height);
	private int popupWinHeight;

	public SessionPhotosPopupWin(Context context) {
		 mContext = context;
	}

	public int getHeight(View view){
		return getWidthAndHeight(view);
	}

	public ImageView getImageView(){
		return imageView;
	}

	public PopupWindow getPopupInstance(){
		if (mPopupWindow == null) {
			// With a null context initPopupWindow returns false and this returns null on every
			// call, since the context is final.
			initPopupWindow();
		}
        return mPopupWindow;
    }

	public int getPoupWindowHeight(){
		return popupWinHeight;
	}

	public TextView getTextView(){
		return sessionPhotoView;
	}

	/**
	 * 测量视图并返回其高度
	 */
	public int getWidthAndHeight(View view) {
		// Both specs are UNSPECIFIED with size 0, so the view reports the height it wants with no
		// parent limit; only that height is returned.
		view.measure(View.MeasureSpec.makeMeasureSpec(
				View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(
						View.MeasureSpec.UNSPECIFIED,
						View.MeasureSpec.UNSPECIFIED));
		return view.getMeasuredHeight();
	}



	public boolean initPopupWindow(){
		if(mContext == null){
			return false;
		}
		View popupview = LayoutInflater.from(mContext).inflate(R.layout.session_photos_poup, null);
		// Measured right after inflation, before the popup is shown, so it reflects the layout's
		// own size.
		popupWinHeight = getWidthAndHeight(popupview);
		imageView = (ImageView) popupview.findViewById(R.id.later_session_photo);
		sessionPhotoView = (TextView) popupview.findViewById(R.id.session_photos_textview);
        mPopupWindow = new PopupWindow(mContext);
        mPopupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setContentView(popupview);
        mPopupWindow.update();
		return true;
	}
}
