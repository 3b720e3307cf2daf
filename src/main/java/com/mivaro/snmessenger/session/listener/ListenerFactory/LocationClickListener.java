/*
 * For a tapped type 9 message, opens LocationActivity with the latitude, longitude and address
 * from its LocationMessageJex, and a fixed location type of 2.
 */
package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.mivaro.imengine.entity.tcp.ext.LocationMessageJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.location.LocationActivity;

public class LocationClickListener implements OnClickListener {

    private Context mContext;

	private SessionItemEntity mEntity = null;

	public LocationClickListener(Context context, SessionItemEntity enity) {
		this.mContext = context;
		this.mEntity = enity;
	}

	@Override
	public void onClick(View v) {
        final MessageBean messageBean = mEntity.getMessage();
		final int msgType = messageBean.getMsgType();
		// Any other message type leaves the tap without effect.
		if (9 != msgType) {
			return;
		}
		// The cast assumes every type 9 message carries a LocationMessageJex.
		LocationMessageJex jex = (LocationMessageJex) mEntity.getMessageJex();
        Intent intent = new Intent(mContext, LocationActivity.class);
        intent.putExtra(EventUtils.EXTRA_LOCATION_TYPE, 2);
        // Both coordinates go in as Double extras, next to the address text.
        intent.putExtra(EventUtils.EXTRA_LOCATION_LAT, Double.valueOf(jex.getLatitude()));
        intent.putExtra(EventUtils.EXTRA_LOCATION_LON, Double.valueOf(jex.getLongitude()));
        intent.putExtra(EventUtils.EXTRA_LOCATION_INFO, jex.getAddress());
        mContext.startActivity(intent);

	}

}
