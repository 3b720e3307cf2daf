/*
 * Message extension carrying an amp delivery rule. toXML writes an amp element with status notify
 * and one deliver/notify rule that holds the value. The timestamp is never written out:
 * AdvanceMessageProcessProvider fills it through setTimestamp when parsing, and otherwise it stays
 * 0.
 */
package com.mivaro.imengine.packet;

import org.jivesoftware.smack.packet.PacketExtension;

public class AdvanceMessageProcessExtension implements PacketExtension {
	public static final String ELEMENT = "amp";
	public static final String NAMESPACE = "jabber:client";

	/**
	 * Zero means no timestamp attribute was parsed.
	 */
	private long timestamp = 0L;
	private final String value;

	public AdvanceMessageProcessExtension(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toXML() {
		StringBuilder buf = new StringBuilder();
		buf.append('<').append(ELEMENT).append(" xmlns=\"").append(NAMESPACE)
				.append('"');
		buf.append(" status=\"notify\"");
		buf.append('>');
		buf.append("<rule condition=\"deliver\" action=\"notify\" value=\"")
				.append(value).append("\" />");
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

	public long getTimestamp() {
		return timestamp;
	}

	public AdvanceMessageProcessExtension setTimestamp(long timestamp) {
		this.timestamp = timestamp;
		return this;
	}
}
