/*
 * Records and shows one-to-one calls. saveMessage turns a call's status, media type, duration and
 * direction into a message stored in the session found from the peer's jid. VoipHistoryInfo maps
 * the same values back to an icon and a line of text for display.
 */
package com.mivaro.snmessenger.session;

import android.content.Context;
import android.text.format.DateUtils;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.db.manager.storage.MessageStorage;
import com.mivaro.logic.sender.MessageFactory;
import com.mivaro.snmessenger.R;

public class Voip {
	/**
	 * A non-static inner class, so creating one needs a Voip instance.
	 */
	public class VoipHistoryInfo{
		private int mDirection;
		private CallStatus mCallStatus;
		private MediaType mMediaType;
		private long mTalkDuration;
		public VoipHistoryInfo(int from, 
				CallStatus status, MediaType callMode, long duration) {
			this.mDirection = from;
			this.mCallStatus = status;
			this.mMediaType = callMode;
			this.mTalkDuration = duration;
		}
		public String getIcon(Context context) {
			// Every branch below overwrites this starting value. Audio calls that did not connect
			// get the transverse call icon, and video gets the video recorder icon whether
			// connected or not.
			int resId = R.string.ttf_video_recorder_solid;
			if (mCallStatus == CallStatus.CONNECTED) {
				if(mMediaType == MediaType.audio){
					resId = R.string.ttf_call_solid;
				} else if(mMediaType == MediaType.video){
					resId = R.string.ttf_video_recorder_solid;
				} else {
					resId = R.string.ttf_call_solid;
				}
			} else {
				if(mMediaType == MediaType.audio){
					resId = R.string.ttf_call_transverse_solid;
				} else if(mMediaType == MediaType.video){
					resId = R.string.ttf_video_recorder_solid;
				} else {
					resId = R.string.ttf_call_solid;
				}
			}
			return context.getResources().getString(resId);
		}

		public String getTextContent(Context context) {
			String textContent = " ";
			// The duration is in milliseconds. For example, 125000 ms becomes 125 s, which
			// DateUtils.formatElapsedTime shows as "02:05".
			String duration = DateUtils.formatElapsedTime(mTalkDuration/1000);
			switch(mCallStatus){
				case NOT_CONNECTED:
					textContent = context.getString(R.string.not_connected);
					break;
				case CONNECTED:
					textContent = context.getString(R.string.format_p2p_duration, duration);
					break;
				default:
					textContent = context.getString(R.string.not_connected);
					break;
			}
			return textContent;
		}

		public boolean isAudio(){
			return mMediaType == MediaType.audio;
		}

		public boolean isConnected(){
			return mCallStatus == CallStatus.CONNECTED;
		}
	}
	public enum CallStatus {
		CONNECTED, NOT_CONNECTED
	}
	public enum MediaType{
		audio,video
	}
	public static void saveMessage(CallStatus status,MediaType callMedia,long duration,boolean isSend,String jid){
		// Enum ordinals are stored, so CONNECTED=0, NOT_CONNECTED=1, audio=0 and video=1.
		// Reordering either enum changes what saved messages mean. The sender is this account's
		// uid when sending, and the peer jid otherwise.
		int sendstatus = isSend ? 1 : 0;
		MessageBean bean = MessageFactory.createP2PMessage(status.ordinal(),callMedia.ordinal(),duration,sendstatus,isSend ?LoginAccountManager.getAccount().getUid():jid);
		MessageStorage.addOrUpdateMessage(ProtocolUtils.getSessionIdByJid(jid),bean);
	}

	/**
	 * Whether one-to-one voice calls are offered: the server's function switch "VOIP", so an
	 * account without it sees no call entry.
	 */
	public static boolean isFunctionEnabled() {
		return com.mivaro.snmessenger.functionmanager.FunctionManager.isFunctionEnabled("VOIP");
	}

	/**
	 * Starts a voice call with the person of the given jid (the call entry on a contact's card).
	 */
	public static void dial(Context context, String jid) {
		com.mivaro.snmessenger.meetingcall.MeetingTools.enterP2PCall(context, true, jid);
	}
}
