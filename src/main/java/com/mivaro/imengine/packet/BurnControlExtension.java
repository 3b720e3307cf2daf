/*
 * Message extension whose element text is the burn flag, written as true or false with no xmlns
 * attribute. BurnControlProvider reads it back.
 */
package com.mivaro.imengine.packet;

import org.jivesoftware.smack.packet.PacketExtension;

public class BurnControlExtension implements PacketExtension {
	public static final String ELEMENT = "burn-control";
	public static final String NAMESPACE = "jabber:client";
	/**
	 * False unless set through the boolean constructor or setBurn.
	 */
	private boolean mBurn = false;

	public BurnControlExtension() {

	}

	public BurnControlExtension(boolean burn) {
		mBurn = burn;
	}

	@Override
	public String toXML() {
		StringBuilder buf = new StringBuilder();
		buf.append('<').append(ELEMENT).append('>');
		buf.append(mBurn); /* boolean 值生成标准的XML，小写true和false */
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

	public boolean isBurn() {
		return mBurn;
	}

	/**
	 * Returns this so the flag can be set while building the extension.
	 */
	public BurnControlExtension setBurn(boolean burn) {
		mBurn = burn;
		return this;
	}

}
