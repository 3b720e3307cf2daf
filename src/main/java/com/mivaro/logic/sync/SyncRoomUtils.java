/*
 * Fetches group rooms and room notices from the server for the logged-in account. syncRoom and
 * syncRooms both feed syncRoomsByIds, which stores the returned rooms and marks each as synced.
 * syncRoomNotices issues one request per notice and only collects the results, leaving storage to
 * its caller.
 */
package com.mivaro.logic.sync;

import android.text.TextUtils;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.GetRoomsEntity;
import com.mivaro.imengine.entity.tcp.RoomNoticeIdRspEntity;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.RoomNoticeBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.db.manager.storage.RoomStorage;

import java.util.ArrayList;
import java.util.List;

/**
 * <p> 群聊工具类. </p>
 */
public final class SyncRoomUtils {
	
	public static final String TAG = "SyncRoomUtils";
	
	/**
	 * Wraps the single jid in a list for the batch call and returns the first room in the
	 * response, or null when nothing comes back.
	 */
	public static RoomBean syncRoom(String roomJid) {
		if (TextUtils.isEmpty(roomJid)) {
			return null;
		}
		
		ArrayList<String> roomJids = new ArrayList<>();
		roomJids.add((roomJid));
		ArrayList<RoomBean> rooms = syncRoomsByIds(roomJids);
		if (rooms != null && !rooms.isEmpty()) {
			return rooms.get(0);
		}
		
		return null;
	}
	
	/**
	 * Returns null for null or empty input; otherwise the result of the batch call.
	 */
	public static ArrayList<RoomBean> syncRooms(ArrayList<String> roomJids) {
		if(roomJids == null || roomJids.isEmpty()) {
			return null;
		}
		return syncRoomsByIds(roomJids);
	}
	
	/**
	 * Returns null when not logged in or the response is null, the response's own list when it is
	 * null or empty (nothing stored), and the stored list otherwise.
	 */
	public static ArrayList<RoomBean> syncRoomsByIds(ArrayList<String> roomIds) {
		LogX.d(TAG, "syncRoomsImpl() ----- roomIds=" + roomIds);
		
		ConnectionWrapper connection = ProtocolEngine.getInstance().getConnection();
		boolean authenticated = connection.isAuthenticated();
		if (!authenticated) {
			LogX.i(TAG, "syncRoomsImpl() ---- Not login.");
			return null;
		}
		
		GetRoomsEntity entity = connection.getMyRooms(roomIds);
		if  (null == entity) {
			LogX.i(TAG, "syncRoomsImpl() ---- entity is null");
			return null;
		}
		
		ArrayList<RoomBean> rooms = entity.getRooms();
		if (null == rooms || rooms.isEmpty()) {
			LogX.i(TAG, "syncRoomsImpl() ---- room is null");
			return rooms;
		}
		RoomStorage.addOrUpdateRooms(rooms);
		// Rooms are flagged as synced only after the batch write, one flag per returned room jid,
		// so requested ids that the server did not return stay unflagged.
		for (RoomBean room : rooms) {
			UserDataSyncFlags.getInstance().addSyncedRoom(room.getRoomJid());
		}
		
		return rooms;
	}
	
	/**
	 * Each notice needs its own request keyed by its room id, with a one-element id list; for
	 * example, three notices in three rooms make three calls.
	 */
	public static ArrayList<RoomNoticeBean> syncRoomNotices(ArrayList<RoomNoticeBean> notices) {
		if (null == notices || notices.isEmpty()) {
			return null;
		}
		
		LogX.d(TAG, "syncRoomNotices() ----- size=" + notices.size());
		
		ConnectionWrapper connection = ProtocolEngine.getInstance().getConnection();
		boolean authenticated = connection.isAuthenticated();
		if (!authenticated) {
			LogX.i(TAG, "syncRoomNotices() ---- Not login.");
			return null;
		}
		
		ArrayList<RoomNoticeBean> result = new ArrayList<>();
		for (RoomNoticeBean notice : notices) {
			List<String> noticeIds = new ArrayList<>();
			noticeIds.add(notice.getNoticeId());
			RoomNoticeIdRspEntity entity = connection.getRoomNotices(notice.getRoomId(), noticeIds);
			// A failed request for one notice is skipped so the rest are still fetched; once
			// logged in, the method returns a list that may be empty but is not null.
			if (null == entity) {
				continue;
			}
			ArrayList<RoomNoticeBean> beans = entity.getRoomNoticeBeans();
			if (null != beans && !beans.isEmpty()) {
				result.addAll(beans);
			}
		}
		
		return result;
	}
}
