/*
 * Static helpers and a listener keep the local room (meeting) records in step with the chat
 * server's multi-user rooms. Server calls go through the application's XMPP connection wrapper and
 * its multi-user chat interface. Results are written through MeetingData and NewRoomOperation, and
 * outcomes reach UI code as Handler messages or broadcast intents. Subject changes and room
 * creation run on AsyncTask background threads and report back with the Handler codes defined
 * here. MultiChatListener receives server-side room events (destroy, subject change, member join
 * and leave, owner transfer) and turns them into local database changes and system messages.
 */
package com.mivaro.snmessenger.util;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.mivaro.imengine.aidl.IMultiUserChat;
import com.mivaro.imengine.aidl.IMultiUserChatWrapperListener;
import com.mivaro.imengine.aidl.IXmppConnectionWrapper;
import com.mivaro.imengine.entity.RoomInfo;
import com.mivaro.imengine.entity.SmallVcard;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.contacts.SpecialContacts;
import com.mivaro.snmessenger.database.operation.NewFriendOperation;
import com.mivaro.snmessenger.database.operation.NewRoomOperation;
import com.mivaro.snmessenger.database.operation.OperationUser;
import com.mivaro.snmessenger.downloader.DownloadManager;
import com.mivaro.snmessenger.downloader.LoadBitmapCallback;
import com.mivaro.snmessenger.friends.OnlineStatus;
import com.mivaro.snmessenger.model.UserItem;
import com.mivaro.snmessenger.obj.MeetingData;
import com.mivaro.snmessenger.obj.MessageData;
import com.mivaro.logic.sync.UserDataSyncFlags;
import com.mivaro.snmessenger.session.SessionTools;
import com.mivaro.snmessenger.tools.IOTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeetingUtils {

    private static final String TAG = MeetingUtils.class.getSimpleName();

    /**
     * Message codes (the what value) posted to the caller's Handler by modifySubject; success is
     * sent only after the server call succeeds and a local room record exists.
     */
    public static final int MODIFY_SUBJECT_SUCCESS = 0x1001;
    public static final int MODIFY_SUBJECT_FAIL = 0x1002;

    /**
     * Message codes posted by createRoom; on success the message's obj carries the new room JID.
     */
    public static final int CREATE_ROOM_SUCCESS = 0x6001;
    public static final int CREATE_ROOM_FAIL = 0x6002;
    /**
     * Resolved from string resources when the class is first loaded, so the application context
     * must already be available before any member of this class is touched.
     */
    public static final String DEFAULT_GROUP_NAME = SnApp.getAppContext().getString(R.string.group_name);

    /**
     * 获取好友列表<DataBase>
     */
    public static HashMap<String, SmallVcard> getFriendsFromDB() {

        // Keyed by UID; if two friend rows share a UID the later one in the list replaces the
        // earlier, and an empty friend list gives an empty map.
        List<SmallVcard> friends = NewFriendOperation.getAllFriendInfos();
        final HashMap<String, SmallVcard> mapJidToFriendItem = new HashMap<String, SmallVcard>();

        for (SmallVcard friend : friends) {
            mapJidToFriendItem.put(friend.getUID(), friend);
        }
        return mapJidToFriendItem;
    }

    /**
     * Pulls the rooms the given user belongs to from the server and merges them into local
     * MeetingData: rooms with no local record are created, and existing ones get subject, owner,
     * type and icon overwritten. Local rooms that the server no longer lists are left untouched. A
     * missing JID, a missing connection, a RemoteException or an empty room list ends the sync
     * with only a log line.
     */
    public static void syncMeetingData(String myJID){
    	
    	if(TextUtils.isEmpty(myJID)){
    		
			LogX.i(TAG, LogX.getInputParameterErrorString("syncMeetingData"));
			return;
		}
	
		IXmppConnectionWrapper xmppConnection = SnApp.getApplication().getXmppConnection();
		
		if (xmppConnection == null) {
			LogX.i(TAG, "syncMeetingData() ---- xmppConnection is null");
			return;
		}
		
		// Stays null if the chat interface is missing or the remote call throws, which the check
		// below treats the same as an empty list.
		List<RoomInfo> rooms = null;
		
		try {
			
			IMultiUserChat muc = xmppConnection.getMultiUserChat();

			if(muc != null){
				
				rooms = muc.getRooms(myJID);
			}
		} catch (RemoteException e) {
			
			LogX.w(TAG, "syncMeetingData() ----  " + e.toString());
		}
		
		if(rooms == null || rooms.isEmpty()){
			
			LogX.i(TAG, "syncMeetingData() ---- room is null");
			return;
		}
		
		List<MeetingData> localMeetings = MeetingData.getAllMeetingData();
		// Lookup by room JID decides between create and update for each server room.
		HashMap<String, MeetingData> meetingMap = getMeetingMap(localMeetings);
		String rjid = null;
		MeetingData data = null;
		ArrayList<MeetingData> updates = new ArrayList<MeetingData>();
		ArrayList<MeetingData> creates = new ArrayList<MeetingData>();
		
		for(RoomInfo roomInfo : rooms){
			
			rjid = roomInfo.getRoomJid();
			
			// Server entries without a room JID cannot be matched or stored, so they are skipped.
			if(TextUtils.isEmpty(rjid)){
				
				continue;
			}
			
			data = meetingMap.get(rjid);
			
			if(data == null){
				
				LogX.d(TAG, "syncMeetingData() ---- create [" + roomInfo.toString() + "]");
				data = new MeetingData(roomInfo.getSubject(), rjid, roomInfo.getOwner());
				data.setGroupType(roomInfo.getType());
				data.setRoomIconRemotePath(roomInfo.getImg());
				creates.add(data);
			}
			else{
				
				LogX.d(TAG, "syncMeetingData() ---- update [" + roomInfo.toString() + "]");
				data.setNameOfMeetingRoom(roomInfo.getSubject());
				data.setOwnerJID(roomInfo.getOwner());
				data.setGroupType(roomInfo.getType());
				data.setRoomIconRemotePath(roomInfo.getImg());
				updates.add(data);
			}
		}
		
		// Writes are collected in the loop and applied afterwards, so the database sees at most
		// one create batch and one update batch per sync.
		if(!creates.isEmpty()){
			
			MeetingData.batchCreate(creates);
		}
		
		if(!updates.isEmpty()){
			
			MeetingData.batchUpdate(updates);
		}
    }
    /**
     * Returns an empty map, never null, for null or empty input; duplicate room JIDs keep the last
     * entry.
     */
    public static HashMap<String, MeetingData> getMeetingMap(List<MeetingData> meetings){
    	
    	HashMap<String, MeetingData> meetingMap = new HashMap<String, MeetingData>();
    	
    	if(meetings == null || meetings.isEmpty()){
    		
    		return meetingMap;
    	}
    	
    	for(MeetingData m : meetings){
    		
    		meetingMap.put(m.getRoomJID(), m);
    	}
    	
    	return meetingMap;
    }
    /**
     * Renames a room on the server, then locally, on a background thread; the caller learns the
     * result only through mHandler, which may be null. Server failure sends MODIFY_SUBJECT_FAIL,
     * server success with no local record also sends FAIL, and server success with a local record
     * sends SUCCESS even if the local rename fails, which is only logged.
     */
    public static void modifySubject(String subject, String roomJid, final Handler mHandler) {

        AsyncTask<Object, Void, Void> modifyGroupNameTask = new AsyncTask<Object, Void, Void>() {

            boolean isSyncSuccess = false;

            @Override
            protected Void doInBackground(Object... params) {

                // Parameters are read by position, so execute must pass subject, room JID and
                // handler in that order.
                String subject = (String) params[0];
                String roomJid = (String) params[1];
                Handler mHandler = (Handler) params[2];
                isSyncSuccess = syncServerSubjectData(subject, roomJid);

                if (isSyncSuccess) {

                	MeetingData mr = MeetingData.getMeetingData(roomJid);
                    if (mr == null) {
                        if (null != mHandler) {
                            mHandler.sendEmptyMessage(MeetingUtils.MODIFY_SUBJECT_FAIL);
                        }
                    } else {
                        String rjid = mr.getRoomJID();
                        boolean isMeetingRoom = MeetingData.updateNameOfMeetingRoom(subject, rjid);
                        if (isMeetingRoom) {
                            LogX.d(TAG, "modifySubject--------MeetingData.updateNameOfMeetingRoom---Success!!!! ");

                        } else {
                            LogX.d(TAG, "modifySubject--------MeetingData.updateNameOfMeetingRoom---Failure!!!! ");
                        }
                        if (null != mHandler) {
                            mHandler.sendEmptyMessage(MeetingUtils.MODIFY_SUBJECT_SUCCESS);
                        }
                    }

                } else {
                    if (null != mHandler) {
                        mHandler.sendEmptyMessage(MeetingUtils.MODIFY_SUBJECT_FAIL);
                    }
                }

                return null;
            }

        };
        modifyGroupNameTask.execute(subject, roomJid, mHandler);
    }

    /**
     * Returns true only when modifyRoomSubject returns without throwing; a missing connection
     * returns false, and any exception in the block is logged and gives false. The current user's
     * name is sent as the nickname.
     */
    public static boolean syncServerSubjectData(String subject, String roomJid) {

        boolean isSyncSuccess = false;
        try {

            IXmppConnectionWrapper xmppConnection = SnApp.getApplication().getXmppConnection();

            if (xmppConnection == null) {

                return isSyncSuccess;
            }

            IMultiUserChat muc = xmppConnection.getMultiUserChat();

            String nickname = UserUtils.currentUserName();

            muc.modifyRoomSubject(subject, roomJid, nickname);
            isSyncSuccess = true;
        } catch (Exception e) {
            LogX.e(TAG, "syncServerSubjectData() ---- " + e.toString(), e);
        }
        return isSyncSuccess;
    }

    /**
     * Creates a room on a background thread and returns false at once; the real outcome is
     * CREATE_ROOM_SUCCESS with the room JID as obj, or CREATE_ROOM_FAIL, posted to mHandler, which
     * is used without a null check here.
     */
    public static boolean createRoom(final Handler mHandler) {
        AsyncTask<Object, Void, Void> createRoom = new AsyncTask<Object, Void, Void>() {

            @Override
            protected Void doInBackground(Object... params) {

                Map<Boolean, String> map = new HashMap<Boolean, String>();
                Handler mHandler = (Handler) params[0];
                map = syncServerCreateRoom();
                String rjid = null;
                if(map != null){
                	
                	// syncServerCreateRoom stores the room JID under the key true on success and
                	// an empty string there when no JID came back, so an empty rjid here means
                	// failure.
                	rjid = map.get(true);
                }
                
                if (!TextUtils.isEmpty(rjid)) {
                	
                    // Success is reported only if no local record existed yet for the new JID; an
                    // existing record is reported as a failure.
                    if (null == MeetingData.getMeetingData(rjid)) {

                        syncMeetingData(rjid);

                        Message message = mHandler.obtainMessage(CREATE_ROOM_SUCCESS, rjid);
                        mHandler.sendMessage(message);

                    } else {
                        mHandler.sendEmptyMessage(CREATE_ROOM_FAIL);
                    }
                } else {
                    mHandler.sendEmptyMessage(CREATE_ROOM_FAIL);
                }
                return null;
            }

        };
        createRoom.execute(mHandler);
        return false;
    }

    /**
     * The nickname wins; the login name is used only when the nickname is null, so an empty
     * nickname is returned as is.
     */
    public static String getCurrentUserName() {
        int uid = OperationUser.getOperationUserInstance(SnApp.getAppContext()).getCurrentUserId();
        UserItem ui = OperationUser.getOperationUserInstance(SnApp.getAppContext()).getUserDetailInfoByUID(uid);
        String resultName = ui.getNickName();
        if (null == resultName) {
            resultName = ui.getLoginName();
        }
        return resultName;
    }

    /**
     * Encodes the result as a map keyed by success. Traced: when createRoom returns a JID the map
     * is {true: JID}; when it returns null the map is {true: "", false: null}. No connection or
     * any exception gives null instead of a map, so callers must handle null, an empty string and
     * a JID.
     */
    public static Map<Boolean, String> syncServerCreateRoom() {

    	Map<Boolean, String> map = new HashMap<Boolean, String>();
        try {

            IXmppConnectionWrapper xmppConnection = SnApp.getApplication().getXmppConnection();

            if (xmppConnection == null) {

                return null;
            }

            IMultiUserChat muc = xmppConnection.getMultiUserChat();
            
            String rjid = muc.createRoom();
            LogX.d("MeetingUtils", rjid);
            Boolean isSyncSuccess = false;
            if(rjid != null){
            	
            	isSyncSuccess = true;
            }
            else{
            	
            	map.put(true, "");
            }
            map.put(isSyncSuccess, rjid);
        } catch (Exception e) {
            map = null;
        }
        return map;
    }
    
    /**
     * Resolves a contact's presence: JIDs starting with BEAN_JID_NODE follow this client's own
     * login state, and other JIDs are looked up in mapJidToState. A missing map, an empty map or
     * no entry all yield OFFLINE, so the result is never null.
     */
    public static OnlineStatus isOnline(HashMap<String, OnlineStatus> mapJidToState, String jid) {

        if (jid != null && jid.startsWith(SpecialContacts.BEAN_JID_NODE)) {

            if (SnApp.getApplication().isLoginOK()) {

                return OnlineStatus.ONLINE;
            } else {

                return OnlineStatus.OFFLINE;
            }
        } else if (mapJidToState == null || mapJidToState.isEmpty()) {

            return OnlineStatus.OFFLINE;
        }

        // The map is keyed by the value parseJidNode returns for the JID, not by the full JID.
        OnlineStatus online = mapJidToState.get(MessageData.parseJidNode(jid));

        if (online == null) {

            return OnlineStatus.OFFLINE;
        }

        return online;
    }

    /**
     * Receives room events from the remote chat engine through its AIDL stub; these methods run on
     * binder threads, and only the destroy event hands its work to an AsyncTask.
     */
    public static class MultiChatListener extends IMultiUserChatWrapperListener.Stub {

        @Override
        public void onRoomDestroyed(String roomJid, String messageID, String actorJid, String mostRecentSequence, long mostRecentTimestamp) throws RemoteException {
            LogX.d(TAG, "onRoomDestroyed begin!!!! --->room jid " + roomJid);
            // The timestamp is autoboxed to Long in the varargs array, which AsyncDismissGroup
            // relies on when it casts params[4] back; the argument order must match the positions
            // read there.
            new AsyncDismissGroup().execute(roomJid, messageID, actorJid, mostRecentSequence, mostRecentTimestamp);
        }

        @Override
        public void onInvited(String roomJid, String inviterJid, String displayMessage) throws RemoteException {
        }

        @Override
        public void onUserKicked(String roomJid, String kickedJid, String kickedUserDisplayName) throws RemoteException {
        }

        @Override
        public void onSubjectUpdated(String subject, String jid, String displayName, String roomJid, boolean isCreated, String displayMsg, String mostRecentSequence,
                long mostRecentTimestamp) throws RemoteException {

            LogX.d(TAG, "onSubjectUpdated() ----- roomJid=" + roomJid + ", jid=" + jid + ", subject=" + subject);

        	String title = subject;
        	int size = IOTool.getStringLength(subject);
        	
        	// Truncate the title to 32 display units, Chinese characters counting as two
        	if(size > 32){
        		
        		StringBuffer sb = new StringBuffer();
        		char[] everyKey = subject.toCharArray();
        		// Running width in display units; the char that would push it past 32 is dropped
        		// along with everything after it. Example: a subject of 20 Chinese characters is
        		// 40 units, so the first 16 are kept (32 units) and the 17th, reaching 34, stops
        		// the loop; at 31 units a following ASCII char fits (32) but a Chinese char (33)
        		// does not.
        		int totalLength = 0;
        		
        		for (int i = 0; i < everyKey.length; i++) {
        			
        			if(IOTool.charIsChinese(everyKey[i])){
        				
        				totalLength = totalLength + 2;
        			}
        			else{
        				
        				totalLength = totalLength + 1;
        			}
        			
        			if(totalLength > 32){
        				
        				break;
        			}
        			
        			sb.append(everyKey[i]);
        		}
        		
        		title = sb.toString();
        	}
        	
        	// The stored name is the truncated title, while the system message below uses the full
        	// subject.
        	MeetingData.updateNameOfMeetingRoom(title, roomJid);

            StringBuffer content = new StringBuffer();

            String operator;
            String uid = UserUtils.currentUserJID();
            // The actor is shown as the localized "you" when the change came from the current
            // user, otherwise by the display name sent with the event.
            if (TextUtils.equals(uid, jid)) {

                operator = SnApp.getAppContext().getString(R.string.you);
            } else {

                operator = displayName;
            }

            // Without a display name no system message is composed, and when isCreated is true it
            // is composed but not sent; the broadcast below goes out in every case.
            if (!TextUtils.isEmpty(displayName)) {

            	MemberUtil.getInstance().composeSystemMessage(operator, content, 4, jid, subject);

                if (!isCreated) {

                	MemberUtil.getInstance().sendSystemMessageAddMessageID(roomJid, content.toString(), subject, mostRecentSequence, mostRecentTimestamp, displayMsg);
                }
            }

            // Tells open session screens to refresh the room title; receivers read the room JID
            // and the truncated title from the extras.
            Intent intent = new Intent();
            intent.setAction("com.mivaro.snmessenger.intent.action.session.REFRESH_ROOM_TITLE");
            intent.putExtra("com.mivaro.snmessenger.intent.extra.ROOM_JID", roomJid);
            intent.putExtra("com.mivaro.snmessenger.intent.extra.TITLE", title);
            SnApp.getAppContext().sendBroadcast(intent);
        }

        @Override
        public void onMemberLeft(String roomJid, SmallVcard smallVcard, SmallVcard actor, String displayMessage, String mostRecentSequence, long mostRecentTimestamp) throws RemoteException {

            LogX.d(TAG, "---onMemberLeft begin! ");
            LogX.d(TAG, "---onMemberLeft roomJid----> " + roomJid);
            LogX.d(TAG, "---onMemberLeft actor----> " + actor.toString());
            LogX.d(TAG, "---onMemberLeft member---> " + smallVcard.toString());
            String currentUserJID = UserUtils.currentUserJID();

            // The leave message is sent only for a room known locally, and not when the current
            // user is the one who left.
            MeetingData mr = MeetingData.getMeetingData(roomJid);
            if (mr != null) {
                List<SmallVcard> userVcard = new ArrayList<SmallVcard>();
                userVcard.add(smallVcard);
                String content = MemberUtil.getInstance().composeGroupSystemMessage(actor, userVcard, false);
                if (!TextUtils.isEmpty(content) && !TextUtils.equals(smallVcard.getUID(), currentUserJID)) {
                    MemberUtil.getInstance().sendSystemMessageAddMessageID(roomJid, content, null, mostRecentSequence, mostRecentTimestamp, displayMessage);
                }
            }

            // If the current user left, the whole room record is deleted and its synced-member
            // flag cleared; otherwise only that member row is removed.
            if (TextUtils.equals(smallVcard.getUID(), currentUserJID)) {
                MeetingData.delete(roomJid);
                UserDataSyncFlags.getInstance().removeSyncedRoomMember(roomJid);
            } else {
                NewRoomOperation.deleteMember(roomJid, smallVcard);
            }
            LogX.d(TAG, "---onMemberLeft end!!!! ");
        }

        @Override
        public void onMemberJoined(String roomJid, List<SmallVcard> userVcards, SmallVcard actor, String mostRecentSequence, long mostRecentTimestamp,
                String displayMessage) throws RemoteException {
            LogX.d(TAG, "onMemberJoined---> roomJid: " + roomJid + ", members:" + userVcards.size() + ", inviter:" + actor.toString());

            // Members are added and announced only for rooms already stored locally; events for
            // unknown rooms are dropped.
            MeetingData mr = MeetingData.getMeetingData(roomJid);
            if (mr != null) {

                NewRoomOperation.batchAddMembers(roomJid, userVcards);
                String content = MemberUtil.getInstance().composeGroupSystemMessage(actor, userVcards, true);
                if (null != content) {

                	MemberUtil.getInstance().sendSystemMessageAddMessageID(roomJid, content, null, mostRecentSequence, mostRecentTimestamp, displayMessage);
                }
            }
        }

        @Override
        public void onMemberTranfered(String roomJid, String newOwnerJid, String displayMsg) throws RemoteException {

            LogX.d(TAG, "---onMemberTranfered---Begin ");

            MeetingData data = MeetingData.getMeetingData(roomJid);
            if (data == null) {
                LogX.w(TAG, "---onMemberTranfered---Data is null! ");
                return;
            }
            String oldOwnerJid = data.getOwnerJID();
            // The owner is written only when it actually changes; a missing local room is just
            // logged and ignored.
            if (newOwnerJid.equals(oldOwnerJid)) {
                LogX.w(TAG, "---onMemberTranfered---the same people can't excute this! ");
            } else {
                MeetingData.updateOwnerOfMeetingRoom(newOwnerJid, roomJid);
            }
        }

        /**
         * Handles a destroyed room in two phases: the database update runs in the background, then
         * onPostExecute on the main thread notifies the session and either posts a dismissed
         * system message or removes the room and its session.
         */
        private class AsyncDismissGroup extends AsyncTask<Object, Void, Void> {

            String mRoomJId;
            String mMessageID;
            String actorJid;
            String seq;
            long stamp;
            String uid;

            public AsyncDismissGroup() {

                // Captured at construction, on the thread that creates the task, before the
                // background work starts.
                uid = UserUtils.currentUserJID();
            }

            @Override
            protected Void doInBackground(Object... params) {

                mRoomJId = (String) params[0];
                mMessageID = (String) params[1];
                actorJid = (String) params[2];
                seq = (String) params[3];
                stamp = (Long) params[4];
                MeetingData md = MeetingData.getMeetingData(mRoomJId);
                if (md != null) {
                    // Mark the room as destroyed
                    md.setGroupType(-1);
                    MeetingData.update(md);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {

                SessionTools.broadcastIsKicked(mRoomJId);

                // If someone else destroyed the room the record is kept (marked destroyed) and a
                // system message explains it; if the current user did it, the room and its session
                // are deleted instead.
                if (!TextUtils.equals(uid, actorJid)) {
                    MemberUtil.getInstance().sendSystemMessageAddMessageID(mRoomJId, SnApp.getAppContext().getString(R.string.been_dismissed), null, seq, stamp, mMessageID);
                } else {
                    MeetingData.delete(mRoomJId);
                    MessageData.deleteSession(MessageData.getSessionId(mRoomJId), true);
                }
            }
        }
    }
    
    /**
     * Shows the room avatar: a null or empty url gives the group placeholder with rectangle
     * drawing turned off; otherwise the portrait is downloaded at the 120x120 thumbnail size, with
     * the same placeholder shown while loading and on failure, and the result goes through
     * UICallBack wrapped in a LoadBitmapCallback.
     */
    public static void viewRoomPhoto(CircleView civAvatar, String url) {

		
		if(TextUtils.isEmpty(url)){
			
			civAvatar.setDrawRectangle(false);
			civAvatar.setImageResource(R.drawable.portrait_group);
		}
		else if (!TextUtils.isEmpty(url)) {

			UICallBack uICallBack = new UICallBack(civAvatar);

			Drawable loadingDrawable = SnApp.getAppContext().getResources().getDrawable(R.drawable.portrait_group);
			Drawable failedDrawable = SnApp.getAppContext().getResources().getDrawable(R.drawable.portrait_group);

			DownloadManager.displayPortrait(civAvatar, url, "permanent", DownloadManager.PictureSize.THUM120X120, loadingDrawable, failedDrawable, new LoadBitmapCallback<>(uICallBack));
		} else {

			civAvatar.setDrawRectangle(false);
			civAvatar.setImageResource(R.drawable.portrait_group);

		}
	}
}
