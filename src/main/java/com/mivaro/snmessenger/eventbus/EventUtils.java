/*
 * Turns changes to messages, sessions, meeting data, friends, room members and app-wide settings
 * into Android broadcasts that other parts of the same app can listen for. Every broadcast method
 * takes the same path: build an empty Intent, set one ACTION_ constant, limit delivery with
 * setPackage to the package name the application context reports, attach the payload under EXTRA_
 * keys, and pass the Intent to sendBroadcast. No state is kept between calls. Senders and
 * receivers share only the string constants and the context from SnApp.getAppContext(), which must
 * be usable whenever any event fires. sendBroadcast only queues the Intent, so listeners react
 * after the sending method has returned.
 */
package com.mivaro.snmessenger.eventbus;

import android.content.Intent;
import android.text.TextUtils;

import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.obj.MessageData;

import java.util.ArrayList;
import java.util.HashMap;

public class EventUtils {
    /**
     * Fixed prefix for every action and extra name below. It is a literal rather than a value read
     * from the context, so the key strings stay the same even though setPackage uses the package
     * name found at run time.
     */
    public static final String PACKAGE_NAME = "com.mivaro.snmessenger";

    /**
     * Each action is the prefix plus ".intent.action.event." plus a suffix. For example, this one
     * becomes "com.mivaro.snmessenger.intent.action.event.SESSION_INSERT_MESSAGES". Intent filters
     * match the whole string exactly, so receivers must register with these constants.
     */
    public static final String ACTION_SESSION_INSERT_MESSAGES = PACKAGE_NAME + ".intent.action.event." + "SESSION_INSERT_MESSAGES";
    public static final String ACTION_SESSION_DELETE_MESSAGE = PACKAGE_NAME + ".intent.action.event." + "SESSION_DELETE_MESSAGE";
    public static final String ACTION_SESSION_DELETE_MESSAGES = PACKAGE_NAME + ".intent.action.event." + "SESSION_DELETE_MESSAGES";
    public static final String ACTION_SESSION_DELETE_SESSIONS = PACKAGE_NAME + ".intent.action.event." + "SESSION_DELETE_SESSIONS";
    public static final String ACTION_SESSION_DELETE_ALL_SESSIONS = PACKAGE_NAME + ".intent.action.event." + "SESSION_DELETE_ALL_SESSIONS";
    public static final String ACTION_SESSION_SET_MESSAGE_READ = PACKAGE_NAME + ".intent.action.event." + "SESSION_SET_MESSAGE_READ";
    public static final String ACTION_SESSION_RECALL_MESSAGE = PACKAGE_NAME + ".intent.action.event." + "SESSION_RECALL_MESSAGE";
    /**
     * The suffix sent is SESSION_SET_MESSAGE_READ_COUNT, without the AT in the constant name. It
     * is still a different exact string from ACTION_SESSION_SET_MESSAGE_READ, so a filter for one
     * does not catch the other.
     */
    public static final String ACTION_SESSION_SET_MESSAGE_AT_READ_COUNT = PACKAGE_NAME + ".intent.action.event." + "SESSION_SET_MESSAGE_READ_COUNT";
    public static final String ACTION_SESSION_CHANGE_DELIVERY_STATUS = PACKAGE_NAME + ".intent.action.event." + "SESSION_CHANGE_DELIVERY_STATUS";
    public static final String ACTION_SESSION_OTHER_UPDATES = PACKAGE_NAME + ".intent.action.event." + "SESSION_OTHER_UPDATES";
    public static final String ACTION_MEETINGDATA_INSERT = PACKAGE_NAME + ".intent.action.event." + "MEETINGDATA_INSERT";
    public static final String ACTION_MEETINGDATA_DELETE = PACKAGE_NAME + ".intent.action.event." + "MEETINGDATA_DELETE";
    public static final String ACTION_SESSION_MESSAGE_NOTIFY_ON_OFF = PACKAGE_NAME + ".intent.action.event." + "SESSION_MESSAGE_NOTIFY_ON_OFF";
    public static final String ACTION_SESSION_MESSAGE_SET_TOP = PACKAGE_NAME + ".intent.action.event." + "SESSION_MESSAGE_SET_TOP";
    public static final String ACTION_MEETINGDATA_UPDATE = PACKAGE_NAME + ".intent.action.event." + "MEETINGDATA_UPDATE";
    public static final String ACTION_FRIENDS_DELETE = PACKAGE_NAME + ".intent.action.event." + "FRIENDS_DELETE";
    public static final String ACTION_FRIENDS_UPDATE = PACKAGE_NAME + ".intent.action.event." + "FRIENDS_UPDATE";
    public static final String ACTION_FRIENDS_BATCH_UPDATE = PACKAGE_NAME + ".intent.action.event." + "FRIENDS_BATCH_UPDATE";
    public static final String ACTION_FRIENDS_BATCH_INSERT = PACKAGE_NAME + ".intent.action.event." + "FRIENDS_BATCH_INSERT";
    public static final String ACTION_FRIENDS_REMARK_UPDATE = PACKAGE_NAME + ".intent.action.event." + "FRIENDS_REMARK_UPDATE";
    public static final String ACTION_MEETINGDATA_DELETE_ALL = PACKAGE_NAME + ".intent.action.event." + "MEETINGDATA_DELETE_ALL";
    public static final String ACTION_MEMBERS_BATCH_INSERT = PACKAGE_NAME + ".intent.action.event." + "MEMBERS_BATCH_INSERT";
    public static final String ACTION_MEMBERS_BATCH_DELETE = PACKAGE_NAME + ".intent.action.event." + "MEMBERS_BATCH_DELETE";
    public static final String ACTION_MEMBERS_DELETE_ALL = PACKAGE_NAME + ".intent.action.event." + "MEMBERS_DELETE_ALL";
    public static final String ACTION_FRIENDS_TYPE_UPDATE = PACKAGE_NAME + ".intent.action.event." + "FRIENDS_TYPE_UPDATE";
    public static final String ACTION_APP_GROUP_UPDATE = PACKAGE_NAME + ".intent.action.event." + "APP_GROUP_UPDATE";
    public static final String ACTION_SESSION_NOTIFY_UPDATE = PACKAGE_NAME + ".intent.action.event." + "SESSION_NOTIFY_UPDATE";
    /**
     * The string sent for this action ends in APP_USER_ICON_UPDATE, so filters must use the
     * constant rather than a name built from ACTION_USER_UPDATE.
     */
    public static final String ACTION_USER_UPDATE = PACKAGE_NAME + ".intent.action.event." + "APP_USER_ICON_UPDATE";
    public static final String ACTION_APP_UPDATE = PACKAGE_NAME + ".intent.action.event." + "APP_UPDATE";
    public static final String ACTION_MEETINGDATA_PORTRAIT_CACHE_UPDATE = PACKAGE_NAME + ".intent.action.event." + "MEETINGDATA_PORTRAIT_CACHE_UPDATE";
    public static final String ACTION_FRIENDS_PORTRAIT_CACHE_UPDATE = PACKAGE_NAME + ".intent.action.event." + "FRIENDS_PORTRAIT_CACHE_UPDATE";
    public static final String ACTION_SESSION_LIST_CACHE_UPDATED = PACKAGE_NAME + ".intent.action.event." + "SESSION_LIST_CACHE_UPDATED";
    public static final String ACTION_SESSION_MODE_UPDATE = PACKAGE_NAME + ".intent.action.event." + "SESSION_MODE_UPDATE";
    public static final String ACTION_SERVICE_NO_UPDATE = PACKAGE_NAME + ".intent.action.event." + "SERVICE_NO_UPDATE";

