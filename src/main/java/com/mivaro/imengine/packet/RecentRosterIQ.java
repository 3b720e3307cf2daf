/*
 * Builds a request for the user's recent sessions that carries a timestamp, and parses the
 * server's reply into a RecentRosterResult. The Provider walks the reply until the closing query
 * or iq tag. It sends each session element to parseSession, which reads that element's text as
 * JSON. The JSON is turned into one Session: its sequence counters, its last message, any meeting
 * operation details, its sequence regions and its notification setting. The sessions that parsed,
 * together with the reply's timestamp text, are returned as the result.
 */
package com.mivaro.imengine.packet;

import android.text.TextUtils;
import android.util.Log;

import com.mivaro.imengine.entity.MessageWrapper;
import com.mivaro.imengine.entity.Session;
import com.mivaro.imengine.entity.SmallVcard;
import com.mivaro.imengine.util.JsonUtilEngine;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class RecentRosterIQ extends IQ {
	public static final String ELEMENT = "query";

	public static final String NAMESPACE = "jabber:iq:mySessions";
	public static final String TAG = RecentRosterIQ.class.getSimpleName();
	/**
	 * Written as is into the timestamp element; every instance gets it from the constructor.
	 */
	private long mTimestamp = 0;

	/**
	 * <IQ id="LmYg4-18">
	 * 	<query xmlns="jabber:iq:mySessions">
	 * 		<timestamp>200000000000</timestamp>
	 * 	</query>
	 * </IQ>
	 */
	public RecentRosterIQ(long timestamp) {
		super();
		this.mTimestamp = timestamp;
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		// With a timestamp of 5 this yields <query
		// xmlns='jabber:iq:mySessions'><timestamp>5</timestamp></query>.
		buf.append("<").append(ELEMENT).append(" xmlns='").append(NAMESPACE).append("'>");
		buf.append("<").append("timestamp").append(">").append(mTimestamp).append("</timestamp>");
		buf.append("</").append(ELEMENT).append(">");
		return buf.toString();
	}

	/**
	 * <IQ type="result" id="LmYg4-18">
	 *	<query xmlns='jabber:iq:mySessions'>
	 *		<session>json</session><session>json</session>
	 *		<timestamp>2000000000000</timestamp>
	 *	</query>
	 * </IQ>
	 */
	public static class Provider implements IQProvider {

		/**
		 * Only start tags trigger work, and elements other than session and timestamp are passed
		 * over. The loop stops at the first closing query or iq tag.
		 */
		@Override
		public IQ parseIQ(XmlPullParser parser) throws Exception {
			boolean done = false;

			List<Session> sessionList = new ArrayList<Session>();
			String timestamp = null;

			int eventType;
			String elementName;
			while (!done) {
				eventType = parser.next();
				// getName is null for text events, so each comparison puts the constant first.
				elementName = parser.getName();

				if (eventType == XmlPullParser.START_TAG) {
					if ("session".equals(elementName)) {
						Session session = parseSession(parser);
						// A session whose JSON could not be read comes back null and is left out,
						// so the list may be shorter than the number of session elements.
						if (session != null) {
							sessionList.add(session);
						}
					} else if ("timestamp".equals(elementName)) {
						// The value stays null if the reply has no timestamp; if there are
						// several, the last one is kept.
						timestamp = parseTimestamp(parser);
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					if (ELEMENT.equals(elementName)) {
						done = true;
					} else if ("iq".equals(elementName)) {
						done = true;
					}
				}
			}
			// The timestamp is kept as the raw string; it is not converted to a number here.
			return new RecentRosterResult(sessionList, timestamp);
		}

		public String parseTimestamp(XmlPullParser parser) throws Exception {
			// Skips every event up to the first text event and returns that text untrimmed.
			while (parser.next() != XmlPullParser.TEXT) {
			}
			return parser.getText();
		}

		public Session parseSession(XmlPullParser parser) throws Exception {
			boolean done = false;
			Session session = new Session();

			// Each text event inside the session element is parsed as JSON into the same Session.
			// Only the closing session tag ends the loop.
			while (!done) {
				int eventType = parser.next();

				if (eventType == XmlPullParser.TEXT) { // 获取到 json
					String json = parser.getText().trim();
					Log.i(TAG, "json--->" + json);
					try {
						// Malformed JSON, or a missing "lm" object (getJSONObject throws), goes to
						// the catch below and discards the whole session.
						JSONObject objectJson = new JSONObject(json);
						long aseq = JsonUtilEngine.getLong(objectJson, "aseq");
						session.setArchSeq(aseq);
						
						String lastModifyStr = JsonUtilEngine.getStringOrNull(objectJson, "la");
						session.setLastActiveTime(lastModifyStr);
						
						long mseq = JsonUtilEngine.getLong(objectJson, "mseq");
						session.setMaxSequence(mseq);
						
						int unreadCount = JsonUtilEngine.getInt(objectJson, "unreadMessageCount");
						session.setUnreadMessageCount(unreadCount);
		
						// 会话中的最后一条消息
						MessageWrapper msgWrapper = new MessageWrapper();
						JSONObject messageJson = objectJson.getJSONObject("lm");
						String content = JsonUtilEngine.getStringOrNull(messageJson, "bd");
						msgWrapper.setBody(content);
		
						boolean isGone = JsonUtilEngine.getBoolean(messageJson, "bar");
						msgWrapper.setBurnAfterRead(isGone);
		
						long createTime = JsonUtilEngine.getLong(messageJson, "ct");
						// ct is taken as milliseconds since the epoch, which is what the Date
						// constructor expects.
						msgWrapper.setTimestamp(new Date(createTime));
		
						String creatorResource = JsonUtilEngine.getStringOrNull(messageJson, "ctrRsc");
						String creator = JsonUtilEngine.getStringOrNull(messageJson, "ctr");
						msgWrapper.setCreatorResource(creatorResource);
						msgWrapper.setCreator(creator);

						String messageID = JsonUtilEngine.getStringOrNull(messageJson, "mid");
						msgWrapper.setMessageId(messageID);

						int sequence = JsonUtilEngine.getInt(messageJson, "seq");
						msgWrapper.setSequence(sequence);

						session.setLastMessage(msgWrapper);
						String sessionId = JsonUtilEngine.getStringOrNull(messageJson, "sid");
						Log.d(TAG, "sessionId==" + sessionId + "==>time" + new Date(createTime));
						session.setSessionID(sessionId);
						session.setOperatorID(StringUtils.parseName(creator));
						String ctrNn = JsonUtilEngine.getStringOrNull(messageJson, "ctrNn");
						session.setOperatorNick(ctrNn);
						// 会议主题信息
						String subject = JsonUtilEngine.getStringOrNull(messageJson, "subject");
						// The subject is only set when it is non-empty, so the Session otherwise
						// keeps its own default.
						if (!TextUtils.isEmpty(subject)) {
							Log.d(TAG, "session--MeetingOperation--->MEETING_SUBJECT");
							session.setSubject(subject);
						}
						// 会议相关操作的类型
						int type = JsonUtilEngine.getInt(messageJson, "tp");
						// Every session stores its tp value. Only 101, 102 and 105 add extra
						// fields, 103 only logs, and any other value adds nothing.
						session.setType(type);
						switch (type) {
							case 101:
								String inviteeId = JsonUtilEngine.getStringOrNull(messageJson, "invitee");
								// Each entry of the invitee array is cast to JSONObject and turned
								// into a SmallVcard by parseInvitee.
								if (!TextUtils.isEmpty(inviteeId)) {
									Log.d(TAG, "session--MeetingOperation--->MEETING_INVITE");
									List<SmallVcard> inviteeList = new ArrayList<SmallVcard>();
									JSONArray jsonarray = messageJson.getJSONArray("invitee");
									for (int i = 0; i < jsonarray.length(); i++) {
										JSONObject member = (JSONObject) jsonarray.get(i);
										inviteeList.add(parseInvitee(member));
									}
									session.setInvitees(inviteeList);
								}
								break;
							case 102:
								String quitId = JsonUtilEngine.getStringOrNull(messageJson, "quitId");
								String quitNickName = JsonUtilEngine.getStringOrNull(messageJson, "quitNick");
								// If either the id or the nickname is non-empty, both are stored,
								// even when the other one is null.
								if (!TextUtils.isEmpty(quitId) || !TextUtils.isEmpty(quitNickName)) {
									Log.d(TAG, "session--MeetingOperation--->MEETING_QUIT");
									session.setQuickID(quitId);
									session.setQuickName(quitNickName);
								}
								break;
							case 103:
								Log.d(TAG, "session--MeetingOperation--->MEETING_DISMISS");
								break;
							case 105:
								String transferId = JsonUtilEngine.getStringOrNull(messageJson, "trId");
								String transNickname = JsonUtilEngine.getStringOrNull(messageJson, "trNick");
								if (!TextUtils.isEmpty(transferId) || !TextUtils.isEmpty(transNickname)) {
									Log.d(TAG, "session--MeetingOperation--->MEETING_TRANSFER");
									session.setTransferId(transferId);
									session.setTransNickname(transNickname);
								}
								break;
						}
						// session 序列区间
						if (!TextUtils.isEmpty(creator) && objectJson.has("seqReg")) {
							JSONObject seqJson = objectJson.getJSONObject("seqReg");
							if (seqJson.has("dReg")) {
								String dReg = JsonUtilEngine.getStringOrNull(seqJson, "dReg");
								session.setDeleteSequenceRegion(dReg);
							}
							if (seqJson.has("rReg")) {
								String rReg = JsonUtilEngine.getStringOrNull(seqJson, "rReg");
								session.setReadSequenceRegion(rReg);
							}
							if (seqJson.has("cReg")) {
								String cReg = JsonUtilEngine.getStringOrNull(seqJson, "cReg");
								session.setRecallSequenceRegion(cReg);
							}
							if (seqJson.has("sSeq")) {
								long sseq = JsonUtilEngine.getLong(seqJson, "sSeq");
								session.setStartSequence(sseq);
							}
							if (seqJson.has("eSeq")) {
								long eSeq = JsonUtilEngine.getLong(seqJson, "eSeq");
								session.setEndSequence(eSeq);
							}
						}
						// session 的消息通知设置
						if (!TextUtils.isEmpty(creator) && objectJson.has("setting")) {
							JSONObject settingJson = objectJson.getJSONObject("setting");
							if (settingJson.has("notHint")) {
								boolean isMute = JsonUtilEngine.getBoolean(settingJson, "notHint");
								session.setNotify(!isMute);
							} else {
								session.setNotify(true);
							}
						} else {
							session.setNotify(true);
						}

						Log.d(TAG, "----session-->" + session.toString());
					} catch (JSONException e) {
						LogX.e(TAG, e);
						// The rest of this session element is left unread. The caller drops the
						// null, and its loop skips those leftover events because none of them is a
						// session or timestamp start tag.
						return null;
					}
				}

				if (eventType == XmlPullParser.END_TAG) {
					if (parser.getName().equals("session")) {
						done = true;
					}
				}
			}
			return session;
		}

		/**
		 * Maps the member keys id, n and p onto a SmallVcard; the third constructor argument is
		 * always -1.
		 */
		private SmallVcard parseInvitee(JSONObject member) {
			String jabberId = JsonUtilEngine.getStringOrNull(member, "id");
			String nick = JsonUtilEngine.getStringOrNull(member, "n");
			String remotePath = JsonUtilEngine.getStringOrNull(member, "p");
			JsonUtilEngine.getBoolean(member, "s");
			SmallVcard createMember = new SmallVcard(jabberId, nick, -1);
			createMember.setRemotePhotoPath(remotePath);
			return createMember;
		}
	}
}
