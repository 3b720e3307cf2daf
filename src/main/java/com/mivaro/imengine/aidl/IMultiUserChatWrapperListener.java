package com.mivaro.imengine.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.mivaro.imengine.entity.SmallVcard;
import java.util.List;

/**
 * Callbacks of group chat events: rooms destroyed, invitations, kicks, subject changes, members
 * leaving, joining and the owner handed over.
 * The engine runs in the app's own process, so Stub.asInterface hands back the local object
 * and no call is ever marshalled.
 */
public interface IMultiUserChatWrapperListener extends IInterface {

    void onRoomDestroyed(String roomJid, String messageID, String actorJid, String mostRecentSequence, long mostRecentTimestamp) throws RemoteException;

    void onInvited(String roomJid, String inviterJid, String displayMessage) throws RemoteException;

    void onUserKicked(String roomJid, String kickedJid, String kickedUserDisplayName) throws RemoteException;

    void onSubjectUpdated(String subject, String jid, String displayName, String roomJid, boolean isCreated, String displayMsg, String mostRecentSequence, long mostRecentTimestamp) throws RemoteException;

    void onMemberLeft(String roomJid, SmallVcard smallVcard, SmallVcard actor, String displayMessage, String mostRecentSequence, long mostRecentTimestamp) throws RemoteException;

    void onMemberJoined(String roomJid, List<SmallVcard> userVcards, SmallVcard actor, String mostRecentSequence, long mostRecentTimestamp, String displayMessage) throws RemoteException;

    void onMemberTranfered(String roomJid, String newOwnerJid, String displayMsg) throws RemoteException;

    abstract class Stub extends Binder implements IMultiUserChatWrapperListener {
        private static final String DESCRIPTOR = "com.mivaro.imengine.aidl.IMultiUserChatWrapperListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object behind the binder, or null for a binder of another process. */
        public static IMultiUserChatWrapperListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IMultiUserChatWrapperListener ? (IMultiUserChatWrapperListener) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
