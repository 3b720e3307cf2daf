/*
 * Builds, on first request, a popup holding a caption and four image views inflated from a layout,
 * and hands those views to callers to fill. All view getters return null until getPopupInstance or
 * initPopupWindow has inflated the layout.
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

import java.util.ArrayList;

public class DynamicPhotoShow {

	private PopupWindow mPopupWindow;
	private Context context;
	private ImageView imageViewOne;
	private ImageView imageViewTwo;
	private ImageView imageViewThree;
	private ImageView imageViewFour;
	private TextView imageTextView;
	/**
	 * Read from the application's resources when the class loads, so the app context must exist
	 * before this class is first touched.
	 */
	public static final int RECENT_PHOTO_HEIGHT = SnApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.snim_recent_photo_height);

	public DynamicPhotoShow(Context context) {
		this.context = context;
	}

	/**
	 * A new list on each call, always four entries in layout order, each null before the popup is
	 * built.
	 */
	public ArrayList<ImageView> getImageViews(){
		ArrayList<ImageView> list = new ArrayList<ImageView>();
		list.add(imageViewOne);
		list.add(imageViewTwo);
		list.add(imageViewThree);
		list.add(imageViewFour);
		return list;
	}

	public PopupWindow getPopupInstance() {
		if (mPopupWindow == null) {
			initPopupWindow();
		}
		return mPopupWindow;
	}

	public TextView getTextView() {
		return imageTextView;
	}

	/**
	 * Calling this again inflates fresh views and replaces the popup, so references taken earlier
	 * no longer point at the shown content.
	 */
	public void initPopupWindow() {
        View popupview = LayoutInflater.from(context).inflate(R.layout.dynamic_show_photos, null);
		imageTextView = (TextView)popupview.findViewById(R.id.dynamic_photos_text);
		imageViewOne = (ImageView) popupview.findViewById(R.id.dynamic_photo_one);
		imageViewTwo = (ImageView) popupview.findViewById(R.id.dynamic_photo_two);
        imageViewThree = (ImageView) popupview.findViewById(R.id.dynamic_photo_three);
        imageViewFour = (ImageView) popupview.findViewById(R.id.dynamic_photo_four);
		mPopupWindow = new PopupWindow(context);
        mPopupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // A non-null background together with outside-touchable lets a touch outside the popup
        // dismiss it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setContentView(popupview);
        mPopupWindow.update();
	}
}
