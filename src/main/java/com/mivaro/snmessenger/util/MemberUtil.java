/*
 * Runs group-chat room operations against the XMPP multi-user chat service and reports each
 * outcome to a caller's Handler. Inviting, kicking one or many members, leaving, destroying a room
 * and transferring ownership each start an AsyncTask. That task calls a blocking helper returning
 * true or false, updates local room or member data only on success, then sends one of the "what"
 * codes declared below. A static map of expected members per room jid is filled when members are
 * invited and pruned when members are kicked. Further helpers copy room details from the server
 * into local MeetingData, build localized system-message text for joins, leaves, kicks, subject
 * changes and ownership changes, broadcast such messages, and open a downloaded file.
 */
package com.mivaro.snmessenger.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.mivaro.imengine.aidl.IMultiUserChat;
import com.mivaro.imengine.aidl.IXmppConnectionWrapper;
import com.mivaro.imengine.entity.RoomInfo;
import com.mivaro.imengine.entity.SmallVcard;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.database.operation.NewRoomOperation;
import com.mivaro.snmessenger.database.operation.OperationMembers;
import com.mivaro.snmessenger.database.operation.OperationUser;
import com.mivaro.snmessenger.iq.vcard.GetVCard;
import com.mivaro.snmessenger.obj.EmployeeData;
import com.mivaro.snmessenger.obj.MeetingData;
import com.mivaro.snmessenger.obj.MessageData;
import com.mivaro.snmessenger.receiver.util.MessageProcessor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 添加成员
 * 
 * 删除成员
 * 
 * 踢出所有成员
 * 
 */
public class MemberUtil {

    /**
     * Tag passed to every LogX call in this class.
     */
    private static final String TAG = "MemberUtil";

    public static final int REFRESH_JOIN_MEMBERS = 1001;
    public static final int REFRESH_LEFT_MEMBERS = 1002;
    public static final int COMPARE_MEMBERS = 1003;

    /**
     * Sent by addNewMemebers: success carries the room jid in obj, while failure is an empty
     * message.
     */
    public static final int ADD_MEMEBERS_SUCCESS = 0x4001;
    public static final int ADD_MEMEBERS_FAIL = 0x4002;

    /**
     * Sent as empty messages by leaveRoom.
     */
    public static final int LEAVE_FROM_ROOM_SUCCESS = 0x5001;
    public static final int LEAVE_FROM_ROOM_FAIL = 0x5002;

    public static final int SYCHRONIZE_GROUP_MEMBER_STATUS = 0x5005;
    public static final int LEAVE_FROM_ROOM_NO_RESPONSE = 0x5006;

    /**
     * Sent as empty messages by dismissGroup.
     */
    public static final int DISMISS_ROOM_SUCCESS = 0x5003;
    public static final int DISMISS_ROOM_FAIL = 0x5004;

    /**
     * KICK_MEMBER_SUCCESS from kickMember carries the list position in arg1, but from kickMembers
     * it is empty. KICK_MEMBER_FAIL from kickMembers carries the member name, or "", in obj.
     */
    public static final int KICK_MEMBER_SUCCESS = 0x6001;
    public static final int KICK_MEMBER_FAIL = 0x6002;
    public static final int KICK_ALL_MEMBERS_SUCCESS = 0x6003;
    public static final int KICK_ALL_MEMBERS_FAIL = 0x6004;

    public static final int SAME = 1;
    public static final int DIFFERENT = 0;
    public static final int FAILURE = -1;

    /**
     * Values for the type argument of the five-argument composeSystemMessage. MODE_USERLEFT
     * appends nothing there, and MODE_MEMBERKICKED and MODE_TRANSFERAUTHORITY match no case, so
     * the buffer is left unchanged.
     */
    public static final int MODE_MEMBERJOIN = 0;
    public static final int MODE_MEMBERLEFT = 1;
    public static final int MODE_USERJOIN = 2;
    public static final int MODE_USERLEFT = 3;
    public static final int MODE_SUBJECTCHANGED = 4;
    public static final int MODE_USERKICKED = 5;
    public static final int MODE_MEMBERKICKED = 6;
    public static final int MODE_TRANSFERAUTHORITY = 7;

    /**
     * Sent by transferAuthority; on success obj holds the new owner's jid.
     */
    public static final int TRANSFER_AUTORITY_SUCCESS = 0x6005;
    public static final int TRANSFER_AUTORITY_FAILURE = 0x6006;

    /**
     * Per-instance list, emptied by clearUselessDataAfterCompareTwoList.
     */
    public List<SmallVcard> reInVitedMembers = new ArrayList<SmallVcard>();

