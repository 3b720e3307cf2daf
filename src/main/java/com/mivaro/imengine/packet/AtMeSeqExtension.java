/*
 * Message extension carrying an atMeSeq value as the plain text of its element, with no xmlns
 * attribute. AtMeSeqProvider reads it back.
 */
package com.mivaro.imengine.packet;

import org.jivesoftware.smack.packet.PacketExtension;

public class AtMeSeqExtension implements PacketExtension {
	public static final String ELEMENT = "atMeSeq";
	public static final String NAMESPACE = "jabber:client";
	private String mAtMeSeq;

	public AtMeSeqExtension() {

	}

	public AtMeSeqExtension(String atMeSeq) {
		this.mAtMeSeq = atMeSeq;
	}

	@Override
	public String toXML() {
		StringBuilder buf = new StringBuilder();
		buf.append('<').append(ELEMENT).append('>');

		// The value goes in as stored; a null value, as left by the no-argument constructor, is
		// written as the text null.
		buf.append(mAtMeSeq);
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

	public String getAtMeSeq() {
		return mAtMeSeq;
	}

	public AtMeSeqExtension setAtMeSeq(String atMeSeq) {
		this.mAtMeSeq = atMeSeq;
		return this;
	}

}
