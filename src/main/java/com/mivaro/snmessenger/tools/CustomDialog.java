/*
 * Builds titleless dialogs on the app's dialog style and sizes their windows from the display's
 * shorter side, so width stays the same in portrait and landscape. The view-based builders return
 * null when the Activity or view is null, and the margin-based ones also when the Activity is
 * finishing. The ProgressDialog builders show the dialog before returning it.
 */
package com.mivaro.snmessenger.tools;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout.LayoutParams;

import com.mivaro.snmessenger.R;

public class CustomDialog {
	/**
	 * 设置Dialog样式窗口的参数
	 * 
	 * @param activity
	 * @param view
	 * @return
	 */
	public static Dialog setDialogWindow(Activity activity, View view) {
		Dialog dialog = null;
		// Any failed check skips building entirely and the method returns null, so callers must
		// handle a null dialog.
		if (activity != null && view != null && !activity.isFinishing()) {
			int osLinRight = activity.getResources().getDimensionPixelOffset(R.dimen.dialog_margin_left_right);
			dialog = new Dialog(activity, R.style.dialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			Window window = dialog.getWindow();
			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			window.setContentView(view, layoutParams);

			// The shorter display side minus the configured margin on both sides gives the width,
			// e.g. a 720x1280 screen with a 40 px margin gives 720 - 80 = 640 px.
			Display display = activity.getWindowManager().getDefaultDisplay();
			int displayWidth = 0;
			if (display.getWidth() < display.getHeight()) {
				displayWidth = display.getWidth();
			} else {
				displayWidth = display.getHeight();
			}
			// 设置宽度
			window.setLayout(displayWidth - (osLinRight * 2), LayoutParams.WRAP_CONTENT);
		}
		return dialog;
	}

	/**
	 * Shows a cancelable horizontal bar with a fixed message and a range of 0 to 100; the caller
	 * updates progress through the returned dialog.
	 */
	public static ProgressDialog setProgressDialogWindow(Activity activity) {
		ProgressDialog progressDialog;

		progressDialog = new ProgressDialog(activity);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setMessage("Downloading file...");
		progressDialog.setIndeterminate(false);
		progressDialog.setMax(100);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(true);
		progressDialog.show();
		return progressDialog;
	}

	/**
	 * 设置进度Dialog窗口
	 * 
	 * @param activity
	 * @param view
	 * @return
	 */
	public static Dialog setProgressDialogWindow(Activity activity, View view) {

		Dialog dialog = null;
		// Unlike the other view-based builder, this one does not check whether the Activity is
		// finishing.
		if (activity != null && view != null) {
			int padLeft = activity.getResources().getDimensionPixelOffset(R.dimen.padding_Parent_left);
			dialog = new Dialog(activity, R.style.dialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// The dialog is shown before its content view and size are set.
			dialog.show();
			Window window = dialog.getWindow();
			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			window.setContentView(view, layoutParams);
			Display display = activity.getWindowManager().getDefaultDisplay();
			int displayWidth = 0;
			if (display.getWidth() < display.getHeight()) {
				// Half the shorter side plus padding on both sides, e.g. 720 px wide with 16 px
				// padding gives 360 + 32 = 392 px.
				displayWidth = display.getWidth() / 2;
			} else {
				displayWidth = display.getHeight() / 2;
			}
			window.setLayout(displayWidth + padLeft * 2, LayoutParams.WRAP_CONTENT);
		}
		return dialog;
	}

	/**
	 * 设置指定位置、透明背景的Dialog窗口
	 * @param activity
	 * @param view
	 * @param gravity
	 * @return
	 */
	public static Dialog setDialogWindow(Activity activity, View view, int gravity) {
		Dialog dialog = null;
		if (activity != null && view != null && !activity.isFinishing()) {
			int osLinRight = activity.getResources().getDimensionPixelOffset(R.dimen.dialog_margin_left_right);
			dialog = new Dialog(activity, R.style.dialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			Window window = dialog.getWindow();
			// Gravity places the window, and the transparent background lets only the supplied
			// view's own drawing show.
			window.setGravity(gravity);
			window.setBackgroundDrawableResource(android.R.color.transparent);
			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// This 20 is in pixels, not a dimension resource.
			layoutParams.bottomMargin = 20;
			window.setContentView(view, layoutParams);

			Display display = activity.getWindowManager().getDefaultDisplay();
			int displayWidth = 0;
			if (display.getWidth() < display.getHeight()) {
				displayWidth = display.getWidth();
			} else {
				displayWidth = display.getHeight();
			}
			// 设置宽度
			window.setLayout(displayWidth - (osLinRight * 2), LayoutParams.WRAP_CONTENT);
		}
		return dialog;
	}
	
	/**
	 * 设置无确定取消按钮，无文字进度条dialog
	 * @param activity
	 * @return
	 */
	public static ProgressDialog setProgressDialogWindow2(Activity activity) {
		// A spinner with no message; calling setIndeterminate(false) has no visible effect on the
		// spinner style.
		ProgressDialog progressDialog;

		progressDialog = new ProgressDialog(activity);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setIndeterminate(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(true);
		progressDialog.show();
		return progressDialog;
	}
}
