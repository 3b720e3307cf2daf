/*
 * Shows a text message in a window added through WindowManager instead of a Toast. show() reuses
 * one shared instance and drives it through its Handler: message 0 adds the view, and message 1
 * removes it after a delay scaled to text length. The context, window manager and layout params
 * are static and are overwritten by each new instance. If adding the window fails, a long Toast
 * with the same text is shown instead.
 */
package com.mivaro.mobile.epa.redpacket.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.mobile.epa.redpacket.R;

/**
 * 通过WindowManager显示的信息提示
 */
public class CustomedToast {
	public static WindowManager windowManager;
	public View view;
	public TextView textView;
	public static LayoutParams layoutParams;
	public static Context context;
	public static CustomedToast instance;

	/**
	 * The window manager comes from the application context, while inflation and resources use the
	 * given context.
	 */
	public CustomedToast(Context context) {
		CustomedToast.context = context;
		CustomedToast.windowManager = (WindowManager) context.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);

		LayoutInflater inflate = (LayoutInflater) CustomedToast.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.view = inflate.inflate(R.layout.redpackets_toast, null);
		this.textView = (TextView) this.view.findViewById(R.id.toast);
		initLayoutParams();
	}
	/**
	 * Not focusable or touchable, so touches reach the app beneath; placed bottom center, raised
	 * by a tenth of screen height, e.g. 192 px on a 1920 px screen.
	 */
	public static void initLayoutParams() {
		CustomedToast.layoutParams = new LayoutParams();
		CustomedToast.layoutParams.height = LayoutParams.WRAP_CONTENT;
		CustomedToast.layoutParams.width = LayoutParams.WRAP_CONTENT;
		CustomedToast.layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
				| LayoutParams.FLAG_NOT_TOUCHABLE
				| LayoutParams.FLAG_KEEP_SCREEN_ON;
		CustomedToast.layoutParams.format = PixelFormat.TRANSLUCENT;
		CustomedToast.layoutParams.type = LayoutParams.TYPE_TOAST;
		CustomedToast.layoutParams.gravity = Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL;
		DisplayMetrics dm = CustomedToast.context.getResources().getDisplayMetrics();
		CustomedToast.layoutParams.y = dm.heightPixels / 10;
	}
	/**
	 * Creates the shared instance lazily; the context is used only on the first call.
	 */
	public static CustomedToast getToast(Context context){
		if (instance == null) {
			instance = new CustomedToast(context);
		}
		return instance;
	}
	public static void show(Context context, String msg) {
		if (CustomedToast.instance == null) {
			CustomedToast.instance = new CustomedToast(context);
		}
		CustomedToast.instance.textView.setText(msg);
		// Message 0 adds the view, and message 1 removes it 200 ms per character later. A
		// 10-character message stays 2000 ms, and an empty one is removed right away. Each call
		// replaces the removal an earlier call queued.
		CustomedToast.instance.handler.sendEmptyMessage(0);
		CustomedToast.instance.handler.removeMessages(1);
		// 每个字符显示 200 毫秒
		CustomedToast.instance.handler.sendEmptyMessageDelayed(1,
				msg.length() * 200);
	}

	/**
	 * A no-argument Handler binds to the looper of the constructing thread, so the first show or
	 * getToast call must come from a thread with a looper.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 0:
				addToWindow();
				break;
			case 1:
				remove();
				break;
			}
		}
	};

	public final void addToWindow() {
		// If the view is already attached, showing again only updates the text and the removal
		// time.
		if (CustomedToast.instance.view.getParent() != null) {
			return;
		}
		try {
			windowManager.addView(CustomedToast.instance.view,
					CustomedToast.layoutParams);
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(
					CustomedToast.context,
					CustomedToast.instance.textView.getText(),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Based on text rather than window state: show sets the text before the add message runs, and
	 * a successful remove clears it.
	 */
	public boolean isShowing() {
		return CustomedToast.instance.textView.getText().length() != 0;
	}

	/**
	 * Failures, such as removing a view that is not attached, are caught; the text is cleared only
	 * when removal succeeds.
	 */
	public void remove() {
		try {
			CustomedToast.windowManager.removeView(this.view);
			this.textView.setText("");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
