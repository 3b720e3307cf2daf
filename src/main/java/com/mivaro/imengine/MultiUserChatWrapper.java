/*
 * Bridges a group-chat (MUC) service on an XMPP connection to the Android app. Remote callers
 * reach it through the IMultiUserChat binder, and each call becomes an IQ, presence or message
 * packet; most calls then wait up to 30 seconds (15 for message receipts) for the reply that
 * carries the same packet ID. The constructor attaches five packet listeners whose filters
 * overlap, so one incoming message can reach several of them. Each listener decodes custom
 * extensions and rebroadcasts the event as an app-local Intent through the fire methods. Room
 * nicknames are the URL-safe Base64 of a member's bare JID: request methods encode them and the
 * group-chat listener decodes them back.
 */
package com.mivaro.imengine;

import android.content.Intent;
import android.content.res.Resources;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.mivaro.imengine.aidl.IMultiUserChat;
import com.mivaro.imengine.aidl.IMultiUserChatWrapperListener;
import com.mivaro.imengine.entity.RoomInfo;
import com.mivaro.imengine.entity.SmallVcard;
import com.mivaro.imengine.packet.AdvanceMessageProcessExtension;
import com.mivaro.imengine.packet.ApplyForRoomPacket;
import com.mivaro.imengine.packet.AtExtension;
import com.mivaro.imengine.packet.AtMeSeqExtension;
import com.mivaro.imengine.packet.BurnControlExtension;
import com.mivaro.imengine.packet.BurnExtension;
import com.mivaro.imengine.packet.FileIdExtension;
import com.mivaro.imengine.packet.ForwardExtension;
import com.mivaro.imengine.packet.GetRoomMembers;
import com.mivaro.imengine.packet.GetRoomMembersResult;
import com.mivaro.imengine.packet.GetRoomMembersWithVCard;
import com.mivaro.imengine.packet.GroupType;
import com.mivaro.imengine.packet.InviteToRoomPacket;
import com.mivaro.imengine.packet.JoinRoomPacket;
import com.mivaro.imengine.packet.LeaveRoomPacket;
import com.mivaro.imengine.packet.MucOnlinePresencePacket;
import com.mivaro.imengine.packet.RemoveDismissionPacket;
import com.mivaro.imengine.packet.RoomInfoIQ;
import com.mivaro.imengine.packet.SeqExtension;
import com.mivaro.imengine.packet.SeqRegionExtension;
import com.mivaro.imengine.packet.SnAuthority;
import com.mivaro.imengine.packet.SrvCodeExtension;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.NetworkUtil;
import com.mivaro.imengine.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.FromMatchesFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.filter.PacketExtensionFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.packet.DelayInfo;
import org.jivesoftware.smackx.packet.DelayInformation;
import org.jivesoftware.smackx.packet.MUCNewAdmin;
import org.jivesoftware.smackx.packet.MUCNewOwner;
import org.jivesoftware.smackx.packet.MUCOwner;
import org.jivesoftware.smackx.packet.MUCUser;
import org.jivesoftware.smackx.packet.MessageEvent;

/**
 * Binder stub, so the overridden methods run on the calling binder thread. The request methods
 * block that thread until a reply arrives or the collector timeout passes, which can take up to 30
 * seconds.
 */
public class MultiUserChatWrapper extends IMultiUserChat.Stub {

    private static final String TAG = MultiUserChatWrapper.class.getSimpleName();
    /**
     * Service context used for string resources, connectivity checks, room JID completion and
     * sending every broadcast Intent.
     */
    private final XMPPService mService;
    /**
     * The single connection that all requests go out on and all five listeners are attached to.
     */
    private final XMPPConnection mConnection;
    /**
     * This account's bare JID with the resource removed. Its Base64 form is the nickname this
     * account uses in rooms, and it is compared against decoded senders to spot messages sent by
     * this same account.
     */
    private final String mUser;

    /**
     * Listener instances are created once per wrapper, and these same objects are passed to
     * addPacketListener in the constructor.
     */
    private final MucMessageListener mMessageListener = new MucMessageListener();
    private final MucSystemMessageListener mSystemMessageListener = new MucSystemMessageListener();
    private final PacketListener mInvitationPacketListener = new InvitationPacketListener();
    private final PacketListener mGroupTypePacketListener = new GroupTypePacketListener();
    private final PacketListener mPresenceListener = new PresenceListener();

    /**
     * Node domain of the logged-in account. getRooms prefixes it with "c." to address the room
     * service, so a domain "host" gives "c.host".
     */
    private String mDomain;

    /**
     * Three localized strings from resources. A group-chat body exactly equal to any of them is
     * never broadcast by MucMessageListener.
     */
    private final String mWordShouldNotShowOne;
    private final String mWordShouldNotShowTwo;
    private final String mWordShouldNotShowThree;

    /**
     * Static, so every wrapper instance in the process shares one listener list.
     * RemoteCallbackList drops callbacks whose remote process has died.
     */
    private static final RemoteCallbackList<IMultiUserChatWrapperListener> mRemoteRosListeners = new RemoteCallbackList<IMultiUserChatWrapperListener>();

    public MultiUserChatWrapper(XMPPConnection connection, XMPPService service) {
        mConnection = connection;
        mService = service;
        // Read once at construction, so a later change to the account's domain is not seen by this
        // instance.
        mDomain = XMPPAccountProvider.getInstance(mService).getAccountInfo().getNodeDomain();
        // Normal messages that carry the muc#user x element go to PresenceListener, which handles
        // member-join (105) and member-removed (307) notices.
        PacketFilter presenceFilter = new AndFilter(new MessageTypeFilter(Message.Type.normal),
                new PacketExtensionFilter("x", "http://jabber.org/protocol/muc#user"));
        mConnection.addPacketListener(mPresenceListener, presenceFilter);

        // Every groupchat message is handed to MucMessageListener, including those that also match
        // the invitation filter.
        PacketFilter messageFilter = new AndFilter(new MessageTypeFilter(Message.Type.groupchat));
        mConnection.addPacketListener(mMessageListener, messageFilter);

        // This filter matches every normal message, so a normal message with muc#user reaches
        // PresenceListener, MucSystemMessageListener and InvitationPacketListener together.
        PacketFilter systemMessageFilter = new AndFilter(new MessageTypeFilter(Message.Type.normal));
        mConnection.addPacketListener(mSystemMessageListener, systemMessageFilter);

        // Matches a Message of any type that carries muc#user, so invitations that arrive as
        // groupchat or normal messages both land here.
        PacketFilter invitationFilter = new AndFilter(new PacketTypeFilter(Message.class), new PacketExtensionFilter("x",
                "http://jabber.org/protocol/muc#user"));
        mConnection.addPacketListener(mInvitationPacketListener, invitationFilter);

        // Headline messages carry group-type changes and go to GroupTypePacketListener.
        PacketFilter groupTypeFilter = new AndFilter(new MessageTypeFilter(Message.Type.headline));
        mConnection.addPacketListener(mGroupTypePacketListener, groupTypeFilter);

        // If the connection has no user yet, getUser() gives null, rightJid returns null for it,
        // and mUser stays null.
        mUser = rightJid(mConnection.getUser());
        Resources res = mService.getResources();
        // These lookups need the R string resources of the service's package. A missing resource
        // throws Resources.NotFoundException and the constructor fails.
        mWordShouldNotShowOne = res.getString(R.string.word_show_not_show_one);
        mWordShouldNotShowTwo = res.getString(R.string.word_show_not_show_two);
        mWordShouldNotShowThree = res.getString(R.string.word_show_not_show_three);
    }

    /**
     * A non-empty roomjid queries disco#info for that one room; an empty or null one queries
     * disco#items for all rooms. Both go to the "c." service. On a timeout, nextResult returns
     * null, getRooms() on it throws NullPointerException, and the catch leaves the empty list. A
     * reply of another class also leaves the empty list. The access-error log runs only when the
     * parsed result itself yields a null list.
     */
    @Override
    public List<RoomInfo> getRooms(String roomjid) throws RemoteException {
        boolean isAll;
        IQ sendPacket;
        if (!TextUtils.isEmpty(roomjid)) {
            // 根据jid查询
            sendPacket = new RoomInfoIQ(roomjid);
            isAll = false;
        } else {
            // 查询所有
            sendPacket = new RoomInfoIQ();
            isAll = true;
        }
        // The room service lives on the "c." subdomain of the account's node domain.
        StringBuffer toStr = new StringBuffer("c.").append(mDomain);
        String from = mConnection.getUser();
        sendPacket.setFrom(from);
        sendPacket.setTo(toStr.toString());
        sendPacket.setType(IQ.Type.GET);
        List<RoomInfo> rooms = new ArrayList<RoomInfo>();
        // ProviderManager keeps one provider per element and namespace for the whole process. The
        // other disco queries in this class register different providers under the same "query"
        // key, so registering, waiting and removing have to stay inside one class-wide lock.
        synchronized (MultiUserChatWrapper.class) {
            // The namespace chosen here must match the one removed in the finally block, or
            // another provider stays registered under that key.
            ProviderManager.getInstance().addIQProvider("query",
                    isAll ? "http://jabber.org/protocol/disco#items" : "http://jabber.org/protocol/disco#info",
                    new RoomInfoIQ.Provider());
            String packetID = sendPacket.getPacketID();
            PacketIDFilter filter = new PacketIDFilter(packetID);
            // 创建一个满足这个条件的 收集器
            // The response filter matches the packet ID only, so an unrelated disco result of the
            // same namespace is not collected in place of the real reply.
            PacketFilter responseFilter = filter;
            // The collector is created before sendPacket so that a fast reply cannot arrive before
            // anything is listening for it.
            PacketCollector pc = mConnection.createPacketCollector(responseFilter);
            mConnection.sendPacket(sendPacket);

            try {
                // nextResult blocks for up to 30000 ms and returns null on timeout. The cast fails
                // if the parser produced some other IQ class.
                RoomInfoIQ.Result roomInfoIQResult = (RoomInfoIQ.Result) pc.nextResult(30000L);
                rooms = roomInfoIQResult.getRooms();
            } catch (ClassCastException e) {
                LogX.e(TAG, e);
            } catch (NullPointerException e) {
                LogX.e(TAG, e);
            } finally {
                // Cancelling removes the collector from the connection. Without it, packets with
                // this ID would keep queuing in it.
                pc.cancel();
                ProviderManager.getInstance().removeIQProvider("query",
                        isAll ? "http://jabber.org/protocol/disco#items" : "http://jabber.org/protocol/disco#info");
            }
        }
        if (rooms == null) {
            LogX.customData4ServerAccessError(String.format("Request: %s\n\nResponse: %s", sendPacket.toXML(), null));
        }
        return rooms;
    }

