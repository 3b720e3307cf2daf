/*
 * Carries an integer service type as a packet extension, written as a plain srvType element whose
 * text is the number in decimal, e.g. 3 becomes <srvType>3</srvType>; SrvTypeProvider reads that
 * same form back.
 */
package com.mivaro.imengine.packet;

import org.jivesoftware.smack.packet.PacketExtension;

public class SrvTypeExtension implements PacketExtension {

	public static final String ELEMENT = "srvType";
	public final static String NAMESPACE = "jabber:client";
	
	private int mSrvType;
	
	public SrvTypeExtension(int serType) {
		mSrvType = serType;
	}
	
	@Override
	public String toXML() {
		StringBuilder buf = new StringBuilder();
		buf.append('<').append(ELEMENT).append('>');
		// No escaping is needed here because an int only yields digits and an optional minus sign.
		buf.append(mSrvType);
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

	/**
	 * @return the SrvType
	 */
	public int getSrvType() {
		return mSrvType;
	}

	/**
	 * @param srvType the SrvType to set
	 */
	public SrvTypeExtension setSrvType(int srvType) {
		this.mSrvType = srvType;
		return this;
	}
}