    /**
     * Extra keys use the same prefix plus ".intent.extra.event.". The same key is reused across
     * several actions, so a receiver must check the action before deciding how to read a key.
     */
    public static final String EXTRA_SESSION_ID = PACKAGE_NAME + ".intent.extra.event." + "SESSION_ID";
    public static final String EXTRA_START_TIMESTAMP = PACKAGE_NAME + ".intent.extra.event." + "START_TIMESTAMP";
    public static final String EXTRA_END_TIMESTAMP = PACKAGE_NAME + ".intent.extra.event." + "END_TIMESTAMP";
    public static final String EXTRA_MESSAGE_ID = PACKAGE_NAME + ".intent.extra.event." + "MESSAGE_ID";
    public static final String EXTRA_MESSAGE_IDS = PACKAGE_NAME + ".intent.extra.event." + "MESSAGE_IDS";
    public static final String EXTRA_SESSION_IDS = PACKAGE_NAME + ".intent.extra.event." + "SESSION_IDS";
    public static final String EXTRA_SEQ_REGION = PACKAGE_NAME + ".intent.extra.event." + "SEQ_REGION";
    public static final String EXTRA_TIMESTAMP = PACKAGE_NAME + ".intent.extra.event." + "TIMESTAMP";
    public static final String EXTRA_AT_READ_COUNTS = PACKAGE_NAME + ".intent.extra.event." + "AT_READ_COUNTS";
    public static final String EXTRA_DELIVERY_STATUS = PACKAGE_NAME + ".intent.extra.event." + "DELIVERY_STATUS";
    public static final String EXTRA_ROOM_JIDS = PACKAGE_NAME + ".intent.extra.event." + "ROOM_JIDS";
    public static final String EXTRA_ROOM_JID = PACKAGE_NAME + ".intent.extra.event." + "ROOM_JID";
    /**
     * These two keys repeat EXTRA_ inside the string, for example
     * "...intent.extra.event.EXTRA_NOTIFY_ON", unlike the other keys.
     */
    public static final String EXTRA_NOTIFY_ON = PACKAGE_NAME + ".intent.extra.event." + "EXTRA_NOTIFY_ON";
    public static final String EXTRA_SET_TOP = PACKAGE_NAME + ".intent.extra.event." + "EXTRA_SET_TOP";
    /**
     * Holds a string list for friend events, and also for the meeting-data portrait-cache event,
     * which puts room jids under this same key.
     */
    public static final String EXTRA_FRIENDS_JIDS = PACKAGE_NAME + ".intent.extra.event." + "FRIENDS_JIDS";
    public static final String EXTRA_BURN = PACKAGE_NAME + ".intent.extra.event." + "BURN";

