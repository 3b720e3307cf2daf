/*
 * Requests a member list through service discovery and parses the reply. The outer IQ sends a
 * disco#items query with a withVCard marker child. The Provider walks the reply's item elements
 * into SmallVcard objects, and Result hands that list to the caller. Parsing stops at the closing
 * query tag. Items without a userId are skipped, and bad numeric attributes fall back to defaults
 * instead of failing the parse.
 */
package com.mivaro.imengine.packet;

import android.text.TextUtils;
import android.util.Log;

import com.mivaro.imengine.entity.SmallVcard;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class SnGroupMembers extends IQ {
	
	public static final String NAMESPACE = "http://jabber.org/protocol/disco#items";

	@Override
	public String getChildElementXML() {
		StringBuilder queryStringBuilder = new StringBuilder();
		// Single quotes are valid XML attribute delimiters, so the namespace needs no escaping
		// here.
		queryStringBuilder.append("<query xmlns='").append(NAMESPACE).append("'>");
		queryStringBuilder.append("<withVCard/>");
		queryStringBuilder.append("</query>");
		return queryStringBuilder.toString();
	}


	/**
	 * Reply holding the parsed members; it writes no child XML, so it serves only for reading
	 * received data.
	 */
	public static class Result extends IQ {
		private final List<SmallVcard> mMembers;
		
		public Result(List<SmallVcard> members) {
			mMembers = members;
		}
		
		public List<SmallVcard> getMembers() {
			return mMembers;
		}
		
		@Override
		public String getChildElementXML() {
			return null;
		}
	}


	public static class Provider implements IQProvider {
		private final String TAG = "SnGroupMembers.Provider";
		
		@Override
		public IQ parseIQ(XmlPullParser parser) throws Exception {
			List<SmallVcard> members = new ArrayList<SmallVcard>();
	        boolean done = false; 
	        // Each next() call moves one event; text and other end tags are ignored, and only the
	        // end of query stops the loop.
	        while (!done) {
	            int eventType = parser.next(); 

	            if (eventType == XmlPullParser.START_TAG) {
	                if(TextUtils.equals(parser.getName(), "item")) {
	                    boolean status;
	                    long version = -1;
	                    String jid = parser.getAttributeValue(null, "userId");
	                    Log.d(TAG, "ParseIQ jid=" + jid);
	                    // An item whose userId is missing or empty is dropped; continue goes
	                    // straight to the next parser event.
	                    if (TextUtils.isEmpty(jid)) {
	                    	continue;
	                    }
	                    String nickName = parser.getAttributeValue(null, "nickName");
	                    try {
	                    	String versionStr = parser.getAttributeValue(null, "version");
	                    	// A missing version gives parseLong(null), which throws
	                    	// NumberFormatException, so version stays -1.
	                    	version = Long.parseLong(versionStr);
	                    } catch (NumberFormatException e) {
	                    	Log.e(TAG, "ParseIQ error version.");
						}
	                    int memberStatus = 0;
	                    try {
	                       	memberStatus = Integer.parseInt(parser.getAttributeValue(null, "status"));
	                    } catch (NumberFormatException e) {
	                       	Log.e(TAG, "ParseIQ error status.");
	                    }
	                    // Status 0 maps to true, and so does a missing or unparsable status,
	                    // because memberStatus keeps its default of 0; any other number, such as
	                    // 1, maps to false.
	                    status = memberStatus == 0;
	                    String emp = parser.getAttributeValue(null, "employeeCode");
	                    String photoName = parser.getAttributeValue(null, "photoName");
	                    String sign = parser.getAttributeValue(null, "sign");
	                    SmallVcard vcard = new SmallVcard(jid, nickName, version, photoName, sign, status, emp);
	                    members.add(vcard);
	                }
	                
	            } else if (eventType == XmlPullParser.END_TAG) {
	                if (TextUtils.equals(parser.getName(), "query")) { 
	                    done = true; 
	                }
	            }
	        }
	        return new Result(members);
		}
		
	}
}