    /**
     * Fetches the member list of one room, passing the caller's version number in the request. It
     * returns null when sending fails, the wait times out, or the reply has the wrong class.
     */
    @Override
    public GetRoomMembersResult getRoomMembers(String roomJid, long version) throws RemoteException {
        GetRoomMembersResult entity = null;
        GetRoomMembers packet = new GetRoomMembers(version);
        String from = mConnection.getUser();
        packet.setFrom(from);
        // completeRoomJID turns the caller's room id into the full address the IQ is sent to.
        packet.setTo(StringUtils.completeRoomJID(roomJid, mService));
        packet.setType(IQ.Type.GET);
        // getRoomMembersWithVCard registers a different provider under the same "query" element
        // and disco#items namespace. The table holds one provider per key, so registration, wait
        // and removal run under the class lock.
        GetRoomMembers.Result result = null;
        synchronized (MultiUserChatWrapper.class) {
            ProviderManager.getInstance().addIQProvider("query", "http://jabber.org/protocol/disco#items",
                    new GetRoomMembers.Provider());
            PacketCollector pc = mConnection.createPacketCollector(new PacketIDFilter(packet.getPacketID()));
            try {
                mConnection.sendPacket(packet);
            } catch (IllegalStateException e) {
                Log.e(TAG, "Not connected to server.");
                pc.cancel();
                ProviderManager.getInstance().removeIQProvider("query", "http://jabber.org/protocol/disco#items");
                return null;
            }
            try {
                // A timeout yields null, which casts without error and is handled by the null
                // check after the lock.
                result = (GetRoomMembers.Result) pc.nextResult(30000L);
            } catch (ClassCastException e) {
                LogX.e(TAG, e);
            } catch (NullPointerException e) {
                LogX.e(TAG, e);
            } finally {
                pc.cancel();
                // This removal runs under the class lock, so no other disco#items request of this
                // class is still waiting for its reply.
                ProviderManager.getInstance().removeIQProvider("query", "http://jabber.org/protocol/disco#items");
            }
        }
        // The unwrapping is done outside the lock so that other disco requests are not held up by
        // it.
        if (result != null) {
            entity = result.getResult();
        } else {
            LogX.customData4ServerAccessError(String.format("Request: %s\n\nResponse: %s", packet.toXML(), null));
        }
        return entity;
    }

    /**
     * Same flow as getRoomMembers but without a version number. Its Provider parses each member as
     * a SmallVcard. It returns null on a disconnect, a timeout or a wrong reply class.
     */
    @Override
    public List<SmallVcard> getRoomMembersWithVCard(String roomJid) throws RemoteException {
        List<SmallVcard> members = null;
        GetRoomMembersWithVCard packet = new GetRoomMembersWithVCard();
        packet.setFrom(mConnection.getUser());
        packet.setTo(StringUtils.completeRoomJID(roomJid, mService));
        packet.setType(IQ.Type.GET);
        GetRoomMembersWithVCard.Result result = null;
        synchronized (MultiUserChatWrapper.class) {
            // This registration replaces the provider installed by getRoomMembers under the same
            // key. The class lock keeps the two from overlapping.
            ProviderManager.getInstance().addIQProvider("query", "http://jabber.org/protocol/disco#items",
                    new GetRoomMembersWithVCard.Provider());
            PacketCollector pc = mConnection.createPacketCollector(new PacketIDFilter(packet.getPacketID()));
            try {
                mConnection.sendPacket(packet);
            } catch (IllegalStateException e) {
                Log.e(TAG, "Not connected to server.");
                pc.cancel();
                ProviderManager.getInstance().removeIQProvider("query", "http://jabber.org/protocol/disco#items");
                return null;
            }
            try {
                result = (GetRoomMembersWithVCard.Result) pc.nextResult(30000L);
            } catch (ClassCastException e) {
                LogX.e(TAG, e);
            } catch (NullPointerException e) {
                LogX.e(TAG, e);
            } finally {
                pc.cancel();
                ProviderManager.getInstance().removeIQProvider("query", "http://jabber.org/protocol/disco#items");
            }
        }
        if (result != null) {
            members = result.getMembers();
        } else {
            LogX.customData4ServerAccessError(String.format("Request: %s\n\nResponse: %s", packet.toXML(), null));
        }
        return members;
    }

    /**
     * Encodes the JID's default-charset bytes as URL-safe Base64 without line wrapping, so '+' and
     * '/' become '-' and '_' and the result can follow the '/' in a room JID. Padding is kept:
     * "ab" encodes to "YWI=".
     */
    private String generateBase64Nickname(String frmJid) {
        StringBuffer roomNickName = new StringBuffer();
        roomNickName.append(Base64.encodeToString(frmJid.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));
        return roomNickName.toString();
    }

    /**
     * Inverse of generateBase64Nickname, so "YWI=" decodes back to "ab". A resource that is not
     * valid Base64 makes Base64.decode throw IllegalArgumentException.
     */
    private String generateJidFromBase64Nickname(String nickName) {
        byte[] jidbyte = Base64.decode(nickName, Base64.URL_SAFE | Base64.NO_WRAP);
        return new String(jidbyte);
    }

    /**
     * Returns the host part of a JID: "user1@host/res" gives "host". With no '@', indexOf gives
     * -1, substring(0) applies, and the whole bare string is returned.
     */
    private String parseServerAddr(String from) {
        String usr = rightJid(from);
        int at = usr.indexOf('@');
        return usr.substring(at + 1);
    }

    private static String rightJid(String roomJid) {
        String rightroomJid = null;
        if (roomJid != null) {
            int slash = roomJid.lastIndexOf('/');
            if (slash != -1) {
                rightroomJid = roomJid.substring(0, slash);
            } else {
                rightroomJid = roomJid;
            }
        }
        return rightroomJid;
    }

    private static String leftJid(String roomJid) {
        String leftroomJid = null;
        if (roomJid != null) {
            int slash = roomJid.lastIndexOf('/');
            if (slash != -1) {
                leftroomJid = roomJid.substring(slash + 1);
            }
        }
        return leftroomJid;
    }

    /**
     * Creates a room in two round trips. applyForRoom asks the service for a new room node, then
     * createRoom(to) enters that room under this account's Base64 nickname. It returns the room
     * name, or null if either step fails.
     */
    @Override
    public String createRoom() throws RemoteException {
        Log.d(TAG, "apply for room");
        String jid = applyForRoom();
        Log.d(TAG, "apply for room end, jid is: " + jid);
        String roomName;
        if (jid == null) {
            roomName = null;
        } else {
            StringBuffer roomJIDBuf = new StringBuffer();
            String roomJID = StringUtils.completeRoomJID(jid, mService);
            // The target is room JID + "/" + nickname, the presence address that XEP-0045 uses to
            // enter and create a room.
            roomJIDBuf.append(roomJID).append("/");
            roomJIDBuf.append(generateBase64Nickname(mUser));
            String toJid = roomJIDBuf.toString();
            Log.d(TAG, "create room");
            boolean createRoomResult = createRoom(toJid);
            Log.d(TAG, "create room is: " + createRoomResult);
            if (!createRoomResult) {
                roomName = null;
            } else {
                // Only the part derived by StringUtils.parseName is returned, not the full room
                // JID.
                roomName = StringUtils.parseName(roomJID);
            }
        }
        return roomName;
    }

    /**
     * Sends a room presence and takes the first matching reply: either a packet with the same ID
     * or any Presence from the target address. Success needs a non-error presence with muc#user
     * status 201, which XEP-0045 uses to mark a newly created room.
     */
    private boolean createRoom(String to) {
        boolean isSuccess = false;
        MucOnlinePresencePacket createRoom = new MucOnlinePresencePacket(mConnection.getUser(), to);
        PacketFilter filter = new OrFilter(new PacketIDFilter(createRoom.getPacketID()), new AndFilter(
                new FromMatchesFilter(to), new PacketTypeFilter(Presence.class)));
        PacketCollector res = mConnection.createPacketCollector(filter);
        mConnection.sendPacket(createRoom);
        // A 30-second timeout gives null, which the next check treats as failure.
        Presence result = (Presence) res.nextResult(30000L);
        res.cancel();
        if (result == null || (result.getError() != null)) {
            LogX.customData4ServerAccessError(String.format("Request: %s\n\nResponse: %s", createRoom.toXML(), null));
            isSuccess = false;
        } else {
            MUCUser mucUser = getMUCUserExtension(result);
            // A missing muc#user element or status means the room was entered but not reported as
            // newly created, so the result is false.
            if ((mucUser == null) || (mucUser.getStatus() == null)) {
                Log.e(TAG, "create room, muc extension is null");
                isSuccess = false;
            } else {
                String statusCode = mucUser.getStatus().getCode();
                if (!"201".equals(statusCode)) {
                    Log.e(TAG, "create room, status code is not 201");
                    isSuccess = false;
                } else {
                    isSuccess = true;
                }
            }
        }
        return isSuccess;
    }

