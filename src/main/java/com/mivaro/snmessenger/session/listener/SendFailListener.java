/*
 * Asks for confirmation in an IMDialog2 when a failed-send marker is tapped, then calls sendAgain
 * on the session activity with the stored message id.
 */
package com.mivaro.snmessenger.session.listener;

import android.app.Activity;
import android.view.View;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.obj.MessageData;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.widget.IMDialog2;

import java.lang.ref.WeakReference;

public class SendFailListener implements View.OnClickListener {
	/**
	 * Only the id is kept, read once at construction.
	 */
	private final int msgId;
	private final WeakReference<Activity> activity;

	public SendFailListener(MessageData msg, Activity mContext) {
		msgId = msg.getId();
		activity = new WeakReference<Activity>(mContext);
	}

	@Override
	public void onClick(View v) {
		// The cast requires the constructor's activity to be a SessionActivity; any other Activity
		// throws ClassCastException on tap.
		final SessionActivity ctx = (SessionActivity) activity.get();
		if (ctx == null) {
			return;
		}

		IMDialog2 dialog = new IMDialog2(ctx);
		dialog.setTitle(R.string.send_fail_confirm);
		dialog.setOnClickListener(new IMDialog2.BaseIMDialogOnClickListener() {
			@Override
			public void onBtnConfirmClick() {
				// An id of 0 closes the dialog without resending.
				if (msgId != 0) {
					ctx.sendAgain(msgId);
				}
			}
		});
		dialog.show();
	}
}
