/*
 * Pulls staff data for given users from the server over the authenticated connection and writes it
 * into contact storage. Each method returns early when its input is empty or no one is logged in,
 * makes one request, and hands the response to ContactStorage; vCard sync also records the
 * requested users in UserDataSyncFlags.
 */
package com.mivaro.logic.sync;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.GetVcardEntity;
import com.mivaro.imengine.entity.tcp.SaaSPermissionRspEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.db.manager.storage.ContactStorage;

import java.util.ArrayList;
import java.util.HashMap;

public final class SyncContactUtils {

	public static final String TAG = "SyncContactUtils";

	/**
	 * The server returns a permission map for the given users, and that whole map is written as
	 * the SaaS staff blacklist. Null or empty input, no login, or a null response all skip storage
	 * without any signal to the caller.
	 */
	public static void syncSaaSStaffPermissions(ArrayList<String> userJids) {
		LogX.d(TAG, "syncSaaSStaffPermissions() ----- jids=" + userJids);
		
		if (null == userJids || userJids.isEmpty()) {
			return;
		}
		
		ConnectionWrapper connection = ProtocolEngine.getInstance().getConnection();
		boolean authenticated = connection.isAuthenticated();
		if (!authenticated) {
			LogX.i(TAG, "syncSaaSStaffPermissions() ---- Not login.");
			return;
		}
		
		SaaSPermissionRspEntity entity = connection.getSaaSPermission(userJids);
		if (null == entity) {
			return;
		}
		ContactStorage.addOrUpdateSaasStaffBlacklist(entity
				.getPermissionMap());
	}
	
	/**
	 * Keys are staff ids and values are their times, passed as-is to the server; true is passed as
	 * the vCard request flag.
	 */
	public static boolean syncSmallVcards(HashMap<String, Long> staffJidTimeMap) {
		LogX.d(TAG, "syncSmallVcards() ----- users=" + staffJidTimeMap);
		
		if (null == staffJidTimeMap || staffJidTimeMap.isEmpty()) {
			return false;
		}
		
		ConnectionWrapper connection = ProtocolEngine.getInstance().getConnection();
		boolean authenticated = connection.isAuthenticated();
		if (!authenticated) {
			LogX.i(TAG, "syncSmallVcards() ---- Not login.");
			return false;
		}
		
		GetVcardEntity entity = connection.getVcards(staffJidTimeMap, true);
		if (null == entity) {
			LogX.d(TAG, "syncSmallVcards() ---- result is null. return!");
			return false;
		}
		
		ArrayList<SmallStaffBean> vcards = entity.getVcards();
		if (null == vcards) {
			LogX.d(TAG, "syncSmallVcards() ---- newVcards is null. return!");
			return false;
		}
		
		// An empty answer counts as success (true) and skips both storage and sync flags, whereas
		// a null response or null list returns false.
		if (vcards.isEmpty()) {
			LogX.d(TAG, "syncSmallVcards() ---- newVcards is empty. return!");
			return true;
		}
		
		boolean result = ContactStorage.addOrUpdateSmallStaffs(vcards);
		
		// Every requested key is marked as synced, not only the users whose vCards came back, and
		// only after the storage write; the return value is the storage result.
		UserDataSyncFlags.getInstance().addSyncedSmallVcards(new ArrayList<>(staffJidTimeMap.keySet()));
		
		return result;
	}
}
