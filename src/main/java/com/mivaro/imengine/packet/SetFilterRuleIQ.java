/*
 * Sends one filter rule to the server as a namespaced <query> holding a <rule>. The rule has
 * optional action, packet and from attributes and an optional include factor. The reply carries
 * nothing this code reads: Provider returns an empty Result straight away.
 */
package com.mivaro.imengine.packet;

import android.text.TextUtils;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class SetFilterRuleIQ extends IQ {

	public static final String NAMESPACE = "http://jabber.org/protocol/filterrule";
	public static final String ELEMENT = "query";

	/**
	 * <query xmlns='http://jabber.org/protocol/filterrule'> <rule name="1"
	 * action="drop" packet="message" from="user@host.example"> <factor
	 * mode="include">haha</factor> </rule> </query>
	 */

	private final String ruleName;
	private final String action;
	private final String packet;
	private final String from;
	private final String factor;

	public SetFilterRuleIQ(String ruleName, String action, String packet,
			String from, String factor) {
		super();
		this.ruleName = ruleName;
		this.action = action;
		this.packet = packet;
		this.from = from;
		this.factor = factor;
	}

	@Override
	public String getChildElementXML() {

		StringBuilder buf = new StringBuilder();

		buf.append("<").append(ELEMENT).append(" xmlns='").append(NAMESPACE)
				.append("' >");

		// The name attribute is always written, even for a null or empty ruleName. The other
		// attributes are left out when empty.
		buf.append(" <rule name=\"").append(ruleName).append("\"");

		if (!TextUtils.isEmpty(action)) {
			buf.append(" action=\"").append(action).append("\"");
		}

		if (!TextUtils.isEmpty(packet)) {
			buf.append(" packet=\"").append(packet).append("\"");
		}

		if (!TextUtils.isEmpty(from)) {
			buf.append(" from=\"").append(from).append("\"");
		}

		buf.append(">");

		// The factor is padded with spaces inside the element and appended unescaped.
		if (!TextUtils.isEmpty(factor)) {
			buf.append(" <factor mode=\"include\"> ").append(factor)
					.append(" </factor>");
		}

		buf.append(" </rule>");

		buf.append("</").append(ELEMENT).append(">");

		return buf.toString();

	}

	public static class Result extends IQ {

		public Result() {

			super();

		}

		@Override
		public String getChildElementXML() {
			return null;
		}

	}

	public static class Provider implements IQProvider {

		private final String tag = "SetFilterRuleIQ.Provider";

		public Provider() {

			super();
		}

		@Override
		public IQ parseIQ(XmlPullParser parser) throws Exception {

			// Reply content is ignored and the parser is not advanced.
			return new Result();

		}

	}

}
