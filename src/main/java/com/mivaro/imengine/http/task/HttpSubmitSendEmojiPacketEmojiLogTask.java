/*
 * Logs sending an emoticon from an emoticon pack as log type 12, with content naming the emoticon
 * and its pack by id and name.
 */
package com.mivaro.imengine.http.task;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交发送表情包里面的表情日志
 */
public class HttpSubmitSendEmojiPacketEmojiLogTask extends HttpBaseSubmitLogTask {

	public String emoticonId;// 表情Id
	public String emoticonName;// 表情名称
	public String emoticonsId;// 表情包Id
	public String emoticonsName;// 表情包名称

	public HttpSubmitSendEmojiPacketEmojiLogTask(String emoticonId, String emoticonName, String emoticonsId, String emoticonsName) {
		this.type = 12;
		this.emoticonId = emoticonId;
		this.emoticonName = emoticonName;
		this.emoticonsId = emoticonsId;
		this.emoticonsName = emoticonsName;
	}

	@Override
	public String getContent() {
		JSONObject jsonObject = new JSONObject();
		try {
			// Null fields are dropped by putOpt, so a missing name or id does not appear in the
			// content at all.
			jsonObject.putOpt("emoticonId", emoticonId);
			jsonObject.putOpt("emoticonName", emoticonName);
			jsonObject.putOpt("emoticonsId", emoticonsId);
			jsonObject.putOpt("emoticonsName", emoticonsName);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject.toString();
	}
}
