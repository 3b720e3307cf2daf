/*
 * Opens the target of a tapped message of type 16, 18, 19 or 20. It takes the mobile link, falling
 * back to the web link. When built with a position, it uses that sub-item's links instead and
 * builds a one-item ServiceMessageJex copy for the favourite data. With no link, the message image
 * is shown. Otherwise a link matching PATTERN_DOUYA_ACTION_URL with dy_at equal to 4 opens a WX
 * page after a uid check. A calendar URL opens schedule details, and any other link opens
 * BrowserActivity.
 */
package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.mivaro.calendar.utils.CalendarJumper;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.ServiceImageTextMsgFavoriteEntity;
import com.mivaro.imengine.entity.tcp.ext.ServiceMessageJex;
import com.mivaro.imengine.entity.tcp.ext.sub.HyperLinkServiceMessageSubJex;
import com.mivaro.imengine.entity.tcp.ext.sub.ServiceMessageMultiImageItem;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.ServiceBean;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.browser.BrowserActivity;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.ImageViewActivity;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.util.OpenApiUtils;
import com.mivaro.snmessenger.util.UiUtils;

import java.util.ArrayList;

public class LinkClickListener implements OnClickListener {

    private Context mContext;

    private SessionItemEntity mEntity;

    /**
     * -1 means the whole message was tapped, not one entry of its sub-item list.
     */
    private int mPosition = -1;

    public LinkClickListener(Context context, SessionItemEntity entity) {
        this(context, entity, -1);
    }

    public LinkClickListener(Context context, SessionItemEntity entity, int position) {
        super();
        this.mContext = context;
        this.mEntity = entity;
        this.mPosition = position;
    }

    /**
     * Returns mlink if it is non-empty, else hlink if that is non-empty, else null. For example,
     * ("", "h") gives "h" and (null, "") gives null.
     */
    private String getLegalMobileLink(String mlink, String hlink) {
        if (TextUtils.isEmpty(mlink)) {
            if (TextUtils.isEmpty(hlink)) {
                mlink = null;
            } else {
                mlink = hlink;
            }
        }
        return mlink;
    }

