/*
 * Asks the server to start a pre-meeting room and rebuilds the returned room state as a
 * MeetingInfoEntity. generateParameters sends the meeting id, room key, version and force flag
 * alongside device and app details. parse records the code and errorMessage, then on code 0 reads
 * data.timestamp. If data.roomInfo exists, it copies the scalar fields, a userId-to-status map,
 * several user-id lists and the optional setting block into one MeetingInfoEntity attached to the
 * result.
 */
package com.mivaro.imengine.http.task;

import android.os.Build;
import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.entity.http.StartPreMeetingRoomEntity;
import com.mivaro.imengine.entity.tcp.MeetingInfoEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.util.NetworkUtil;
import com.mivaro.imengine.util.VersionUtils;
import com.mivaro.snmessenger.util.DisplayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpStartPreMeetingRoomTask extends
		BaseHttpTask<StartPreMeetingRoomEntity> {

	public String meetingId;
	public String roomKey;
	public int version;
	public boolean force;

	public HttpStartPreMeetingRoomTask(String meetingId,String roomKey, int version, boolean force) {
		this.meetingId = meetingId;
		this.roomKey = roomKey;
		this.version = version;
		this.force = force;
	}

	@Override
	public Map<String, String> generateParameters() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("meetingId", meetingId);
		params.put("resource", DisplayUtils.isPad() ? "pad" : "mobile");
		params.put("clientType", "Android");
		params.put("clientOsVersion", Build.VERSION.RELEASE);
		params.put("deviceName", Build.DEVICE);
		params.put("appVersion", VersionUtils.getCurrentVersionName());
		// networkType is added only while on Wi-Fi; otherwise the key is absent.
		if (NetworkUtil.isWifiConnected(ProtocolEngine.getContext())) {
			String networkType = ProtocolEngine.getContext().getResources().getString(R.string.network_type_wifi);
			params.put("networkType", networkType);
		}
		params.put("force", String.valueOf(force));
		params.put("roomKey", roomKey);
		params.put("version", String.valueOf(version));
		return params;
	}

	@Override
	public String getServerUrl() {
		return HttpConstants.URL_START_PRE_MEETING_ROOM;
	}

	@Override
	public StartPreMeetingRoomEntity parse(HttpResponse response) {
		String responseString = readResponseString(response);
		if (TextUtils.isEmpty(responseString)) {
			return null;
		}
		JSONObject jsonObject = parseJsonObject(responseString);
		if (jsonObject == null) {
			return null;
		}
		StartPreMeetingRoomEntity entity = new StartPreMeetingRoomEntity();
		int code = jsonObject.optInt("code", Integer.MIN_VALUE);
		entity.setCode(code);
		// errorMessage is read before the code check, so a successful reply also carries it, as an
		// empty string when the key is missing.
		entity.setMessage(jsonObject.optString("errorMessage"));
		if (code != 0) {
			reportException(responseString);
			return entity;
		}
		JSONObject data = jsonObject.optJSONObject("data");
		if (data == null) {
			return entity;
		}
		// The timestamp is set before roomInfo is checked, so a reply without roomInfo still
		// yields the timestamp with no meeting info attached.
		entity.setTimestamp(data.optLong("timestamp"));
		JSONObject roomInfo = data.optJSONObject("roomInfo");
		if (roomInfo == null) {
			return entity;
		}
		MeetingInfoEntity meetingInfo = new MeetingInfoEntity();
		meetingInfo.setMeetingId(roomInfo.optString("meetingId"));
		meetingInfo.setCreator(roomInfo.optString("creator"));
		meetingInfo.setSubject(roomInfo.optString("subject"));
		meetingInfo.setCreateDate(roomInfo.optLong("createDate"));
		meetingInfo.setLastModifyDate(roomInfo.optLong("lastModifyDate"));
		meetingInfo.setDismissed(roomInfo.optBoolean("dismissed"));
		meetingInfo.setOwner(roomInfo.optString("owner"));
		meetingInfo.setLocked(roomInfo.optBoolean("locked"));
		meetingInfo.setMeetingNumber(roomInfo.optString("meetingNumber"));
		meetingInfo.setType(roomInfo.optInt("type"));
		meetingInfo.setMode(roomInfo.optInt("mode"));
		meetingInfo.setRoomType(roomInfo.optInt("roomType"));
		meetingInfo.setRoomKey(roomInfo.optString("roomKey"));
		JSONArray membersObj = roomInfo.optJSONArray("members");
		if (membersObj != null) {
			// The map is keyed by userId, so if a user appears twice the later status wins; e.g.
			// entries {u1,1} then {u1,2} leave u1 mapped to 2.
			HashMap<String, Integer> membersStatusMap = new HashMap<String, Integer>();
			for (int i = 0; i < membersObj.length(); i++) {
				JSONObject obj = membersObj.optJSONObject(i);
				membersStatusMap.put(obj.optString("userId"), obj.optInt("status"));
			}
			meetingInfo.setMembersStatusMap(membersStatusMap);
		}
		JSONArray applyingSpeakUsersObj = roomInfo.optJSONArray("applyingSpeakUsers");
		// Each id list is set only when its array is present, so a missing array leaves that field
		// as the new MeetingInfoEntity had it, which differs from setting an empty list.
		if (applyingSpeakUsersObj != null) {
			ArrayList<String> applyingSpeakUsers= new ArrayList<String>();
			for (int i = 0; i < applyingSpeakUsersObj.length(); i++) {
				applyingSpeakUsers.add(applyingSpeakUsersObj.optString(i));
			}
			meetingInfo.setApplyingSpeakUsers(applyingSpeakUsers);
		}
		meetingInfo.setShareStreamId(roomInfo.optString("shareStreamId"));
		JSONObject setting = roomInfo.optJSONObject("setting");
		// Watermark, freeTalk and password come from the nested setting object and stay unset when
		// it is missing.
		if (setting!= null) {
			meetingInfo.setWatermark(setting.optBoolean("watermark"));
			meetingInfo.setFreeTalk(setting.optBoolean("freeTalk"));
			meetingInfo.setPassword(setting.optString("password"));
		}
		JSONArray speakersObj = roomInfo.optJSONArray("speakers");
		if (speakersObj != null) {
			ArrayList<String> speakers= new ArrayList<String>();
			for (int i = 0; i < speakersObj.length(); i++) {
				speakers.add(speakersObj.optString(i));
			}
			meetingInfo.setSpeakers(speakers);
		}
		JSONArray memberIdsObj = roomInfo.optJSONArray("memberIds");
		if (memberIdsObj != null) {
			ArrayList<String> memberIds= new ArrayList<String>();
			for (int i = 0; i < memberIdsObj.length(); i++) {
				memberIds.add(memberIdsObj.optString(i));
			}
			meetingInfo.setMemberIds(memberIds);
		}
		JSONArray hostsObj = roomInfo.optJSONArray("hosts");
		if (hostsObj != null) {
			ArrayList<String> hosts= new ArrayList<String>();
			for (int i = 0; i < hostsObj.length(); i++) {
				hosts.add(hostsObj.optString(i));
			}
			meetingInfo.setHosts(hosts);
		}
		JSONArray talkersObj = roomInfo.optJSONArray("talkers");
		if (talkersObj != null) {
			ArrayList<String> talkers= new ArrayList<String>();
			for (int i = 0; i < talkersObj.length(); i++) {
				talkers.add(talkersObj.optString(i));
			}
			meetingInfo.setTalkers(talkers);
		}
		// The meeting info is attached only after all of its fields are filled in.
		entity.setMeetingInfoEntity(meetingInfo);
		return entity;
	}

}
