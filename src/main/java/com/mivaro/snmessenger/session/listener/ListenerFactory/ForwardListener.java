/*
 * Forwards a chat message to other conversations when a view is clicked, first checking with the
 * server where the message type needs it. onClick refuses recalled messages and forwards edited
 * items and items flagged mIsAsrText at once. For votes it queries the vote status, for group
 * documents it runs a validation, and for file types that need it it runs a file-forward request.
 * Every async check reports to mHandler, which dismisses the progress dialog and either calls
 * forward or shows a toast. forward builds the outgoing MessageBean and starts the intent from
 * ForwardMessageIntentFactory.
 */
package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.mivaro.imengine.entity.tcp.ext.CreateRoomReportMessageJex;
import com.mivaro.imengine.entity.tcp.ext.GroupDocMessageJex;
import com.mivaro.imengine.entity.tcp.ext.ITransferFile;
import com.mivaro.imengine.entity.tcp.ext.MessageJex;
import com.mivaro.imengine.entity.tcp.ext.ServiceMessageJex;
import com.mivaro.imengine.entity.tcp.ext.VoteMessageJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.sender.MessageFactory;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logreporting.LogReportingManager;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.CheckWdValidateRunnable;
import com.mivaro.snmessenger.businessunit.FileForwardRunnable;
import com.mivaro.snmessenger.businessunit.GetForwardMessagesRunnable;
import com.mivaro.snmessenger.contacts.transmit.ForwardMessageIntentFactory;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.SessionTools;
import com.mivaro.snmessenger.voting.create.VoteUtils;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class ForwardListener implements View.OnClickListener {

	private SessionItemEntity mEntity;
	private Context mContext;
	private MessageBean mMsg;
	/**
	 * Index passed on when building service forward messages; only the second and third
	 * constructors set it.
	 */
	private int mPos;
	/**
	 * When set, the click skips all server checks and the message is forwarded as an attachment.
	 */
	private boolean mEditFlag;
	private boolean mIsAsrText;
	private ProgressBarDialogFragment mProgressDialog;

	public ForwardListener(Context context, SessionItemEntity entity, boolean editFlag) {
		mContext = context;
		mEntity = entity;
		mEditFlag = editFlag;
		mMsg = mEntity.getMessage();
	}

	public ForwardListener(Context context, SessionItemEntity entity, int pos) {
		mContext = context;
		mEntity = entity;
		mPos = pos;
		mMsg = mEntity.getMessage();
	}

	public ForwardListener(Context context, SessionItemEntity entity, int pos, boolean isAsrText) {
		mContext = context;
		mEntity = entity;
		mPos = pos;
		mMsg = mEntity.getMessage();
		mIsAsrText = isAsrText;
	}

	private void showProgressDialog(Activity activity) {
		// At most one dialog is shown at a time; the handler sets the field back to null when it
		// dismisses it.
		if (null != mProgressDialog) {
			return;
		}
		mProgressDialog = ProgressBarDialogFragment.getInstance(activity);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show(activity.getFragmentManager(), null);
	}

	@Override
	public void onClick(View view) {
		if (ProtocolUtils.isGroupChatSession(mEntity.getSessionId())) {
			LogReportingManager.getInstance().setCustomClickEvent("6_9_3");
		} else {
			LogReportingManager.getInstance().setCustomClickEvent("5_3_3");
		}
		// 已撤回消息不可转发
		if (SessionTools.isMessageRecalled(mEntity.getSessionId(), mMsg)) {
			Toast.makeText(mContext, R.string.file_has_been_recalled, Toast.LENGTH_SHORT).show();
			return;
		}

		// Edited and mIsAsrText forwards need no server check and go straight to forward.
		if (mEditFlag || mIsAsrText) {
			forward();
			return;
		}

		MessageJex messageJex = mEntity.getMessageJex();
		int msgType = mMsg.getMsgType();
		switch (msgType) {
			case 31:
				// Vote forwarding waits for the status query, and no progress dialog is shown for
				// it; 756 in the handler calls forward, while 757, 758 and 759 show toasts
				// instead.
				VoteMessageJex voteMessageJex = (VoteMessageJex) messageJex;
				String vid = voteMessageJex.getVid();
				VoteUtils.queryVoteStatus(mHandler, vid);
				break;

			case 91:
				GroupDocMessageJex groupDocMessageJex = (GroupDocMessageJex) messageJex;
				// Group documents are validated in the background first, and the runnable's result
				// code decides in the handler whether forward runs.
				CheckWdValidateRunnable validateRunnable = new CheckWdValidateRunnable(mHandler, groupDocMessageJex.getFileId());
				ThreadPoolManager.execute(validateRunnable);
				break;

			default:
				// 文件类型转发提示保活
				if (ProtocolUtils.needKeepAliveWhenFileForward(msgType)) {
					fileForward(((ITransferFile) messageJex).getObjectId());
				} else {
					forward();
				}
				break;
		}
	}

	/**
	 * 显示进度框并在后台执行文件转发请求
	 */
	private void fileForward(String objectId) {
		// The dialog needs an Activity's fragment manager, so a non-Activity context runs the
		// request without one.
		if (mContext instanceof Activity) {
			this.showProgressDialog((Activity) mContext);
		}
		FileForwardRunnable forwardRunnable = new FileForwardRunnable(mHandler, objectId);
		ThreadPoolManager.execute(forwardRunnable);
	}

	private void forward() {
		if (null == mEntity) {
			return;
		}

		MessageBean messageBean;
		// ASR text is sent as a new text message built from getAsrText, not as a copy of the
		// original message.
		if (mIsAsrText) {
			messageBean = MessageFactory.createTextMessage(mEntity.getAsrText(),
					null);
		} else {
			MessageJex messageJex = mEntity.getMessageJex();
			messageBean = SessionTools.createForwardMessage(mMsg);
			// The type is rewritten before the checks below, so a type-23 copy continues through
			// the rest of the method as type 99.
			if (messageBean.getMsgType() == 23) {
				messageBean.setMsgType(99);
			}
			if (messageBean.getMsgType() == 104) {
				// The room report body is parsed, marked as forwarded and serialized back, so the
				// forwarded copy carries the flag.
				CreateRoomReportMessageJex jex = CreateRoomReportMessageJex.parseMessageJexFromJsonBody(messageBean.getMsgBody());
				jex.setIsForward(true);
				messageBean.setMsgBody(jex.toJsonBody());
			} else if (messageJex instanceof ServiceMessageJex) {
				// Service messages get their forward copy from SessionTools together with mPos.
				messageBean = SessionTools.createServiceForwardMessage(messageBean, (ServiceMessageJex) messageJex, mPos);
			}
		}

		Intent intent;
		// 编辑模式或类型 19 的消息按附件方式转发
		if (mEditFlag || (mMsg.getMsgType() == 19)) {
			intent = ForwardMessageIntentFactory.createForwardAttachMessage(mContext, messageBean);
		} else {
			intent = ForwardMessageIntentFactory.createForwardMessage(mContext, messageBean);
		}

		mContext.startActivity(intent);
	}

	/**
	 * Sub class of Handler
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Results for a finishing Activity are dropped; a non-Activity context always
			// continues.
			if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
				return;
			}

			if (null != mProgressDialog) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
			switch (msg.what) {
				case 756:
					forward();
					break;

				case 757:

					Toast.makeText(mContext, R.string.vote_query_status_fail, Toast.LENGTH_SHORT).show();
					break;

				case 759:

					Toast.makeText(mContext, R.string.vote_dead_line, Toast.LENGTH_SHORT).show();
					break;

				case 758:
					Toast.makeText(mContext, R.string.vote_deleted_and_no_shared, Toast.LENGTH_SHORT).show();
					break;

				case 1086:
					Bundle bundle = (Bundle) msg.obj;
					// Casting a null obj to Bundle yields null without error, so this check still
					// guards the reads below.
					if (null != msg.obj) {
						ArrayList<MessageBean> msgBeans = bundle
								.getParcelableArrayList(EventUtils.EXTRA_MSG_BEANS);
						ArrayList<MessageBean> attachMsgBeans = bundle
								.getParcelableArrayList(EventUtils.EXTRA_ATTACHMENT_MSG_BEANS);

						// Both the plain and attachment message lists from the bundle go into one
						// batch forward intent.
						Intent intent = ForwardMessageIntentFactory.createBatch(mContext,
								msgBeans, attachMsgBeans);
						mContext.startActivity(intent);
					}
					break;

				case 524:
				case 1309:
					Toast.makeText(mContext, R.string.forward_fail, Toast.LENGTH_SHORT).show();
					break;
				case 525:
					Toast.makeText(mContext, R.string.file_has_been_recalled, Toast.LENGTH_SHORT).show();
					break;
				// 类型 3、4 的消息重新拉取后批量转发，其余提示文件已过期
				case 526:
					MessageBean bean = mMsg;
					if (bean.getMsgType() == 3
							|| bean.getMsgType() == 4) {
						// The dialog dismissed above is shown again while the entity is refetched
						// as a one-element list by GetForwardMessagesRunnable.
						if (mContext instanceof Activity) {
							showProgressDialog((Activity) mContext);
						}
						String sessionId = mEntity.getSessionId();
						List<SessionItemEntity> messageBeanList = new ArrayList<>();
						messageBeanList.add(mEntity);
						GetForwardMessagesRunnable runnable = new GetForwardMessagesRunnable(mHandler, messageBeanList, sessionId);
						ThreadPoolManager.execute(runnable);
					} else {
						Toast.makeText(mContext, R.string.file_expired, Toast.LENGTH_SHORT).show();
					}
					break;

				// These results let the forward go ahead with the original message.
				case 523:
				case 1308:
					forward();
					break;
				case 674:
					Toast.makeText(mContext, R.string.service_busy_temporarily_closed, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		}
	};
}
