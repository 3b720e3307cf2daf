/*
 * Marker extension: the presence of an empty burn element is the whole message, with no content or
 * xmlns attribute written. BurnProvider recreates it without reading anything.
 */
package com.mivaro.imengine.packet;

import org.jivesoftware.smack.packet.PacketExtension;

public class BurnExtension implements PacketExtension {
	public static final String ELEMENT = "burn";
	public static final String NAMESPACE = "jabber:client";

	@Override
	public String toXML() {
		StringBuilder buf = new StringBuilder();
		buf.append('<').append(ELEMENT).append("/>");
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
}
