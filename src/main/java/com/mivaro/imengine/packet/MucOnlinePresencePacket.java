package com.mivaro.imengine.packet;

import org.jivesoftware.smack.packet.Presence;

/**
 * Available presence sent to an occupant JID ("room@service/nick") of a group chat room: creates
 * the room when it does not exist yet, and tells the room the user is online in it.
 */
public class MucOnlinePresencePacket extends Presence {

    public static final String NAMESPACE = "http://jabber.org/protocol/muc";

    public MucOnlinePresencePacket(String from, String to) {
        super(Presence.Type.available);
        setFrom(from);
        setTo(to);
    }

    @Override
    public String toXML() {
        String xml = super.toXML();
        int end = xml.lastIndexOf("</presence>");
        return xml.substring(0, end) + "<x xmlns=\"" + NAMESPACE + "\"/>" + xml.substring(end);
    }
}
