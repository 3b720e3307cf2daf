/*
 * Shows a confirmation dialog for clearing the user's location and, on confirm, asks
 * LocationFriends to remove it, with the server result delivered to a Handler. The dialog listener
 * and the result handler each hold the Context only through a WeakReference and check it for null
 * before use, so a collected Context turns confirm into a no-op and suppresses the failure toast.
 */
package com.mivaro.snmessenger.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.friends.LocationFriends;
import com.mivaro.snmessenger.friends.NearFrdsActivity;
import com.mivaro.snmessenger.friends.search.LbsSettings;
import com.mivaro.snmessenger.widget.IMDialog2;

import java.lang.ref.WeakReference;

/**
 * 存放共用的方法
 * 
 */
public final class CommonMethods {

	private CommonMethods() {
	}

	/**
	 * 显示清除好友街位置提示对话框
	 */
	public static void showClearLocationDialog(Context activity) {
		IMDialog2 dialog = new IMDialog2(activity);
		dialog.setTitle(R.string.clear_location);
		dialog.setContent(R.string.clear_text);
		dialog.setOnClickListener(new BaseIMDialogOnClickListener(activity));
		dialog.show();
	}

	
	/**
	 * 清除好友街位置的回调dialog事件
	 */
	private static class BaseIMDialogOnClickListener extends IMDialog2.BaseIMDialogOnClickListener {
		private final WeakReference<Context> mContext;

		BaseIMDialogOnClickListener(Context context) {
			mContext = new WeakReference<>(context);
		}

		public void onBtnCancleClick() {
			super.onBtnCancleClick();
		}

		public void onBtnConfirmClick() {
			// If the Context has been collected since the dialog was shown, confirming does
			// nothing and no request is sent.
			final Context context = mContext.get();
			if (context != null) {
				LocationFriends locationFriends = new LocationFriends(context);
				locationFriends.isRemove(new ClearLocationResultHandler(context));
			}
		}
	}

	
	/**
	 * 清楚好友街位置的服务器返回结果
	 */
	private static class ClearLocationResultHandler extends Handler {
		private final WeakReference<Context> mContext;

		ClearLocationResultHandler(Context context) {
			mContext = new WeakReference<>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Success does not touch the Context, so it still disables the LBS setting and closes
			// the nearby-friends screen even when the Context is gone.
			case 1:
				LbsSettings.setLbsServiceEnabled(false);

				NearFrdsActivity nearFriends = NearFrdsActivity.getInstance();
				nearFriends.finish();
				break;
			// Failure only shows a toast, and only if the Context is still reachable; any other
			// code is ignored.
			case 2:
				final Context context = mContext.get();
				if (context != null) {
					Toast.makeText(context, R.string.clear_fail,Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
}