    /**
     * Announces inserted messages in one session for the span from startTimestamp to endTimestamp.
     * Both bounds are stored as long extras, so receivers must read them as longs.
     */
    public static void broadcastInsertMessages(String sessionId, long startTimestamp, long endTimestamp) {
        Intent intent = new Intent();
        intent.setAction(ACTION_SESSION_INSERT_MESSAGES);
        // Restricting the Intent to this app's own package keeps the broadcast away from receivers
        // in other apps.
        intent.setPackage(SnApp.getAppContext().getPackageName());
        intent.putExtra(EXTRA_SESSION_ID, sessionId);
        intent.putExtra(EXTRA_START_TIMESTAMP, startTimestamp);
        intent.putExtra(EXTRA_END_TIMESTAMP, endTimestamp);
        // Returns as soon as the broadcast is queued. Receivers run afterwards, so the caller
        // cannot rely on listeners having updated when this method returns.
        SnApp.getAppContext().sendBroadcast(intent);
    }

    /**
     * Single-message delete: the message id goes out as an int under EXTRA_MESSAGE_ID, next to the
     * session id.
     */
    public static void broadcastDeleteMessage(String sessionId, int messageId) {
        Intent intent = new Intent();
        intent.setAction(ACTION_SESSION_DELETE_MESSAGE);
        intent.setPackage(SnApp.getAppContext().getPackageName());
        intent.putExtra(EXTRA_SESSION_ID, sessionId);
        intent.putExtra(EXTRA_MESSAGE_ID, messageId);
        SnApp.getAppContext().sendBroadcast(intent);
    }

    public static void broadcastDeleteMessages(String sessionId, ArrayList<Integer> messageIds) {
        Intent intent = new Intent();
        intent.setAction(ACTION_SESSION_DELETE_MESSAGES);
        intent.setPackage(SnApp.getAppContext().getPackageName());
        intent.putExtra(EXTRA_SESSION_ID, sessionId);
        // No putExtra overload takes an ArrayList directly, so Java picks the Serializable
        // overload. Receivers must read this key back as a serialized list, not through the
        // integer-array-list accessor.
        intent.putExtra(EXTRA_MESSAGE_IDS, messageIds);
        SnApp.getAppContext().sendBroadcast(intent);
    }

