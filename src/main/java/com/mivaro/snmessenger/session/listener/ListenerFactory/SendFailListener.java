/*
 * Asks for confirmation when the failure mark of an unsent message is tapped. OK hands the message
 * to MessageCallBack.resendMessage, and cancel registers no action.
 */
package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import com.mivaro.imengine.model.MessageBean;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.widget.CustomDialogFragment;

/**
 * 消息发送失败点击事件
 */
public class SendFailListener implements OnClickListener {
	private Context mContext;
	private MessageBean mMsg;
	private MessageCallBack mMessageCallBack;

	public SendFailListener(Context context, MessageBean msg, MessageCallBack messageCallBack) {
		mContext = context;
		mMsg = msg;
		mMessageCallBack = messageCallBack;
	}

	@Override
	public void onClick(View v) {
		// With a null context, no dialog is shown.
		if (mContext != null) {
			CustomDialogFragment dialog = new CustomDialogFragment.TwoButtonsBuilder(mContext)
					.setTitle(R.string.send_fail_confirm)
					.setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.ok, new OnClickListener() {
						@Override
						public void onClick(View v) {
							// With a null message, OK resends nothing.
							if (mMsg != null) {
								mMessageCallBack.resendMessage(mMsg);
							}
						}
					}).create();
			// The context must be an Activity, because its fragment manager hosts the dialog.
			dialog.show(((Activity) mContext).getFragmentManager(), null);
		}
	}

}
