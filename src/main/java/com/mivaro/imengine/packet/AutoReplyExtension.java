package com.mivaro.imengine.packet;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

/**
 * Message extension whose body is the auto-reply text, XML-escaped, with no xmlns attribute.
 * With no content set, the body is the text "null".
 */
public class AutoReplyExtension implements PacketExtension {
	public static final String ELEMENT = "autoReply";
	public static final String NAMESPACE = "jabber:client";
	private String mContent;

	public AutoReplyExtension() {

	}

	public AutoReplyExtension(String c) {
		mContent = c;
	}

	@Override
	public String toXML() {
		StringBuilder buf = new StringBuilder();
		buf.append('<').append(ELEMENT).append('>');

		buf.append(StringUtils.escapeForXML(mContent));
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

	public String getContent() {
		return mContent;
	}

	public AutoReplyExtension setContent(String c) {
		mContent = c;
		return this;
	}

}
