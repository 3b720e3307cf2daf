/*
 * Message extension whose businessCode element holds the code text as stored, with no xmlns
 * attribute. BusinessCodeProvider builds it from incoming XML.
 */
package com.mivaro.imengine.packet;

import org.jivesoftware.smack.packet.PacketExtension;

public class BusinessCodeExtension implements PacketExtension {
	public static final String ELEMENT = "businessCode";
	public static final String NAMESPACE = "jabber:client";
	private String mBusinessCode;

	public BusinessCodeExtension(String businessCode) {
		mBusinessCode = businessCode;
	}

	@Override
	public String toXML() {
		StringBuilder buf = new StringBuilder();
		buf.append('<').append(ELEMENT).append('>');

		// A null code, which only arises from a null argument, is written as the text null.
		buf.append(mBusinessCode);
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

	public String getBusinessCode() {
		return mBusinessCode;
	}

	/**
	 * Returns this so callers can chain the setter.
	 */
	public BusinessCodeExtension setBusinessCode(String businessCode) {
		mBusinessCode = businessCode;
		return this;
	}

}
