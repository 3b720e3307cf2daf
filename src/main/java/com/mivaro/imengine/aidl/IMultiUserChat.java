package com.mivaro.imengine.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.mivaro.imengine.entity.RoomInfo;
import com.mivaro.imengine.entity.SmallVcard;
import com.mivaro.imengine.packet.GetRoomMembersResult;
import java.util.List;
import java.util.Map;

/**
 * Group chat (multi-user chat) over the XMPP connection.
 * The engine runs in the app's own process, so Stub.asInterface hands back the local object
 * and no call is ever marshalled.
 */
public interface IMultiUserChat extends IInterface {

    List<RoomInfo> getRooms(String roomjid) throws RemoteException;

    GetRoomMembersResult getRoomMembers(String roomJid, long version) throws RemoteException;

    List<SmallVcard> getRoomMembersWithVCard(String roomJid) throws RemoteException;

    String createRoom() throws RemoteException;

    boolean joinRoom(String roomJid, String nickName, boolean getHistoryMessage, String inviter, String messageID) throws RemoteException;

    boolean leaveRoom(String roomJid) throws RemoteException;

    boolean kick(String roomJid, String frdJid) throws RemoteException;

    boolean destroyRoom(String roomJid) throws RemoteException;

    boolean modifyRoomSubject(String subject, String roomJid, String nickname) throws RemoteException;

    boolean invite(String friendJid, String roomJid, String reason) throws RemoteException;

    boolean inviteFriends(String[] jidList, String roomJid) throws RemoteException;

    void addMucListener(IMultiUserChatWrapperListener listen) throws RemoteException;

    void removeMucListener(IMultiUserChatWrapperListener listen) throws RemoteException;

    Map<String, Object> sendMessageWithReceipt(String roomJid, String atList, String text, String senderNickName, String optPacketID, String fileId, String srvCode, boolean forward) throws RemoteException;

    boolean sendReceipt(String roomJid, String userNickName, String atMeSeq, String seqRegion, String status) throws RemoteException;

    void sendOnLinePresence(String toRoomJid) throws RemoteException;

    boolean transferAuthority(String roomJid, String newOwnerJid, String newOwnerName) throws RemoteException;

    boolean setGroupType(String roomJid, String type) throws RemoteException;

    boolean removeDismission(String roomJid, String jids) throws RemoteException;

    abstract class Stub extends Binder implements IMultiUserChat {
        private static final String DESCRIPTOR = "com.mivaro.imengine.aidl.IMultiUserChat";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object behind the binder, or null for a binder of another process. */
        public static IMultiUserChat asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IMultiUserChat ? (IMultiUserChat) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
