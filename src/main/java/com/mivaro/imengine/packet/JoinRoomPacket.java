package com.mivaro.imengine.packet;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;

/**
 * Presence that enters a group chat room as the occupant JID "room@service/nick" (XEP-0045). Without
 * history the room sends no earlier messages (maxstanzas 0); the inviter, when known, tells the
 * room who brought the user in.
 */
public class JoinRoomPacket extends Presence {

    public static final String NAMESPACE = "http://jabber.org/protocol/muc";

    private final boolean mGetHistoryMessage;
    private final String mInviter;

    public JoinRoomPacket(String from, String to, boolean getHistoryMessage, String inviter) {
        super(Presence.Type.available);
        setFrom(from);
        setTo(to);
        mGetHistoryMessage = getHistoryMessage;
        mInviter = inviter;
    }

    public boolean isGetHistoryMessage() {
        return mGetHistoryMessage;
    }

    public String getInviter() {
        return mInviter;
    }

    @Override
    public String toXML() {
        String xml = super.toXML();
        StringBuilder x = new StringBuilder();
        x.append("<x xmlns=\"").append(NAMESPACE).append("\">");
        if (!mGetHistoryMessage) {
            x.append("<history maxstanzas=\"0\"/>");
        }
        if (mInviter != null && mInviter.length() > 0) {
            x.append("<inviter jid=\"").append(StringUtils.escapeForXML(mInviter)).append("\"/>");
        }
        x.append("</x>");
        int end = xml.lastIndexOf("</presence>");
        return xml.substring(0, end) + x + xml.substring(end);
    }
}