    /**
     * Created lazily by getInstance; transferAuthority uses it to reach the instance method
     * composeSystemMessage.
     */
    private static MemberUtil mInstance = null;
    /**
     * Room jid mapped to a copy of the members last passed to addNewMemebers for that room. A
     * later put for the same jid replaces the earlier list. addNewMemebers and kickMembers hold
     * this map's lock while changing it.
     */
    private static HashMap<String, List<SmallVcard>> mapExpectMembers = new HashMap<String, List<SmallVcard>>();
    /**
     * Gets the room jid appended on each addNewMemebers call with a non-empty jid; being a list,
     * the same jid can appear several times.
     */
    private static List<String> shouldBeCompareRoomJids = new ArrayList<String>();

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static MemberUtil getInstance() {

        if (null == mInstance) {
            mInstance = new MemberUtil();
        }
        return mInstance;
    }

    /**
     * Records the invited members as the expected list for the room, then invites them on a
     * background thread. ADD_MEMEBERS_SUCCESS is sent only when the server accepts the invite and
     * a local MeetingData row for the room exists. An empty roomJid skips caching but still starts
     * the invite.
     */
    public static void addNewMemebers(final String roomJid, List<SmallVcard> members,
            final Handler mHandler) {

        synchronized (mapExpectMembers) {
            if (!TextUtils.isEmpty(roomJid)) {
                // Elements are copied into a new list, so later adds or removes on the caller's
                // list do not change the cached one.
                List<SmallVcard> expectMembers = new ArrayList<SmallVcard>();
                for (SmallVcard entity : members) {
                    expectMembers.add(entity);
                }

                synchronized (shouldBeCompareRoomJids) {
                    shouldBeCompareRoomJids.add(roomJid);
                }

                mapExpectMembers.put(roomJid, expectMembers);
            } else {
                LogX.d(TAG, "addNewMemebers---room jid is empty!!!");
            }
        }

        // Arguments come back through params by index: 0 room jid, 1 the caller's members list
        // (not the cached copy), 2 the handler.
        new AsyncTask<Object, Void, Void>() {

            private boolean isSyncSuccess = false;

            @SuppressWarnings("unchecked")
            @Override
            protected Void doInBackground(Object... params) {
                String roomJid = (String) params[0];
                List<SmallVcard> members = (List<SmallVcard>) params[1];
                Handler mHandler = (Handler) params[2];

                isSyncSuccess = syncServerAddMembersData(members, roomJid);

                if (isSyncSuccess) {
                    // A successful invite is still reported as ADD_MEMEBERS_FAIL when there is no
                    // local room row for this jid.
                    MeetingData mr = MeetingData.getMeetingData(roomJid);
                    if (mr == null) {
                        mHandler.sendEmptyMessage(ADD_MEMEBERS_FAIL);
                    } else {
                        mHandler.sendMessage(mHandler.obtainMessage(ADD_MEMEBERS_SUCCESS, roomJid));
                    }
                } else {
                    mHandler.sendEmptyMessage(ADD_MEMEBERS_FAIL);
                }

                return null;

            }

        }.execute(roomJid, members, mHandler);

        // Only logs each cached room and its members. It runs on the calling thread right after
        // the task starts, so it can run before or during the invite.
        Iterator<Map.Entry<String, List<SmallVcard>>> mapIter = mapExpectMembers.entrySet().iterator();
        while (mapIter.hasNext()) {
            Map.Entry<String, List<SmallVcard>> entry = mapIter.next();
            String memberRoomJid = entry.getKey();
            List<SmallVcard> cachedExpectMembers = entry.getValue();

            if (cachedExpectMembers != null && !TextUtils.isEmpty(memberRoomJid)) {
                MeetingData meetingroom = MeetingData.getMeetingData(memberRoomJid);

                LogX.d(TAG, "addNewMemebers---get room info from DB---");

                if (meetingroom != null) {
                    String name = meetingroom.getNameOfMeetingRoom();
                    LogX.d(TAG, "addNewMemebers------room jid is -->" + memberRoomJid + ", name--->"
                            + name);
                } else {
                    LogX.w(TAG, "addNewMemebers------room jid is null --");
                }

                for (SmallVcard memebr : cachedExpectMembers) {
                    LogX.d(TAG, "addNewMemebers------memeber -->" + memebr.getName());
                }
            } else {
                LogX.w(TAG, "addNewMemebers------room jid is empty");
            }

        }
    }