    /**
     * Carries several session ids in one event. Like the message-id lists, it goes through the
     * Serializable overload rather than putStringArrayListExtra.
     */
    public static void broadcastDeleteSessions(ArrayList<String> sessionIds) {
        Intent intent = new Intent();
        intent.setAction(ACTION_SESSION_DELETE_SESSIONS);
        intent.setPackage(SnApp.getAppContext().getPackageName());
        intent.putExtra(EXTRA_SESSION_IDS, sessionIds);
        SnApp.getAppContext().sendBroadcast(intent);
    }

    /**
     * Carries no extras. The action alone tells listeners that every session is affected.
     */
    public static void broadcastDeleteAllSessions() {
        Intent intent = new Intent();
        intent.setAction(ACTION_SESSION_DELETE_ALL_SESSIONS);
        intent.setPackage(SnApp.getAppContext().getPackageName());
        SnApp.getAppContext().sendBroadcast(intent);
    }

    /**
     * Marks a read range for one session. It sends the seq-region string together with the start
     * and end timestamps, so listeners receive both forms of the range in one Intent.
     */
    public static void broadcastSetMessageRead(String sessionId, String seqRegion, long startTimestamp, long endTimestamp) {
        Intent intent = new Intent();
        intent.setAction(ACTION_SESSION_SET_MESSAGE_READ);
        intent.setPackage(SnApp.getAppContext().getPackageName());
        intent.putExtra(EXTRA_SESSION_ID, sessionId);
        intent.putExtra(EXTRA_SEQ_REGION, seqRegion);
        intent.putExtra(EXTRA_START_TIMESTAMP, startTimestamp);
        intent.putExtra(EXTRA_END_TIMESTAMP, endTimestamp);
        SnApp.getAppContext().sendBroadcast(intent);
    }

    /**
     * Reuses EXTRA_MESSAGE_IDS from the multi-delete event with the same Serializable list, so a
     * listener that handles both can tell them apart only by action.
     */
    public static void broadcastRecallMessage(String sessionId, ArrayList<Integer> messageIds) {
        Intent intent = new Intent();
        intent.setAction(ACTION_SESSION_RECALL_MESSAGE);
        intent.setPackage(SnApp.getAppContext().getPackageName());
        intent.putExtra(EXTRA_SESSION_ID, sessionId);
        intent.putExtra(EXTRA_MESSAGE_IDS, messageIds);
        SnApp.getAppContext().sendBroadcast(intent);
    }

    public static void broadcastSetMessageReadCount(String sessionId, HashMap<Integer, Integer> atReadCounts) {
        Intent intent = new Intent();
        intent.setAction(ACTION_SESSION_SET_MESSAGE_AT_READ_COUNT);
        intent.setPackage(SnApp.getAppContext().getPackageName());
        intent.putExtra(EXTRA_SESSION_ID, sessionId);
        // A HashMap is also Serializable, so this map of Integer to Integer goes through the
        // Serializable overload and must be read back with getSerializableExtra.
        intent.putExtra(EXTRA_AT_READ_COUNTS, atReadCounts);
        SnApp.getAppContext().sendBroadcast(intent);
    }

    /**
     * Uses the same session and message-id keys as a single-message delete, plus the status object
     * under EXTRA_DELIVERY_STATUS.
     */
    public static void broadcastChangeDeliveryStatus(String sessionId, int messageId, MessageData.DeliveryStatus deliveryStatus) {
        Intent intent = new Intent();
        intent.setAction(ACTION_SESSION_CHANGE_DELIVERY_STATUS);
        intent.setPackage(SnApp.getAppContext().getPackageName());
        intent.putExtra(EXTRA_SESSION_ID, sessionId);
        intent.putExtra(EXTRA_MESSAGE_ID, messageId);
        intent.putExtra(EXTRA_DELIVERY_STATUS, deliveryStatus);
        SnApp.getAppContext().sendBroadcast(intent);
    }

    /**
     * Sends the same four extras, with the same keys, as broadcastSetMessageRead. Only the action
     * differs, so listeners route the two by action.
     */
    public static void broadcastOtherUpdates(String sessionId, String seqRegion, long startTimestamp, long endTimestamp) {
        Intent intent = new Intent();
        intent.setAction(ACTION_SESSION_OTHER_UPDATES);
        intent.setPackage(SnApp.getAppContext().getPackageName());
        intent.putExtra(EXTRA_SESSION_ID, sessionId);
        intent.putExtra(EXTRA_SEQ_REGION, seqRegion);
        intent.putExtra(EXTRA_START_TIMESTAMP, startTimestamp);
        intent.putExtra(EXTRA_END_TIMESTAMP, endTimestamp);
        SnApp.getAppContext().sendBroadcast(intent);
    }