    /**
     * Requests a unique room node, using the muc#unique request of XEP-0045. Its provider sits
     * under a different element and namespace from the disco queries, so this method does not take
     * the class lock. It returns the node, or null on timeout or an error reply.
     */
    private String applyForRoom() {
        String result = null;
        ProviderManager.getInstance().addIQProvider("unique", "http://jabber.org/protocol/muc#unique",
                new ApplyForRoomPacket.Provider());
        ApplyForRoomPacket applyForRoom = new ApplyForRoomPacket();
        applyForRoom.setFrom(mUser);
        // The target is "c." plus the host part of this account's JID; for example "user1@host"
        // goes to "c.host".
        String to = "c." + parseServerAddr(mUser);
        applyForRoom.setTo(to);
        applyForRoom.setType(IQ.Type.GET);
        PacketFilter filter = new PacketIDFilter(applyForRoom.getPacketID());
        PacketCollector res = mConnection.createPacketCollector(filter);
        mConnection.sendPacket(applyForRoom);
        ApplyForRoomPacket.Result applyResult = (ApplyForRoomPacket.Result) res
                .nextResult(30000L);
        res.cancel();
        // Removal happens right after the wait, so the provider is gone before the result is
        // inspected.
        ProviderManager.getInstance().removeIQProvider("unique", "http://jabber.org/protocol/muc#unique");
        if (applyResult == null) {
            Log.e(TAG, "apply for room, result is null");
            result = null;
        } else {
            if (applyResult.getError() != null) {
                Log.e(TAG, "apply for room, result has error");
                result = null;
            } else {
                result = applyResult.getJidNode();
            }
        }
        return result;
    }