    // 用户踢除会话成员
    public static void kickMember(Context context, final String mJid, final Handler mHandler,
            final Integer pos, final String roomJid) {

        // Background work reads params in execute order: 0 context, 1 member jid, 2 handler, 3
        // list position, 4 room jid.
        new AsyncTask<Object, Void, Void>() {

            private boolean isKickSuccess = false;

            @Override
            protected Void doInBackground(Object... params) {
                Context context = (Context) params[0];
                String mJid = (String) params[1];
                Handler mHandler = (Handler) params[2];
                // Unboxing the Integer requires the caller to pass a non-null pos.
                int pos = (Integer) params[3];
                String roomJid = (String) params[4];

                // update remote server
                isKickSuccess = syncServerKickMember(mJid, roomJid);
                // The local member row is deleted only after the server confirms the kick, so a
                // failed kick leaves local data unchanged.
                if (isKickSuccess) {
                    /*
                     * remove the kicked member from local db
                     */
                    NewRoomOperation.deleteMember(roomJid, new SmallVcard(mJid, "", -1L));

                    // arg1 carries the position the caller passed, so the handler knows which list
                    // entry was kicked.
                    Message msg = mHandler.obtainMessage();
                    msg.arg1 = pos;
                    msg.setTarget(mHandler);
                    msg.what = KICK_MEMBER_SUCCESS;
                    mHandler.sendMessage(msg);
                } else {
                    mHandler.sendEmptyMessage(KICK_MEMBER_FAIL);
                }
                return null;
            }

        }.execute(context, mJid, mHandler, pos, roomJid);

    }

    /**
     * Logs every cached room, then removes each given member from the expected list of rommjid.
     * Matching uses SmallVcard.equals through contains/remove. A missing or empty list for that
     * room returns with no change.
     */
    public static void removeMemberFromExpectList(List<SmallVcard> members, String rommjid) {
        LogX.d(TAG, "removeMemberFromExpectList()");

        Iterator<Map.Entry<String, List<SmallVcard>>> mapIter = mapExpectMembers.entrySet().iterator();
        while (mapIter.hasNext()) {
            Map.Entry<String, List<SmallVcard>> entry = mapIter.next();
            String roomJid = entry.getKey();
            List<SmallVcard> cachedExpectMembers = entry.getValue();

            if (cachedExpectMembers != null && !TextUtils.isEmpty(roomJid)) {
                String name = MeetingData.getNameOfMeetingRoom(roomJid);
                LogX.d(TAG, "removeMemberFromExpectList---room jid is -->" + roomJid + ", name--->"
                        + name);

                for (SmallVcard memebr : cachedExpectMembers) {
                    LogX.d(TAG,
                            "removeMemberFromExpectList---cachedExpectMembers -->"
                                    + memebr.getName());
                }
            } else {
                LogX.w(TAG, "removeMemberFromExpectList---room jid is empty");
            }
        }

        List<SmallVcard> expectMembers = mapExpectMembers.get(rommjid);
        if (expectMembers == null || expectMembers.size() == 0) {
            return;
        } else {
            LogX.d(TAG, "removeMemberFromExpectList---before remove, mapExpectMembers contains size--->"
                    + mapExpectMembers.get(rommjid).size());

            // remove(Object) drops only the first equal entry. If the cached list holds member A
            // twice and members holds A once, one A is left.
            for (SmallVcard memeber : members) {
                if (expectMembers.contains(memeber)) {
                    expectMembers.remove(memeber);
                }
            }
            LogX.d(TAG, "removeMemberFromExpectList---after remove, mapExpectMembers contains size--->"
                    + mapExpectMembers.get(rommjid).size());
        }

    }