    /**
     * Sends the notification flag as a boolean under EXTRA_NOTIFY_ON. A receiver reading it must
     * supply a default, which it gets only if the key is missing.
     */
    public static void broadcastMessageNotifyOnOff(String sessionId, boolean notifyOnoff) {
        Intent intent = new Intent();
        intent.setAction(ACTION_SESSION_MESSAGE_NOTIFY_ON_OFF);
        intent.setPackage(SnApp.getAppContext().getPackageName());
        intent.putExtra(EXTRA_SESSION_ID, sessionId);
        intent.putExtra(EXTRA_NOTIFY_ON, notifyOnoff);
        SnApp.getAppContext().sendBroadcast(intent);
    }

    /**
     * Sends the pin-to-top flag for one session as a boolean under EXTRA_SET_TOP.
     */
    public static void broadcastMessageSetTop(String sessionId, boolean setTop) {
        Intent intent = new Intent();
        intent.setAction(ACTION_SESSION_MESSAGE_SET_TOP);
        intent.setPackage(SnApp.getAppContext().getPackageName());
        intent.putExtra(EXTRA_SESSION_ID, sessionId);
        intent.putExtra(EXTRA_SET_TOP, setTop);
        SnApp.getAppContext().sendBroadcast(intent);
    }

    /**
     * The session id is optional here, unlike the other session events.
     */
    public static void broadcastListCacheUpdated(String sessionId) {
        Intent intent = new Intent();
        intent.setAction(ACTION_SESSION_LIST_CACHE_UPDATED);
        intent.setPackage(SnApp.getAppContext().getPackageName());
        // Both null and "" skip the extra, so in either case a listener calling
        // getStringExtra(EXTRA_SESSION_ID) gets null.
        if (!TextUtils.isEmpty(sessionId)) {
            intent.putExtra(EXTRA_SESSION_ID, sessionId);
        }
        SnApp.getAppContext().sendBroadcast(intent);
    }

    /**
     * Meeting-data events store room jids with putStringArrayListExtra, which is a different
     * storage path from the session-id list in broadcastDeleteSessions.
     */
    public static void broadcastInsertMeetingDatas(ArrayList<String> roomJids) {
        Intent intent = new Intent();
        intent.setAction(ACTION_MEETINGDATA_INSERT);
        intent.setPackage(SnApp.getAppContext().getPackageName());
        intent.putStringArrayListExtra(EXTRA_ROOM_JIDS, roomJids);
        SnApp.getAppContext().sendBroadcast(intent);
    }

    /**
     * Carries no room list; the action itself covers all meeting data.
     */
    public static void broadcastDeleteAllMeetingDatas() {
        Intent intent = new Intent();
        intent.setAction(ACTION_MEETINGDATA_DELETE_ALL);
        intent.setPackage(SnApp.getAppContext().getPackageName());
        SnApp.getAppContext().sendBroadcast(intent);
    }

    /**
     * Same payload shape as the insert event, under EXTRA_ROOM_JIDS.
     */
    public static void broadcastDeleteMeetingDatas(ArrayList<String> roomJids) {
        Intent intent = new Intent();
        intent.setAction(ACTION_MEETINGDATA_DELETE);
        intent.setPackage(SnApp.getAppContext().getPackageName());
        intent.putStringArrayListExtra(EXTRA_ROOM_JIDS, roomJids);
        SnApp.getAppContext().sendBroadcast(intent);
    }

    /**
     * Same room-jid list payload again. Insert, delete and update differ only by action.
     */
    public static void broadcastMeetingDatasUpdate(ArrayList<String> roomJids) {
        Intent intent = new Intent();
        intent.setAction(ACTION_MEETINGDATA_UPDATE);
        intent.setPackage(SnApp.getAppContext().getPackageName());
        intent.putStringArrayListExtra(EXTRA_ROOM_JIDS, roomJids);
        SnApp.getAppContext().sendBroadcast(intent);
    }

