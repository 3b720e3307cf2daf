/*
 * Asks the server to forward file attachments from a session by email, sending the session id,
 * file request ids, file names and sender as parameters. The request ids and the names are each
 * passed as one string. parse returns null for an empty or non-JSON body. Otherwise it returns an
 * entity holding only the code, and reports the reply first when the code is non-zero.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.TransAttachByEmailEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 通过邮件转发附件
 */
public class HttpTransAttachByEmailTask extends BaseHttpTask<TransAttachByEmailEntity> {

	public String tag = HttpTransAttachByEmailTask.class.getSimpleName();

	public String sessionId;
	public String fileRequestIds;
	public String fileNames;
	public String sender;

	public HttpTransAttachByEmailTask(String sessionId, String fileRequestIds, String fileNames, String sender) {
		this.sessionId = sessionId;
		this.fileRequestIds = fileRequestIds;
		this.fileNames = fileNames;
		this.sender = sender;
	}

	@Override
	public Map<String, String> generateParameters() {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("sessionId", sessionId);
		parameters.put("fileRequestIds", fileRequestIds);
		parameters.put("fileNames", fileNames);
		parameters.put("sender", sender);

		return parameters;
	}

	@Override
	public String getServerUrl() {
		return HttpConstants.URL_TRANS_ATTACH_BY_EMAIL;
	}

	@Override
	public TransAttachByEmailEntity parse(HttpResponse response) {
		String responseString = readResponseString(response);
		if (TextUtils.isEmpty(responseString)) {
			return null;
		}

		final JSONObject jsonObject = parseJsonObject(responseString);
		if (jsonObject == null) {
			return null;
		}

		TransAttachByEmailEntity resultEntity = new TransAttachByEmailEntity();
		// An absent or non-numeric code becomes Integer.MIN_VALUE and is treated as a failure, so
		// the raw reply is reported.
		final int code = jsonObject.optInt("code", Integer.MIN_VALUE);
		resultEntity.setCode(code);

		if (code != 0) {
			reportException(responseString);
		} else {
			return resultEntity;
		}

		return resultEntity;
	}

}