    // 群拥有者踢出成员
    public static void kickMembers(Context context, final List<SmallVcard> members,
            final String roomJid, final Handler mHandler) {

        // lock the expected members map
        synchronized (mapExpectMembers) {

            // The expected-members lock is held while logging and pruning, so addNewMemebers
            // cannot replace this room's list in between.
            LogX.d(TAG, "kickMembers**********before kick****");
            Iterator<Map.Entry<String, List<SmallVcard>>> mapIter = mapExpectMembers.entrySet()
                    .iterator();
            while (mapIter.hasNext()) {
                Map.Entry<String, List<SmallVcard>> entry = mapIter.next();
                String memberRoomJid = entry.getKey();
                List<SmallVcard> cachedExpectMembers = entry.getValue();

                if (cachedExpectMembers != null && !TextUtils.isEmpty(memberRoomJid)) {
                    String name = MeetingData.getNameOfMeetingRoom(memberRoomJid);
                    LogX.d(TAG, "kickMembers---room jid is -->" + memberRoomJid + ", name--->"
                            + name);

                    for (SmallVcard memebr : cachedExpectMembers) {
                        LogX.d(TAG, "kickMembers---cachedExpectMembers -->" + memebr.getName());
                    }
                } else {
                    LogX.w(TAG, "kickMembers---room jid is empty");
                }
            }

            for (SmallVcard memebr : members) {
                LogX.d(TAG, "kickMembers---should remove memeber -->" + memebr.getName());
            }
            LogX.d(TAG, "kickMembers**********before kick****");

            // Pruning happens before any server call, so these members leave the expected list
            // even if their kick later fails.
            List<SmallVcard> expectMembers = mapExpectMembers.get(roomJid);
            if (expectMembers == null || expectMembers.size() == 0) {
            } else {
                LogX.d(TAG, "kickMembers---before remove, mapExpectMembers contains size--->"
                        + mapExpectMembers.get(roomJid).size());

                for (SmallVcard memeber : members) {
                    if (expectMembers.contains(memeber)) {
                        expectMembers.remove(memeber);
                    }
                }
                LogX.d(TAG, "kickMembers---after remove, mapExpectMembers contains size--->"
                        + mapExpectMembers.get(roomJid).size());
            }
        }

        // params[1] is cast to ArrayList, so callers must pass an ArrayList instance or the cast
        // fails on the background thread.
        new AsyncTask<Object, Void, Void>() {

            private boolean isKickedSuccess = false;
            private boolean isDeletedInDBSuccess = false;

            @SuppressWarnings("unchecked")
            @Override
            protected Void doInBackground(Object... params) {
                String roomJid = (String) params[0];
                List<SmallVcard> tempmembers = (ArrayList<SmallVcard>) params[1];
                Handler mHandler = (Handler) params[2];

                // Both flags are reset for each member so one member's result never carries over
                // to the next. A member with an empty UID skips the server call and is reported as
                // a failure.
                for (SmallVcard member : tempmembers) {
                    isKickedSuccess = false;
                    isDeletedInDBSuccess = false;

                    String jid = member.getUID();
                    if (!TextUtils.isEmpty(jid)) {
                        isKickedSuccess = syncServerKickMember(jid, roomJid);
                        LogX.d(TAG, "KICK_MEMBER jid->" + jid + ", isKickedSuccess: "
                                + isKickedSuccess);
                    }

                    // On success the member is deleted locally and an empty KICK_MEMBER_SUCCESS is
                    // sent; each member yields exactly one success or one failure message.
                    if (isKickedSuccess) {
                        // remove SmallVcard from room and local db if exists
                        NewRoomOperation.deleteMember(roomJid, member);
                        mHandler.sendEmptyMessage(KICK_MEMBER_SUCCESS);
                        continue;
                    } else {
                        LogX.w(TAG, "Error, KICK_MEMBER_FAIL" + ", isKickedSuccess: "
                                + isKickedSuccess + ", isDeletedInDBSuccess:" + isDeletedInDBSuccess);

                        // a sent message can't be reused, so each failure gets its own
                        Message msg = mHandler.obtainMessage();

                        // The handler gets the display name, or an empty string when the member
                        // has no name.
                        String name = member.getName();
                        if (TextUtils.isEmpty(name)) {
                            msg.obj = "";
                            LogX.w(TAG, "Error, KICK_MEMBER_FAIL: " + jid);
                        } else {
                            msg.obj = name;
                            LogX.w(TAG, "Error, KICK_MEMBER_FAIL: " + name);
                        }

                        msg.what = KICK_MEMBER_FAIL;
                        mHandler.sendMessage(msg);

                    }
                }
                // Sent once after every member has been tried, whatever the individual results;
                // the per-member messages before it say which kicks failed.
                mHandler.sendEmptyMessage(KICK_ALL_MEMBERS_SUCCESS);

                return null;
            }

        }.execute(roomJid, members, mHandler);

        // Only logs the cached rooms after the task has started, so the kicks may still be in
        // progress.
        LogX.d(TAG, "kickMembers***********after kick ***************");
        Iterator<Map.Entry<String, List<SmallVcard>>> mapIter = mapExpectMembers.entrySet().iterator();
        while (mapIter.hasNext()) {
            Map.Entry<String, List<SmallVcard>> entry = mapIter.next();
            String memberRoomJid = entry.getKey();
            List<SmallVcard> cachedExpectMembers = entry.getValue();

            if (cachedExpectMembers != null && !TextUtils.isEmpty(memberRoomJid)) {
                MeetingData meetingroom = MeetingData.getMeetingData(memberRoomJid);

                if (meetingroom != null) {
                    String name = MeetingData.getMeetingData(memberRoomJid)
                            .getNameOfMeetingRoom();
                    LogX.d(TAG, "kickMembers---room jid is -->" + memberRoomJid + ", name--->"
                            + name);

                    for (SmallVcard memebr : cachedExpectMembers) {
                        LogX.d(TAG, "kickMembers---memeber -->" + memebr.getName());
                    }
                }

            } else {
                LogX.w(TAG, "kickMembers---room jid is empty");
            }

        }

    }

