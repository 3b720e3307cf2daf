package com.mivaro.imengine.packet;

import android.util.Log;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * Remove yourself from a chat room chat
 */
public class LeaveRoomPacket extends IQ {
	public static final String NAMESPACE = "http://jabber.org/protocol/muc#admin";
	private final String mNickName;
	private final String mReason;
    private final String tag = "LeaveRoomPacket";
	
	/**
	 * Instantiate a new LeaveRoomPacket.
	 * 
	 * @param nickname
	 *            current user nick name in the room, may have various formats
	 * @param reason
	 *            leave-reason
	 */
	public LeaveRoomPacket(String nickname, String reason) {
		mNickName = nickname;
		mReason = reason;

	}
	
	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<query xmlns=\"").append(NAMESPACE).append("\">");
		buf.append("<item nick=\"").append(StringUtils.escapeForXML(mNickName)).append("\" role=\"none\">");
		buf.append("<reason>");
		if (mReason != null) buf.append(StringUtils.escapeForXML(mReason));
		buf.append("</reason></item>");
		buf.append("</query>");
		
		Log.d(tag, "XML is: " + buf.toString());
		return buf.toString();
	}
}
