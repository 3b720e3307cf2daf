/*
 * Opens ServiceNumberDetailActivity for the service number carried in a vCard message when its
 * item is tapped, passing the message's service code; other message types are ignored.
 */
package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.mivaro.imengine.entity.tcp.ext.ServiceVcardMessageJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.servicenumber.ServiceNumberDetailActivity;

/**
 * 服务号VCard点击监听器
 */
public class ServiceVcardClickListener implements View.OnClickListener{

	private Context mContext;
	
	private SessionItemEntity mEntity;
	
	public ServiceVcardClickListener(Context context, SessionItemEntity entity) {
		this.mContext = context;
		this.mEntity = entity;
	}
	
	@Override
	public void onClick(View v) {
        MessageBean mb = mEntity.getMessage();
        // Only type 22 is handled, which the ServiceVcardMessageJex cast below relies on.
        if (mb.getMsgType() != 22) {
            return;
        }
        ServiceVcardMessageJex jex = (ServiceVcardMessageJex)mEntity.getMessageJex();
        Intent intent = new Intent();
        intent.setClass(mContext, ServiceNumberDetailActivity.class);
        // The service code is the only extra the detail screen receives.
        intent.putExtra(EventUtils.EXTRA_SERVICE_CODE,
                jex.getSrvCode());
        mContext.startActivity(intent);
	}

}
