/*
 * Turns a roomId element into a RoomIdExtension by reading its text. nextText leaves the parser on
 * the element's closing tag.
 */
package com.mivaro.imengine.packet;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class RoomIdProvider implements PacketExtensionProvider{
    
    public RoomIdProvider() {
    }

    public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
        String roomId = parser.nextText();
        return new RoomIdExtension(roomId);
    }

}
