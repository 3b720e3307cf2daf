/*
 * Opens the service-number detail screen when a service vCard bubble in a chat is clicked, reading
 * the service code from the message at click time.
 */
package com.mivaro.snmessenger.session.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mivaro.snmessenger.obj.MessageData;
import com.mivaro.snmessenger.obj.VCardServiceBody;
import com.mivaro.snmessenger.servicenumber.ServiceNumberDetail;
import com.mivaro.snmessenger.session.SessionActivity;

import java.lang.ref.WeakReference;

public class VcardServiceClickListener implements View.OnClickListener {

	/**
	 * Held weakly so a listener still attached to a list row does not keep a finished activity in
	 * memory; onClick does nothing once the activity has been collected.
	 */
	private final WeakReference<Activity> mContext;
	private final MessageData mMessageData;

	public VcardServiceClickListener(MessageData messageData, SessionActivity context) {
		mMessageData = messageData;
		mContext = new WeakReference<Activity>(context);
	}

	@Override
	public void onClick(View v) {

		SessionActivity activity = (SessionActivity) mContext.get();
		if (activity != null) {
			// The body is parsed on each click, and a message whose body yields no vCard opens
			// nothing.
			VCardServiceBody vcardServiceBody = VCardServiceBody.getBodyClass(mMessageData);
			if(vcardServiceBody!=null) {
				Intent intent = new Intent();
				intent.setClass(activity, ServiceNumberDetail.class);
				intent.putExtra("service_code", vcardServiceBody.serviceCode);
				activity.startActivity(intent);
			}

		}
	
	}
}
