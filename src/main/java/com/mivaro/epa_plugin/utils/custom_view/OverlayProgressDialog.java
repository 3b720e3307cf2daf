/*
 * Shows a full-screen loading overlay by adding a view straight to an activity's window manager
 * instead of through a dialog. One shared instance holds the activity, the container and the
 * inflated progress view. show clears any previous overlay, attach sets fresh state, and
 * addProgressView builds and adds the view. Tapping the overlay removes it unless cannotDismiss is
 * true, and dismiss removes the view and resets all state.
 */
package com.mivaro.epa_plugin.utils.custom_view;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.epa_plugin.R;
import com.mivaro.epa_plugin.utils.DateFormats;
import com.mivaro.epa_plugin.utils.Logger;

public class OverlayProgressDialog {
	public static OverlayProgressDialog instance;
	public Activity activity;
	public View progressView, contentView;
	public LinearLayout container;
	/**
	 * When true, taps on the overlay do not dismiss it. attach and reset set it back to false, so
	 * it must be set after each show.
	 */
	public boolean cannotDismiss = false;

	public static synchronized OverlayProgressDialog getInstance() {
		if (instance == null) {
			instance = new OverlayProgressDialog();
		}
		return instance;
	}

	public final void attach(Activity mActivity) {
		reset();
		activity = mActivity;
		// The container is built from the application context and centers the progress view inside
		// the full window.
		container = new LinearLayout(activity.getApplicationContext());
		container.setGravity(Gravity.CENTER);
		cannotDismiss = false;
	}

	public final void reset() {
		activity = null;
		progressView = null;
		contentView = null;
		cannotDismiss = false;
		container = null;
	}

	public void show(Activity mActivity) {
		show(mActivity, -1);
	}

	/**
	 * layoutid only sets text visibility: -2 hides the progress text, and any other value,
	 * including the default -1, shows it.
	 */
	public void show(Activity mActivity, int layoutid) {
		// A new show always replaces the old overlay. With a null activity the old one is still
		// removed and nothing new appears.
		if (container != null) {
			dismiss();
		}
		if (mActivity == null) {
			return;
		}
		attach(mActivity);
		addProgressView(layoutid);
	}

	public final void addProgressView(int layoutid) {
		if (activity == null) {
			Logger.logDebug("dialog test mActivity = null");
			return;
		}
		progressView = activity.getLayoutInflater().inflate(R.layout.epaplugin_dialog_progress_new, null);
		TextView progressTxt = progressView.findViewById(R.id.progress_txt);
		// -2 hides the progress text
		if (layoutid != -1 && layoutid == -2) {
			progressTxt.setVisibility(View.GONE);
		}

		container.addView(progressView);

		WindowManager.LayoutParams mWmParams;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// All three variants are full-screen TYPE_APPLICATION windows with a translucent
			// format, differing only in the flag picked for the API level. None sets
			// FLAG_NOT_TOUCHABLE, so the overlay catches taps over the whole activity.
			mWmParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, PixelFormat.TRANSLUCENT);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			mWmParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					PixelFormat.TRANSLUCENT);
		} else {
			mWmParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
					PixelFormat.TRANSLUCENT);
		}

		Logger.logDebug("dialog test start");
		Logger.logDebug("dialog show" + activity.getClass().getSimpleName() + DateFormats.formatDateTime(System.currentTimeMillis()));
		Logger.logDebug("dialog test end");
		try {
			// If adding fails, the error is only printed and the fields stay set. A later dismiss
			// then fails removeView quietly and still resets.
			activity.getWindowManager().addView(container, mWmParams);
			container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!cannotDismiss) {
						dismiss();
					}
				}
			});
			Logger.logDebug("dialog addView end");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void dismiss() {
		// Returns early when nothing is shown, so repeated dismiss calls do nothing.
		if (container == null || progressView == null) {
			return;
		}
		Logger.logDebug("dialog dismiss" + DateFormats.formatDateTime(System.currentTimeMillis()));
		if (activity == null) {
			Logger.logDebug("dialog dismiss mActivity = null");
			return;
		}
		try {
			activity.getWindowManager().removeView(container);
		} catch (Exception e) {
			Logger.logInfo("dialog dismiss error");
		}
		Logger.logDebug("dialog dismiss end");
		reset();
	}
}
