/*
 * Opens a service-number image message in ImageViewActivity when it is tapped. onClick stops with
 * a toast if external storage is not mounted. It stops silently if the app is not logged in or the
 * message is not type 19. Otherwise it passes the sub-message's image id, the session id and a
 * flag allowing download without auth.
 */
package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.mivaro.imengine.entity.tcp.ext.ServiceMessageJex;
import com.mivaro.imengine.entity.tcp.ext.sub.HyperLinkServiceMessageSubJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.ImageViewActivity;
import com.mivaro.snmessenger.util.FileUtil;

/**
 * 服务号图片点击监听器
 */
public class ServiceImageClickListener implements View.OnClickListener{

	private Context mContext;
	
	private SessionItemEntity mEntity;
	
	public ServiceImageClickListener(Context context, SessionItemEntity entity) {
		this.mEntity = entity;
		this.mContext = context;
	}
	
	@Override
	public void onClick(View v) {

        // Storage is checked before login, so a missing card is reported even while logged out.
        if (!FileUtil.isSDCARDMounted()) {
            Toast.makeText(SnApp.getAppContext(), R.string.no_sd_card,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        if (!SnApp.getApplication().isLoginOK()) {
            return;
        }

        MessageBean messageBean = mEntity.getMessage();
        // Type 19 is what the ServiceMessageJex and HyperLinkServiceMessageSubJex casts below
        // depend on.
        if (messageBean.getMsgType() != 19) {
            return;
        }
        
        Intent intent = new Intent();
        ServiceMessageJex jex = (ServiceMessageJex)mEntity.getMessageJex();
        intent.setClass(mContext, ImageViewActivity.class);
        intent.putExtra(EventUtils.EXTRA_PHOTO_URI,
                ((HyperLinkServiceMessageSubJex) jex.getSubJex()).getImageId());
        intent.putExtra("sid",
                mEntity.getSessionId());
        intent.putExtra(EventUtils.EXTRA_FILE_DOWNLOADED_WITHOUT_AUTH, true);
        mContext.startActivity(intent);
	}

}
