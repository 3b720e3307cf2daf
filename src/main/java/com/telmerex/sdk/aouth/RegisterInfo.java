/*
 * Parses the login registration response into a uuid and the TCP node address. host and port start
 * from built-in defaults and are replaced from result.node only when the base status reports
 * success.
 */
package com.telmerex.sdk.aouth;

import com.telmerex.sdk.BaseInfo;
import com.telmerex.sdk.utils.JSONUtils;

import org.json.JSONException;

public class RegisterInfo extends BaseInfo {
	private String uuid;
	public String host;
	public int port;
	/**
	 * 解析注册结果
	 * 
	 * @param jsonData
	 * @throws JSONException
	 */
	public RegisterInfo(String jsonData) throws JSONException {
		super(jsonData);
		host = "node.voipapi.example";
		port = 8240;
		if (isSuccess()) {
			// uuid is read from result before json is replaced by the node object; reversing the
			// two steps would look for uuid in the wrong object.
			json = JSONUtils.getJSONObject(json, "result");
			uuid = JSONUtils.getString(json, "uuid", "");
			json = JSONUtils.getJSONObject(json, "node");
			host = JSONUtils.getString(json, "host", "node.voipapi.example");
			port = JSONUtils.getInt(json, "port", 8240);
		}
	}

	public String getUuid() {
		return uuid;
	}
}
