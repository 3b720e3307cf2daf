/*
 * Builds JSON request bodies for instant messages and group management and posts them over HTTPS
 * through HttpUtils.postByHttps, returning its reply string unchanged. Every method first asks the
 * Connection singleton whether the client is registered. The group methods then read the access
 * code, and for some calls the phone number or app code, from that singleton, while the message
 * senders take access code and app code as arguments. Local failures do not throw: a missing
 * login, missing arguments, a non-mobile member or a JSONException each produce a status 0 JSON
 * string with a Chinese error text. Fields and methods are all static, so the class keeps no state
 * between calls.
 */
package com.telmerex.sdk.im;

import android.text.TextUtils;

import com.telmerex.sdk.LinkApplication;
import com.telmerex.sdk.aouth.Connection;
import com.telmerex.sdk.utils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IM请求(消息发送与群组管理), 失败时返回带有status和error的JSON字符串
 */
public class IMRequest extends HttpUtils{
	
	/**
	 * Single-recipient endpoint: all five sendSMS* methods post here and differ only in the
	 * msgType field and the matching nested object.
	 */
	private static final String URL_SMS = "https://api.messaging.example:8212/sendIMMessage";
	/**
	 * Group message endpoint shared by all five sendGroupSMS* methods, which add type group and
	 * toGroupId in place of toUserNames.
	 */
	private static final String URL_SMS_GROUP = "https://api.messaging.example:8212/sendGroupMessage";
	
