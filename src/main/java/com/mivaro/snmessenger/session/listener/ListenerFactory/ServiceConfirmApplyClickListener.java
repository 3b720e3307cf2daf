/*
 * Opens the link carried by a service-number confirm/apply message when its item is tapped.
 * onClick acts only on message type 75 and prefers the mobile link, falling back to the other
 * link. A calendar link jumps straight to the schedule detail screen, built from the link's query
 * parameters. Any other link opens in BrowserActivity, titled with the message title.
 */
package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.calendar.utils.CalendarJumper;
import com.mivaro.imengine.entity.tcp.ext.ServiceMessageJex;
import com.mivaro.imengine.entity.tcp.ext.sub.ConfirmApplyServiceMessageSubJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.browser.BrowserActivity;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.util.UiUtils;

/**
 * 服务号确认提交类消息的点击监听器
 */

public class ServiceConfirmApplyClickListener implements View.OnClickListener {
    private Context mContext;
    private SessionItemEntity mEntity;

    public ServiceConfirmApplyClickListener(Context context, SessionItemEntity entity) {
        this.mContext = context;
        this.mEntity = entity;
    }
    
    /**
     * Returns mLink when it is non-empty, otherwise hLink when that is non-empty, otherwise null;
     * e.g. ("", "x") gives "x", and (null, "") gives null.
     */
    private String getLegalMobileLink(String mLink, String hLink){
    	String ret = null;
		if (!TextUtils.isEmpty(mLink)) {
			ret = mLink;
		} else if (!TextUtils.isEmpty(hLink)) {
			ret = hLink;
		}
		return ret;
    }

    @Override
    public void onClick(View v) {
        MessageBean mb = mEntity.getMessage();
        // Other message types return silently; the casts below rely on type 75 carrying a
        // ServiceMessageJex with a ConfirmApplyServiceMessageSubJex.
        if (mb.getMsgType() != 75) {
            return;
        }
        ServiceMessageJex serviceJex = (ServiceMessageJex) mEntity.getMessageJex();
        ConfirmApplyServiceMessageSubJex subJex = (ConfirmApplyServiceMessageSubJex) serviceJex.getSubJex();

		String link = getLegalMobileLink(subJex.getMLink(), subJex.getHLink());
		if (TextUtils.isEmpty(link)) {
			return;
		}
			
		if (CommonUtils.isCalendarUrl(link)) {// 如果是日历链接，不拉网页内容
			String origin = UiUtils.getUrlParameterValue(link, "origin");
			String currentEventStartStamp = UiUtils.getUrlParameterValue(link, "currentEventStartStamp");
			String timeTableId = UiUtils.getUrlParameterValue(link, "timeTableId");
			
			// The jump happens only when all three parameters are present; otherwise the tap does
			// nothing, and the browser is not used as a fallback for calendar links.
			if (!TextUtils.isEmpty(timeTableId) && !TextUtils.isEmpty(origin) && !TextUtils.isEmpty(currentEventStartStamp)) {
				CalendarJumper.jump2scheduleDetailActivity(mContext, Integer.valueOf(timeTableId), false, Integer.valueOf(origin), Long.valueOf(currentEventStartStamp));
			}
		} else {
	        Intent browse = new Intent(mContext, BrowserActivity.class);
	        browse.putExtra(EventUtils.EXTRA_LINK_NAME, subJex.getTitle());
	        browse.putExtra(EventUtils.EXTRA_LINK_URL, link);
	        mContext.startActivity(browse);
		}
    }
}
