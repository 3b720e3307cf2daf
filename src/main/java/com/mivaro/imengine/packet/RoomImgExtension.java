/*
 * Packet extension that carries a room image value as the text of an img element in the
 * jabber:client namespace. RoomImgProvider creates it from incoming packets, and toXML writes it
 * back out. The value can also be set after construction through a chaining setter.
 */
package com.mivaro.imengine.packet;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

public class RoomImgExtension implements PacketExtension {
    public static final String ELEMENT = "img";
    public static final String NAMESPACE = "jabber:client";
    /**
     * An empty default, so a bare instance still produces a well-formed element.
     */
    private String mRoomImg = "";
    public RoomImgExtension() {
    }
    
    public RoomImgExtension(String roomImg){
        this.mRoomImg = roomImg;
    }
    
    @Override
    public String toXML() {
        StringBuilder buf = new StringBuilder();
        buf.append('<').append(ELEMENT).append('>');
        // The text is XML-escaped. The default gives <img></img>, and a null value is
        // written as "null".
        buf.append(StringUtils.escapeForXML(mRoomImg));
        buf.append("</").append(ELEMENT).append('>');
        return buf.toString();
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }
    
    public String getRoomImg(){
        return mRoomImg;
    }
    
    /**
     * Returns this so that calls can be chained.
     */
    public RoomImgExtension setRoomImg(String roomImg){
        this.mRoomImg = roomImg;
        return this;
    }
    
}
