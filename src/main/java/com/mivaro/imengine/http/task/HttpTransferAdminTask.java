/*
 * Transfers an admin role from one user id to another and returns the server's result code in a
 * TransferAdminEntity.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.TransferAdminEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 转移管理员
 */
public class HttpTransferAdminTask extends BaseHttpTask<TransferAdminEntity> {

	public String oldAdminId;
	public String newAdminId;
	
	public HttpTransferAdminTask(String oldAdminId, String newAdminId) {
		this.oldAdminId = oldAdminId;
		this.newAdminId = newAdminId;
	}
	
	@Override
	public Map<String, String> generateParameters() {
		// Both ids are put exactly as given, including null.
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("oldAdminId", oldAdminId);
		parameters.put("newAdminId", newAdminId);
		return parameters;
	}

	@Override
	public String getServerUrl() {
		return HttpConstants.URL_TRANSFER_ADMIN;
	}

	@Override
	public TransferAdminEntity parse(HttpResponse response) {
		// An empty reply or one that is not a JSON object yields null. Otherwise the entity always
		// comes back, and the raw reply is reported first if the code is non-zero or missing,
		// since a missing code reads as Integer.MIN_VALUE.
		String responseString = readResponseString(response);
		if (TextUtils.isEmpty(responseString)) {
			return null;
		}

		final JSONObject jsonObject = parseJsonObject(responseString);
		if (jsonObject == null) {
			return null;
		}

		TransferAdminEntity transferAdminEntity = new TransferAdminEntity();
		final int code = jsonObject.optInt("code", Integer.MIN_VALUE);
		transferAdminEntity.setCode(code);

		if (code != 0) {
			reportException(responseString);
		} 
		
		return transferAdminEntity;
	}

}
