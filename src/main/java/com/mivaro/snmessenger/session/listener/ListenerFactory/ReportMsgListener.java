/*
 * Opens ReportMsgDetailActivity for a report message, passing the bound SessionItemEntity as an
 * intent extra.
 */
package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.ReportMsgDetailActivity;

public class ReportMsgListener implements OnClickListener {
	private Context mContext;
	private SessionItemEntity mEntity;

	public ReportMsgListener(Context context, SessionItemEntity entity) {
		mContext = context;
		mEntity = entity;
	}

	@Override
	public void onClick(View v) {
		// A null entity makes the click do nothing, so no detail screen is started without
		// content.
		if (mEntity == null) {
			return;
		}
		Intent intent = new Intent(mContext, ReportMsgDetailActivity.class);
		intent.putExtra(EventUtils.EXTRA_REPORT_MSG, mEntity);
		mContext.startActivity(intent);
	}
}
