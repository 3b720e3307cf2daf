/*
 * Shows short messages as toasts from any thread by posting each one to the main looper. In SDK
 * mode it uses plain system toasts. Otherwise it uses Toasty toasts with a long duration, a normal
 * or warning background, and a position that depends on screen orientation. initialize must run
 * before any show call, because the shared Application and Handler stay null until then.
 * setSDKMode should come before initialize, which configures Toasty only when SDK mode is off.
 */
package tech.veldetor.meeting.kit;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.StringRes;

import es.dmoral.toasty.Toasty;
import tech.veldetor.meeting.somosdk.R;

public class ToastKit {
	private static boolean sSDKMode;
	private static Application sApplication;
	private static Handler sUiHandler;

	private ToastKit() {
	}

	private static Toast createToast(Context context, String msg, boolean warning) {
		// SDK mode skips all styling and uses the short duration.
		if (sSDKMode) {
			return Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		}
		Toast toast = Toasty.normal(sApplication, msg, Toast.LENGTH_LONG);
		View toastView = toast.getView();
		setToastAlign(sApplication, toast);
		if (warning) {
			toastView.setBackgroundResource(R.drawable.toast_bg_warn);
		} else {
			toastView.setBackgroundResource(R.drawable.toast_bg_normal);
		}

		return toast;
	}

	public synchronized static void initialize(Application app) {
		sApplication = app;
		sUiHandler = new Handler(Looper.getMainLooper());
		if (!sSDKMode) {
			Typeface toastTypeface = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
			Toasty.Config.getInstance().setTextSize(16).allowQueue(true).setToastTypeface(toastTypeface).apply();
		}
	}

	public static void setSDKMode(boolean sdkMode) {
		sSDKMode = sdkMode;
	}

	private static void setToastAlign(Context context, Toast toast) {
		// Portrait centres the toast; landscape puts it at the bottom, 250 pixels up.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			toast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 250);
		}
	}

	/**
	 * The resource string is formatted with the arguments, as Context.getString does.
	 */
	public static void showInfo(@StringRes int resId, Object... formatArgs) {
		showInfo(sApplication.getString(resId, formatArgs));
	}

	/**
	 * A call with a single String picks this overload over the varargs one, so the text is shown
	 * as is and any % in it is not formatted.
	 */
	public static void showInfo(String msg) {
		sUiHandler.post(new Runnable() {
			@Override
			public void run() {
				createToast(sApplication, msg, false).show();
			}
		});
	}

	public static void showInfo(String format, Object... formatArgs) {
		showInfo(String.format(format, formatArgs));
	}

	/**
	 * Works like showInfo(String) but uses the warning background outside SDK mode.
	 */
	public static void showWarn(String msg) {
		sUiHandler.post(new Runnable() {
			@Override
			public void run() {
				createToast(sApplication, msg, true).show();
			}
		});
	}
}
