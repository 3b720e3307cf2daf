/*
 * Logs forwarding a file attachment as log type 5; getContent packs the file's request id, name,
 * size and type and the session id into a JSON string.
 */
package com.mivaro.imengine.http.task;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交转发附件日志
 */
public class HttpSubmitForwardFileLogTask extends HttpBaseSubmitLogTask {

	public String requestId;// 文件id
	public String fileName;// 文件名
	public long fileSize;// 文件大小
	public String fileType;// 文件类型
	public String sessionId;

	public HttpSubmitForwardFileLogTask(String requestId, String fileName, long fileSize, String fileType, String sessionId) {
		this.type = 5;
		this.requestId = requestId;
		this.fileName = fileName;
		this.fileSize = fileSize;
		this.fileType = fileType;
		this.sessionId = sessionId;
	}

	@Override
	public String getContent() {
		JSONObject jsonObject = new JSONObject();
		try {
			// putOpt skips a key whose value is null, so any null string field is absent from the
			// content, while fileSize, a primitive, is always present.
			jsonObject.putOpt("requestId", requestId);
			jsonObject.putOpt("fileName", fileName);
			jsonObject.putOpt("fileSize", fileSize);
			jsonObject.putOpt("fileType", fileType);
			jsonObject.putOpt("sessionId", sessionId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject.toString();
	}
}
