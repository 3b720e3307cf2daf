/*
 * Packet extension that adds an empty <forward/> element with no attributes or content; it holds
 * no state, so every instance produces the same XML.
 */
package com.mivaro.imengine.packet;

import org.jivesoftware.smack.packet.PacketExtension;

public class ForwardExtension implements PacketExtension {
    public static final String NAMESPACE = "jabber:client";
    public static final String ELEMENT = "forward";

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String toXML() {
        StringBuilder buf = new StringBuilder();
        buf.append('<').append(ELEMENT).append("/>");
        return buf.toString();
    }

}
