/*
 * Logs opening an attachment in another app, using log type 5 like the forward-file log; the
 * content carries the file's id, name, size and type plus a fixed type of outside.
 */
package com.mivaro.imengine.http.task;

import com.mivaro.imengine.LoginAccountManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交通过第三方打开附件日志
 */
public class HttpSubmitOpenFileExternallyLogTask extends HttpBaseSubmitLogTask {

	public String requestId;// 文件id
	public String fileName;// 文件名
	public long fileSize;// 文件大小
	public String fileType;// 文件类型

	public HttpSubmitOpenFileExternallyLogTask(String requestId, String fileName, long fileSize, String fileType) {
		this.type = 5;
		this.requestId = requestId;
		this.fileName = fileName;
		this.fileSize = fileSize;
		this.fileType = fileType;
	}
	
	@Override
	public String getContent() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.putOpt("requestId", requestId);
			jsonObject.putOpt("fileName", fileName);
			jsonObject.putOpt("fileSize", fileSize);
			jsonObject.putOpt("fileType", fileType);
			// sessionId is not a constructor argument; it is read from the logged-in account's uid
			// each time getContent runs.
			jsonObject.putOpt("sessionId", LoginAccountManager.getAccount().getUid());
			jsonObject.putOpt("type", "outside");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject.toString();
	}
}
