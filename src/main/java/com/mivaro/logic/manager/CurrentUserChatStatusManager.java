/*
 * Keeps two sets of room ids for the current user: rooms where chatting was disabled and rooms
 * where that was lifted. Both sets are loaded from the account SharedPreferences when the
 * singleton is built and rewritten there after each change. The single-id add and remove methods
 * persist and post a ReceiveRoomMemberChatStatusSettingEvent only when the set really changes. The
 * bulk update methods replace a whole set and persist it without posting anything. The static
 * helpers all go through getInstance(), so callers never hold the instance themselves.
 */
package com.mivaro.logic.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.logic.events.LogicEvents;

import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CurrentUserChatStatusManager {
    /**
     * Replaced by a new set in loadFromPreferences whenever a stored value exists, so a reference
     * held across a load can point at an old set.
     */
    public HashSet<String> disableRoomIds = new HashSet<>();  //被禁言的roomId HashSet
    public HashSet<String> enableRoomIds = new HashSet<>();   //被移除禁言的roomId HashSet
    /**
     * Created lazily under the class lock in getInstance; clear() nulls it so the next access
     * builds a fresh instance from preferences.
     */
    public static CurrentUserChatStatusManager instance = null;

    public CurrentUserChatStatusManager() {
        loadFromPreferences();
    }

    /**
     * Every call takes the class lock, the same one clear() uses, so clearing and creating never
     * interleave.
     */
    public static CurrentUserChatStatusManager getInstance() {
        synchronized (CurrentUserChatStatusManager.class) {
            if (instance == null)
                instance = new CurrentUserChatStatusManager();
            return instance;
        }
    }

    /**
     * Only the reference is dropped; the stored preference strings stay, so the next getInstance
     * reloads the same ids.
     */
    public static void clear() {
        synchronized (CurrentUserChatStatusManager.class) {
            instance = null;
        }
    }

    /**
     * Runs from the constructor. A missing or empty stored string leaves that set as it is, so on
     * first use both sets stay the empty HashSets from the field initializers.
     */
    public final synchronized void loadFromPreferences() {
        String disableRoomIdsString, enableRoomIdString;
        SharedPreferences share = SharedPreferencesManager.getAccountSharedPreferences(ProtocolEngine.getContext());
        disableRoomIdsString = share.getString("chat_status_disable_room_ids", null);
        enableRoomIdString = share.getString("chat_status_enable_room_ids", null);
        if (!TextUtils.isEmpty(disableRoomIdsString))
            disableRoomIds = CommonUtils.getStringHashSetByListString(disableRoomIdsString);
        if (!TextUtils.isEmpty(enableRoomIdString))
            enableRoomIds = CommonUtils.getStringHashSetByListString(enableRoomIdString);
    }

    /**
     * Adding an id that is already present does nothing: there is no write and no event.
     */
    public final synchronized void addDisableRoomId(String roomId) {
        if (!disableRoomIds.contains(roomId)) {
            disableRoomIds.add(roomId);
            saveDisableRoomIds(disableRoomIds);
            // The event carries only the room id, so a listener must query isChatDisable or
            // isChatEnable to learn the new state.
            EventBus.getDefault().post(new LogicEvents.ReceiveRoomMemberChatStatusSettingEvent(roomId));
        }
    }

    /**
     * Removing an id that is absent does nothing, so repeated removals post only one event.
     */
    public final synchronized void removeDisableRoomId(String roomId) {
        if (disableRoomIds.contains(roomId)) {
            disableRoomIds.remove(roomId);
            saveDisableRoomIds(disableRoomIds);
            EventBus.getDefault().post(new LogicEvents.ReceiveRoomMemberChatStatusSettingEvent(roomId));
        }
    }

    public final synchronized boolean containsDisableRoomId(String roomId) {
        return disableRoomIds.contains(roomId);
    }

    /**
     * Works the same as addDisableRoomId on the other set. Nothing removes the id from
     * disableRoomIds, so one room can sit in both sets at once.
     */
    public final synchronized void addEnableRoomId(String roomId) {
        if (!enableRoomIds.contains(roomId)) {
            enableRoomIds.add(roomId);
            saveEnableRoomIds(enableRoomIds);
            EventBus.getDefault().post(new LogicEvents.ReceiveRoomMemberChatStatusSettingEvent(roomId));
        }
    }

    public final synchronized void removeEnableRoomId(String roomId) {
        if (enableRoomIds.contains(roomId)) {
            enableRoomIds.remove(roomId);
            saveEnableRoomIds(enableRoomIds);
            EventBus.getDefault().post(new LogicEvents.ReceiveRoomMemberChatStatusSettingEvent(roomId));
        }
    }

    public final synchronized boolean containsEnableRoomId(String roomId) {
        return enableRoomIds.contains(roomId);
    }

    /**
     * 更新所有被禁言的聊天ids
     */
    public final synchronized void updateAllDisableRoomIds(List<String> roomIdsList) {
        // Clearing first makes this a full replace. A null list leaves the set empty, and that
        // empty set is still stored, but no event is posted.
        disableRoomIds.clear();
        if (null != roomIdsList)
            disableRoomIds.addAll(roomIdsList);
        saveDisableRoomIds(disableRoomIds);
    }

    /**
     * 更新所有被解除禁言的聊天ids
     */
    public final synchronized void updateAllEnableRoomIds(List<String> roomIdsList) {
        enableRoomIds.clear();
        if (null != roomIdsList)
            enableRoomIds.addAll(roomIdsList);
        saveEnableRoomIds(enableRoomIds);
    }

    /**
     * The parameter is serialized and written, not the field. apply() commits asynchronously, so
     * the in-memory set is the value to read until the write lands.
     */
    public final synchronized void saveDisableRoomIds(HashSet<String> roomIds) {
        String listString = CommonUtils.getNoRepeatListString(roomIds);
        Context context = ProtocolEngine.getContext();
        SharedPreferences share = SharedPreferencesManager.getAccountSharedPreferences(context);
        SharedPreferences.Editor editor = share.edit();
        editor.putString("chat_status_disable_room_ids", listString);
        editor.apply();
    }

    /**
     * Same as saveDisableRoomIds but under the enable key.
     */
    public final synchronized void saveEnableRoomIds(HashSet<String> roomIds) {
        String membersString = CommonUtils.getNoRepeatListString(roomIds);
        Context context = ProtocolEngine.getContext();
        SharedPreferences share = SharedPreferencesManager.getAccountSharedPreferences(context);
        SharedPreferences.Editor editor = share.edit();
        editor.putString("chat_status_enable_room_ids", membersString);
        editor.apply();
    }

    /**
     * Static shortcut that creates the singleton on first use, which also loads both sets from
     * preferences.
     */
    public static void addChatDisableRoomId(String roomId) {
        CurrentUserChatStatusManager.getInstance().addDisableRoomId(roomId);
    }

    public static void removeChatDisableRoomId(String roomId) {
        CurrentUserChatStatusManager.getInstance().removeDisableRoomId(roomId);
    }

    public static boolean isChatDisable(String roomId) {
        return CurrentUserChatStatusManager.getInstance().containsDisableRoomId(roomId);
    }

    public static void addChatEnableRoomId(String roomId) {
        CurrentUserChatStatusManager.getInstance().addEnableRoomId(roomId);
    }

    public static void removeChatEnableRoomId(String roomId) {
        CurrentUserChatStatusManager.getInstance().removeEnableRoomId(roomId);
    }

    public static boolean isChatEnable(String roomId) {
        return CurrentUserChatStatusManager.getInstance().containsEnableRoomId(roomId);
    }

    /**
     * Replaces the whole disabled set, including with an empty one when the list is null or empty.
     */
    public static void updateAllChatDisableRoomIds(List<String> roomIdsList) {
        CurrentUserChatStatusManager.getInstance().updateAllDisableRoomIds(roomIdsList);
    }

    public static void updateAllChatEnableRoomIds(List<String> roomIdsList) {
        CurrentUserChatStatusManager.getInstance().updateAllEnableRoomIds(roomIdsList);
    }
}