	/**
	 * Each group endpoint is posted to by exactly one method of the matching name, with
	 * URL_GROUP_CREATE used by createGroup and URL_GROUP_MY_GROUP used by queryGroups.
	 */
	private static final String URL_GROUP_CREATE = "https://api.messaging.example:8212/group/save";
	private static final String URL_GROUP_ADD_MEMBERS = "https://api.messaging.example:8212/group/addMembers";
	private static final String URL_GROUP_REMOVE_MEMBERS = "https://api.messaging.example:8212/group/removeMembers";
	private static final String URL_GROUP_MODIFY_NAME = "https://api.messaging.example:8212/group/modifyName";
	private static final String URL_GROUP_QUERY_MEMBERS = "https://api.messaging.example:8212/group/queryMembers";
	private static final String URL_GROUP_REMOVE_GROUP = "https://api.messaging.example:8212/group/removeGroup";
	private static final String URL_GROUP_MY_GROUP = "https://api.messaging.example:8212/group/queryGroups";
	
	

	
	/**
	 * 组群-查询成员
	 * @param groupId 群组id
	 * @return
	 */
	protected static String queryMembers(String groupId) {
		// Checks run in a fixed order, so an unregistered caller gets the login error first even
		// when groupId is also empty; a body of accessCode and groupId is built only when both
		// checks pass.
		String result;
		if (!Connection.getInstance().isRegistered()) {
			result = String.format("{\"status\":0,\"error\":\"%s\"}", "未登录");
		} else if (TextUtils.isEmpty(groupId)) {
			result = String.format("{\"status\":0,\"error\":\"%s\"}", "群组id未设置");
		} else {
			// The access code comes from the Connection singleton rather than from an argument, so
			// it is whatever that singleton holds at call time, and it is not checked for
			// emptiness here.
			String accessCode = Connection.getInstance().getAccessCode();
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("accessCode", accessCode);
				jsonObject.put("groupId", groupId);
				// postByHttps gets the application context from LinkApplication, and its return
				// value becomes the result unchanged, so server-side errors arrive in the server's
				// own format rather than the local status 0 form.
				result = HttpUtils.postByHttps(URL_GROUP_QUERY_MEMBERS, jsonObject.toString(), LinkApplication.getContext());
			} catch (JSONException e) {
				// Any JSONException raised while building the body is turned into the
				// request-parameter error text instead of being rethrown.
				result = String.format("{\"status\":0,\"error\":\"%s\"}", "请求参数错误");
			}
		}
		return result;
	}

	 

	/**
	 * 组群-删除群
	 * @param groupId 群组id
	 * @return
	 */
	protected static String removeGroup(String groupId) {
		// Same checks and same two-key body as queryMembers, aimed at the remove-group endpoint.
		String result;
		if (!Connection.getInstance().isRegistered()) {
			result = String.format("{\"status\":0,\"error\":\"%s\"}", "未登录");
		} else if (TextUtils.isEmpty(groupId)) {
			result = String.format("{\"status\":0,\"error\":\"%s\"}", "群组id未设置");
		} else {
			String accessCode = Connection.getInstance().getAccessCode();
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("accessCode", accessCode);
				jsonObject.put("groupId", groupId);
				// Only the URL differs from queryMembers, so the server tells the two operations
				// apart by endpoint alone.
				result = HttpUtils.postByHttps(URL_GROUP_REMOVE_GROUP, jsonObject.toString(), LinkApplication.getContext());
			} catch (JSONException e) {
				result = String.format("{\"status\":0,\"error\":\"%s\"}", "请求参数错误");
			}
		}
		return result;
	}

	 

	/**
	 * 组群-删除成员
	 * @param groupId 群组id
	 * @param members 等待删除的成员
	 * @return
	 */
	protected static String removeMembers(String groupId, String[] members) {
		// Three guards come before the request: registration, a non-empty groupId, and a members
		// array that is non-null with length above zero; that last check looks at the length only,
		// not the contents.
		String result;
		if (!Connection.getInstance().isRegistered()) {
			result = String.format("{\"status\":0,\"error\":\"%s\"}", "未登录");
		} else if (TextUtils.isEmpty(groupId)) {
			result = String.format("{\"status\":0,\"error\":\"%s\"}", "群组id未设置");
		} else if (members == null || members.length == 0) { 
			result = String.format("{\"status\":0,\"error\":\"%s\"}", "群组成员未设置");
		} else {
			String accessCode = Connection.getInstance().getAccessCode();
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("accessCode", accessCode);
				// groupId is put as given. It was checked above, so it is never null or empty
				// here.
				jsonObject.put("groupId", groupId);
				// Members are copied into a JSON array in input order: null or empty entries are
				// skipped silently, valid ones are kept, and the first entry failing
				// IMUtils.isMobile stops the whole call.
				JSONArray jsonArray = new JSONArray();
				String item;
				for (int i = 0; i < members.length; i++) {
					item = members[i];
					if (!TextUtils.isEmpty(item)) {
						if (IMUtils.isMobile(item)) {
							jsonArray.put(item);
						} else {
							// Returning here exits before postByHttps, so nothing is sent even if
							// earlier entries passed; the position is 1-based and counts skipped
							// slots, e.g. members {"", x} with x rejected has i = 1 and reports
							// entry 2.
							return String.format("{\"status\":0,\"error\":\"%s\"}", "成员号码有错误。第" + (i + 1) + "个号码(" + item + ")不是手机号。");
						}
					}
				}
				// When every entry was empty the array is still empty here, e.g. {"", null} passes
				// the length check and is posted with members [].
				jsonObject.put("members", jsonArray);
				result = HttpUtils.postByHttps(URL_GROUP_REMOVE_MEMBERS, jsonObject.toString(), LinkApplication.getContext());
			} catch (JSONException e) {
				result = String.format("{\"status\":0,\"error\":\"%s\"}", "请求参数错误");
			}
		}
		return result;
	}

	 

	/**
	 * 组群-修改组名
	 * @param name 群名称
	 * @param groupId 群组id
	 * @return
	 */
	protected static String modifyName(String name, String groupId) {
		// Only registration and groupId are checked before posting a body of accessCode, name and
		// groupId.
		String result;
		if (!Connection.getInstance().isRegistered()) {
			result = String.format("{\"status\":0,\"error\":\"%s\"}", "未登录");
		} else if (TextUtils.isEmpty(groupId)) {
			result = String.format("{\"status\":0,\"error\":\"%s\"}", "群组id未设置");
		} else {
			String accessCode = Connection.getInstance().getAccessCode();
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("accessCode", accessCode);
				// name is not checked, so a null name simply omits its key.
				jsonObject.put("name", name);
				jsonObject.put("groupId", groupId);
				result = HttpUtils.postByHttps(URL_GROUP_MODIFY_NAME, jsonObject.toString(), LinkApplication.getContext());
			} catch (JSONException e) {
				result = String.format("{\"status\":0,\"error\":\"%s\"}", "请求参数错误");
			}
		}
		return result;
	}
	
	


	/**
	 * 组群-查询群
	 * @return
	 */
	protected static String queryGroups() {
		// Unlike the other group calls this takes no arguments and sends the phone number held by
		// Connection as username, so an empty phone number is reported separately, after the
		// registration check.
		String result;
		if (!Connection.getInstance().isRegistered()) {
			result = String.format("{\"status\":0,\"error\":\"%s\"}", "未登录");
		} else {
			String username = Connection.getInstance().getPhonenumber();
			if (TextUtils.isEmpty(username)) {
				result = String.format("{\"status\":0,\"error\":\"%s\"}", "用户号码未设置");
			} else {
				String accessCode = Connection.getInstance().getAccessCode();
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("accessCode", accessCode);
					jsonObject.put("username", username);
					// The body holds just accessCode and username, with no group id, so the reply
					// covers every group the server links to that number.
					result = HttpUtils.postByHttps(URL_GROUP_MY_GROUP, jsonObject.toString(), LinkApplication.getContext());
				} catch (JSONException e) {
					result = String.format("{\"status\":0,\"error\":\"%s\"}", "请求参数错误");
				}
			}
		}
		return result;
	}


	/**
	 * 组群-增加成员
	 * @param groupId 群组id
	 * @param members 增加的成员
	 * @return
	 */
	protected static String addMembers(String groupId, String[] members) {
		// Follows removeMembers step for step, including skipping empty entries and stopping at
		// the first invalid one, but posts to the add-members endpoint; duplicate numbers are not
		// merged and are sent as given.
		String result;
		if (!Connection.getInstance().isRegistered()) {
			result = String.format("{\"status\":0,\"error\":\"%s\"}", "未登录");
		} else if (TextUtils.isEmpty(groupId)) {
			result = String.format("{\"status\":0,\"error\":\"%s\"}", "群组id未设置");
		} else if (members == null || members.length == 0) {
			result = String.format("{\"status\":0,\"error\":\"%s\"}", "群组成员未设置");
		} else {
			String accessCode = Connection.getInstance().getAccessCode();
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("accessCode", accessCode);
				jsonObject.put("groupId", groupId);
				JSONArray jsonArray = new JSONArray();
				String item;
				for (int i = 0; i < members.length; i++) {
					item = members[i];
					if (!TextUtils.isEmpty(item)) {
						if (IMUtils.isMobile(item)) {
							jsonArray.put(item);
						} else {
							// Aborts before any request is made, so none of the members, including
							// earlier valid ones, is sent for adding.
							return String.format("{\"status\":0,\"error\":\"%s\"}", "成员号码有错误。第" + (i + 1) + "个号码(" + item + ")不是手机号。");
						}
					}
				}
				jsonObject.put("members", jsonArray);
				result = HttpUtils.postByHttps(URL_GROUP_ADD_MEMBERS, jsonObject.toString(), LinkApplication.getContext());
			} catch (JSONException e) {
				result = String.format("{\"status\":0,\"error\":\"%s\"}", "请求参数错误");
			}
		}
		return result;
	}
	/**
	 * 组群-创建群
	 * @param name 群名称
	 * @param members 群成员
	 * @return
	 */
	protected static String createGroup(String name, String[] members) {
		// Unlike modifyName, this requires a non-empty name, and it also needs a members array
		// that is not null or empty.
		String result;
		if (!Connection.getInstance().isRegistered()) {
			result = String.format("{\"status\":0,\"error\":\"%s\"}", "未登录");
		} else if (TextUtils.isEmpty(name)) {
			result = String.format("{\"status\":0,\"error\":\"%s\"}", "群组名称未设置");
		} else if (members == null || members.length == 0) {
			result = String.format("{\"status\":0,\"error\":\"%s\"}", "群组成员未设置");
		} else {
			String accessCode = Connection.getInstance().getAccessCode();
			// owner and appCode come from Connection without an emptiness check, and the owner is
			// not put into members here, so the array holds only the numbers passed in.
			String owner = Connection.getInstance().getPhonenumber();
			String appCode = Connection.getInstance().getAppCode();
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("accessCode", accessCode);
				jsonObject.put("owner", owner);
				jsonObject.put("name", name);
				jsonObject.put("appCode", appCode);
				JSONArray jsonArray = new JSONArray();
				String item;
				for (int i = 0; i < members.length; i++) {
					item = members[i];
					if (!TextUtils.isEmpty(item)) {
						if (IMUtils.isMobile(item)) {
							jsonArray.put(item);
						} else {
							// As in addMembers, one bad number cancels the whole call, so no
							// create request is sent.
							return String.format("{\"status\":0,\"error\":\"%s\"}", "成员号码有错误。第" + (i + 1) + "个号码(" + item + ")不是手机号。");
						}
					}
				}
				jsonObject.put("members", jsonArray);
				// The body carries accessCode, owner, name, appCode and members, and unlike the
				// other group calls it has no groupId.
				result = HttpUtils.postByHttps(URL_GROUP_CREATE, jsonObject.toString(), LinkApplication.getContext());
			} catch (JSONException e) {
				result = String.format("{\"status\":0,\"error\":\"%s\"}", "请求参数错误");
			}
		}
		return result;
	}
	
	
	/**
	 * 群发文本消息
	 * @param from 发送者
	 * @param groupId 群组id
	 * @param text
	 * @return
	 */
	protected static String sendGroupSMSText(String from, String groupId,
			String accessCode, String text,
			String appCode) {
		// The message senders check registration only: from, groupId, accessCode, text and appCode
		// are used as passed, and under org.json put semantics a null among them leaves its key
		// out of the body.
		String result;
		if (!Connection.getInstance().isRegistered()) {
			result = String.format("{\"status\":0,\"error\":\"%s\"}", "未登录");
		} else {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("accessCode", accessCode);
				jsonObject.put("fromUserName", from);
				jsonObject.put("toGroupId", groupId);
				// type group marks the body as a group message; the one-to-one senders leave this
				// key out and fill toUserNames instead.
				jsonObject.put("type", "group");
				jsonObject.put("appCode", appCode);
				
				jsonObject.put("msgType", "text");
				// createTime is the sender's clock in milliseconds since the epoch, read when the
				// body is built rather than when the server receives it.
				jsonObject.put("createTime", System.currentTimeMillis());
				
				// Text sits in a top-level content field, while every other message kind nests its
				// data in an object named after its msgType.
				jsonObject.put("content", text);
				
				result = HttpUtils.postByHttps(URL_SMS_GROUP, jsonObject.toString(), LinkApplication.getContext());
			} catch (JSONException e) {
				result = String.format("{\"status\":0,\"error\":\"%s\"}", "请求参数错误");
			}
		}
		return result;
	}

	/**
	 * 群发图像消息
	 */
	protected static String sendGroupSMSImage(String from, String groupId,
			String accessCode, String imageId,
			String appCode) {
		// Same envelope as sendGroupSMSText, with msgType image and the media reference nested
		// under image.
		String result;
		if (!Connection.getInstance().isRegistered()) {
			result = String.format("{\"status\":0,\"error\":\"%s\"}", "未登录");
		} else {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("accessCode", accessCode);
				jsonObject.put("fromUserName", from);
				jsonObject.put("toGroupId", groupId);
				jsonObject.put("type", "group");
				jsonObject.put("appCode", appCode);
				
				jsonObject.put("msgType", "image");
				jsonObject.put("createTime", System.currentTimeMillis());
				// The image object holds only mediaId, so this method sends an id and no file
				// data.
				JSONObject imageJson = new JSONObject();
				imageJson.put("mediaId", imageId);
				jsonObject.put("image", imageJson);
				
				result = HttpUtils.postByHttps(URL_SMS_GROUP, jsonObject.toString(), LinkApplication.getContext());
			} catch (JSONException e) {
				result = String.format("{\"status\":0,\"error\":\"%s\"}", "请求参数错误");
			}
		}
		return result;
	}
	
	/**
	 * 群发地址消息
	 */
	protected static String sendGroupSMSLocation(String from, String groupId,String accessCode, 
			String longitude, String latitude,
			String address, String app) {
		// Same envelope as the other group senders, with msgType location; the last parameter,
		// app, fills appCode.
		String result;
		if (!Connection.getInstance().isRegistered()) {
			result = String.format("{\"status\":0,\"error\":\"%s\"}", "未登录");
		} else {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("accessCode", accessCode);
				jsonObject.put("fromUserName", from);
				jsonObject.put("toGroupId", groupId);   
				jsonObject.put("type", "group");
				jsonObject.put("appCode", app);
				
				jsonObject.put("msgType", "location");
				jsonObject.put("createTime", System.currentTimeMillis());
				// imageJson here holds the location payload; longitude and latitude are put as
				// strings, so they appear in the JSON as strings, not numbers.
				JSONObject imageJson = new JSONObject();
				imageJson.put("longitude", longitude);
				imageJson.put("latitude", latitude);
				imageJson.put("address", address);
				jsonObject.put("location", imageJson);
				
				result = HttpUtils.postByHttps(URL_SMS_GROUP, jsonObject.toString(), LinkApplication.getContext());
			} catch (JSONException e) {
				result = String.format("{\"status\":0,\"error\":\"%s\"}", "请求参数错误");
			}
		}
		return result;
	}
	
	/**
	 * 群发视频消息
	 */
	protected static String sendGroupSMSVideo(String from, String groupId, String accessCode,
			String imageId, String title, String desc, String app) {
		String result;
		if (!Connection.getInstance().isRegistered()) {
			result = String.format("{\"status\":0,\"error\":\"%s\"}", "未登录");
		} else {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("accessCode", accessCode);
				jsonObject.put("fromUserName", from);
				jsonObject.put("toGroupId", groupId);
				jsonObject.put("type", "group");
				jsonObject.put("appCode", app);
				
				jsonObject.put("msgType", "video");
				jsonObject.put("createTime", System.currentTimeMillis());
				JSONObject imageJson = new JSONObject();
				// The video object carries mediaId, title and description, with the desc argument
				// sent under the key description.
				imageJson.put("mediaId", imageId);
				imageJson.put("title", title);
				imageJson.put("description", desc);
				jsonObject.put("video", imageJson);
				
				result = HttpUtils.postByHttps(URL_SMS_GROUP, jsonObject.toString(), LinkApplication.getContext());
			} catch (JSONException e) {
				result = String.format("{\"status\":0,\"error\":\"%s\"}", "请求参数错误");
			}
		}
		return result;
	}
	
	/**
	 * 群发语音消息
	 */
	protected static String sendGroupSMSVoice(String from, String groupId, String accessCode,
			String imageId, String duration, String app) {
		String result;
		if (!Connection.getInstance().isRegistered()) {
			result = String.format("{\"status\":0,\"error\":\"%s\"}", "未登录");
		} else {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("accessCode", accessCode);
				jsonObject.put("fromUserName", from);
				jsonObject.put("toGroupId", groupId);
				jsonObject.put("type", "group");
				jsonObject.put("appCode", app);
				
				jsonObject.put("msgType", "voice");
				jsonObject.put("createTime", System.currentTimeMillis());
				JSONObject imageJson = new JSONObject();
				imageJson.put("mediaId", imageId);
				// The duration string goes out under the key dura unchanged, so its unit and
				// format are whatever the caller passes.
				imageJson.put("dura", duration);
				jsonObject.put("voice", imageJson);
				
				result = HttpUtils.postByHttps(URL_SMS_GROUP, jsonObject.toString(), LinkApplication.getContext());
			} catch (JSONException e) {
				result = String.format("{\"status\":0,\"error\":\"%s\"}", "请求参数错误");
			}
		}
		return result;
	}

	
	
	
	
	
	
	
	
	
	
	
	
	
	/**
	 * 发送文本消息
	 * @param from 发送者
	 * @param to
	 * @param text
	 * @return
	 */
	protected static String sendSMSText(String from, String to,
			String accessCode, String text, String appCode) {
		// One-to-one variant: the recipient string goes into toUserNames as given, and no type key
		// is added.
		String result;
		if (!Connection.getInstance().isRegistered()) {
			result = String.format("{\"status\":0,\"error\":\"%s\"}", "未登录");
		} else {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("accessCode", accessCode);
				jsonObject.put("fromUserName", from);
				jsonObject.put("toUserNames", to);
				
				jsonObject.put("msgType", "text");
				jsonObject.put("content", text);
				jsonObject.put("createTime", System.currentTimeMillis());
				jsonObject.put("appCode", appCode);
				
				result = HttpUtils.postByHttps(URL_SMS, jsonObject.toString(), LinkApplication.getContext());
			} catch (JSONException e) {
				result = String.format("{\"status\":0,\"error\":\"%s\"}", "请求参数错误");
			}
		}
		return result;
	}
	/**
	 * 发送图像消息
	 */
	protected static String sendSMSImage(String from, String to,
			String accessCode, String imageId, String app) {
		// Sends the same nested image object as sendGroupSMSImage, but to the single-recipient
		// endpoint with toUserNames.
		String result;
		if (!Connection.getInstance().isRegistered()) {
			result = String.format("{\"status\":0,\"error\":\"%s\"}", "未登录");
		} else {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("accessCode", accessCode);
				jsonObject.put("fromUserName", from);
				jsonObject.put("toUserNames", to);
				jsonObject.put("msgType", "image");
				JSONObject imageJson = new JSONObject();
				imageJson.put("mediaId", imageId);
				jsonObject.put("image", imageJson);
				jsonObject.put("createTime", System.currentTimeMillis());
				jsonObject.put("appCode", app);
				
				result = HttpUtils.postByHttps(URL_SMS, jsonObject.toString(), LinkApplication.getContext());
			} catch (JSONException e) {
				result = String.format("{\"status\":0,\"error\":\"%s\"}", "请求参数错误");
			}
		}
		return result;
	}
	/**
	 * 发送语音消息
	 */
	protected static String sendSMSVoice(String from, String to, String accessCode,
			String imageId, String duration, String app) {
		// Voice body mirrors sendGroupSMSVoice: mediaId and dura are nested under voice, and
		// duration is not parsed.
		String result;
		if (!Connection.getInstance().isRegistered()) {
			result = String.format("{\"status\":0,\"error\":\"%s\"}", "未登录");
		} else {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("accessCode", accessCode);
				jsonObject.put("fromUserName", from);
				jsonObject.put("toUserNames", to);
				jsonObject.put("msgType", "voice");
				JSONObject imageJson = new JSONObject();
				imageJson.put("mediaId", imageId);
				imageJson.put("dura", duration);
				jsonObject.put("voice", imageJson);
				jsonObject.put("createTime", System.currentTimeMillis());
				jsonObject.put("appCode", app);
				
				result = HttpUtils.postByHttps(URL_SMS, jsonObject.toString(), LinkApplication.getContext());
			} catch (JSONException e) {
				// This sender and the next two also print the JSONException stack trace before
				// returning the error JSON; the text and image senders and all group senders
				// return it without printing.
				e.printStackTrace();
				result = String.format("{\"status\":0,\"error\":\"%s\"}", "请求参数错误");
			}
		}
		return result;
	}
	/**
	 * 发送地址消息
	 */
	protected static String sendSMSLocation(String from, String to,String accessCode, 
			String longitude, String latitude,
			String address, String app) {
		// Location body mirrors sendGroupSMSLocation, with coordinates and address kept as strings
		// under location.
		String result;
		if (!Connection.getInstance().isRegistered()) {
			result = String.format("{\"status\":0,\"error\":\"%s\"}", "未登录");
		} else {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("accessCode", accessCode);
				jsonObject.put("fromUserName", from);
				jsonObject.put("toUserNames", to);
				jsonObject.put("msgType", "location");
				JSONObject imageJson = new JSONObject();
				imageJson.put("longitude", longitude);
				imageJson.put("latitude", latitude);
				imageJson.put("address", address);
				jsonObject.put("location", imageJson);
				jsonObject.put("createTime", System.currentTimeMillis());
				jsonObject.put("appCode", app);
				
				result = HttpUtils.postByHttps(URL_SMS, jsonObject.toString(), LinkApplication.getContext());
			} catch (JSONException e) {
				e.printStackTrace();
				result = String.format("{\"status\":0,\"error\":\"%s\"}", "请求参数错误");
			}
		}
		return result;
	}
	/**
	 * 发送视频消息
	 */
	protected static String sendSMSVideo(String from, String to,String accessCode, 
			String imageId, String title, String desc, String app) {
		// Video body mirrors sendGroupSMSVideo, with desc sent as description under video.
		String result;
		if (!Connection.getInstance().isRegistered()) {
			result = String.format("{\"status\":0,\"error\":\"%s\"}", "未登录");
		} else {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("accessCode", accessCode);
				jsonObject.put("fromUserName", from);
				jsonObject.put("toUserNames", to);
				jsonObject.put("msgType", "video");
				JSONObject imageJson = new JSONObject();
				imageJson.put("mediaId", imageId);
				imageJson.put("title", title);
				imageJson.put("description", desc);
				jsonObject.put("video", imageJson);
				jsonObject.put("createTime", System.currentTimeMillis());
				jsonObject.put("appCode", app);
				
				// As with every sender here, the reply string from postByHttps goes back to the
				// caller unchanged.
				result = HttpUtils.postByHttps(URL_SMS, jsonObject.toString(), LinkApplication.getContext());
			} catch (JSONException e) {
				e.printStackTrace();
				result = String.format("{\"status\":0,\"error\":\"%s\"}", "请求参数错误");
			}
		}
		return result;
	}

}
