package com.mivaro.imengine.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.mivaro.imengine.entity.SmallVcard;
import com.mivaro.imengine.packet.RecentRosterResult;
import java.util.List;
import java.util.Map;

/**
 * The XMPP connection of the engine: login, presence, messages, sessions and vCards.
 * The engine runs in the app's own process, so Stub.asInterface hands back the local object
 * and no call is ever marshalled.
 */
public interface IXmppConnectionWrapper extends IInterface {

    void addConnectionListener(IXMPPConnectionWrapperListener listen) throws RemoteException;

    boolean loginSync(boolean isCached) throws RemoteException;

    boolean connectAsync() throws RemoteException;

    void changeStatusOnline() throws RemoteException;

    boolean disconnect() throws RemoteException;

    IRoster getRoster() throws RemoteException;

    IMultiUserChat getMultiUserChat() throws RemoteException;

    boolean isAuthentificated() throws RemoteException;

    void removeConnectionListener(IXMPPConnectionWrapperListener listen) throws RemoteException;

    String getErrorMessage() throws RemoteException;

    String getLogMessage() throws RemoteException;

    Map<String, Object> sendMessageWithReceipt(String JID, String msgText, String senderNickName, String optPacketID, boolean isBurnChat, String fileId, String srvCode, boolean forward) throws RemoteException;

    boolean sendReceipt(String to, String seqRegion, String status) throws RemoteException;

    boolean sendBurnControl(String to, boolean burn) throws RemoteException;

    boolean sendChatState(String JID, boolean isComposing, boolean isSpeaking) throws RemoteException;

    String getUID() throws RemoteException;

    /** The password the connection logged in to the IM server with; null unless authenticated. */
    String getIMServerPwd() throws RemoteException;

    int getErrorCode() throws RemoteException;

    void setupDropFilters() throws RemoteException;

    List<SmallVcard> getVcards(String jids, String versions, boolean subscribe) throws RemoteException;

    List<SmallVcard> getRosterVcards() throws RemoteException;

    RecentRosterResult getRecentSessions(long gmtTime) throws RemoteException;

    boolean subscribeRosterPresence() throws RemoteException;

    boolean subscribePresence(List<String> userIds, boolean subscribe) throws RemoteException;

    boolean deleteRecentSessions(String sessionIDs) throws RemoteException;

    String getReadSeqRegion(String sessionid, String seqStamp) throws RemoteException;

    Map<Long, String> getAtReaders(String sessionid, String seqList) throws RemoteException;

    Map<Long, Integer> getAtReadCount(String sessionid, String seqList) throws RemoteException;

    boolean pingServer() throws RemoteException;

    int sendLottery2014() throws RemoteException;

    boolean sendNoAutoReply(String jid) throws RemoteException;

    abstract class Stub extends Binder implements IXmppConnectionWrapper {
        private static final String DESCRIPTOR = "com.mivaro.imengine.aidl.IXmppConnectionWrapper";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object behind the binder, or null for a binder of another process. */
        public static IXmppConnectionWrapper asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IXmppConnectionWrapper ? (IXmppConnectionWrapper) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
