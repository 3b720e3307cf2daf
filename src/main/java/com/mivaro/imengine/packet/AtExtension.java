/*
 * Message extension whose body is the at list text as stored, with no xmlns attribute written.
 * AtProvider rebuilds it from the element text.
 */
package com.mivaro.imengine.packet;

import org.jivesoftware.smack.packet.PacketExtension;

public class AtExtension implements PacketExtension {
	public static final String ELEMENT = "at";
	public static final String NAMESPACE = "jabber:client";
	/**
	 * Null after the no-argument constructor, in which case toXML writes the text null.
	 */
	private String mAtList;

	public AtExtension() {

	}

	public AtExtension(String list) {
		mAtList = list;
	}

	@Override
	public String toXML() {
		StringBuilder buf = new StringBuilder();
		buf.append('<').append(ELEMENT).append('>');
		buf.append(mAtList);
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

	public String getAtList() {
		return mAtList;
	}

	public AtExtension setAtList(String list) {
		mAtList = list;
		return this;
	}

}