    // sync ROOM
    @SuppressWarnings("null")
    public static boolean syncServerKickMember(String fJid, String roomJid) {
        // Returns true only when a connection exists and the kick call returns true. A missing
        // connection or any exception yields false.
        Boolean isKicSuccess = false;
        try {
            IXmppConnectionWrapper xmppConnection = SnApp.getApplication().getXmppConnection();

            if (xmppConnection == null) {

                return isKicSuccess;
            }

            IMultiUserChat muc = xmppConnection.getMultiUserChat();
            isKicSuccess = muc.kick(roomJid, fJid);

        } catch (Exception e) {
            LogX.e(TAG, "syncServerKickMember() ---- " + e.toString(), e);
        }

        // Converts the boxed result to a primitive for the caller.
        return isKicSuccess == true ? true : false;
    }

    // 离开群聊
    public static void leaveRoom(final Context context, final String rjid, final Handler mHandler) {

        // Background work reads only params[1] (room jid) and params[2] (handler); the context at
        // index 0 is passed but not read.
        new AsyncTask<Object, Void, Void>() {

            private boolean isSyncSuccess = false;

            private String mRoomJID;

            @Override
            protected Void doInBackground(Object... params) {
                mRoomJID = (String) params[1];
                Handler mHandler = (Handler) params[2];
                // update remote server
                isSyncSuccess = syncServerLeaveRoom(mRoomJID);

                // Local cleanup happens only after the server confirms: the chat session found for
                // the room jid is deleted first, then the meeting-room row.
                if (isSyncSuccess) {
                    // remove message group and meeting room in local database
                    String sessionId = MessageData.getSessionId(mRoomJID);
                    MessageData.deleteSession(sessionId, true);
                    MeetingData.delete(mRoomJID);

                    mHandler.sendEmptyMessage(LEAVE_FROM_ROOM_SUCCESS);

                } else {
                    mHandler.sendEmptyMessage(LEAVE_FROM_ROOM_FAIL);
                }

                return null;
            }

        }.execute(context, rjid, mHandler);

    }

    /**
     * Sends one inviteFriends call with the UIDs of all members, in list order. A null list makes
     * size() throw, and the catch turns that into false.
     */
    public static boolean syncServerAddMembersData(List<SmallVcard> members, String roomJid) {
        // Starts as true and becomes false when there is no connection, the server refuses the
        // invite or the remote call throws.
        boolean isSyncSuccess = true;
        try {
            IXmppConnectionWrapper xmppConnection = SnApp.getApplication().getXmppConnection();

            if (xmppConnection == null) {
                // Negating the initial true gives false when there is no connection.
                isSyncSuccess = !isSyncSuccess;
            } else {
                IMultiUserChat muc = xmppConnection.getMultiUserChat();

                // For members [A, B], inviteList becomes {A's UID, B's UID}. An empty list still
                // sends a zero-length array.
                int sizeOfMembers = members.size();
                String[] inviteList = new String[sizeOfMembers];

                for (int i = 0; i < sizeOfMembers; i++) {
                    SmallVcard member = members.get(i);
                    inviteList[i] = member.getUID();
                }

                boolean isInviteFriendsSuccess = muc.inviteFriends(inviteList, roomJid);

                if (!isInviteFriendsSuccess) {
                    isSyncSuccess = false;
                }

            }

        } catch (Exception e) {
            isSyncSuccess = false;
            LogX.e(TAG, "syncServerAddMembersData() ---- " + e.toString(), e);
        }

        return isSyncSuccess;
    }

    // sync ROOM
    public static boolean syncServerLeaveRoom(String roomJid) {
        // Same pattern as the kick helper: false without a connection or on an exception,
        // otherwise the value leaveRoom returns.
        Boolean isSyncSuccess = false;
        try {
            IXmppConnectionWrapper xmppConnection = SnApp.getApplication().getXmppConnection();

            if (xmppConnection == null) {
                return isSyncSuccess;
            }

            IMultiUserChat muc = xmppConnection.getMultiUserChat();

            isSyncSuccess = muc.leaveRoom(roomJid);

        } catch (Exception e) {
            LogX.e(TAG, "syncServerLeaveRoom() ---- " + e.toString(), e);
        }

        return isSyncSuccess == true ? true : false;
    }

    // 群主解散群
    public static void dismissGroup(final Context context, final String rjid, final Handler mHandler) {

        // Destroys the room on the server and reports the result; no local rows are touched here.
        new AsyncTask<Object, Void, Void>() {
            private boolean success = false;

            @Override
            protected Void doInBackground(Object... params) {
                Context context = (Context) params[0];

                String rjid = (String) params[1];
                Handler mHandler = (Handler) params[2];

                success = xmppDestroyRoom(rjid);

                if (success) {
                    mHandler.sendEmptyMessage(DISMISS_ROOM_SUCCESS);
                } else {
                    mHandler.sendEmptyMessage(DISMISS_ROOM_FAIL);
                }

                return null;
            }

        }.execute(context, rjid, mHandler);

    }

