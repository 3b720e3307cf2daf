/*
 * Parses a server message-notification IQ into a SrvMsgNotify: a status number plus one item per
 * <message> element, each keeping its sessionId and seq attributes. The outer class only carries
 * the parsed object and writes no child XML; Provider builds it.
 */
package com.mivaro.imengine.packet;

import android.text.TextUtils;

import com.mivaro.imengine.entity.SrvMsgNotify;

import java.util.ArrayList;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class SrvMsgNotifyIQ extends IQ {

	public static final String TAG = SrvMsgNotifyIQ.class.getSimpleName();

	public static final String ELEMENT = "query";
	public static final String NAMESPACE = "jabber:iq:srvMsgNotify";

	private final SrvMsgNotify mSrvMsgNotify;

	public SrvMsgNotifyIQ(SrvMsgNotify srvMsgNotify) {
		super();

		mSrvMsgNotify = srvMsgNotify;
	}

	public SrvMsgNotify getSrvMsgNotify() {
		return mSrvMsgNotify;
	}

	@Override
	public String getChildElementXML() {
		return null;
	}

	public static class Provider implements IQProvider {

		@Override
		public IQ parseIQ(XmlPullParser parser) throws Exception {
			boolean done = false;

			int status = 0;
			SrvMsgNotify srvMsgNotify = null;
			ArrayList<SrvMsgNotify.SrvMsgNotifyItem> srvMsgNotifyItems = new ArrayList<SrvMsgNotify.SrvMsgNotifyItem>();

			while (!done) {

				// nextTag skips whitespace but throws on other text between tags, so element text
				// has to be read through nextText.
				int eventType = parser.nextTag();

				if (eventType == XmlPullParser.START_TAG) {
					if (parser.getName().equals("status")) {
						// nextText leaves the parser on </status>, which is why the end check
						// below uses getEventType rather than eventType. Non-numeric text makes
						// Integer.valueOf throw, while empty text keeps status 0.
						String text = parser.nextText();
						if (!TextUtils.isEmpty(text)) {
							status = Integer.valueOf(text);
						}
					} else if (parser.getName().equals("message")) {
						// Both attributes are kept as raw strings and are null when absent.
						String sessionId = parser.getAttributeValue(null, "sessionId");
						String seq = parser.getAttributeValue(null, "seq");

						SrvMsgNotify.SrvMsgNotifyItem srvMsgNotifyItem = new SrvMsgNotify.SrvMsgNotifyItem(sessionId, seq);
						srvMsgNotifyItems.add(srvMsgNotifyItem);
					}
				}

				// srvMsgNotify is built only here, so it includes every message seen before
				// </query>.
				if (parser.getEventType() == XmlPullParser.END_TAG) {
					if (parser.getName().equals("query")) {
						srvMsgNotify = new SrvMsgNotify(status, srvMsgNotifyItems);
						done = true;
					}
				}
			}

			return new SrvMsgNotifyIQ(srvMsgNotify);
		}

	}

}
