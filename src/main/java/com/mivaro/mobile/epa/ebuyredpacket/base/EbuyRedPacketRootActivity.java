/*
 * Root activity that logs lifecycle steps, closes itself on the app's exit broadcasts, resets its
 * resource configuration to defaults, and relays a pending account kick-out as a broadcast on
 * resume. The exit receiver is registered in onCreate and unregistered in onDestroy, so the two
 * must always run as a pair. Subclasses supply getTopView so that onDestroy can strip that view's
 * background and children.
 */
package com.mivaro.mobile.epa.ebuyredpacket.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.mivaro.mobile.epa.NetworkKits.net.other.LogUtils;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;

public abstract class EbuyRedPacketRootActivity extends FragmentActivity {
	/**
	 * Static, so it is shared by every instance. The first root activity to resume after the flag
	 * is set clears it and sends a single kick-out broadcast.
	 */
	public static boolean accountKickOutFlag = false;
	public String simpleName = getClass().getSimpleName();
	/**
	 * Taken from the boolean "toHome" intent extra, and stays false when the intent has no extras.
	 */
	public boolean toHomeFlag = false;

	@Override
	public void finalize() throws Throwable {
		LogUtils.i("RootActivity", String.format("finalize %s", simpleName));
		super.finalize();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.i("RootActivity", String.format("onCreate %s", simpleName));
		if (getIntent() != null && getIntent().getExtras() != null) {
			this.toHomeFlag = getIntent().getExtras().getBoolean("toHome", false);
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.mivaro.mobile.epa.intent.action.EXIT");
		intentFilter.addAction("com.mivaro.mobile.epa.intent.action.EXIT_EPAPP");
		// Every instance listens for both exit actions, so one such broadcast finishes every root
		// activity that is still registered.
		registerReceiver(exitReceiver, intentFilter);
		// Runs before any setContentView, which subclasses call after super.onCreate.
		// requestWindowFeature throws once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 将资源配置重置为默认值
		Resources res = getResources();
		// setToDefaults puts values such as the font scale back to their defaults, and
		// updateConfiguration applies them to this activity's Resources.
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// getTopView returns null here, so nothing is unbound unless a subclass overrides it.
		if(getTopView()!=null){
			unbindDrawables(getTopView());
		}

		LogUtils.i("RootActivity", String.format("onDestroy %s", simpleName));
		unregisterReceiver(exitReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (!ProgressViewDialog.getInstance().onKeyDown(keyCode, event)) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtils.i("RootActivity", String.format("onNewIntent %s", simpleName));
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtils.i("RootActivity", String.format("onPause %s", simpleName));
	}

	@Override
	public void onRestart() {
		super.onRestart();
		LogUtils.i("RootActivity", String.format("onRestart %s", simpleName));
	}

	@Override
	public void onResume() {
		// Clears the flag before broadcasting, so a resume that follows does not send the kick-out
		// again.
		if (accountKickOutFlag) {
			accountKickOutFlag = false;
			Intent intent = new Intent("INTENT_ACTION_KICKOUT_TOKEN_INFECTIVE");
			intent.putExtra("code", "kickPush");
			this.getApplicationContext().sendBroadcast(intent);
		}
		super.onResume();
		LogUtils.i("RootActivity", String.format("onResume %s", simpleName));
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtils.i("RootActivity", String.format("onStart %s", simpleName));
	}

	@Override
	public void onStop() {
		super.onStop();
		LogUtils.i("RootActivity", String.format("onStop %s", simpleName));
	}

    /**
     * Default with no view to release. Subclasses return their root layout for unbindDrawables.
     */
    public View getTopView(){
        return null;
    }


	/**
	 * 释放资源
	 */
	public final void unbindDrawables(View view) {
		// Clears only the given view's background. removeAllViews then detaches its direct
		// children without visiting them.
		if (view != null) {
			view.setBackgroundDrawable(null);
		}

		if (view instanceof ViewGroup) {
			((ViewGroup) view).removeAllViews();
		}
		System.gc();
	}

	/**
	 * 接收退出广播
	 */
	public BroadcastReceiver exitReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

}
