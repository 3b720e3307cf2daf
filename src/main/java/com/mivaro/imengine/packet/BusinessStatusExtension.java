/*
 * Message extension that writes an integer business status as the text of a status element,
 * without an xmlns attribute. BusinessStatusProvider parses it back.
 */
package com.mivaro.imengine.packet;

import org.jivesoftware.smack.packet.PacketExtension;

public class BusinessStatusExtension implements PacketExtension {
	public static final String ELEMENT = "status";
	public static final String NAMESPACE = "jabber:client";
	private int mBusinessStatus;

	public BusinessStatusExtension(int businessStatus) {
		mBusinessStatus = businessStatus;
	}

	@Override
	public String toXML() {
		StringBuilder buf = new StringBuilder();
		buf.append('<').append(ELEMENT).append('>');

		// The int is appended in decimal, so a status of 3 becomes <status>3</status>.
		buf.append(mBusinessStatus);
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

	public int getBusinessStatus() {
		return mBusinessStatus;
	}

	/**
	 * Returns this so the setter can be chained.
	 */
	public BusinessStatusExtension setBusinessStatus(int businessStatus) {
		mBusinessStatus = businessStatus;
		return this;
	}

}
