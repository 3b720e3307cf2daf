/*
 * Builds a long-press popup of message actions and shows it. Items are chosen from the isMsgOfBAR
 * flag, service-message origin, content type, direction, delivery status, cache state, isCallBack
 * and the PAN and FILE_MAIL feature flags. Five common items are built up front with
 * MenuSimpleFactory; the others are built inline only when added. It returns true, consuming the
 * long press, when a menu is shown. It returns false when the message is null or the activity has
 * been collected.
 */
package com.mivaro.snmessenger.session.listener;

import android.text.TextUtils;
import android.view.View;

import com.mivaro.snmessenger.functionmanager.FunctionManager;
import com.mivaro.snmessenger.obj.MessageData;
import com.mivaro.snmessenger.obj.MessageData.ContentTypeClass;
import com.mivaro.snmessenger.obj.MessageData.DeliveryStatus;
import com.mivaro.snmessenger.obj.MessageData.Direction;
import com.mivaro.snmessenger.servicenumber.SrvMsgBean;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.util.NewUtils;
import com.mivaro.snmessenger.widget.LongClickPopUpMenu;
import com.mivaro.snmessenger.widget.MenuFactory.ClickableMenuItem;
import com.mivaro.snmessenger.widget.MenuFactory.MenuSimpleFactory;

import java.lang.ref.WeakReference;

public class TvContentListener implements View.OnLongClickListener {

	protected static final String TAG = TvContentListener.class.getSimpleName();
	private WeakReference<SessionActivity> mContext = null;

	private MessageData mMsg;

	/**
	 * Null when the two-argument constructor is used. The service-message branch calls
	 * mBean.getType(), so service messages need the three-argument constructor.
	 */
	private SrvMsgBean mBean;

	public TvContentListener(MessageData msg, SessionActivity context,SrvMsgBean bean) {
		this.mMsg = msg;
		this.mContext = new WeakReference<SessionActivity>(context);
		this.mBean = bean;
	}
	
	public TvContentListener(MessageData msg, SessionActivity context) {
		this(msg, context, null);
	}

