/*
 * Contract for drawing one kind of parsed service-number message as a list row.
 */
package com.mivaro.snmessenger.session.viewprovider;

import android.view.View;

import com.mivaro.snmessenger.obj.MessageData;
import com.mivaro.snmessenger.servicenumber.SrvMsgEntity;
import com.mivaro.snmessenger.session.SessionActivity;

/**
 * mutiple type view provider of listview
 */
public interface IServiceSubViewProvider {

	/**
	 * Receives null or a view it built itself, and must return a view whose tag is a
	 * SessionViewHolder.
	 */
	public View getView(SessionActivity ctx, MultiAdapter adapter, View modifiedConvertView, int position,
			SrvMsgEntity srvMsg, MessageData messageData);
}
