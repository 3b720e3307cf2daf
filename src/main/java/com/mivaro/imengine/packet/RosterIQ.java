/*
 * Requests the full roster with vCard summaries and parses the reply. The outer IQ writes an empty
 * <query> in the urn:xmpp:roster-vcard namespace. Provider reads every <item> in the reply into a
 * SmallVcard, and Result wraps the list for the caller through getUsers.
 */
package com.mivaro.imengine.packet;

import android.text.TextUtils;
import android.util.Log;

import com.mivaro.imengine.entity.SmallVcard;
import com.mivaro.imengine.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class RosterIQ extends IQ {

	public static final String TAG = RosterIQ.class.getSimpleName();

	public static final String ELEMENT = "query";
	public static final String NAMESPACE = "urn:xmpp:roster-vcard";

	public RosterIQ() {
		super();
	}

	/**
	 * The request has no content beyond the namespaced empty query element.
	 */
	@Override
	public String getChildElementXML() {

		StringBuilder buf = new StringBuilder();
		buf.append("<").append(ELEMENT).append(" xmlns='").append(NAMESPACE)
				.append("'>");
		
		buf.append("</").append(ELEMENT).append(">");

		return buf.toString();
	}

	/**
	 * Holder for the parsed reply; it is only read after parsing and writes no XML.
	 */
	public static class Result extends IQ {

		private final List<SmallVcard> mUsers;

		public Result(List<SmallVcard> users) {

			super();

			mUsers = users;
		}

		public List<SmallVcard> getUsers() {
			return mUsers;
		}

		public String getChildElementXML() {
			return null;
		}

	}

	public static class Provider implements IQProvider {
		public Provider() {
			super();
		}

		@Override
		public IQ parseIQ(XmlPullParser parser) throws Exception {

			boolean done = false;

			long version = -1;
			boolean employee = true;

			List<SmallVcard> users = new ArrayList<SmallVcard>();

			// Advances before each check, so the element the parser is on at entry is not itself
			// examined. The loop ends at the closing </query>, and every element named item met
			// before it is collected.
			while (!done) {

				int eventType = parser.next();

				if (eventType == XmlPullParser.START_TAG) {

					if (parser.getName().equals("item")) {

						// The jid attribute must be present. A full jid like u1@host is cut to its
						// local part by StringUtils.parseName; an id without @ is kept as is.
						String userjid = parser.getAttributeValue(null, "jid");
						if(userjid.contains("@")){
							userjid = StringUtils.parseName(userjid);
						}

						String employeeCode = parser.getAttributeValue(null,
								"employeeCode");
						String username = parser.getAttributeValue(null,
								"nickname");
						String photo = parser.getAttributeValue(null, "photo");
						String sign = parser.getAttributeValue(null, "sign");

						String temp = parser.getAttributeValue(null, "version");
						
						String temp2 = parser.getAttributeValue(null, "status");
						

						// An empty or non-numeric version becomes -1 instead of failing the whole
						// roster.
						try {
							if (TextUtils.isEmpty(temp)) {
								version = -1;
							} else {
								version = Long.parseLong(temp);
							}
						} catch (NumberFormatException e) {
							Log.e(TAG, "ParseIQ error version =" + temp);
							version = -1;
						}
						
						// An absent status or 0 gives true, any other number gives false, and
						// unparsable text is treated as true.
						try {
							if (TextUtils.isEmpty(temp2)) {
								employee = true;
							} else {
								employee = Integer.parseInt(temp2) == 0 ? true : false;
							}
							
						} catch (NumberFormatException e) {
							Log.e(TAG, "ParseIQ error employee =" + temp);
							employee = true;
						}

						SmallVcard user = new SmallVcard(userjid, username,
								version, photo, sign, employee, employeeCode);
						
						//默认上线
						user.setStatus(0);
						
						users.add(user);
					}

				}

				if (eventType == XmlPullParser.END_TAG) {

					if (parser.getName().equals("query")) {

						done = true;
					}
				}
			}

			return new Result(users);

		}
	}

}