	@Override
	public boolean onLongClick(View v) {
		if (this.mMsg == null) {
			return false;
		}

		SessionActivity context = mContext.get();
		if (context == null) {
			return false;
		}
		
		final LongClickPopUpMenu popupMenu = new LongClickPopUpMenu(context, v, LongClickPopUpMenu.Source.SessionAdapter);
		// All five items are built on every long press, whether or not they are added.
		ClickableMenuItem copyMenu = MenuSimpleFactory.getMenu(context, 101, mMsg, popupMenu, mBean);
		ClickableMenuItem deleteMenu = MenuSimpleFactory.getMenu(context, 201, mMsg, popupMenu, mBean);
		ClickableMenuItem forwardMenu = MenuSimpleFactory.getMenu(context, 301, mMsg, popupMenu, mBean);
		ClickableMenuItem saveToCloud = MenuSimpleFactory.getMenu(context, 501, mMsg, popupMenu, mBean);
		ClickableMenuItem recallMenu = MenuSimpleFactory.getMenu(context, 901, mMsg, popupMenu, mBean);
		
		context.hideKeyboard();
		
		ContentTypeClass type = mMsg.getContentTypeClass();
		// Used only for the recall check; file, SNCLOUD_FILE and SHARE_FILE messages are never
		// offered recall.
		boolean isFile = false;
		if(type == ContentTypeClass.FILE || type == ContentTypeClass.SNCLOUD_FILE || type == ContentTypeClass.SHARE_FILE) {
			isFile = true;
		}

		// Recall is offered for an outgoing message that is not isMsgOfBAR, not in a service chat
		// session, delivered with SUCCEED, and not a file. For example, a sent text that succeeded
		// gets recall, then copy, delete and forward.
		if(mMsg.isOutgoingMessage() && !mMsg.isMsgOfBAR() && !NewUtils.isServiceChatSession(mMsg.getSessionId()) && mMsg.getDeliveryStatus() == DeliveryStatus.SUCCEED && !isFile) {
			popupMenu.addMenuItem(recallMenu);
		}
		
		// 阅读后删除
		if (mMsg.isMsgOfBAR()) {
			// An isMsgOfBAR message gets only delete, apart from any recall added above.
			popupMenu.addMenuItem(deleteMenu);
		} 
		else if (mMsg.isMsgOfService()) {  //服务号消息
			popupMenu.addMenuItem(forwardMenu);
			// A bean type of exactly "2" adds the 701 item between forward and delete.
			if(mBean.getType().equals("2")){
				popupMenu.addMenuItem(MenuSimpleFactory.getMenu(context, 701, mMsg, popupMenu, mBean));
			}
			popupMenu.addMenuItem(deleteMenu);
		} else {
			ContentTypeClass typeClass = mMsg.getContentTypeClass();
			if (typeClass == ContentTypeClass.TEXT) {
				popupMenu.addMenuItem(copyMenu);
				popupMenu.addMenuItem(deleteMenu);
				popupMenu.addMenuItem(forwardMenu);
			} else if (typeClass == ContentTypeClass.IMAGE && mMsg.getDeliveryStatus() != DeliveryStatus.PENDING) {
				// An image that is not PENDING gets copy, the 401 item, delete and forward.
				popupMenu.addMenuItem(copyMenu);
				popupMenu.addMenuItem(MenuSimpleFactory.getMenu(context, 401, mMsg, popupMenu, mBean));
				popupMenu.addMenuItem(deleteMenu);
				popupMenu.addMenuItem(forwardMenu);
				boolean pan_is_enable = FunctionManager.isFunctionEnabled("PAN");
				// Incoming images always pass this test; outgoing ones pass only after SUCCEED,
				// and both still need PAN enabled.
				if (pan_is_enable && ((mMsg.getDirection() == Direction.OUTGOING) ?
						(mMsg.getDeliveryStatus() == DeliveryStatus.SUCCEED) : true)) {
					// 收到的消息也可以保存
					popupMenu.addMenuItem(saveToCloud);
				}
			} else if (typeClass == ContentTypeClass.AUDIO || typeClass == ContentTypeClass.VIDEO || typeClass == ContentTypeClass.FILE) {
				// An outgoing audio, video or file not yet delivered: PENDING gets only the 801
				// item; any other status gets delete and, when the conditions below allow,
				// forward.
				if ((mMsg.getDirection() == Direction.OUTGOING) && (mMsg.getDeliveryStatus() != DeliveryStatus.SUCCEED)) {
					if (typeClass == ContentTypeClass.AUDIO || typeClass == ContentTypeClass.VIDEO || typeClass == ContentTypeClass.FILE || typeClass == ContentTypeClass.IMAGE) {
						if ((mMsg.getDirection() == Direction.OUTGOING) && (mMsg.getDeliveryStatus() == DeliveryStatus.PENDING)) {
							popupMenu.addMenuItem(MenuSimpleFactory.getMenu(context, 801, mMsg, popupMenu, mBean));
						} else {
							popupMenu.addMenuItem(deleteMenu);
							// Forward needs either a cached attachment that is not SNCLOUD_FILE or
							// SHARE_FILE, or a vCard type, and never a callback message; failing
							// that, a file type with a remote file id also allows it.
							if(((mMsg.isAttachment() && mMsg.isAttachmentCached() && typeClass != ContentTypeClass.SNCLOUD_FILE && typeClass != ContentTypeClass.SHARE_FILE) || typeClass == ContentTypeClass.VCARD || typeClass == ContentTypeClass.VCARD_SERVICE) && !mMsg.isCallBack()) {
								popupMenu.addMenuItem(forwardMenu);
							} else if((typeClass == ContentTypeClass.FILE || typeClass == ContentTypeClass.SNCLOUD_FILE || typeClass == ContentTypeClass.SHARE_FILE) && !TextUtils.isEmpty(mMsg.getAttachmentRemoteFileId()) && !mMsg.isCallBack()) {
								popupMenu.addMenuItem(forwardMenu);
							}
						}
					}
				} else {
					// Incoming or successfully sent media: copy only when cached, delete always,
					// and forward when cached or a plain FILE. Callback messages get neither, and
					// they also skip the feature-gated cloud and mail items.
					if (mMsg.isAttachmentCached() && !mMsg.isCallBack() ) {
						popupMenu.addMenuItem(copyMenu);
					}
					popupMenu.addMenuItem(deleteMenu);
					if ((mMsg.isAttachmentCached() || typeClass == ContentTypeClass.FILE)  && !mMsg.isCallBack()) {
						popupMenu.addMenuItem(forwardMenu);
					}
					if (!mMsg.isCallBack()) {
						if (FunctionManager.isFunctionEnabled("PAN")) {
							popupMenu.addMenuItem(saveToCloud);
						}
						if (FunctionManager.isFunctionEnabled("FILE_MAIL")) {
							popupMenu.addMenuItem(MenuSimpleFactory.getMenu(context, 601, mMsg, popupMenu, mBean));
						}
					}
				}
			} else if ((typeClass == ContentTypeClass.IMAGE) && (mMsg.getDirection() == Direction.OUTGOING) && (mMsg.getDeliveryStatus() == DeliveryStatus.PENDING)) {
				// An outgoing PENDING image gets only the 801 item; an incoming PENDING image
				// falls through to the final branch.
				popupMenu.addMenuItem(MenuSimpleFactory.getMenu(context, 801, mMsg, popupMenu, mBean));
			} else {
				// Every other type gets delete, plus forward under the same cache, vCard and
				// remote-id rules as failed outgoing media.
				popupMenu.addMenuItem(deleteMenu);
				if(((mMsg.isAttachment() && mMsg.isAttachmentCached() && typeClass != ContentTypeClass.SNCLOUD_FILE && typeClass != ContentTypeClass.SHARE_FILE) || typeClass == ContentTypeClass.VCARD || typeClass == ContentTypeClass.VCARD_SERVICE) && !mMsg.isCallBack()) {
					popupMenu.addMenuItem(forwardMenu);
				} else if((typeClass == ContentTypeClass.FILE || typeClass == ContentTypeClass.SNCLOUD_FILE || typeClass == ContentTypeClass.SHARE_FILE) && !TextUtils.isEmpty(mMsg.getAttachmentRemoteFileId()) && !mMsg.isCallBack()) {
					popupMenu.addMenuItem(forwardMenu);
				}
			}
		}
		
		// The menu is shown even when only delete was added, and the long press is then consumed.
		popupMenu.showPopMenu();
		
		return true;
	}

}
