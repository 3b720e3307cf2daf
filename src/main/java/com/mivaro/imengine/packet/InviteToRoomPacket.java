/*
 * Builds a MUC user extension that invites one or more users to a room. Each invitee ID is
 * completed to a full JID by StringUtils.completeUserJID with the stored Context. toXML then
 * writes one invite element with a reason for each invitee, each followed by a history element.
 * The from and nickname values are kept through setters but are not written into the XML.
 */
package com.mivaro.imengine.packet;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.mivaro.imengine.util.StringUtils;

import org.jivesoftware.smack.packet.PacketExtension;

/**
 * Invite a user to attend a chat room
 */
public class InviteToRoomPacket implements PacketExtension {
	private String mFrom;
	// multiple invitees in an array;
	private String[] mToList = new String[0];
	
	private String mReason;
	private String mNickName;
	private Context mContext;
	
	/**
	 * Instantiate a object
	 * @param toList invitees jid
	 * @param context context 
	 */
	public InviteToRoomPacket( String[] toList, Context context){
		// A null list keeps the empty array, so toXML then writes an x element with no invites.
		if (toList != null) {
			mToList = toList;
		}
		mContext = context;
	}
	
	public String getFrom(){
		return mFrom;
	}
	
	public String getReason(){
		return mReason;
	}
	
	public String getNickName(){
		return mNickName;
	}
	
	public void setFrom(String from){
		mFrom = from;
	}
	
	public void setReason(String reason){
		mReason = reason;
	}
	
	public void setNickName(String nickName){
		mNickName = nickName;
	}
	
	@Override
	public String toXML() {
		StringBuilder buf = new StringBuilder();
        buf.append("<").append(getElementName());
        buf.append(" xmlns=\"").append(getNamespace()).append("\">");
        for (int i = 0; i < mToList.length; i++) {
        	 buf.append("<invite ");
         	String to = StringUtils.completeUserJID(mToList[i], mContext);
             buf.append(" to=\"").append(to).append("\"").append(">");
             
             // The reason is XML-escaped. An empty or null reason still emits an empty reason
             // element.
             if(!TextUtils.isEmpty(mReason))
             	buf.append("<reason>").append(org.jivesoftware.smack.util.StringUtils.escapeForXML(mReason)).append("</reason>");
             else{
            	 buf.append("<reason>").append("</reason>");
             }
             
             buf.append("</invite>");
             // A history element dated at the epoch start follows every invite, so three invitees
             // produce three history elements.
             buf.append("<history since=\"").append("1970-01-01T00:00:00.000Z").append("\"/>");
		}

        buf.append("</").append(getElementName()).append(">");
        Log.d("invite", "invite number is: "+mToList.length);
        Log.d("invite", buf.toString());
        
		return buf.toString();
	}

	@Override
	public String getElementName() {
		return "x";
	}

	@Override
	public String getNamespace() {
		return "http://jabber.org/protocol/muc#user";
	}

}
