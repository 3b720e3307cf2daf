/*
 * Fetches a page of the user's video rooms. The constructor values are sent as strings together
 * with a version parameter, and the reply's data array is mapped into VideoConferenceEntity
 * objects. parse returns null for an empty or non-JSON body. Otherwise the entity carries the code
 * and, on code 0, the rooms and the reply timestamp.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetMyVideoRoomListEntity;
import com.mivaro.imengine.entity.http.VideoConferenceEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取会议列表（分页）
 */
public class HttpGetMyVideoRoomListTask extends BaseHttpTask<GetMyVideoRoomListEntity> {

	/**
	 * 分屏版本
	 */
	public static final int VIDEO_ROOM_LIST_TAG_SCREEN_VERSION = 1;

	/**
	 * 查询的类型
	 */
	public int type;
	/**
	 * 查询的起始时间戳
	 */
	public long timestamp;
	/**
	 * 每页条数
	 */
	public int pageSize;
	/**
	 * 是否查询会议
	 */
	public boolean meeting;
	/**
	 * 会议的类型
	 */
	public int meetingType;

	public HttpGetMyVideoRoomListTask(int type, long timestamp, int pageSize, boolean meeting, int meetingType) {
		this.type = type;
		this.timestamp = timestamp;
		this.pageSize = pageSize;
		this.meeting = meeting;
		this.meetingType = meetingType;

	}

	@Override
	public Map<String, String> generateParameters() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", String.valueOf(type));
		params.put("timestamp", String.valueOf(timestamp));
		params.put("pageSize", String.valueOf(pageSize));
		params.put("meeting", String.valueOf(meeting));
		params.put("meetingType", String.valueOf(meetingType));
		// version is always VIDEO_ROOM_LIST_TAG_SCREEN_VERSION, whatever the constructor received.
		// Booleans go out as the text true or false.
		params.put("version", String.valueOf(VIDEO_ROOM_LIST_TAG_SCREEN_VERSION));

		return params;
	}

	@Override
	public String getServerUrl() {
		return HttpConstants.URL_GET_MY_VIDEO_ROOM_LIST;
	}

	@Override
	public GetMyVideoRoomListEntity parse(HttpResponse response) {
		String responseString = readResponseString(response);
		if (TextUtils.isEmpty(responseString)) {
			return null;
		}
		JSONObject jsonObject = parseJsonObject(responseString);
		if (jsonObject == null) {
			return null;
		}
		GetMyVideoRoomListEntity entity = new GetMyVideoRoomListEntity();
		int code = jsonObject.optInt("code", Integer.MIN_VALUE);
		entity.setCode(code);
		if (code == 0) {
			// Here data is read as an array of rooms, whereas the share-link and reward tasks read
			// it as an object.
			JSONArray jsonArray = jsonObject.optJSONArray("data");
			if (jsonArray != null) {
				ArrayList<VideoConferenceEntity> rooms = new ArrayList<VideoConferenceEntity>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject roomJson = jsonArray.optJSONObject(i);
					// Null or non-object elements are skipped, so rooms can be shorter than the
					// array. For example, three elements with one null give two rooms.
					if (roomJson != null) {
						VideoConferenceEntity room = new VideoConferenceEntity();
						// The server's roomId is stored as the room entity's meeting id.
						room.setMeetingId(roomJson.optString("roomId"));
						room.setCreator(roomJson.optString("creator"));
						room.setCreatorName(roomJson.optString("creatorName"));
						room.setCreatorImg(roomJson.optString("creatorImg"));
						room.setSubject(roomJson.optString("subject"));
						room.setRoomNumber(roomJson.optString("roomNumber"));
						room.setCreateTime(roomJson.optLong("createTime"));
						room.setDuration(roomJson.optLong("duration"));
						room.setJoined(roomJson.optBoolean("joined"));
						room.setType(roomJson.optInt("type"));
						room.setRoomType(roomJson.optInt("roomType"));
						room.setStatus(roomJson.optInt("status"));
						room.setBeginDate(roomJson.optLong("beginDate"));
						room.setEndDate(roomJson.optLong("endDate"));
						room.setSource(roomJson.optInt("source"));
						rooms.add(room);
					}
				}
				entity.setRooms(rooms);
			}
			// The timestamp comes from the top level of the reply, not from data. It is set on
			// every code-0 reply, even when the array is missing, and is 0 if absent.
			entity.setTimestamp(jsonObject.optLong("timestamp"));
		} else {
			reportException(responseString);
		}

		return entity;
	}

}
