/*
 * Sends the client's version number, with fixed platformId and usId values, to the version-check
 * endpoint. The JSON reply becomes an entity holding the code, message, update flag, type and up
 * to two version descriptions. HttpEntityResolver.parseVersionEntity reads the official version
 * from the top-level object and the gray-release version from a nested object. When the request
 * itself fails, parse is bypassed and onHttpException returns an entity that holds only the
 * exception code.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.exception.HttpException;
import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.ClientVersionCheckEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.resolver.HttpEntityResolver;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** 
 * 客户端版本检查接口
 * 
 */
public class HttpClientVersionCheckTask extends BaseHttpTask<ClientVersionCheckEntity> {

	public int versionNo;

	/**
	 * @param versionNo 版本号
	 */
	public HttpClientVersionCheckTask(int versionNo) {
		this.versionNo = versionNo;
		// Of the tasks in this group, only this one calls setNeedLogin(false).
		setNeedLogin(false);
	}

	@Override
	public Map<String, String> generateParameters() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("versionNo", String.valueOf(versionNo));
		params.put("platformId", "Android");
		params.put("usId", "suning");
		return params;
	}

	@Override
	public String getServerUrl() {
		return HttpConstants.URL_CLIENT_VERSION_CHECK;
	}

	@Override
	public ClientVersionCheckEntity parse(HttpResponse response) {
		String result = readResponseString(response);
		if (TextUtils.isEmpty(result)) {
			return null;
		}
		JSONObject jsonObject = parseJsonObject(result);
		if (null == jsonObject) {
			return null;
		}
		ClientVersionCheckEntity clientVersionCheckEntity = new ClientVersionCheckEntity();
		clientVersionCheckEntity.setCode(jsonObject.optString("code"));
		clientVersionCheckEntity.setMsg(jsonObject.optString("msg"));
		clientVersionCheckEntity.setIsUpdate(jsonObject.optString("isupdate"));
		// optInt returns 0 when "type" is absent, so a missing type cannot be told apart from a
		// real 0.
		clientVersionCheckEntity.setType(jsonObject.optInt("type"));
		// 官方版
		clientVersionCheckEntity
				.setOfficialVersionEntity(HttpEntityResolver.parseVersionEntity(jsonObject));
		// 灰度版
		JSONObject grayObject = jsonObject.optJSONObject("grayRelease");
		// Without a grayRelease object the gray version entity stays unset, and only the official
		// one is filled.
		if (null != grayObject) {
			clientVersionCheckEntity.setGrayVersionEntity(HttpEntityResolver
					.parseVersionEntity(grayObject));
		}
		return clientVersionCheckEntity;
	}

	@Override
	public ClientVersionCheckEntity onHttpException(HttpException exception) {
		ClientVersionCheckEntity entity = new ClientVersionCheckEntity();
		entity.setStatusCode(exception.getExceptionCode());
		return entity;
	}

}