    // sync ROOM
    public static boolean xmppDestroyRoom(String rjid) {
        // Returns the value of destroyRoom, or false when there is no connection or the call
        // throws.
        Boolean isSyncSuccess = false;
        try {
            IXmppConnectionWrapper xmppConnection = SnApp.getApplication().getXmppConnection();

            if (xmppConnection == null) {
                return isSyncSuccess;
            }

            IMultiUserChat muc = xmppConnection.getMultiUserChat();

            isSyncSuccess = muc.destroyRoom(rjid);

        } catch (Exception e) {
            LogX.e(TAG, "syncServerDissMissGroup() ---- " + e.toString(), e);
        }

        return isSyncSuccess == true ? true : false;
    }

    /**
     * Transfers room ownership on a background thread; execute passes all six arguments, but the
     * task reads only indexes 0, 3, 4 and 5.
     */
    public static void transferAuthority(final String rjid, final String oldName,
            final String oldJid, final String newName, final String newJid, final Handler mHandler) {
        new AsyncTask<Object, Void, Void>() {
            private boolean isSyncSuccess = false;

            @Override
            protected Void doInBackground(Object... params) {
                String rjid = (String) params[0];
                String nName = (String) params[3];
                String njid = (String) params[4];
                Handler mHandler = (Handler) params[5];

                // The server transfer runs first; the local owner column is rewritten to the new
                // jid only after it reports success.
                isSyncSuccess = syncServerTransferAuthority(rjid, njid, nName);
                if (isSyncSuccess) {

                    MeetingData.getNameOfMeetingRoom(rjid);

                    MeetingData.updateOwnerOfMeetingRoom(njid, rjid);

                    // isSender true builds the text from the current user's side, with "you" as
                    // the giver and nName as the receiver.
                    StringBuffer contentBuffer = new StringBuffer();
                    MemberUtil.getInstance().composeSystemMessage(nName, contentBuffer, true);

                    LogX.d(TAG, "---transferAuthority--- send message 'TRANSFER_AUTORITY_SUCCESS'");

                    // obj carries the new owner's jid so the handler can tell who now owns the
                    // room.
                    Message msg = mHandler.obtainMessage();
                    msg.what = TRANSFER_AUTORITY_SUCCESS;
                    msg.obj = njid;
                    mHandler.sendMessage(msg);

                } else {
                    mHandler.sendEmptyMessage(TRANSFER_AUTORITY_FAILURE);
                }

                return null;
            }
        }.execute(rjid, oldName, oldJid, newName, newJid, mHandler);

    }

    /**
     * Success means transferAuthority returned without throwing; the call has no return value to
     * check. A missing connection or an exception gives false.
     */
    public static boolean syncServerTransferAuthority(String rjid, String newOwnerJid,
            String newOwnerName) {
        Boolean isSyncSuccess = false;
        try {
            IXmppConnectionWrapper xmppConnection = SnApp.getApplication().getXmppConnection();

            if (xmppConnection == null) {
                return isSyncSuccess;
            }

            IMultiUserChat muc = xmppConnection.getMultiUserChat();

            muc.transferAuthority(rjid, newOwnerJid, newOwnerName);
            isSyncSuccess = true;

        } catch (Exception e) {
            LogX.e(TAG, "syncServerTransferAuthority() ---- " + e.toString(), e);
        }

        return isSyncSuccess == true ? true : false;
    }

    /**
     * Stores a room member locally. When the member has no name, the vcard is fetched by UID and a
     * SmallVcard is built from its jid, nickname, version and photo URL. If that lookup returns
     * null, nothing is stored. A named member is stored as given, and exceptions from the lookup
     * reach the caller.
     */
    public void fetchMemberInfo(String roomJid, SmallVcard member) throws Exception {
        String name = member.getName();
        String mjid = member.getUID();
        if (TextUtils.isEmpty(name)) {
            // prefetch member vcard
            EmployeeData uInfo = GetVCard.getUserDetail(mjid);

            if (uInfo != null) {

                LogX.d(TAG, "fetchMemberInfo() ---- name=" + name + ", jid=" + uInfo.getJid());

                SmallVcard sm = new SmallVcard(uInfo.getJid(), uInfo.getNickName(), uInfo.getVersion());
                sm.setRemotePhotoPath(uInfo.getPhotoUrl());

                NewRoomOperation.addMember(roomJid, sm);
            }
        } else {
            NewRoomOperation.addMember(roomJid, member);
        }
    }

    /**
     * Clears the instance list and the static expected-members map; the map is shared by all
     * rooms, so every room's expected list is dropped.
     */
    private void clearUselessDataAfterCompareTwoList() {
        reInVitedMembers.clear();
        mapExpectMembers.clear();
    }