    /**
     * Enters a room as nickName by sending JoinRoomPacket, which carries the history flag and the
     * inviter. Any non-error packet that has the same ID, or any Presence from roomJid/nickName
     * within 30 seconds, counts as a successful join.
     */
    public boolean joinRoom(String roomJid, String nickName, boolean getHistoryMessage, String inviter, String messageID)
            throws RemoteException {
        boolean isSuccess;
        Log.d(TAG, "fireInvite---begin--");
        String from = mConnection.getUser();
        // The room part goes through completeRoomJID before the nickname is appended after '/'.
        String to = StringUtils.completeRoomJID(roomJid, mService) + "/" + nickName;
        JoinRoomPacket joinRoom = new JoinRoomPacket(from, to, getHistoryMessage, inviter);
        PacketFilter filter = new OrFilter(new PacketIDFilter(joinRoom.getPacketID()), new AndFilter(
                new FromMatchesFilter(roomJid + "/" + nickName), new PacketTypeFilter(Presence.class)));
        PacketCollector response = mConnection.createPacketCollector(filter);
        Log.d(TAG, "fireInvite---send join room packet--");
        mConnection.sendPacket(joinRoom);
        Presence result = (Presence) response.nextResult(30000L);
        response.cancel();
        if (result == null) {
            Log.e(TAG, "join room, result is null");
            isSuccess = false;
        } else if (result.getError() != null) {
            Log.e(TAG, "join room, result has error");
            isSuccess = false;
        } else {
            messageID = joinRoom.getPacketID();
            Log.d(TAG, "join room success");
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * Leaves a room with an IQ set that names this account's own Base64 nickname, so the server
     * removes this account. It returns true unless the wait times out, the reply is an error or
     * the reply is not an IQ.
     */
    @Override
    public boolean leaveRoom(String roomJid) throws RemoteException {
        boolean isSuccess = true;
        // The nickname must match the one used when entering, which is the Base64 of mUser, or the
        // server would not identify this member.
        LeaveRoomPacket leavePacket = new LeaveRoomPacket(generateBase64Nickname(mUser), "kicked");
        leavePacket.setFrom(mUser);
        leavePacket.setTo(StringUtils.completeRoomJID(roomJid, mService));
        leavePacket.setType(IQ.Type.SET);
        PacketFilter filter = new PacketIDFilter(leavePacket.getPacketID());

        PacketCollector collector = mConnection.createPacketCollector(filter);
        mConnection.sendPacket(leavePacket);
        try {
            IQ result = (IQ) collector.nextResult(30000L);
            collector.cancel();
            // A timeout, an error reply or a reply that is not an IQ all return false. Only a
            // non-error IQ counts as success.
            if (result == null || result.getError() != null) {
                LogX.customData4ServerAccessError(String.format("Request: %s\n\nResponse: %s", leavePacket.toXML(),
                        null));
                isSuccess = false;
            }
        } catch (ClassCastException e) {
            LogX.e(TAG, e);
            isSuccess = false;
        } catch (NullPointerException e) {
            LogX.e(TAG, e);
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Removes another member. Same request as leaveRoom, but it names the friend's nickname
     * instead of this account's.
     */
    @Override
    public boolean kick(String roomJid, String frdJid) throws RemoteException {
        boolean isSuccess = true;
        // The resource is stripped before encoding so that "user1@host/res" and "user1@host" both
        // give the nickname that member uses in the room.
        LeaveRoomPacket kickPacket = new LeaveRoomPacket(generateBase64Nickname(rightJid(frdJid)), "kicked");
        kickPacket.setFrom(mUser);
        kickPacket.setTo(StringUtils.completeRoomJID(roomJid, mService));
        kickPacket.setType(IQ.Type.SET);
        PacketFilter filter = new PacketIDFilter(kickPacket.getPacketID());

        PacketCollector collector = mConnection.createPacketCollector(filter);
        mConnection.sendPacket(kickPacket);
        try {
            // The reply is cast to IQ. Any other packet class ends in the catch block and is
            // reported as failure.
            IQ packet = (IQ) collector.nextResult(30000L);
            collector.cancel();
            if (packet == null || packet.getError() != null) {
                LogX.customData4ServerAccessError(String.format("Request: %s\n\nResponse: %s", kickPacket.toXML(), null));
                isSuccess = false;
            }
        } catch (Exception e) {
            LogX.e(TAG, e);
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Sends an XEP-0045 owner destroy request. It returns false on timeout, an error reply or any
     * exception while waiting. Nothing is broadcast here; a destroy notice from the server reaches
     * MucSystemMessageListener.
     */
    @Override
    public boolean destroyRoom(String roomJid) {
        boolean isSuccess = true;
        MUCOwner mucOwner = new MUCOwner();
        MUCOwner.Destroy destroy = new MUCOwner.Destroy();
        // The destroy element gets roomJid exactly as passed, while the IQ address below is
        // completed by completeRoomJID.
        destroy.setJid(roomJid);
        mucOwner.setDestroy(destroy);
        mucOwner.setTo(StringUtils.completeRoomJID(roomJid, mService));
        mucOwner.setFrom(mConnection.getUser());
        mucOwner.setType(IQ.Type.SET);

        PacketFilter filter = new PacketIDFilter(mucOwner.getPacketID());

        PacketCollector collector = mConnection.createPacketCollector(filter);
        mConnection.sendPacket(mucOwner);
        try {
            IQ packet = (IQ) collector.nextResult(30000L);
            collector.cancel();
            if (packet == null || packet.getError() != null) {
                LogX.customData4ServerAccessError(String.format("Request: %s\n\nResponse: %s", mucOwner.toXML(), null));
                isSuccess = false;
            }
        } catch (Exception e) {
            LogX.e(TAG, e);
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Null-safe lookup of the muc#user x element. The cast throws ClassCastException if a
     * different class was parsed under that key.
     */
    private MUCUser getMUCUserExtension(Packet packet) {
        MUCUser ext = null;
        if (packet != null) {
            ext = (MUCUser) packet.getExtension("x", "http://jabber.org/protocol/muc#user");
        }
        return ext;
    }

    /**
     * Same lookup for the custom muc#admin x element that carries removal and transfer notices in
     * normal messages.
     */
    private MUCNewAdmin getMUCAdminExtension(Packet packet) {
        MUCNewAdmin ext = null;
        if (packet != null) {
            ext = (MUCNewAdmin) packet.getExtension("x", "http://jabber.org/protocol/muc#admin");
        }
        return ext;
    }

    /**
     * Same lookup for the muc#owner x element, whose presence MucSystemMessageListener reads as a
     * room-destroyed notice.
     */
    private MUCNewOwner getMUCOwnerExtension(Packet packet) {
        MUCNewOwner ext = null;
        if (packet != null) {
            ext = (MUCNewOwner) packet.getExtension("x", "http://jabber.org/protocol/muc#owner");
        }
        return ext;
    }

    /**
     * Changes the room subject by sending a groupchat message that carries only a subject. It
     * returns false without sending when the connection is not authenticated or no data connection
     * is available. Otherwise success means a non-error Message with the same packet ID came back
     * within 30 seconds.
     */
    @Override
    public boolean modifyRoomSubject(String subject, String roomJid, String nickname) throws RemoteException {
        boolean isSuccess = false;
        if (!mConnection.isAuthenticated()) {
            isSuccess = false;
        } else if (!NetworkUtil.isDataConnectionAvailable(mService)) {
            isSuccess = false;
        } else {
            Message message = new Message(StringUtils.completeRoomJID(roomJid, mService), Message.Type.groupchat);
            message.setSubject(subject);
            message.setFrom(mUser);
            message.setNeedDelay(true);
            message.setNickName(nickname);
            PacketFilter filter = new AndFilter(new FromMatchesFilter(roomJid + "/"
                    + generateBase64Nickname(mUser)), new PacketTypeFilter(Message.class));
            // Only the packet ID is matched, so the reply the code waits for is the server's copy
            // of this same message.
            PacketFilter responseFilter = new PacketIDFilter(message.getPacketID());
            PacketCollector response = mConnection.createPacketCollector(responseFilter);
            mConnection.sendPacket(message);
            Message result = null;
            try {
                // A reply that is not a Message throws here. The catch leaves result null, which
                // is reported as failure.
                result = (Message) response.nextResult(30000L);
            } catch (Exception e) {
                LogX.e(TAG, e);
            }
            response.cancel();
            if ((result == null) || (result.getError() != null)) {
                LogX.customData4ServerAccessError(String.format("Request: %s\n\nResponse: %s", message.toXML(), null));
                isSuccess = false;
            } else {
                isSuccess = true;
            }
        }
        return isSuccess;
    }

    /**
     * Invitations are fire-and-forget. The method returns true as soon as the message is handed to
     * the connection; acceptance is not checked. It returns false when the connection is not
     * authenticated or no data connection is available.
     */
    @Override
    public boolean invite(String friendJid, String roomJid, String reason) throws RemoteException {
        boolean isSuccess = false;
        if (mConnection.isAuthenticated() && NetworkUtil.isDataConnectionAvailable(mService)) {
            Message message = new Message();
            message.setTo(StringUtils.completeRoomJID(roomJid, mService));
            message.setFrom(mUser);
            // InviteToRoomPacket takes an array, so the single friend is wrapped in a one-element
            // array to share the multi-invite format.
            String[] toList = new String[1];
            toList[0] = friendJid;
            InviteToRoomPacket invite = new InviteToRoomPacket(toList, mService);
            message.addExtension(invite);

            mConnection.sendPacket(message);
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * Sends one message that invites every JID in jidList. A null or empty list, no authentication
     * or no data connection returns false without sending.
     */
    @Override
    public boolean inviteFriends(String[] jidList, String roomJid) throws RemoteException {
        boolean isSuccess = false;
        if (mConnection.isAuthenticated() && NetworkUtil.isDataConnectionAvailable(mService)
                && jidList != null && jidList.length != 0) {
            Message message = new Message();
            message.setTo(StringUtils.completeRoomJID(roomJid, mService));
            message.setFrom(mUser);
            InviteToRoomPacket invite = new InviteToRoomPacket(jidList, mService);
            message.addExtension(invite);
            
            mConnection.sendPacket(message);
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * Null is ignored. Registering a callback that is already registered has no further effect in
     * RemoteCallbackList.
     */
    @Override
    public void addMucListener(IMultiUserChatWrapperListener listen) throws RemoteException {
        if (listen != null) {
            Log.d(TAG, "addMucListener");
            mRemoteRosListeners.register(listen);
        }
    }

    @Override
    public void removeMucListener(IMultiUserChatWrapperListener listen) throws RemoteException {
        if (listen != null) {
            Log.d(TAG, "removeMucListener");
            mRemoteRosListeners.unregister(listen);
        }
    }

    /**
     * Turns group-chat messages into app broadcasts. The resource of the sender address tells who
     * sent the message. A notice becomes a notice broadcast, a subject becomes a subject event,
     * and any other message is filtered and sent as a RECEIVE_MESSAGE Intent with its extensions
     * copied into extras. Several early returns drop echoes and receipts.
     */
    private class MucMessageListener implements PacketListener {
        @Override
        public void processPacket(Packet packet) {
            LogX.d(TAG, MucMessageListener.class.getSimpleName() + ": " + packet.toXML());
            // The cast holds because the filter passes only groupchat Messages.
            Message messagePacket = (Message) packet;

            String bodyText = messagePacket.getBody();
            String threadID = messagePacket.getThread();
            String roomJid = messagePacket.getFrom();
            String packetID = messagePacket.getPacketID();

            // The resource is "mobile", "pc" or a Base64 nickname. With no resource it is null,
            // and fromJid then stays null.
            String leftJid = leftJid(roomJid);

            String fromJid = null;
            String nickName = null;
            String fromFullJid = null;
            String ampStatus = null;
            long time = 0;

            // Messages that carry a MessageEvent x element under jabber:client are ignored by this
            // listener.
            MessageEvent msgEvent = getMessageEventExtension(packet);
            if (msgEvent == null) {
                // 群聊消息
                if (leftJid != null) {
                    if (TextUtils.equals("mobile", leftJid)) {
                        // 移动端发出的群聊消息不处理
                        return;
                    }
                    else if (TextUtils.equals("pc", leftJid)) {
                        // PC发送的群聊消息
                        fromJid = StringUtils.parseBareAddress(roomJid);
                        // A message sent from a PC is kept only when it came from this same
                        // account; PC messages from anyone else are dropped. For a kept message
                        // the room id is taken from the bare "to" address instead.
                        if (!TextUtils.equals(mUser, fromJid)) {
                            return;
                        }
                        roomJid = StringUtils.parseBareAddress(messagePacket.getTo());
                    }
                    else {
                        // A nickname resource is decoded back into the sender's bare JID,
                        // reversing generateBase64Nickname.
                        fromJid = generateJidFromBase64Nickname(leftJid);
                    }
                }
                LogX.d(TAG,
                        String.format(
                                "MultiUserChatWrapper receive new message: packetID=%s, threadID=%s, fromJID=%s, bodyText=%s",
                                packetID, threadID, fromJid, bodyText));

                boolean isSystemNotify = false;// 是否是系统消息
                String initiatorName = messagePacket.getInitiatorName();
                String initiatorJid = messagePacket.getInitiatorJid();
                String subject = messagePacket.getSubject();
                // Bare room JID, used to name the room in subject events.
                String rightRoomjid = rightJid(roomJid);

                String notice = messagePacket.getNotice();
                // A non-empty notice produces only the notice broadcast; nothing else in the
                // message is processed.
                if (!TextUtils.isEmpty(notice)) {
                    Log.d(TAG, "---send notice--->" + notice);
                    fireNoticeChanged(rightJid(roomJid), notice);
                }
                else {
                    // Delay info supplies the sender's nickname, the send time in milliseconds and
                    // the sender's full JID. Without it, time stays 0 and nickname stays null.
                    DelayInfo di = (DelayInfo) messagePacket.getExtension("delay",
                            "jabber:client");
                    if (di != null) {
                        nickName = di.getNickName();
                        time = di.getStamp().getTime();
                        fromFullJid = di.getFrom();
                    }

                    AdvanceMessageProcessExtension ampExtension = (AdvanceMessageProcessExtension) messagePacket
                            .getExtension("amp", "jabber:client");
                    if (ampExtension != null) {
                        ampStatus = ampExtension.getValue();
                        // Delivery receipts with the status "receive" are dropped here.
                        // sendMessageWithReceipt waits for these amp replies through its own
                        // collector.
                        if (TextUtils.equals("receive", ampStatus)) {
                            return;
                        }
                    }

                    SeqExtension seqExt = getSeqExtension(packet);
                    // -1 marks a missing seq. The chat broadcast adds the extra only for values 0
                    // and above, while subject events pass the string "-1" as it is.
                    long seq = -1;
                    if (seqExt != null) {
                        seq = seqExt.getSeq();
                    }
                    BurnControlExtension burnControlExt = getBurnControlExtension(packet);
                    Boolean burnControl = null;
                    if (burnControlExt != null) {
                        burnControl = burnControlExt.isBurn();
                    }
                    // A subject with an initiator name becomes a subject event with full metadata.
                    // Without an initiator, only the room and the subject are broadcast.
                    if (subject != null) {
                        if (!TextUtils.isEmpty(initiatorName)) {
                            fireSubjectChanged(StringUtils.parseName(rightRoomjid), initiatorName,
                                    initiatorJid, subject, false, messagePacket.getPacketID(),
                                    String.valueOf(seq), time);
                        }
                        else {
                            fireSubjectChangedNoSystemMessage(StringUtils.parseName(rightRoomjid),
                                    subject);
                        }
                    }
                    else {
                        SeqRegionExtension seqRegionExt = getSeqRegionExtension(packet);
                        String seqRegion = null;
                        if (seqRegionExt != null) {
                            seqRegion = seqRegionExt.getSeqRegion();
                        }
                        boolean isBurnChat = false;
                        BurnExtension burnExt = getBurnExtension(messagePacket);
                        if (burnExt != null) {
                            isBurnChat = true;
                        }
                        AtExtension atExt = getAtExtension(messagePacket);
                        String atList = null;
                        if (atExt != null) {
                            atList = atExt.getAtList();
                        }
                        SrvCodeExtension srvCodeExt = getSrvCodeExtension(packet);
                        String srvCode = null;
                        if (srvCodeExt != null) {
                            srvCode = srvCodeExt.getSrvCode();
                        }

                        ForwardExtension forwardExtension = getForwardExtension(packet);
                        boolean forward = false;
                        if (forwardExtension != null) {
                            forward = true;
                        }

                        MUCUser mucUser = (MUCUser) messagePacket.getExtension("x",
                                "http://jabber.org/protocol/muc#user");
                        // Invitations are skipped here because InvitationPacketListener also
                        // matches groupchat messages with muc#user and handles them.
                        if (mucUser == null || mucUser.getInvite() == null) {
                            // A null body passes this check, so receipts with no body can still go
                            // on to the amp checks below.
                            if (messagePacket.getBody() == null
                                    || !(messagePacket.getBody().equals(mWordShouldNotShowOne)
                                            || messagePacket.getBody().equals(mWordShouldNotShowTwo) || messagePacket
                                            .getBody().equals(mWordShouldNotShowThree))) { // 界面不显示以下文案
                                Intent intent = new Intent("com.mivaro.IM.intent.RECEIVE_MESSAGE");
                                intent.setPackage(mService.getPackageName());
                                intent.putExtra("pktID", packetID);
                                // True when the decoded sender is this account. If delay info is
                                // also present, the JID extra carries the full JID from the delay
                                // info, which includes the sending device's resource.
                                boolean bPc2Mobile = mUser.equals(fromJid);
                                if (bPc2Mobile && fromFullJid != null) {
                                    // PC发送消息到其他移动设备
                                    intent.putExtra("com.mivaro.IM.extra.JID", fromFullJid);
                                }
                                else {
                                    intent.putExtra("com.mivaro.IM.extra.JID", fromJid);
                                }
                                intent.putExtra("com.mivaro.IM.extra.ROOM_ID", roomJid);
                                intent.putExtra("threadID", threadID);
                                intent.putExtra("message", bodyText);
                                intent.putExtra("com.mivaro.IM.extra.NICKNAME", nickName);
                                intent.putExtra("stamp", time);

                                // The srvCode and forward extras are added only together, and only
                                // when srvCode is present.
                                if (srvCode != null) {
                                    intent.putExtra("notice_message_srvcode", srvCode);
                                    intent.putExtra("notice_message_forward", forward);
                                } 

                                
                                
                                // An amp status with an empty body is a receipt. From other
                                // senders only "recall" goes on to broadcast, while this account's
                                // own receipts of any status do.
                                if (!TextUtils.isEmpty(ampStatus) && TextUtils.isEmpty(bodyText)) {
                                    intent.putExtra("ampStatus", ampStatus);
                                    if (!bPc2Mobile) {
                                        if (!ampStatus.equals("recall")) {
                                            return;
                                        }
                                    }
                                }
                                // With seq = 42 the long extra 42 is added; with the default -1 no
                                // extra is added.
                                if (seq >= 0) {
                                    intent.putExtra("seq", seq);
                                }
                                if (burnControl != null) {
                                    intent.putExtra("burn_control", burnControl);
                                }
                                if (!TextUtils.isEmpty(seqRegion)) {
                                    intent.putExtra("seqRegion", seqRegion);
                                }
                                if (isBurnChat) {
                                    intent.putExtra("burnMessage", isBurnChat);
                                }
                                if (!TextUtils.isEmpty(atList)) {
                                    intent.putExtra("atList", atList);
                                }
                                if (isSystemNotify) {
                                    intent.putExtra("isSystemNotify", "true");
                                }
                                // setPackage restricts the broadcast to receivers inside the
                                // service's own package.
                                mService.sendBroadcast(intent);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles normal, non-chat messages from rooms. It first broadcasts a subject change if one is
     * present. Without muc#user it reads admin notices (removal, ownership transfer) and owner
     * notices (room destroyed). With muc#user it handles only an ownership transfer in the first
     * item.
     */
    private class MucSystemMessageListener implements PacketListener {
        @Override
        public void processPacket(Packet packet) {
            LogX.d(TAG, MucSystemMessageListener.class.getSimpleName() + ": " + packet.toXML());
            Message systemMsg = (Message) packet;
            // The filter already passes only normal messages, so this check always holds for
            // packets that came through that filter.
            if (systemMsg.getType() == Message.Type.normal) {
                String orignalRoomJid = systemMsg.getFrom();
                String initiatorName = systemMsg.getInitiatorName();
                String initiatorJid = systemMsg.getInitiatorJid();
                String subject = systemMsg.getSubject();
                final String roomJId = StringUtils.parseName(rightJid(orignalRoomJid));
                SeqExtension seqExt = getSeqExtension(packet);
                long seq = -1;
                if (seqExt != null) {
                    seq = seqExt.getSeq();
                }

                // Stays 0 when the message has no delay info.
                long stamp = 0;

                DelayInfo di = (DelayInfo) systemMsg.getExtension("delay", "jabber:client");
                if (di != null) {
                    stamp = di.getStamp().getTime();
                }

                if (subject != null) {

                    if (!TextUtils.isEmpty(initiatorName)) {
                        fireSubjectChanged(roomJId, initiatorName, initiatorJid, subject, false,
                                systemMsg.getPacketID(), String.valueOf(seq), stamp);
                    }
                    else {
                        fireSubjectChangedNoSystemMessage(roomJId, subject);
                    }
                }

                final MUCUser mucUser = getMUCUserExtension(systemMsg);
                final MUCNewAdmin mucNewAdmin = getMUCAdminExtension(systemMsg);
                final MUCNewOwner mucNewOwner = getMUCOwnerExtension(systemMsg);

                if (mucUser == null) {
                    LogX.w(TAG, "MucSystemMessageListener, get mucUser is null");

                    if (mucNewAdmin != null) {
                        MUCNewAdmin.Status  status= mucNewAdmin.getStatus();
                        // 移除
                        String code = null;
                        if (status != null){
                            code = status.getCode();
                        }
                        // Status 307 means a member was removed. The item gives the member, and
                        // its actor fields give the person who removed them; both go to
                        // ON_MEMBER_LEFT.
                        if (!TextUtils.isEmpty(code) && TextUtils.equals(code, "307")) {
                            MUCNewAdmin.Item item = mucNewAdmin.getItem();
                            SmallVcard member = new SmallVcard(item.getJid(),
                                    item.getNickName(), -1);
                            SmallVcard roomOwner = new SmallVcard(
                                    item.getActor(),
                                    item.getActorName(), -1);
                            Log.d(TAG,
                                    "fireMemberleft---member-->"
                                            + member.toString());
                            Log.d(TAG, "fireMemberleft---roomOwner-->"
                                    + roomOwner.toString());
                            fireMemberLeftRoom(roomJId, member, roomOwner,
                                    systemMsg.getPacketID(),
                                    String.valueOf(seq), stamp);
                        }
                        else {
                            // 是否是转让
                            MUCNewAdmin.Item item = mucNewAdmin.getItem();
                            String action = null;
                            if (item != null){
                                action = item.getAction();
                            }
                            // Only the action "transfer" is handled in this branch; other admin
                            // items fall through to the owner check below.
                            if (!TextUtils.isEmpty(action)
                                    && TextUtils.equals(action, "transfer")) {
                                MUCNewAdmin.Initiator initiator = mucNewAdmin.getInitiator();
                                if (initiator == null) {
                                    Log.w(TAG,
                                            "MucSystemMessageListener, ---transfer---  Initiator is null");
                                    return;
                                }

                                String newOwnerJid = item.getJid();
                                String newOwnerName = item.getNickName();
                                String oldOwnerName = initiator.getName();
                                Log.d(TAG, "MucSystemMessageListener, ---transfer---"
                                        + "oldOwnerName-->"
                                        + oldOwnerName
                                        + "---newOwnerName-->" + newOwnerName
                                        + "---newOwnerJid--->" + newOwnerJid);

                                // A transfer with any empty field is logged and dropped, because
                                // the broadcast text needs both names and the new owner's JID.
                                if (TextUtils.isEmpty(roomJId)
                                        || TextUtils.isEmpty(newOwnerJid)
                                        || TextUtils.isEmpty(oldOwnerName)
                                        || TextUtils.isEmpty(newOwnerName)) {
                                    Log.w(TAG,
                                            "MucSystemMessageListener, ---transfer---somthing is wrong!!");
                                    return;
                                }
                                fireAuthorityChanged(roomJId, newOwnerName,
                                        oldOwnerName, newOwnerJid, true,
                                        systemMsg.getPacketID(),
                                        String.valueOf(seq), stamp);
                                // Returning here keeps a transfer message from also being read as
                                // a destroy notice.
                                return;
                            }
                        }
                    }

                    Log.d("MultiUserChatWrapper", "before enter");
                    // Any owner item, whether or not an admin notice came before it, is broadcast
                    // as ON_ROOM_DESTROYED with the item's actor.
                    if (mucNewOwner != null) {
                        Log.d("MultiUserChatWrapper", "enter");
                        MUCNewOwner.Item item = mucNewOwner.getItem();

                        if (item != null) {
                            Log.w(TAG,
                                    "MucSystemMessageListener, ---fireRoomDestroyed --roomJId->"
                                            + roomJId
                                            + "--jid-->"
                                            + item.getActor());
                            fireRoomDestroyed(roomJId,
                                    systemMsg.getPacketID(), item.getActor(),
                                    String.valueOf(seq), stamp);
                        }
                    }
                } else {
                    // Member-join and member-removed statuses in muc#user messages are handled by
                    // PresenceListener, which receives the same normal messages.
                    List<MUCUser.Item> items = mucUser.getItems();
                    if (items == null || items.isEmpty()) {
                        Log.w(TAG,
                                "MucSystemMessageListener, mucUser.getItem() is null");
                        return;
                    }

                    // Only the first item is read, so the transfer data must be in that first
                    // item.
                    MUCUser.Item item = items.get(0);
                    if (!TextUtils.isEmpty(item.getAction())
                            && item.getAction().equals("transfer")) {
                        MUCUser.Initiator initiator = mucUser.getInitiator();
                        if (initiator == null) {
                            Log.w(TAG,
                                    "MucSystemMessageListener, ---transfer---  Initiator is null");
                            return;
                        }

                        String newOwnerJid = item.getJid();
                        String newOwnerName = item.getNickName();
                        String oldOwnerName = initiator.getName();
                        Log.d(TAG, "MucSystemMessageListener, ---transfer---"
                                + "oldOwnerName-->" + oldOwnerName
                                + "---newOwnerName-->" + newOwnerName
                                + "---newOwnerJid--->" + newOwnerJid);

                        if (TextUtils.isEmpty(roomJId)
                                || TextUtils.isEmpty(newOwnerJid)
                                || TextUtils.isEmpty(oldOwnerName)
                                || TextUtils.isEmpty(newOwnerName)) {
                            Log.w(TAG,
                                    "MucSystemMessageListener, ---transfer---somthing is wrong!!");
                            return;
                        }
                        fireAuthorityChanged(roomJId, newOwnerName,
                                oldOwnerName, newOwnerJid, true,
                                systemMsg.getPacketID(), String.valueOf(seq),
                                stamp);
                    }
                }
            }

        }
    }

    /**
     * Broadcasts invitations as ON_INVITED, with the room and the inviter reduced to bare JIDs. It
     * does not join the room.
     */
    private class InvitationPacketListener implements PacketListener {
        @Override
        public void processPacket(Packet packet) {
            LogX.d(TAG, InvitationPacketListener.class.getSimpleName() + ": " + packet.toXML());
            // The filter ensures muc#user is present, so mucUser is not null here.
            MUCUser mucUser = (MUCUser) packet.getExtension("x", "http://jabber.org/protocol/muc#user");
            // Error-type messages that echo an invitation are not broadcast.
            if (mucUser.getInvite() != null && ((Message) packet).getType() != Message.Type.error) {
                // 邀请加入群
                fireInvited(rightJid(packet.getFrom()), rightJid(mucUser.getInvite().getFrom()), packet.getPacketID());
            }
        }
    }

    /**
     * Headline messages carry a group-type change: the subject holds the room id and getGroupType
     * holds the new type. Both are broadcast without checks.
     */
    private class GroupTypePacketListener implements PacketListener {
        @Override
        public void processPacket(Packet packet) {
            LogX.d(TAG, GroupTypePacketListener.class.getSimpleName() + ": " + packet.toXML());
            Message groupTypePacket = (Message) packet;
            String rJid = groupTypePacket.getSubject();
            int type = groupTypePacket.getGroupType();
            fireGroupTypeChanged(rJid, type);
        }
    }

    /**
     * Handles member changes carried in normal messages with muc#user. Status 105 broadcasts the
     * joined members together with their inviter, and status 307 broadcasts one removed member.
     * Any exception in the handling is caught and logged, so one malformed packet does not stop
     * the listener.
     */
    private class PresenceListener implements PacketListener {
        @Override
        public void processPacket(Packet packet) {
            LogX.d(TAG, mPresenceListener.getClass().getSimpleName() + ": " + packet.toXML());

            String roomJid = null;
            SeqExtension seqExt = null;
            long seq = -1;
            long stamp = 0;
            try {
                // The filter passes only normal Messages despite the name "presence".
                Message presence = (Message) packet;
                String orignalRoomJid = presence.getFrom();
                // The room id is the name part of the bare sender address.
                roomJid = StringUtils.parseName(rightJid(orignalRoomJid));

                seqExt = getSeqExtension(packet);
                if (seqExt != null) {
                    seq = seqExt.getSeq();
                }

                DelayInfo di = (DelayInfo) presence.getExtension("delay", "jabber:client");
                if (di != null) {
                    stamp = di.getStamp().getTime();
                }

                MUCUser mucUser = getMUCUserExtension(presence);
                final List<MUCUser.Item> items;
                if (mucUser == null) {
                    Log.w(TAG,"mPresenceListener, get mucUser is null");
                } else {
                    // A member notice with no items is logged and otherwise ignored.
                    items = mucUser.getItems();
                    mucUser.getFailUsers();

                    if (items == null || items.isEmpty()) {
                        Log.e(TAG, "mPresenceListener, List<MUCUser.Item> is null");
                    } else {
                        MUCUser.Status mUCStatus = mucUser.getStatus();
                        if (mUCStatus != null && !TextUtils.isEmpty(mUCStatus.getCode())) {
                            // Status 105 is a join notice. It needs invite data, because the
                            // inviter goes into the broadcast.
                            if (mUCStatus.getCode().equals("105")) {
                                Log.d(TAG, "MucSystemMessageListener---fireMemberJoinRoom");

                                final MUCUser.Invite roomInviterInfo = mucUser.getInvite();

                                if (roomInviterInfo == null) {
                                    Log.w(TAG, "mPresenceListener, MUCUser.Invite is null");
                                } else {
                                    // An empty inviter name or address is only logged; processing
                                    // continues with those values.
                                    if (TextUtils.isEmpty(roomInviterInfo.getName()) || TextUtils.isEmpty(roomInviterInfo.getFrom())) {
                                        Log.w(TAG, "mPresenceListener, MUCUser.Invite name or jid is empty");
                                    }

                                    String inviterJId = roomInviterInfo.getFrom();
                                    // An address such as "user1@host" is reduced to the name part
                                    // that StringUtils.parseName derives; a value without '@' is
                                    // kept as it is.
                                    if (inviterJId.contains("@")) {
                                        inviterJId = StringUtils.parseName(inviterJId);
                                    }
                                    final SmallVcard roomInviter = new SmallVcard(inviterJId, roomInviterInfo.getName(), -1);

                                    String roomName = mucUser.getSubject();
                                    // A room name in the join notice becomes a subject event with
                                    // created=true, sent before the join broadcast.
                                    if (!TextUtils.isEmpty(roomName)) {
                                        Log.d(TAG, "PresenceListener---fireSubjectChanged->"
                                                + roomInviter.toString());
                                        String msgID = presence.getPacketID();
                                        fireSubjectChanged(roomJid, roomInviter.getName(), roomInviter.getUID(), roomName,
                                                true, msgID, String.valueOf(seq), stamp);
                                    }
                                    final ArrayList<SmallVcard> members = new ArrayList<SmallVcard>();
                                    for (MUCUser.Item item : items) {
                                        // Only items with status 1 or -1 count as joined members;
                                        // items with any other status are left out of the list.
                                        if (item.getStatus() == 1 || item.getStatus() == -1) {
                                            String memberJId = item.getJid();
                                            if (memberJId.contains("@")) {
                                                memberJId = StringUtils.parseName(memberJId);
                                            }
                                            SmallVcard member = new SmallVcard(memberJId, item.getName(), -1);
                                            member.setRemotePhotoPath(item.getPhoto());
                                            members.add(member);
                                        }
                                    }

                                    Log.d(TAG, "PresenceListener---fireMemberJoinRoom");
                                    // The list may be empty when no item has status 1 or -1; the
                                    // broadcast is still sent.
                                    fireMemberJoinRoom(roomJid, members, roomInviter, false, String.valueOf(seq), stamp, presence.getPacketID());
                                }
                            }
                            else if (mUCStatus.getCode().equals("307")) {
                                // Status 307 is a removal. Only the first item is used, and its
                                // actor is passed as the room owner.
                                Log.d(TAG, "MucSystemMessageListener---fireMemberLeftRoom");
                                final MUCUser.Item item = items.get(0);

                                // Without an actor there is no one to name as having removed the
                                // member, so no broadcast is sent.
                                if (item.getActor() == null) {
                                    Log.w(TAG, "MucSystemMessageListener, initiator is null");
                                } else {

                                    SmallVcard roomOnwer = new SmallVcard(item.getActor(),
                                            item.getActorName(), -1);
                                    SmallVcard member = new SmallVcard(item.getJid(), item.getName(), -1);

                                    fireMemberLeftRoom(roomJid, member, roomOnwer, presence.getPacketID(),
                                            String.valueOf(seq), stamp);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Catches every exception from the handling above, including casts and null
                // fields.
                Log.e(TAG, "PacketListener progress packet has error");
                e.printStackTrace();
            }
        }
    }

    /**
     * Each static getter looks up one custom element under the jabber:client namespace and returns
     * null for a null packet or a missing element. The cast throws ClassCastException if another
     * class was parsed under that key.
     */
    public static MessageEvent getMessageEventExtension(Packet packet) {
        MessageEvent ext = null;
        if (packet != null) {
            ext = (MessageEvent) packet.getExtension("x", "jabber:client");
        }

        return ext;
    }

    /**
     * Reads the "seq" element. MucMessageListener, MucSystemMessageListener and PresenceListener
     * turn a missing one into -1.
     */
    public static SeqExtension getSeqExtension(Packet packet) {
        SeqExtension ext = null;
        if (packet != null) {
            ext = (SeqExtension) packet.getExtension("seq", "jabber:client");
        }

        return ext;
    }

    /**
     * Reads "burn-control"; MucMessageListener copies its isBurn value into the "burn_control"
     * extra.
     */
    public static BurnControlExtension getBurnControlExtension(Packet packet) {
        BurnControlExtension ext = null;
        if (packet != null) {
            ext = (BurnControlExtension) packet.getExtension("burn-control", "jabber:client");
        }

        return ext;
    }

    /**
     * Reads "seqRegion"; a non-empty value is copied into the "seqRegion" extra.
     */
    public static SeqRegionExtension getSeqRegionExtension(Packet packet) {
        SeqRegionExtension ext = null;
        if (packet != null) {
            ext = (SeqRegionExtension) packet.getExtension("seqRegion", "jabber:client");
        }

        return ext;
    }

    /**
     * Reads "burn"; only its presence matters, and it sets the "burnMessage" extra.
     */
    public static BurnExtension getBurnExtension(Packet packet) {
        BurnExtension ext = null;
        if (packet != null) {
            ext = (BurnExtension) packet.getExtension("burn", "jabber:client");
        }

        return ext;
    }

    /**
     * Reads "at"; its list string is copied into the "atList" extra when non-empty.
     */
    public static AtExtension getAtExtension(Packet packet) {
        AtExtension ext = null;
        if (packet != null) {
            ext = (AtExtension) packet.getExtension("at", "jabber:client");
        }

        return ext;
    }

    /**
     * Reads "srvCode", which sendMessageWithReceipt also adds to outgoing messages.
     */
    public static SrvCodeExtension getSrvCodeExtension(Packet packet) {
        SrvCodeExtension ext = null;
        if (packet != null) {
            ext = (SrvCodeExtension) packet.getExtension("srvCode",
                    "jabber:client");
        }
        return ext;
    }
    
    /**
     * Reads "forward"; only its presence matters, and it sets the forward flag.
     */
    public static ForwardExtension getForwardExtension(Packet packet){
        ForwardExtension ext = null;
        if (packet != null) {
            ext = (ForwardExtension) packet.getExtension("forward",
                    "jabber:client");
        }
        return ext;
    }

    /**
     * Sends a room notice as an ordinary chat broadcast. The room id fills the JID, room and
     * thread extras, and the text is wrapped in mucNotice markup so receivers can tell it apart
     * from normal chat text.
     */
    private void fireNoticeChanged(String roomjid, String notice) {
        Intent intent = new Intent();
        intent.setAction("com.mivaro.IM.intent.RECEIVE_MESSAGE");
        intent.putExtra("com.mivaro.IM.extra.JID", roomjid);
        intent.putExtra("com.mivaro.IM.extra.ROOM_ID", roomjid);
        intent.putExtra("threadID", roomjid);
        intent.putExtra("message", "<![CDATA[<mucNotice>" + notice + "</mucNotice>]]");
        intent.setPackage(mService.getPackageName());
        mService.sendBroadcast(intent);
        Log.d(TAG, "--fireNoticeChanged roomjid: " + roomjid);
    }

    /**
     * In this broadcast "seq" is a String extra, while the chat broadcasts carry "seq" as a long,
     * so receivers must read it with the matching type.
     */
    private void fireRoomDestroyed(String roomJid, String messageID, String actorJid, String seq, long stamp) {
        Intent intent = new Intent("com.mivaro.IM.intent.ON_ROOM_DESTROYED");
        intent.setPackage(mService.getPackageName());
        intent.putExtra("com.mivaro.IM.extra.ROOM_ID", roomJid);
        intent.putExtra("pktID", messageID);
        intent.putExtra("seq", seq);
        intent.putExtra("stamp", stamp);
        intent.putExtra("actor_jid", actorJid);
        mService.sendBroadcast(intent);
        Log.d(TAG, "fireRoomDestroyed room is : " + roomJid);
    }

    /**
     * The removed member goes in "kicked" and the person who removed them in "actor". Both
     * SmallVcard values must be non-null, because the log line calls toString on them.
     */
    private void fireMemberLeftRoom(String roomJid, SmallVcard member, SmallVcard roomOwner, String messageID, String seq, long stamp) {
        Intent intent = new Intent("com.mivaro.IM.intent.ON_MEMBER_LEFT");
        intent.setPackage(mService.getPackageName());
        intent.putExtra("kicked", member);
        intent.putExtra("com.mivaro.IM.extra.ROOM_ID", roomJid);
        intent.putExtra("actor", roomOwner);
        intent.putExtra("pktID", messageID);
        intent.putExtra("seq", seq);
        intent.putExtra("stamp", stamp);
        mService.sendBroadcast(intent);
        Log.d(TAG, "fireMemberLeftRoom member: " + member.toString() + " left room : " + roomJid
                + " roomOwner:" + roomOwner.toString());
    }

    /**
     * The member list is put as an ArrayList, which matches the Serializable overload of putExtra.
     * isSystem is false from PresenceListener.
     */
    private void fireMemberJoinRoom(String roomJid, ArrayList<SmallVcard> members,
            SmallVcard inviter, boolean isSystem, String seq, long stamp, String messageID) {
        Intent intent = new Intent("com.mivaro.IM.intent.ON_MEMBER_JOIN");
        intent.setPackage(mService.getPackageName());
        intent.putExtra("com.mivaro.IM.extra.ROOM_ID", roomJid);
        intent.putExtra("invitees", members);
        intent.putExtra("room_inviter", inviter);
        intent.putExtra("is_system", isSystem);
        intent.putExtra("seq", seq);
        intent.putExtra("stamp", stamp);
        intent.putExtra("pktID", messageID);
        mService.sendBroadcast(intent);
    }

    /**
     * Joins a room after an invitation from someone else, using this account's Base64 nickname.
     * Invitations from this account itself, or ones marked offline, do nothing. A successful join
     * broadcasts ON_INVITED, and a failed join is only logged.
     */
    private void fireInvite(String roomJid, String inviter, boolean isOfflineInvite, boolean getHistoryMessage) {
        try {
            Log.d(TAG, "fireInvite---inviter-->" + inviter + "--isOfflineInvite--->" + isOfflineInvite);
            if (!inviter.equals(mUser) && !isOfflineInvite) {
                String messageId = null;

                boolean joinRoomSuc = joinRoom(roomJid, generateBase64Nickname(mUser), getHistoryMessage, inviter, messageId);

                if (joinRoomSuc) {
                    Log.d(TAG, "fireInvite---joinRoom Success-->");
                    fireInvited(roomJid, inviter, messageId);
                } else {
                    Log.d(TAG, "fireInvite---joinRoom failure--");
                }
            }
        } catch (RemoteException e) {
            Log.e(TAG, "error while join room");
        }
    }

    /**
     * Sent as an ordered broadcast, so receivers run one at a time in priority order and can abort
     * it.
     */
    private void fireInvited(String roomJid, String inviter, String messageID) {
        Intent intent = new Intent("com.mivaro.IM.intent.ON_INVITED");
        intent.setPackage(mService.getPackageName());
        intent.putExtra("com.mivaro.IM.extra.ROOM_ID", roomJid);
        intent.putExtra("inviter", inviter);
        intent.putExtra("pktID", messageID);
        mService.sendOrderedBroadcast(intent, null);
        Log.d(TAG, "fireInvited get inviter from: " + inviter + "to room: " + roomJid);
    }

    /**
     * Full subject event with the actor's name and JID, the created flag, packet ID, seq as a
     * String and the stamp. MucMessageListener, MucSystemMessageListener and PresenceListener all
     * use it.
     */
    private void fireSubjectChanged(String roomJid, String frdName, String frdJid, String subject,
            boolean isCreated, String messageID, String seq, long stamp) {
        Intent intent = new Intent("com.mivaro.IM.intent.ON_SUBJECT_UPDATED");
        intent.setPackage(mService.getPackageName());
        intent.putExtra("com.mivaro.IM.extra.ROOM_ID", roomJid);
        intent.putExtra("subject", subject);
        intent.putExtra("com.mivaro.IM.extra.JID", frdJid);
        intent.putExtra("com.mivaro.IM.extra.NICKNAME", frdName);
        intent.putExtra("created", isCreated);
        intent.putExtra("pktID", messageID);
        intent.putExtra("seq", seq);
        intent.putExtra("stamp", stamp);
        mService.sendBroadcast(intent);
        Log.d(TAG, "fireSubjectChanged on subject changed : room: " + roomJid
                + " subject changed to : " + subject + " -created-->" + isCreated
                + " messageID:" + messageID);
    }

    /**
     * Same action but only the room and the subject, so receivers can tell this case apart by the
     * missing pktID and created extras.
     */
    private void fireSubjectChangedNoSystemMessage(String roomJid, String subject) {
        Intent intent = new Intent("com.mivaro.IM.intent.ON_SUBJECT_UPDATED");
        intent.setPackage(mService.getPackageName());
        intent.putExtra("com.mivaro.IM.extra.ROOM_ID", roomJid);
        intent.putExtra("subject", subject);
        mService.sendBroadcast(intent);
        Log.d(TAG, "fireSubjectChangedNoSystemMessage on subject changed : room: " + roomJid
                + " subject changed to : " + subject);
    }
    
    /**
     * Broadcasts only the room and the new owner's JID. It is sent after the system chat message
     * built by the eight-argument overload.
     */
    private void fireAuthorityChanged(String roomJid, String newOwnerJid) {
        Intent intent = new Intent("com.mivaro.IM.intent.ON_AUTHORITY_CHANGED");
        intent.setPackage(mService.getPackageName());
        intent.putExtra("com.mivaro.IM.extra.ROOM_ID", roomJid);
        intent.putExtra("com.mivaro.IM.extra.JID", newOwnerJid);
        mService.sendBroadcast(intent);
        Log.d(TAG, "fireAuthorityChanged on authority changed : room: " + roomJid
                + " new owner changed to : " + newOwnerJid);
    }

    /**
     * Announces an ownership transfer twice. First it sends a system chat message whose text is
     * the authority_transfer resource formatted with the old and then the new owner's name. Then
     * it sends ON_AUTHORITY_CHANGED through the two-argument overload.
     */
    private void fireAuthorityChanged(String roomJid, String newOwnerName, String oldOwnerName,
            String newOwnerJid, boolean isSystem, String messageID, String seq, long stamp) {

        StringBuffer temp = new StringBuffer();
        temp.append(mService.getString(R.string.authority_transfer, oldOwnerName, newOwnerName));

        Intent intent = new Intent();
        intent.setAction("com.mivaro.IM.intent.RECEIVE_MESSAGE");
        intent.putExtra("com.mivaro.IM.extra.JID", newOwnerJid);
        intent.putExtra("com.mivaro.IM.extra.ROOM_ID", roomJid);
        intent.putExtra("threadID", roomJid);
        intent.putExtra("message", temp.toString());
        intent.putExtra("isSystemNotify", "true");
        intent.putExtra("pktID", messageID);
        if (!TextUtils.isEmpty(seq)) {
            // The chat broadcasts carry seq as a long, so the string is parsed: "-1" becomes -1L.
            // Callers pass String.valueOf of a long, so the text is always a number.
            intent.putExtra("seq", Long.valueOf(seq));
        }
        intent.putExtra("stamp", stamp);
        intent.setPackage(mService.getPackageName());
        mService.sendBroadcast(intent);
        
        Log.d(TAG, "fireRoomDestroyed message: " + temp);
        Log.d(TAG, "fireAuthorityChanged on authority changed : room: " + roomJid
                + " new owner changed to : " + newOwnerJid);
        
        // Receivers of the chat message and of the authority change get the same new owner's JID.
        fireAuthorityChanged(roomJid, newOwnerJid);
    }

    /**
     * The extra key "gourp_type" must be spelled exactly this way by any receiver.
     */
    private void fireGroupTypeChanged(String rJid, int type) {
        Intent intent = new Intent("com.mivaro.IM.intent.ON_GROUP_TYPE_CHANGED");
        intent.setPackage(mService.getPackageName());
        intent.putExtra("com.mivaro.IM.extra.ROOM_ID", rJid);
        intent.putExtra("gourp_type", type);
        mService.sendBroadcast(intent);
        Log.d(TAG, "fireGroupTypeChanged on Group type changed : room: " + rJid
                + " new type changed to : " + type);
    }

    /**
     * Sends a group-chat message and waits up to 15 seconds for the server's amp reply with the
     * same packet ID. Success needs a seq element and an amp value of receive, arrive or read, and
     * returns the amp timestamp and seq. Any other outcome returns makeResult(false, packetID, 0,
     * -1), plus an errorCode entry when the reply holds a recipient-unavailable error. It returns
     * null without sending when the connection is not authenticated or no data connection is
     * available.
     */
    @Override
    public Map<String, Object> sendMessageWithReceipt(String roomJid, String atList, String text,
            String senderNickName, String optPacketID, String fileId, String srvCode, boolean forward)
            throws RemoteException {
        Map<String, Object> result = null;
        if (!mConnection.isAuthenticated()) {
            result = null;
        } else if (!NetworkUtil.isDataConnectionAvailable(mService)) {
            result = null;
        } else {
            Message message = new Message(StringUtils.completeRoomJID(roomJid, mService),
                    Message.Type.groupchat);
            message.setFrom(mUser);
            message.setBody(text);
            // A caller-supplied ID replaces the generated one before the filter is built, so the
            // collector waits for replies to that ID.
            if (!TextUtils.isEmpty(optPacketID)) {
                message.setPacketID(optPacketID);
            }
            if (!TextUtils.isEmpty(atList)) {
                message.addExtension(new AtExtension(atList));
            }
            if (!TextUtils.isEmpty(srvCode)) {
                SrvCodeExtension srvCodeExtension = new SrvCodeExtension(srvCode);
                message.addExtension(srvCodeExtension);
            }
            if(forward){
                ForwardExtension forwardExtension = new ForwardExtension();
                message.addExtension(forwardExtension);
            }
            
            // Delay info stamped with the current time, this account's full JID and the sender's
            // nickname, which the receiving listeners read back as the time, sender and nickname.
            DelayInformation delayInfomatin = new DelayInformation(new Date(System.currentTimeMillis()));
            DelayInfo delayInfo = new DelayInfo(delayInfomatin);
            delayInfo.setFrom(mConnection.getUser());
            delayInfo.setNickName(senderNickName);
            message.addExtension(delayInfo);

            if (!TextUtils.isEmpty(fileId)) {
                FileIdExtension fileIdExtension = new FileIdExtension(fileId);
                message.addExtension(fileIdExtension);
            }
            // All three conditions must hold, so a plain echo of the message without an amp
            // element is not taken as the receipt.
            PacketFilter filter = new AndFilter(new PacketIDFilter(message.getPacketID()),
                    new PacketTypeFilter(Message.class), new PacketExtensionFilter("amp",
                            "jabber:client"));
            PacketCollector res = mConnection.createPacketCollector(filter);
            mConnection.sendPacket(message);
            String packetID = message.getPacketID();
            Packet resultPacket = null;
            try {
                // The receipt wait is 15 seconds, shorter than the 30 used for the IQ requests.
                resultPacket = res.nextResult(15000L);
            } catch (Exception e) {
                LogX.e(TAG, e);
            }
            res.cancel();
            if (resultPacket == null) {
                LogX.customData4ServerAccessError(String.format("Request: %s\n\nResponse: %s",
                        message.toXML(), null));
                // The packet ID is returned even on failure so the caller can match the result to
                // its outgoing message.
                result = XmppConnectionWrapper.makeResult(false, packetID, 0, -1);
            } else {
                AdvanceMessageProcessExtension ampExtension = XmppConnectionWrapper
                        .getAdvanceMessageProcessExtension(resultPacket);
                SeqExtension seqExt = XmppConnectionWrapper.getSeqExtension(resultPacket);
                // A reply that lacks either amp or seq counts as failure, even when it is not an
                // error.
                if (ampExtension == null || seqExt == null) {
                    Log.e(TAG, "send message with receipt, AMP or seq is null");
                    result = XmppConnectionWrapper.makeResult(false, packetID, 0, -1);
                    XMPPError error = XmppConnectionWrapper.getRecipientUnavailableError(resultPacket);
                    if (error != null) {
                        result.put("errorCode", error.getCode());
                    }
                } else {
                    // "receive", "arrive" and "read" all count as delivery; any other amp value is
                    // reported as failure.
                    if (!TextUtils.equals("receive", ampExtension.getValue())
                            && !TextUtils.equals("arrive", ampExtension.getValue())
                            && !TextUtils.equals("read", ampExtension.getValue())) {
                        LogX.w(TAG, "send message with receipt, results " + ampExtension.getValue());
                        result = XmppConnectionWrapper.makeResult(false, packetID, 0, -1);
                        XMPPError error = XmppConnectionWrapper.getRecipientUnavailableError(resultPacket);
                        if (error != null) {
                            result.put("errorCode", error.getCode());
                        }
                    } else {
                        long stamp = ampExtension.getTimestamp();
                        long seq = seqExt.getSeq();
                        result = XmppConnectionWrapper.makeResult(true, packetID, stamp, seq);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Sends a read or delivery receipt to a room without waiting for a reply. The status travels
     * in an amp element and the seq region in its own element; atMeSeq is added only when
     * non-empty. It returns true once the message is sent, and false when sending throws or the
     * connection is not usable.
     */
    @Override
    public boolean sendReceipt(String roomJid, String userNickName, String atMeSeq, String seqRegion, String status) {
        boolean isSuccess = false;
        if (mConnection.isAuthenticated() && NetworkUtil.isDataConnectionAvailable(mService)) {
            Message msg = new Message(StringUtils.completeRoomJID(roomJid, mService), Message.Type.groupchat);
            try {
                msg.setFrom(mConnection.getUser());
                // A fresh packet ID per receipt, so repeated receipts are not matched with each
                // other.
                msg.setPacketID(Message.nextID());
                if(!TextUtils.isEmpty(atMeSeq)){
                    msg.addExtension(new AtMeSeqExtension(atMeSeq));
                }

                msg.addExtension(new SeqRegionExtension(seqRegion));
                msg.addExtension(new AdvanceMessageProcessExtension(status));
                
                // Receipts carry the same delay info as chat messages, with the current time and
                // the sender's nickname.
                DelayInformation delayInfomatin = new DelayInformation(new Date(System.currentTimeMillis()));
                DelayInfo delayInfo = new DelayInfo(delayInfomatin);
                delayInfo.setFrom(mConnection.getUser());
                delayInfo.setNickName(userNickName);
                msg.addExtension(delayInfo);
                
                mConnection.sendPacket(msg);
                isSuccess = true;
            } catch (Exception e) {
                // Unlike the other error logs in this class, this one includes the exception text
                // as the response.
                LogX.customData4ServerAccessError(String.format("Request: %s\n\nResponse: %s", msg.toXML(),
                        LogX.throwableToPrintString(e)));
                isSuccess = false;
            }
        }
        return isSuccess;
    }

    /**
     * Re-enters a room with the same presence packet that createRoom(to) sends, addressed to room
     * + "/" + this account's nickname. No reply is awaited.
     */
    @Override
    public void sendOnLinePresence(String toRoomJid) {
        MucOnlinePresencePacket createRoom = new MucOnlinePresencePacket(mConnection.getUser(),
                StringUtils.completeRoomJID(toRoomJid, mService) + "/"
                        + generateBase64Nickname(mUser));
        mConnection.sendPacket(createRoom);
     }
    
    /**
     * Asks the room to make newOwnerJid its owner; newOwnerName is not sent. Only a reply of type
     * RESULT counts as success.
     */
    @Override
    public boolean transferAuthority(String roomJid, String newOwnerJid, String newOwnerName)
            throws RemoteException {
        boolean isSuccess = true;
        final SnAuthority authority = new SnAuthority(newOwnerJid);
        authority.setFrom(mConnection.getUser());
        authority.setTo(StringUtils.completeRoomJID(roomJid, mService));
        authority.setType(IQ.Type.SET);

        PacketFilter filter = new PacketIDFilter(authority.getPacketID());
        PacketCollector collector = mConnection.createPacketCollector(filter);
        mConnection.sendPacket(authority);
        try {
            IQ packet = (IQ) collector.nextResult(30000L);
            collector.cancel();
            if (packet == null || packet.getError() != null) {
                LogX.customData4ServerAccessError(String.format("Request: %s\n\nResponse: %s",
                        authority.toXML(), null));
            }
            
            // A missing reply reaches this type check as null and ends in the catch block, which
            // also returns false.
            if (!packet.getType().equals(IQ.Type.RESULT)) {
                isSuccess = false;
            }
        } catch (Exception e) {
            LogX.e(TAG, e);
            isSuccess = false;
        }

        return isSuccess;
    }

    /**
     * Sets the room's group type through a GroupType IQ. Success needs a reply of type result
     * within 30 seconds; the resulting change is announced to the app by GroupTypePacketListener.
     */
    @Override
    public boolean setGroupType(String roomJid, String type) throws RemoteException {
        boolean isSuccess = true;
        GroupType groupType = new GroupType(roomJid, type);
        groupType.setFrom(mConnection.getUser());
        groupType.setTo(StringUtils.completeRoomJID(roomJid, mService));
        groupType.setType(IQ.Type.SET);
        PacketFilter filter = new PacketIDFilter(groupType.getPacketID());
        PacketCollector collector = mConnection.createPacketCollector(filter);
        mConnection.sendPacket(groupType);
        try {
            IQ packet = (IQ) collector.nextResult(30000L);
            collector.cancel();
            if (packet == null || packet.getError() != null) {
                LogX.customData4ServerAccessError(String.format("Request: %s\n\nResponse: %s",
                        groupType.toXML(), null));
            }
            // IQ.Type.toString gives the lowercase type value, so this matches RESULT replies
            // only.
            if (!packet.getType().toString().equals("result")) {
                isSuccess = false;
            }
        } catch (Exception e) {
            LogX.e(TAG, e);
            isSuccess = false;
        }
        return isSuccess;
    
    }
    
    /**
     * Sends RemoveDismissionPacket with the caller's jids string to the room. It returns true
     * unless the wait times out, the reply is an error or the wait throws.
     */
    @Override
    public boolean removeDismission(String roomJid, String jids) throws RemoteException {
        boolean isSuccess = true;
        final RemoveDismissionPacket removeDismissionPacket = new RemoveDismissionPacket(
                jids);
        removeDismissionPacket.setFrom(mConnection.getUser());
        removeDismissionPacket.setTo(StringUtils.completeRoomJID(roomJid, mService));
        removeDismissionPacket.setType(IQ.Type.SET);

        PacketFilter filter = new PacketIDFilter(removeDismissionPacket.getPacketID());
        PacketCollector collector = mConnection.createPacketCollector(filter);
        mConnection.sendPacket(removeDismissionPacket);
        try {
            IQ packet = (IQ) collector.nextResult(30000L);
            collector.cancel();
            if (packet == null || packet.getError() != null) {
                LogX.customData4ServerAccessError(String.format("Request: %s\n\nResponse: %s",
                        removeDismissionPacket.toXML(), null));
                isSuccess = false;
            }
        } catch (Exception e) {
            LogX.e(TAG, e);
            isSuccess = false;
        }
        return isSuccess;
    }
}
