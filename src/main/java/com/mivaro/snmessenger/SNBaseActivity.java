/*
 * Base activity that gives subclasses a window with no title bar and a translucent, tinted status
 * bar on API 19 and later. It also adds itself to the application's activity list while it is
 * alive, and shows or removes a notification-bar icon as it resumes and pauses. onCreate creates
 * the tint manager through setStatusBarTintResource, and the other tint methods do nothing until
 * that manager exists.
 */
package com.mivaro.snmessenger;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.mivaro.snmessenger.setting.notifysetting.NotifySettings;
import com.mivaro.snmessenger.setting.notifysetting.NotifyTaskbarIcon;
import com.mivaro.snmessenger.tools.SystemBarTintManager;

public class SNBaseActivity extends BaseActivity {
	SystemBarTintManager mTintManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android rejects this call once the window has content, so subclasses must set their
		// layout after super.onCreate returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTranslucentStatus(true);
		setStatusBarTintResource(R.color.title_bar_color);
		SnApp.getApplication().addActivity(this);
	}

	/**
	 * 为状态条添加背景色
	 */
	public void setStatusBarTintResource(int resid) {
		if (Build.VERSION.SDK_INT >= 19) {
			if (mTintManager != null) {
				mTintManager.setStatusBarTintResource(resid);
			} else {
				// The manager is created lazily on the first call; later calls only swap the
				// colour resource.
				mTintManager = new SystemBarTintManager(this);
				mTintManager.setStatusBarTintEnabled(true);
				mTintManager.setStatusBarTintResource(resid);
			}
			// 设置背景色的同时也设置状态条文字颜色
			StatusBarTintAdapter.getInstance().setStatusBarDarkMode(true, this);
		}
	}

	/**
	 * 设置是否启用状态条着色
	 *
	 * @param on 是否启用
	 */
	public void setStatusBarTintEnabled(boolean on) {
		if (Build.VERSION.SDK_INT >= 19 && mTintManager != null) {
			mTintManager.setStatusBarTintEnabled(on);
		}
	}

	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		if (Build.VERSION.SDK_INT >= 19) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			if (on) {
				winParams.flags |= bits;
			} else {
				winParams.flags &= ~bits;
			}
			win.setAttributes(winParams);
		}
	}

	/**
	 * Returns 0 until a tint manager exists, for example on every device below API 19.
	 */
	public int getStatusBarHeight() {
		return mTintManager != null ? mTintManager.getConfig()
				.getStatusBarHeight() : 0;
	}

	/**
	 * 设置状态条背景透明度
	 */
	public void setStatusBarTintAlpha(int alpha) {
		if (mTintManager != null) {
			mTintManager.setStatusBarTintAlpha(alpha);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SnApp.getApplication().removeActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		checkNotifyIcon();
	}

	@Override
	protected void onPause() {
		super.onPause();
		checkNotifyIcon();
	}

	/**
	 * 检查通知栏图标是否需要显示
	 */
	private void checkNotifyIcon() {
		if (NotifySettings.getTaskbarIconStat()) {
			// Runs 500 ms after both resume and pause on the calling thread's looper, so it reads
			// whether the app is in the background when it runs, not when it was posted.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (NotifyTaskbarIcon.isMyselfBackground()) {
						NotifyTaskbarIcon.addIcon(SNBaseActivity.this);
					} else {
						NotifyTaskbarIcon.deleteIcon();
					}
				}
			}, 500);
		}
	}
}