    public static void broadcastMeetingDataPortraitCacheUpdated(ArrayList<String> rjids) {
        Intent intent = new Intent();
        intent.setAction(ACTION_MEETINGDATA_PORTRAIT_CACHE_UPDATE);
        intent.setPackage(SnApp.getAppContext().getPackageName());
        // Room jids go under EXTRA_FRIENDS_JIDS, not EXTRA_ROOM_JIDS, so a listener for this
        // action must read the friends key.
        intent.putStringArrayListExtra(EXTRA_FRIENDS_JIDS, rjids);
        SnApp.getAppContext().sendBroadcast(intent);
    }

    /**
     * Announces removal of one friend while keeping the list format of the batch events.
     */
    public static void broadcastFriendsDelete(String friendsJid) {
        Intent intent = new Intent();
        intent.setAction(ACTION_FRIENDS_DELETE);
        intent.setPackage(SnApp.getAppContext().getPackageName());
        // A single jid is wrapped in a one-element list, so "abc" goes out as ["abc"] and
        // listeners read every friend event the same way. A null or empty jid adds no extra, and
        // getStringArrayListExtra then returns null.
        if (!TextUtils.isEmpty(friendsJid)) {
            ArrayList<String> friendsJids = new ArrayList<String>();
            friendsJids.add(friendsJid);
            intent.putStringArrayListExtra(EXTRA_FRIENDS_JIDS, friendsJids);
        }
        SnApp.getAppContext().sendBroadcast(intent);
    }

    /**
     * Same wrapping as broadcastFriendsDelete: one jid becomes a one-element list, and null or
     * empty sends the action with no list.
     */
    public static void broadcastFriendsUpdate(String friendsJid) {
        Intent intent = new Intent();
        intent.setAction(ACTION_FRIENDS_UPDATE);
        intent.setPackage(SnApp.getAppContext().getPackageName());
        if (!TextUtils.isEmpty(friendsJid)) {
            ArrayList<String> friendsJids = new ArrayList<String>();
            friendsJids.add(friendsJid);
            intent.putStringArrayListExtra(EXTRA_FRIENDS_JIDS, friendsJids);
        }
        SnApp.getAppContext().sendBroadcast(intent);
    }

    /**
     * Passes the caller's list straight to putStringArrayListExtra under the shared friends key.
     */
    public static void broadcastFriendsBatchUpdate(ArrayList<String> jids) {
        Intent intent = new Intent();
        intent.setAction(ACTION_FRIENDS_BATCH_UPDATE);
        intent.setPackage(SnApp.getAppContext().getPackageName());
        intent.putStringArrayListExtra(EXTRA_FRIENDS_JIDS, jids);
        SnApp.getAppContext().sendBroadcast(intent);
    }

    /**
     * Same payload shape as the batch update; listeners tell insert and update apart by action.
     */
    public static void broadcastFriendsBatchInsert(ArrayList<String> jids) {
        Intent intent = new Intent();
        intent.setAction(ACTION_FRIENDS_BATCH_INSERT);
        intent.setPackage(SnApp.getAppContext().getPackageName());
        intent.putStringArrayListExtra(EXTRA_FRIENDS_JIDS, jids);
        SnApp.getAppContext().sendBroadcast(intent);
    }

    /**
     * Carries no extras. Listeners must reload whatever remark data they show.
     */
    public static void broadcastFriendsRemarkUpdate() {
        Intent intent = new Intent();
        intent.setAction(ACTION_FRIENDS_REMARK_UPDATE);
        intent.setPackage(SnApp.getAppContext().getPackageName());
        SnApp.getAppContext().sendBroadcast(intent);
    }

    /**
     * Sends ACTION_FRIENDS_TYPE_UPDATE with no payload.
     */
    public static void broadcastFriendsStatusUpdate() {
        Intent intent = new Intent();
        intent.setAction(ACTION_FRIENDS_TYPE_UPDATE);
        intent.setPackage(SnApp.getAppContext().getPackageName());
        SnApp.getAppContext().sendBroadcast(intent);
    }

    /**
     * The friend jids whose cached portraits changed, under the same key the meeting-data portrait
     * event uses.
     */
    public static void broadcastFriendsPortraitCacheUpdated(ArrayList<String> friendsJids) {
        Intent intent = new Intent();
        intent.setAction(ACTION_FRIENDS_PORTRAIT_CACHE_UPDATE);
        intent.setPackage(SnApp.getAppContext().getPackageName());
        intent.putStringArrayListExtra(EXTRA_FRIENDS_JIDS, friendsJids);
        SnApp.getAppContext().sendBroadcast(intent);
    }

