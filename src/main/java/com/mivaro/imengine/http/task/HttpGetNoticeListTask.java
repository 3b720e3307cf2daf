/*
 * Fetches the user's notices and turns each one into a NotificationBean. The request always sends
 * count as Integer.MAX_VALUE and sends the isForum flag as text. parse walks data.notices in order
 * and hands each element to parseNotification, a public final method that maps a single notice
 * object. An empty or non-JSON body returns null. Otherwise the entity holds the code and, on code
 * 0, the list.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetNoticeListEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.NotificationBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * 获取消息列表
 * </p>
 * 
 */
public class HttpGetNoticeListTask extends BaseHttpTask<GetNoticeListEntity> {

	public boolean isForum;

	public HttpGetNoticeListTask(boolean isForum) {
		this.isForum = isForum;
	}

	@Override
	public Map<String, String> generateParameters() {
		Map<String, String> params = new HashMap<String, String>();
		// Integer.MAX_VALUE is the largest value an int can hold, so this request sets no smaller
		// limit on how many notices come back.
		params.put("count", String.valueOf(Integer.MAX_VALUE)); // 请求个数
		params.put("isForum", String.valueOf(isForum)); // 动态消息
		return params;
	}

	@Override
	public String getServerUrl() {
		return HttpConstants.URL_GET_NOTICE_LIST;
	}

	@Override
	public GetNoticeListEntity parse(HttpResponse response) {
		String strRes = readResponseString(response);
		if (TextUtils.isEmpty(strRes)) {
			return null;
		}
		JSONObject jsonRes = parseJsonObject(strRes);
		if (jsonRes == null) {
			return null;
		}
		GetNoticeListEntity entity = new GetNoticeListEntity();
		int code = jsonRes.optInt("code", Integer.MIN_VALUE);
		entity.setCode(code);
		if (code == 0) {
			JSONObject dataJsonObject = jsonRes.optJSONObject("data");
			if (dataJsonObject != null) {
				JSONArray jsonArray = dataJsonObject.optJSONArray("notices");
				if (jsonArray != null) {
					List<NotificationBean> notifications = new ArrayList<>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.optJSONObject(i);
						// One bean is added per array position, so the list keeps the server's
						// order and length.
						NotificationBean notification = parseNotification(jsonObject);
						notifications.add(notification);
					}
					entity.setNotificationList(notifications);
				}
			}
		} else {
			reportException(strRes);
		}

		return entity;
	}

	/**
	 * Reads every field first, then fills the bean. The reply's short keys differ from the bean's
	 * names: _id becomes notificationId, cmtId becomes commentId, from becomes fromJid, fnick
	 * becomes fromNick and create becomes createTime. Missing numbers become 0, missing strings
	 * become empty strings, and a missing deleted flag becomes false.
	 */
	public final NotificationBean parseNotification(JSONObject jsonObject) {
		long notificationId = jsonObject.optLong("_id");
		long statusId = jsonObject.optLong("statusId");
		long commentId = jsonObject.optLong("cmtId");
		int type = jsonObject.optInt("type");
		String uid = jsonObject.optString("uid");
		String nick = jsonObject.optString("nick");
		String statusUid = jsonObject.optString("statusUid");
		String fromJid = jsonObject.optString("from");
		String fromNick = jsonObject.optString("fnick");
		String content = jsonObject.optString("content");
		String comment = jsonObject.optString("comment");
		// pictureId stays null when there is no picture object. It becomes an empty string when
		// the object exists without photoid, so callers can tell the two cases apart.
		String pictureId = null;
		JSONObject pictureJsonObject = jsonObject.optJSONObject("picture");
		if (pictureJsonObject != null) {
			pictureId = pictureJsonObject.optString("photoid");
		}
		long createTime = jsonObject.optLong("create");
		int statusType = jsonObject.optInt("statusType");
		String info = jsonObject.optString("info");
		boolean deleted = jsonObject.optBoolean("deleted");

		NotificationBean notification = new NotificationBean();
		notification.setComment(comment);
		notification.setCommentId(commentId);
		notification.setContent(content);
		notification.setCreateTime(createTime);
		notification.setFromJid(fromJid);
		notification.setFromNick(fromNick);
		notification.setNick(nick);
		notification.setNotificationId(notificationId);
		notification.setPictureId(pictureId);
		notification.setStatusId(statusId);
		notification.setStatusUid(statusUid);
		notification.setType(type);
		notification.setUid(uid);
		notification.setStatusType(statusType);
		notification.setInfo(info);
		notification.setDeleted(deleted);
		return notification;
	}

}
