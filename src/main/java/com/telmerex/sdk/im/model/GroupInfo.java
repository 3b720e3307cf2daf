/*
 * Describes a group (owner, name, id, timestamps, members) and fills it from three response
 * shapes. One is a full response whose result is a single object; another is a bare group object
 * that was already extracted; the last is a name-change response whose result is an array, of
 * which only the first entry is used. Success, code and error are kept in BaseInfo. The
 * bare-object path marks itself successful without checking any status.
 */
package com.telmerex.sdk.im.model;

import com.telmerex.sdk.BaseInfo;
import com.telmerex.sdk.aouth.Connection;
import com.telmerex.sdk.utils.JSONUtils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupInfo extends BaseInfo implements Serializable {
	private static final long serialVersionUID = -2221516887135629415L;

	public String owner;
	public String name;
	public String groupId;
	public String createdAt;
	public String updatedAt;
	/**
	 * Set only when a members array is found; otherwise null.
	 */
	public String[] members;
	public String tag;

	public static final String TAG_FROM_MODIFY_NAMAE_STRING = "modifyName";

	public GroupInfo() {

	}

	public GroupInfo(String jsonString) throws JSONException {
		super(jsonString);
		// On failure no group fields are read, so all stay null; on success the inherited json
		// field is replaced by the result object.
		if (isSuccess()) {
			json = JSONUtils.getJSONObject(json, "result");
			if (json != null) {
				this.owner = JSONUtils.getString(json, "owner", "");
				this.name = JSONUtils.getString(json, "name", "");
				this.groupId = JSONUtils.getString(json, "groupId", "");
				this.createdAt = JSONUtils.getString(json, "createdAt", "");
				this.updatedAt = JSONUtils.getString(json, "updatedAt", "");
				JSONArray array = JSONUtils.getJSONArray(json, "members");
				if (array != null) {
					this.members = new String[array.length()];
					for (int i = 0; i < array.length(); i++) {
						this.members[i] = array.getString(i);
					}
				}
			}
		}
	}

	/**
	 * 获取群信息请求 直接将groupInfo的json数据传入
	 */
	public GroupInfo(JSONObject contentJson) throws JSONException {
			this.owner = JSONUtils.getString(contentJson, "owner", "");
			this.name = JSONUtils.getString(contentJson, "name", "");
			this.groupId = JSONUtils.getString(contentJson, "groupId", "");
			this.createdAt = JSONUtils.getString(contentJson, "createdAt", "");
			this.updatedAt = JSONUtils.getString(contentJson, "updatedAt", "");
			JSONArray array = JSONUtils.getJSONArray(contentJson, "members");
			if (array != null) {
				this.members = new String[array.length()];
				for (int i = 0; i < array.length(); i++) {
					this.members[i] = array.getString(i);
				}
			}
        super.setSuccess(true);
	}

	/**
	 * 群名称修改请求
	 */
	public static GroupInfo getFromModifyName(String jsonString)
			throws JSONException {
		GroupInfo groupInfo = new GroupInfo();
		JSONObject json = new JSONObject(jsonString);
		// The call succeeds only for a status of exactly 200. For example, status 200 with a
		// one-element result array fills the fields from that element, while status 404 with an
		// error text records code 404 and that error.
		int code = JSONUtils.getInt(json, "status", 0);
		groupInfo.setCode(code);
		groupInfo.setSuccess(code == 200);
		if (groupInfo.isSuccess()) {
			JSONArray array = JSONUtils.getJSONArray(json, "result");

			// A status of 200 with an empty or absent result array is logged but still returned as
			// a success, with every group field null.
			if (array != null && array.length() != 0) {
				json = array.getJSONObject(0);

				groupInfo.owner = JSONUtils.getString(json, "owner", "");
				groupInfo.name = JSONUtils.getString(json, "name", "");
				groupInfo.groupId = JSONUtils.getString(json, "groupId", "");
				groupInfo.createdAt = JSONUtils.getString(json, "createdAt", "");
				groupInfo.updatedAt = JSONUtils.getString(json, "updatedAt", "");
				JSONArray array2 = JSONUtils.getJSONArray(json, "members");
				if (array2 != null) {
					groupInfo.members = new String[array2.length()];
					for (int i = 0; i < array2.length(); i++) {
						groupInfo.members[i] = array2.getString(i);
					}
				}
			} else {
				Connection.getInstance().print("GroupInfo",
						"getFromModifyName---array is null");
			}
		} else {
			groupInfo.setError(JSONUtils.getString(json, "error", ""));
		}
		return groupInfo;
	}

	/**
	 * Builds a result without any JSON, passing the success flag, message and code straight to
	 * BaseInfo.
	 */
	public GroupInfo(boolean success, String msg, int code) {
		super(success, msg, code);
	}

}