    /**
     * Linear scan returning the first member whose UID equals jid, or null if none does.
     * TextUtils.equals lets a null jid match a member with a null UID.
     */
    private SmallVcard getMember(List<SmallVcard> localMembers, String jid) {
        for (SmallVcard vcard : localMembers) {
            if (TextUtils.equals(vcard.getUID(), jid)) {
                return vcard;
            }
        }
        return null;
    }

    /**
     * Synchronized on the class, so only one room-info save runs at a time. Returns true only when
     * the server reports both a subject and an owner and a local row is created or updated.
     */
    public synchronized static boolean saveNewRoomInfoInMeetingDate(String roomjid)
            throws RemoteException {

        boolean saved = false;

        IMultiUserChat multiChat = SnApp.getApplication().getMultiUserChat();

        if (multiChat == null || TextUtils.isEmpty(roomjid)) {
            LogX.w(TAG, "saveNewRoomInfoInMeetingDate() ---- no IMultiUserChat.");
            return saved;
        }

        // Only the first RoomInfo of the returned list is used.
        List<RoomInfo> rInfos = multiChat.getRooms(roomjid);
        if (rInfos == null || rInfos.isEmpty()) {
            LogX.w(TAG, "saveNewRoomInfoInMeetingDate() ---- rInfos is null.");
            return saved;
        }

        RoomInfo remoteRoom = rInfos.get(0);
        // get room subject and owner
        String subject = remoteRoom.getSubject();
        String ownerjid = remoteRoom.getOwner();
        String path = remoteRoom.getImg();
        int type = remoteRoom.getType();

        // A missing subject or owner leaves local data unchanged and returns false.
        if (!TextUtils.isEmpty(subject) && !TextUtils.isEmpty(ownerjid)) {
            MeetingData md = MeetingData.getMeetingData(roomjid);

            if (md != null) {
                // When the local room already has members stored, the existing row is left as is
                // and the method returns false.
                if (!OperationMembers.getAllMembers(roomjid).isEmpty()) {
                    LogX.w(TAG,
                            "saveNewRoomInfoInMeetingDate() ---- !OperationMembers.getAllMembers(roomjid).isEmpty().");
                    return saved;
                }
                md.setNameOfMeetingRoom(subject);
                md.setOwnerJID(ownerjid);
                md.setGroupType(type);
                md.setRoomIconRemotePath(path);
                MeetingData.update(md);
            } else {
                // A new row is created from subject, jid, owner and type, plus the remote icon
                // path.
                MeetingData md1 = new MeetingData(subject, roomjid, ownerjid, type);
                md1.setRoomIconRemotePath(path);
                MeetingData.create(md1);
            }
            saved = true;
        } else {
            LogX.w(TAG, "saveNewRoomInfoInMeetingDate() ---- subject=" + subject + ", ownerjid="
                    + ownerjid);
        }

        return saved;
    }

    /**
     * Appends localized text to the caller's buffer without clearing it, using jid in place of an
     * empty name. For MODE_USERJOIN with name "A", "A" is appended and then who_invite_you is
     * appended, formatted with "A" again. MODE_USERKICKED formats someone_kick_someone_off with
     * the "you" string first and name second.
     */
    public void composeSystemMessage(String name, StringBuffer content, int type, String jid,
            String subject) {
        LogX.d(TAG, "composeSystemMessage---> begin: " + name + ", type:" + type);

        if (TextUtils.isEmpty(name)) {
            name = jid;
        }

        switch (type) {
        case MemberUtil.MODE_MEMBERJOIN:
            content.append(SnApp.getAppContext().getString(R.string.who_join_group, name));
            break;
        case MemberUtil.MODE_MEMBERLEFT:
            content.append(SnApp.getAppContext().getString(R.string.quick_member, name));
            break;
        case MemberUtil.MODE_USERJOIN:
            content.append(name);
            content.append(SnApp.getAppContext().getString(R.string.who_invite_you, name));
            break;

        case MemberUtil.MODE_USERLEFT:
            break;

        case MemberUtil.MODE_SUBJECTCHANGED:
            content.append(SnApp.getAppContext().getString(R.string.modify_subject, name, subject));
            break;
        case MemberUtil.MODE_USERKICKED:
            content.append(SnApp.getAppContext().getString(R.string.someone_kick_someone_off,
                    SnApp.getAppContext().getString(R.string.you), name));
            break;
        }

        LogX.d(TAG, "composeSystemMessage---> MSG: " + content.toString());
    }

    /**
     * With name "B", isSender true formats authority_transfer as (you, B) and false as (B, you),
     * so the same string reads from either side of the transfer.
     */
    public void composeSystemMessage(String name, StringBuffer content, boolean isSender) {

        if (isSender) {
            content.append(SnApp.getAppContext().getString(R.string.authority_transfer,
                    SnApp.getAppContext().getString(R.string.you), name));
        } else {
            content.append(SnApp.getAppContext().getString(R.string.authority_transfer, name,
                    SnApp.getAppContext().getString(R.string.you)));
        }

        LogX.d(TAG, "composeSystemMessage---> MSG: " + content.toString());
    }