    /**
     * Payload-free signal tied to ACTION_SESSION_NOTIFY_UPDATE. It carries no session id, unlike
     * broadcastMessageNotifyOnOff.
     */
    public static void broadcastSessionNotifyUpdated() {
        Intent intent = new Intent();
        intent.setAction(ACTION_SESSION_NOTIFY_UPDATE);
        intent.setPackage(SnApp.getAppContext().getPackageName());
        SnApp.getAppContext().sendBroadcast(intent);
    }

    /**
     * Sends the session id plus a boolean under EXTRA_BURN in one Intent, so listeners get the id
     * and the new mode together.
     */
    public static void broadcastSessionModeUpdated(String sessionId, boolean isBurn) {
        Intent intent = new Intent();
        intent.setAction(ACTION_SESSION_MODE_UPDATE);
        intent.setPackage(SnApp.getAppContext().getPackageName());
        intent.putExtra(EXTRA_SESSION_ID, sessionId);
        intent.putExtra(EXTRA_BURN, isBurn);
        SnApp.getAppContext().sendBroadcast(intent);
    }

    /**
     * Room-member events carry only one room jid as a string extra, not a list of members.
     */
    public static void broadcastMembersBatchInsert(String roomJid) {
        Intent intent = new Intent();
        intent.setAction(ACTION_MEMBERS_BATCH_INSERT);
        intent.setPackage(SnApp.getAppContext().getPackageName());
        intent.putExtra(EXTRA_ROOM_JID, roomJid);
        SnApp.getAppContext().sendBroadcast(intent);
    }

    /**
     * Same single room-jid payload as the batch insert, under a different action.
     */
    public static void broadcastMembersBatchDelete(String roomJid) {
        Intent intent = new Intent();
        intent.setAction(ACTION_MEMBERS_BATCH_DELETE);
        intent.setPackage(SnApp.getAppContext().getPackageName());
        intent.putExtra(EXTRA_ROOM_JID, roomJid);
        SnApp.getAppContext().sendBroadcast(intent);
    }

    /**
     * Same room-jid payload. Listeners tell the three member events apart only by action.
     */
    public static void broadcastMembersDeleteAll(String roomJid) {
        Intent intent = new Intent();
        intent.setAction(ACTION_MEMBERS_DELETE_ALL);
        intent.setPackage(SnApp.getAppContext().getPackageName());
        intent.putExtra(EXTRA_ROOM_JID, roomJid);
        SnApp.getAppContext().sendBroadcast(intent);
    }

    /**
     * Carries no extras, like the remaining app-level events below.
     */
    public static void broadcastAppGroupUpdate() {
        Intent intent = new Intent();
        intent.setAction(ACTION_APP_GROUP_UPDATE);
        intent.setPackage(SnApp.getAppContext().getPackageName());
        SnApp.getAppContext().sendBroadcast(intent);
    }

    /**
     * Sends the action whose string ends in APP_USER_ICON_UPDATE, with no extras.
     */
    public static void broadcastUserIconUpdate() {
        Intent intent = new Intent();
        intent.setAction(ACTION_USER_UPDATE);
        intent.setPackage(SnApp.getAppContext().getPackageName());
        SnApp.getAppContext().sendBroadcast(intent);
    }

    /**
     * Payload-free signal on ACTION_APP_UPDATE.
     */
    public static void broadcastAppUpdate() {
        Intent intent = new Intent();
        intent.setAction(ACTION_APP_UPDATE);
        intent.setPackage(SnApp.getAppContext().getPackageName());
        SnApp.getAppContext().sendBroadcast(intent);
    }

    /**
     * Payload-free signal on ACTION_SERVICE_NO_UPDATE, restricted to this app's package like every
     * other event here.
     */
    public static void broadcastServiceNoUpdate() {
        Intent intent = new Intent();
        intent.setAction(ACTION_SERVICE_NO_UPDATE);
        intent.setPackage(SnApp.getAppContext().getPackageName());
        SnApp.getAppContext().sendBroadcast(intent);
    }
}
