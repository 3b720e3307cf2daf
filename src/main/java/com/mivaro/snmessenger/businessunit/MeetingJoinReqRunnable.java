/*
 * Joins a meeting either by meeting id or by meeting number plus password, with a force flag, and
 * turns the server's reply into a Handler message. A normal reply is sent as 556 carrying the
 * entity, a null reply as 555, and not being logged in as 100. An ErrorEntity is translated: its
 * code picks the message id, and some codes wrap it in a more specific error entity type. Several
 * codes also tell MeetingManager that the meeting is finished before the message goes out.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.ErrorEntity;
import com.mivaro.imengine.entity.MeetingExistOtherLiveMeetingErrorEntity;
import com.mivaro.imengine.entity.MeetingExistOtherP2PMeetingErrorEntity;
import com.mivaro.imengine.entity.MeetingExistOtherRealTimeMeetingErrorEntity;
import com.mivaro.imengine.entity.MeetingExistsSameMeetingErrorEntity;
import com.mivaro.imengine.entity.MeetingMemberExistsErrorEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.resolver.ErrorEntityResolver;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.meetingcall.MeetingManager;
import com.mivaro.snmessenger.meetingcall.MeetingTools;

/**
 * 加入会议
 */
public class MeetingJoinReqRunnable extends BusinessRunnable {
	private static final String TAG = MeetingJoinReqRunnable.class.getSimpleName();
	private Handler mHandler;
	/**
	 * Set only by the id constructor. When this is non-empty, it decides which join overload run
	 * uses.
	 */
	private String mMeetingId;
	/**
	 * Used together with mPassword only when mMeetingId is empty.
	 */
	private String mMeetingNumber;
	private String mPassword;
	private boolean mForce;

	/**
	 * Base constructor shared by the other two. Used alone, it leaves both the id and the number
	 * null, so run takes the number/password path with null values.
	 */
	public MeetingJoinReqRunnable(Handler handler, boolean force) {
		super();
		this.mHandler = handler;
		this.mForce = force;
	}

	public MeetingJoinReqRunnable(Handler handler, String meetingId, boolean force) {
		this(handler, force);
		this.mMeetingId = meetingId;
	}

	public MeetingJoinReqRunnable(Handler handler, String meetingNumber, String password, boolean force) {
		this(handler, force);
		this.mMeetingNumber = meetingNumber;
		this.mPassword = password;
	}

	@Override
	public void run() {
		if (!SnApp.getApplication().isLoginOK()) {
			mHandler.sendEmptyMessage(100);
			return;
		}
		ConnectionWrapper connection = ProtocolEngine.getInstance().getConnection();
		if (isCanceled()) {
			return;
		}
		ProtocolEntity entity = null;
		// The id form is used whenever mMeetingId is non-empty, even if a number was also set.
		// Both forms pass the device info from MeetingTools and the constant 2.
		if (!TextUtils.isEmpty(mMeetingId)) {
			entity = connection.meetingJoinReq(mMeetingId, mForce, MeetingTools.getDeviceInfo(), 2);
		} else {
			entity = connection.meetingJoinReq(mMeetingNumber, mPassword, mForce, MeetingTools.getDeviceInfo(), 2);
		}
		if (null == entity) {
			mHandler.sendEmptyMessage(555);
			return;
		}
		if (entity instanceof ErrorEntity) {
			// This is the id for any code not listed below, including 1005 replies whose resolved
			// type matches none of the three checks. The original error entity is still attached
			// in those cases.
			int msgId = 557;
			Message msg = mHandler.obtainMessage();
			ErrorEntity errorEntity = (ErrorEntity) entity;
			// For example, code 1003 sets 593 and replaces the entity with a
			// MeetingMemberExistsErrorEntity built from it. Code 1008 keeps the plain entity, sets
			// 596, and first notifies MeetingManager.
			switch (errorEntity.getCode()) {
			case 1002:
				msgId = 592;
				MeetingManager.getInstance().noticeMeetingFinished(mMeetingId);
				break;
			case 1003:
				msgId = 593;
				errorEntity = new MeetingMemberExistsErrorEntity(errorEntity);
				break;
			case 1004:
				msgId = 594;
				errorEntity = new MeetingExistsSameMeetingErrorEntity(errorEntity);
				break;
			case 1005:
				// The resolver returns a typed entity, and the instanceof chain picks 600, 601 or
				// 602 from its class.
				errorEntity = ErrorEntityResolver.parseMeetingExistsOtherMeetingError(errorEntity);
				if (errorEntity instanceof MeetingExistOtherLiveMeetingErrorEntity) {
					msgId = 600;
				} else if (errorEntity instanceof MeetingExistOtherRealTimeMeetingErrorEntity) {
					msgId = 601;
				} else if (errorEntity instanceof MeetingExistOtherP2PMeetingErrorEntity) {
					msgId = 602;
				}
				break;
			case 1007:
				msgId = 595;
				MeetingManager.getInstance().noticeMeetingFinished(mMeetingId);
				break;
			case 1008:
				msgId = 596;
				MeetingManager.getInstance().noticeMeetingFinished(mMeetingId);
				break;
			case 1009:
				msgId = 597;
				MeetingManager.getInstance().noticeMeetingFinished(mMeetingId);
				break;
			case 1010:
				msgId = 598;
				MeetingManager.getInstance().noticeMeetingFinished(mMeetingId);
				break;
			case 1011:
				msgId = 599;
				MeetingManager.getInstance().noticeMeetingFinished(mMeetingId);
				break;
			case 1012:
				msgId = 822;
				MeetingManager.getInstance().noticeMeetingFinished(mMeetingId);
				break;
			case 1016:
				msgId = 1084;
				break;
			case 1017:
				msgId = 1085;
				break;
			case 1018:
				msgId = 1077;
				break;
			case 1025:
				msgId = 1100;
				break;
			case 1026:
				msgId = 1101;
				break;
			case 1033:
				msgId = 1081;
				break;
			case 1034:
				msgId = 1420;
				break;
			default:
				break;
			}
			// Every error id carries the error entity, wrapped or not, so receivers can read its
			// details.
			msg.what = msgId;
			msg.obj = errorEntity;
			mHandler.sendMessage(msg);
		} else {
			Message msg = mHandler.obtainMessage();
			msg.what = 556;
			msg.obj = entity;
			mHandler.sendMessage(msg);
		}
	}
}
