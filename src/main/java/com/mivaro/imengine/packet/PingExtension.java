/*
 * Models the XMPP ping IQ in namespace urn:xmpp:ping for Smack. getChildElementXML writes an empty
 * ping child for outgoing requests and nothing for results. The nested Provider turns every
 * incoming ping IQ into a new PingExtension without reading any data from the parser.
 */
package com.mivaro.imengine.packet;

import android.util.Log;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class PingExtension extends IQ {
	
	public static final String NAMESPACE = "urn:xmpp:ping";
	
	public static final String ELEMENT = "ping";
	
	@Override
	public String getChildElementXML() {
		// A result IQ carries no child element, so returning null sends a bare reply.
		if(IQ.Type.RESULT == this.getType())
			return null;
		StringBuilder queryStringBuilder = new StringBuilder();
		queryStringBuilder.append("<").append(ELEMENT);
		queryStringBuilder.append(" xmlns=\"").append(NAMESPACE);
		queryStringBuilder.append("\" />");
		return queryStringBuilder.toString();
	}
	
	/**
	 * Parses a ping IQ into a new PingExtension.
	 */
	public static class Provider implements IQProvider {
		
		private final String tag = "PingExtension.Provider";

		@Override
		public IQ parseIQ(XmlPullParser parser)
                throws Exception
		{
			Log.d(tag, "ParseIQ ping");
			// No attributes or text are read, because the ping element carries no payload.
			return new PingExtension();
		}
		
	}
}
