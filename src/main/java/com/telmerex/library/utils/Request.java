/*
 * Sends an unregister request for a user and app code as a JSON body over HTTPS through the
 * inherited postByHttps, and returns the response text.
 */
package com.telmerex.library.utils;

import android.content.res.Resources;

import com.telmerex.sdk.LinkApplication;
import com.telmerex.sdk.utils.HttpUtils;

import org.json.JSONObject;

/**
 * 请求工具类
 */
public class Request extends HttpUtils {

	public static String unreg(String user,String appCode) {
		String json = "";
		JSONObject obj = new JSONObject();
		try {
			obj.put("username", user);
			obj.put("appCode", appCode);

			json = postByHttps("https://p2.sdk-host.example:8212/unreg", obj.toString(), LinkApplication.getContext());
		} catch (Exception e) {
			// On any exception it returns a status 0 JSON whose error is the localized
			// request_param_exception string, or empty when that resource is absent.
			Resources res = LinkApplication.getInstance().getResources();
			int resId = res.getIdentifier("request_param_exception", "string", LinkApplication.getInstance().getPackageName());
			if(resId > 0) {
				json = String.format("{\"status\":0,\"error\":\"%s\"}", res.getString(resId));
			} else {
				json = String.format("{\"status\":0,\"error\":\"%s\"}", "");
			}
		}
		
		return json;
	}
}
