/*
 * Sends the SDK's three HTTPS calls (user sync, login registration and free SIP lookup) by
 * building a small JSON body and posting it with the inherited postByHttps. Each returns the raw
 * response text for the caller to parse. When building the body fails, the method instead returns
 * a local JSON string with status 0 and an error text from the app's "request_param_exception"
 * string resource, or an empty error when that resource is absent. register and syncUser catch
 * only JSONException, so an unchecked exception from the post reaches the caller; getFreeSip
 * catches any Exception.
 */
package com.telmerex.sdk.aouth;

import android.content.res.Resources;

import com.telmerex.sdk.LinkApplication;
import com.telmerex.sdk.utils.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AouthRequest extends HttpUtils {

	/**
	 * 登录注册
	 * 
	 * @param accessCode
	 * @param username
	 * @param appCode
	 * 
	 */
	protected static String register(String accessCode, String username,
			String appCode) {
		JSONObject jo = new JSONObject();
		String result = "";
		try {
			jo.put("accessCode", accessCode);
			jo.put("username", username);
			jo.put("appCode", appCode);
			jo.put("dt", "a");
			String url = "https://node.voipapi.example:8212/register";
			result = postByHttps(url, jo.toString(), LinkApplication.getContext());
		} catch (JSONException e) {
			Resources res = LinkApplication.getInstance().getResources();
			int res_id = res
					.getIdentifier("request_param_exception", "string",
							LinkApplication.getInstance().getPackageName());
			// getIdentifier returns 0 when no resource has that name, so the else branch yields
			// {"status":0,"error":""}.
			if (res_id > 0) {
				result = String.format("{\"status\":0,\"error\":\"%s\"}",
						res.getString(res_id));
			} else {
				result = String.format("{\"status\":0,\"error\":\"%s\"}", "");
			}
		}

		// Connection's LoginTask treats an empty result as no response.
		return result;
	}

	protected static String getFreeSip(String accessCode) {
		JSONObject jo = new JSONObject();
		String result = "";
		try {
			jo.put("accessCode", accessCode);
			String url = "https://node.voipapi.example:8212/getFreeSIP";
			result = postByHttps(url, jo.toString(), LinkApplication.getContext());
		} catch (Exception e) {
			Resources res = LinkApplication.getInstance().getResources();
			int res_id = res
					.getIdentifier("request_param_exception", "string",
							LinkApplication.getInstance().getPackageName());
			if (res_id > 0) {
				result = String.format("{\"status\":0,\"error\":\"%s\"}",
						res.getString(res_id));
			} else {
				result = String.format("{\"status\":0,\"error\":\"%s\"}", "");
			}
		}

		return result;

	}

	protected static String syncUser(String username, String appCode) {
		String result = "";
		JSONObject jo = new JSONObject();
		try {
			jo.put("username", username);
			jo.put("appCode", appCode);

			String url = "https://node.voipapi.example:8212/user/syncUser";

			result = postByHttps(url, jo.toString(), LinkApplication.getContext());
		} catch (JSONException e) {
			Resources res = LinkApplication.getInstance().getResources();
			int res_id = res
					.getIdentifier("request_param_exception", "string",
							LinkApplication.getInstance().getPackageName());
			if (res_id > 0) {
				result = String.format("{\"status\":0,\"error\":\"%s\"}",
						res.getString(res_id));
			} else {
				result = String.format("{\"status\":0,\"error\":\"%s\"}", "");
			}
		}

		return result;
	}

}