    /**
     * The image is opened only when a file id exists, the SD card is mounted and the user is
     * logged in, checked in that order.
     */
    private void openImageView(String fileId) {
        if (TextUtils.isEmpty(fileId)) {
            return;
        }
        if (!FileUtil.isSDCARDMounted()) {
            Toast.makeText(SnApp.getAppContext(), R.string.no_sd_card, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!SnApp.getApplication().isLoginOK()) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(mContext, ImageViewActivity.class);
        intent.putExtra(EventUtils.EXTRA_PHOTO_URI, fileId);
        intent.putExtra("sid", mEntity.getSessionId());
        intent.putExtra(EventUtils.EXTRA_FILE_DOWNLOADED_WITHOUT_AUTH, true);
        // The service flag is true only when getMsgFrom() returns 1.
        intent.putExtra(EventUtils.EXTRA_SERVICE_FLAG, mEntity.getMessage().getMsgFrom() == 1);
		mContext.startActivity(intent);
	}

    /**
     * <h1>开启公众号图文消息子界面</h1>
     */
    private void startWXPage(String linkUrl) {
        // The link's uid parameter must match the logged-in account's uid; otherwise a toast is
        // shown and nothing opens.
        String dyUid = UiUtils.getUrlParameterValue(linkUrl, "uid");
        if (!TextUtils.equals(LoginAccountManager.getAccount().getUid(), dyUid)) {
            Toast.makeText(mContext.getApplicationContext(), R.string.user_not_match_qr_url, Toast.LENGTH_LONG).show();
            return;
        }

        // The target parameter is handed on as the page to show.
        String wxOfficialAccLink = UiUtils.getUrlParameterValue(linkUrl, "target");
        Intent wxPageIntent = UiUtils.getWXPageActivityIntent(mContext, wxOfficialAccLink, null);
        mContext.startActivity(wxPageIntent);
    }

	@Override
	public void onClick(View v) {
		final MessageBean messageBean = mEntity.getMessage();
		int msgType = messageBean.getMsgType();
	    if (16 != msgType && 20 != msgType
	            && 18 != msgType && 19 != msgType) {
			return;
		}
		// favoriteInfo is filled on every path but only reaches the BrowserActivity launch.
		ServiceImageTextMsgFavoriteEntity favoriteInfo = new ServiceImageTextMsgFavoriteEntity();
		ServiceMessageJex jex = (ServiceMessageJex) mEntity.getMessageJex();
		HyperLinkServiceMessageSubJex subJex = (HyperLinkServiceMessageSubJex) jex.getSubJex();
		String hlink = subJex.getHlink();
		String mlink = subJex.getMlink();
		// This is the message-level link. A chosen sub-item replaces it below.
		mlink = getLegalMobileLink(mlink, hlink);
		ArrayList<ServiceMessageMultiImageItem> subItems = subJex.getSubItems();

		ServiceBean serviceBean = new ServiceBean();
		serviceBean.setServiceCode(messageBean.getSrvCode());
		favoriteInfo.setServiceBean(serviceBean);

		favoriteInfo.setServiceMessageJex(jex);

		// When a position is given, the sub-item's links replace mlink even if both are empty,
		// which leaves mlink null.
		if (mPosition != -1 && subItems != null && !subItems.isEmpty()) {
			int index = mPosition;
			ServiceMessageMultiImageItem multiPicSubJex = subJex.getSubItems().get(index);
			String multiPicSubJexHlink = multiPicSubJex.getHlink();
			String multiPicSubJexMlink = multiPicSubJex.getMlink();

			mlink = getLegalMobileLink(multiPicSubJexMlink, multiPicSubJexHlink);

			// Type 2 is set on both the wrapper and its sub-jex so the copy stands as a single
			// hyperlink message.
			ServiceMessageJex multiPicMsg = new ServiceMessageJex();
			multiPicMsg.setType(2);
			HyperLinkServiceMessageSubJex multiPicSubMessage = new HyperLinkServiceMessageSubJex();
			multiPicMsg.setSubJex(multiPicSubMessage);
			multiPicSubMessage.setType(2);
			multiPicSubMessage.setTitle(multiPicSubJex.getTitle());
			multiPicSubMessage.setImageId(multiPicSubJex.getImageId());
			multiPicSubMessage.setWidth(multiPicSubJex.getWidth());
			multiPicSubMessage.setHeight(multiPicSubJex.getHeight());
			multiPicSubMessage.setHlink(multiPicSubJex.getHlink());
			multiPicSubMessage.setMlink(multiPicSubJex.getMlink());
			multiPicSubMessage.setPlink(multiPicSubJex.getPlink());
			multiPicSubMessage.setContent(multiPicSubJex.getContent());

			favoriteInfo.setServiceMessageJex(multiPicMsg);
		}

		// With no link, the image id is taken from the message-level subJex, even when a sub-item
		// was chosen.
		if (TextUtils.isEmpty(mlink)) {
			openImageView(subJex.getImageId());
		} else {
			// The && short-circuits, so dy_at is parsed as an integer only for links that match
			// the pattern.
			if (OpenApiUtils.PATTERN_DOUYA_ACTION_URL.matcher(mlink).matches()
					&& 4 == Integer.valueOf(UiUtils.getUrlParameterValue(mlink, "dy_at"))) {
				startWXPage(mlink);

			} else {
				if (CommonUtils.isCalendarUrl(mlink)) {
					String scheduleCreateUserId = UiUtils.getUrlParameterValue(mlink, "origin");
					String currentEventStartStamp = UiUtils.getUrlParameterValue(mlink, "currentEventStartStamp");
					String scheduleId = UiUtils.getUrlParameterValue(mlink, "timeTableId");
					// All three parameters are required; if any is empty, the tap does nothing.
					if (!TextUtils.isEmpty(scheduleId) && !TextUtils.isEmpty(scheduleCreateUserId) && !TextUtils.isEmpty(currentEventStartStamp)) {
						CalendarJumper.jump2scheduleDetailActivity(mContext, Integer.valueOf(scheduleId), false, Integer.valueOf(scheduleCreateUserId),
								Long.valueOf(currentEventStartStamp));
					}
				} else {
					Intent intent = new Intent(mContext, BrowserActivity.class);
					intent.putExtra(EventUtils.EXTRA_LINK_NAME, subJex.getTitle());
					intent.putExtra(EventUtils.EXTRA_LINK_URL, mlink);
					intent.putExtra(EventUtils.EXTRA_MSG_SECURITY, messageBean.isSecurity());
					// The image click extra is added only when the message has both a service code
					// and an image id.
					if (!TextUtils.isEmpty(messageBean.getSrvCode()) && !TextUtils.isEmpty(subJex.getImageId())) {
						intent.putExtra(EventUtils.EXTRA_ADD_IMAGE_CLICK_LISTENER, true);
					}
					// from is a fixed value of 2 on this path.
					intent.putExtra("from", 2);
					intent.putExtra("favoriteInfo", favoriteInfo);
					mContext.startActivity(intent);
		}
	}
}
	}
}