    /**
     * Builds the join or kick notice for a group of members, returning null for a null actor or a
     * null or empty list. Names are joined with "," (members A and B give "A,B"), and a member
     * with no name uses getAccountNameFromJid of its UID.
     */
    public String composeGroupSystemMessage(SmallVcard active, List<SmallVcard> members,
            boolean joinRoom) {
        String content = null;

        if (active == null || members == null || members.isEmpty()) {
            LogX.w(TAG, "---composeGroupSystemMessage---> members is null! ");
            return content;
        }

        StringBuffer nameBuilder = new StringBuffer();
        for (int i = 0; i < members.size(); i++) {
            String currentName = members.get(i).getName();
            if (TextUtils.isEmpty(currentName)) {
                currentName = getAccountNameFromJid(members.get(i).getUID());
            }
            nameBuilder.append(currentName);
            if (i < members.size() - 1) {
                nameBuilder.append(",");
            }
        }

        String activeJID = active.getUID();
        // isSelf: the current user acted. isEqual: exactly one member, and it is the actor, which
        // the kick branch treats as someone leaving. isEmpty: no actor jid.
        boolean isSelf = TextUtils.equals(UserUtils.currentUserJID(), activeJID);
        boolean isEqual = members.size() == 1 && TextUtils.equals(activeJID, members.get(0).getUID());
        boolean isEmpty = TextUtils.isEmpty(activeJID);

        // For a join, an empty actor jid that is not the current user matches neither branch, so
        // content stays null.
        if (joinRoom) {

            if (isSelf) {
                // You invite A, B to groupchat
                content = SnApp.getAppContext().getString(R.string.you_invite_who,
                        nameBuilder.toString());
            } else if (!isEmpty) {
                // a invite B,C to groupchat
                content = SnApp.getAppContext().getString(R.string.who_invite_who, active.getName(),
                        nameBuilder.toString());
            }

        } else {

            // Kick cases in order: the current user kicked, then a member left (no actor jid or
            // the actor was the only member), then someone else kicked, which is formatted with
            // the member names first and the actor name second.
            if (isSelf) {
                // You kick A off
                content = SnApp.getAppContext().getString(R.string.you_kick_someone_off,
                        nameBuilder.toString());

            } else if (isEmpty || isEqual) {
                // A quick member
                content = SnApp.getAppContext().getString(R.string.quick_member,
                        nameBuilder.toString());

            } else {
                // Other kick
                content = SnApp.getAppContext().getString(R.string.someone_kick_someone_off,
                        nameBuilder.toString(), active.getName());
            }

        }

        LogX.d(TAG, "------composeSystemMessage---> MSG: " + content);

        return content;
    }

    /**
     * Broadcasts a system message for the room through MessageProcessor, with the current user's
     * jid as the second argument and the given sequence, timestamp and message ID.
     */
    public void sendSystemMessageAddMessageID(String rJid, String msg, String subject, String seq,
            long stamp, String messageID) {
        MessageProcessor.broadcastNewMessage(rJid, OperationUser.getOperationUserInstance(
                SnApp.getAppContext()).getCurrentUserJID(), msg, true, subject, seq, stamp,
                messageID);
    }

    /**
     * For a jid of 10 or more characters, returns the 8 characters at indexes 2 to 9; for example
     * "ab12345678cd" gives "12345678". Shorter jids are returned whole, and a null jid throws.
     */
    static public String getAccountNameFromJid(String jid) {
        return jid.length() >= 10 ? jid.substring(2, 10) : jid;
    }

    /**
     * Opens the file with a VIEW intent whose MIME type comes from the file name. A null path
     * shows a toast and returns.
     */
    static public void openDownloadFile(Context ctx, String path) {

        if (path == null) {
            Toast.makeText(ctx, R.string.file_path_invalid, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent openFile = new Intent("android.intent.action.VIEW");
        openFile.addCategory("android.intent.category.DEFAULT");
        File f = new File(path);
        openFile.setDataAndType(Uri.fromFile(f), Mime.fileName2type(path));
        // The activity is started from the application context, not an Activity, which Android
        // allows only with FLAG_ACTIVITY_NEW_TASK.
        openFile.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Any failure while starting the viewer, such as no installed app handling the type, is
        // logged and shown as a toast.
        try {
            SnApp.getAppContext().startActivity(openFile);
        } catch (Exception e) {
            LogX.e(TAG, e);
            Toast.makeText(ctx, R.string.system_open_file_fail, Toast.LENGTH_SHORT).show();
        }

    }
}
