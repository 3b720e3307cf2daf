/*
 * Parses an IQ whose text is a JSON vCard change and broadcasts a VCARD_UPDATE intent through the
 * XMPPService given at construction. parseIQ collects the text, parse reads photoName and userId
 * into a VcardChangeResult, and sendMessage broadcasts the user's JID, so the broadcast goes out
 * during parsing, before the IQ is returned.
 */
package com.mivaro.imengine.packet;

import android.content.Intent;
import android.util.Log;

import com.mivaro.imengine.XMPPService;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class VcardChangedProvider implements IQProvider {
	private final String tag = "VcardChangedProvider";
	private final XMPPService mService;

	public VcardChangedProvider(XMPPService service) {
		this.mService = service;
	}

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		boolean done = false;
		String change = null;
		// Reads events until the end of a query or iq element; if several text events occur, only
		// the last trimmed one is kept.
		while (!done) {
			int eventType = parser.next();

			if (eventType == XmlPullParser.TEXT) {
				change = parser.getText().trim();
			}

			if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals("query")) {
					done = true;
				}
				if (parser.getName().equals("iq")) {
					done = true;
				}
			}
		}
		Log.d(tag, "ParseIQ vacrd changed =" + change);
		// Missing or empty text yields a null IQ without reaching the JSON parser.
		return change == null || "".equals(change) ? null : parse(change);
	}

	private IQ parse(String change) {
		VcardChangeResult result = null;
		try {
			JSONObject respObject = new JSONObject(change);
			String photoName = respObject.getString("photoName");
			if (photoName == null) {
				return null;
			}
			String jid = respObject.getString("userId");
			if (jid == null) {
				return null;
			}
			result = new VcardChangeResult();
			result.setChangedContent(photoName);
			result.setJid(jid);

			sendMessage(photoName, result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	private void sendMessage(String photoName, VcardChangeResult result) {
		Intent intent = new Intent("com.mivaro.IM.intent.VCARD_UPDATE");
		intent.putExtra("com.mivaro.IM.extra.JID", result.getJid());
		mService.sendBroadcast(intent);
	}

	/**
	 * Holds the parsed change; getChildElementXML returns null, so it adds no child content if
	 * serialized.
	 */
	public class VcardChangeResult extends IQ {
		private String jid;
		private String changedContent;

		public void setChangedContent(String changedContent) {
			this.changedContent = changedContent;
		}

		public String getChangedContent() {
			return changedContent;
		}

		public String getJid() {
			return jid;
		}

		public void setJid(String jid) {
			this.jid = jid;
		}

		@Override
		public String getChildElementXML() {
			return null;
		}
	}
}
