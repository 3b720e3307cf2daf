/*
 * Packet extension that carries a room id as the text of a roomId element in the jabber:client
 * namespace. RoomIdProvider creates it from incoming packets, and toXML writes it back out.
 */
package com.mivaro.imengine.packet;

import org.jivesoftware.smack.packet.PacketExtension;

public class RoomIdExtension implements PacketExtension {
    public static final String ELEMENT = "roomId";
    public static final String NAMESPACE = "jabber:client";
    /**
     * With the no-argument constructor, toXML yields <roomId></roomId>.
     */
    private String mRoomId = "";
    
    
    
    public RoomIdExtension() {
    }
    
    public RoomIdExtension(String roomId) {
        this.mRoomId = roomId;
    }

    public String toXML() {
        StringBuilder buf = new StringBuilder();
        buf.append('<').append(ELEMENT).append('>');
        buf.append(mRoomId);
        buf.append("</").append(ELEMENT).append('>');
        return buf.toString();
    }

    public String getElementName() {
        return ELEMENT;
    }

    public String getNamespace() {
        return NAMESPACE;
    }

    public String getRoomId() {
        return mRoomId;
    }

    /**
     * Returns this so that calls can be chained.
     */
    public RoomIdExtension setRoomId(String roomId) {
        this.mRoomId = roomId;
        return this;
    }
    
    
}
