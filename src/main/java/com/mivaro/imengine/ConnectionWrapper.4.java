package com.mivaro.imengine;

import android.text.TextUtils;

import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_Header;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_MyRoomsReq;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_MySessionReq;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_MySessionSettingsReq;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_RoomIdChatStatusReq;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_RoomInviteStatusReq;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_RoomMemberChatStatusListReq;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_RoomMemberSignatureReq;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_RoomMemberVCardReq;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_RoomNoticeIdReq;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_RosterVCardReq;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_SaaSPermissionReq;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_UserAgentSessionReq;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_VCardReq;
import com.mivaro.imengine.entity.tcp.GetRoomMemberEntity;
import com.mivaro.imengine.entity.tcp.GetRoomMemberSignatureEntity;
import com.mivaro.imengine.entity.tcp.GetRoomMemberWithVCardEntity;
import com.mivaro.imengine.entity.tcp.GetRoomsEntity;
import com.mivaro.imengine.entity.tcp.GetVcardEntity;
import com.mivaro.imengine.entity.tcp.MySessionEntity;
import com.mivaro.imengine.entity.tcp.MySessionSettingsRspEntity;
import com.mivaro.imengine.entity.tcp.ReadSeqRegionEntity;
import com.mivaro.imengine.entity.tcp.RoomIdChatStatusEntity;
import com.mivaro.imengine.entity.tcp.RoomInviteStatusRspEntity;
import com.mivaro.imengine.entity.tcp.RoomMemberChatStatusListEntity;
import com.mivaro.imengine.entity.tcp.RoomNoticeIdRspEntity;
import com.mivaro.imengine.entity.tcp.SaaSPermissionRspEntity;
import com.mivaro.imengine.entity.tcp.UserAgentSessionRspEntity;
import com.mivaro.imengine.tcp.BindErrorException;
import com.mivaro.imengine.tcp.Connection;
import com.mivaro.imengine.tcp.observer.ConnectionListener;
import com.mivaro.imengine.tcp.parser.Packet;
import com.mivaro.imengine.util.LogX;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Synchronous request helpers over mConnection. Every getter follows one pattern: check arguments,
 * require authentication, and build a protobuf request whose header Packet.setPtfHeader fills. It
 * then sends the request and takes the reply matched by packet id, and casts the parsed entity.
 * Each getter returns null on missing or empty arguments, when not authenticated, when no reply
 * comes back, or when the reply is an error packet. Callers cannot tell these cases apart.
 */
public class ConnectionWrapper implements ConnectionListener {

    
    /**
     * This field is public and assigned outside this class. processBindError treats null as having
     * no connection and returns.
     */
    public Connection mConnection;
    /**
     * This is the monitor processBindError holds around mConnection. Because it is public, outside
     * code can hold it too and delay bind-error handling.
     */
    public final Object lock = new Object();
    
    /**
     * A null or empty roomIds returns null before any network work. Ids are sent in list order,
     * duplicates included.
     */
    public GetRoomsEntity getMyRooms(ArrayList<String> roomIds) {
        if (roomIds == null || roomIds.isEmpty()) {
            return null;
        }
        // This check runs after the argument checks, so bad arguments return null without
        // consulting connection state.
        if (!isAuthenticated()) {
            return null;
        }

        Ptf_MyRoomsReq.Builder mBuilder = PacketProtos.Ptf_MyRoomsReq.newBuilder();
        Ptf_Header.Builder headerBuilder = Ptf_Header.newBuilder();
        // The type code given here and to new Packet below must match. Every method in this class
        // passes one literal to both.
        Packet.setPtfHeader(11002, headerBuilder);
        // The id is read only after setPtfHeader has filled the header. The same id is set on the
        // Packet and passed to sendPacketWithResponseById to pick out the reply, so all three must
        // stay in step.
        String packetID = headerBuilder.getId();

        mBuilder.setHeader(headerBuilder);
        mBuilder.addAllRoomIds(roomIds);
        PacketProtos.Ptf_MyRoomsReq myRoomsReq = mBuilder.build();

        Packet mPacket = new Packet(11002, myRoomsReq);
        mPacket.setPacketID(packetID);
        // The version is copied from the header builder, so the packet and its header carry the
        // same value.
        mPacket.setVersion(headerBuilder.getV());

        final long startTimeflow = System.currentTimeMillis();

        Packet rspPacket = sendPacketWithResponseById(mPacket, packetID);
        long endTimeflow = System.currentTimeMillis();
        // The elapsed time covers only the send-and-reply call. The cast to float happens before
        // dividing by 1000, so 1534 ms logs as 1.534s, where long division would log 1s.
        LogX.d("TcpLog", "Ptf_MyRoomsReq_Type: " + (float) (endTimeflow - startTimeflow) / 1000 + "s");

        if (rspPacket != null && !rspPacket.isErrorPacket()) {
            // The cast holds only if parseProtocolEntity returns a GetRoomsEntity for this reply.
            // Any other entity type throws ClassCastException here.
            return (GetRoomsEntity) parseProtocolEntity(rspPacket);
        }
        return null;
    }

    public MySessionEntity getMySession(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        Ptf_MySessionReq.Builder builder = Ptf_MySessionReq.newBuilder();
        Ptf_Header.Builder headerBuilder = Ptf_Header.newBuilder();
        Packet.setPtfHeader(10009, headerBuilder);
        String packetID = headerBuilder.getId();

        builder.setHeader(headerBuilder);
        builder.setSessionId(sessionId);
        Ptf_MySessionReq mySessionReq = builder.build();

        Packet mPacket = new Packet(10009, mySessionReq);
        mPacket.setPacketID(packetID);
        mPacket.setVersion(headerBuilder.getV());

        Packet rspPacket = sendPacketWithResponseById(mPacket, packetID);

        if (rspPacket != null && !rspPacket.isErrorPacket()) {
            return (MySessionEntity) parseProtocolEntity(rspPacket);
        }
        return null;
    }

    /**
     * There are no argument checks: both timestamps are sent as given, zero and negative values
     * included.
     */
    public MySessionSettingsRspEntity getMySessionSettings(long settingTimestamp, long groupTimestamp) {
        if (!isAuthenticated()) {
            return null;
        }

        Ptf_MySessionSettingsReq.Builder builder = PacketProtos.Ptf_MySessionSettingsReq.newBuilder();
        Ptf_Header.Builder headerBuilder = Ptf_Header.newBuilder();
        Packet.setPtfHeader(10042, headerBuilder);
        String packetID = headerBuilder.getId();

        builder.setHeader(headerBuilder);
        builder.setSettingTimestamp(settingTimestamp);
        builder.setGroupTimestamp(groupTimestamp);
        PacketProtos.Ptf_MySessionSettingsReq mySessionSettingsReq = builder.build();

        Packet mPacket = new Packet(10042, mySessionSettingsReq);
        mPacket.setPacketID(packetID);
        mPacket.setVersion(headerBuilder.getV());

        final long startTimeflow = System.currentTimeMillis();

        Packet rspPacket = sendPacketWithResponseById(mPacket, packetID);

        // WeakNetworkManager gets the raw milliseconds. The logged value below reads the clock
        // again, so it can come out slightly larger.
        WeakNetworkManager.refreshInterfaceTimeConsuming("Ptf_MySessionSettingsReq", System.currentTimeMillis()- startTimeflow);
        long endTimeflow = System.currentTimeMillis();
        LogX.d("TcpLog", "Ptf_MySessionSettingsReq_Type: " + (float) (endTimeflow - startTimeflow) / 1000 + "s");

        if (rspPacket != null && !rspPacket.isErrorPacket()) {
            return (MySessionSettingsRspEntity) parseProtocolEntity(rspPacket);
        }
        return null;
    }

    /**
     * Both ids are required. TextUtils.isEmpty treats null and "" alike, so an empty string counts
     * as missing.
     */
    public ReadSeqRegionEntity getReadSeqRegion(String sessionId, String userId) {
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(userId)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }
        PacketProtos.Ptf_SeqRegionReq.Builder builder = PacketProtos.Ptf_SeqRegionReq.newBuilder();
        Ptf_Header.Builder headerBuilder = Ptf_Header.newBuilder();
        Packet.setPtfHeader(10015, headerBuilder);
        String packetID = headerBuilder.getId();
        builder.setHeader(headerBuilder);
        builder.setSessionId(sessionId);
        builder.setUserId(userId);
        PacketProtos.Ptf_SeqRegionReq seqRegionReq = builder.build();

        Packet mPacket = new Packet(10015, seqRegionReq);
        mPacket.setPacketID(packetID);
        mPacket.setVersion(headerBuilder.getV());

        Packet rspPacket = sendPacketWithResponseById(mPacket, packetID);

        if (rspPacket != null && !rspPacket.isErrorPacket()) {
            return (ReadSeqRegionEntity) parseProtocolEntity(rspPacket);
        }
        return null;
    }

    /**
     * version is sent as given, with no range check.
     */
    public RoomIdChatStatusEntity getRoomIdChatStatus(long version) {
        if (!isAuthenticated()) {
            return null;
        }

        Ptf_RoomIdChatStatusReq.Builder builder = PacketProtos.Ptf_RoomIdChatStatusReq.newBuilder();
        Ptf_Header.Builder headerBuilder = Ptf_Header.newBuilder();
        Packet.setPtfHeader(11053, headerBuilder);
        String packetID = headerBuilder.getId();

        builder.setHeader(headerBuilder);
        builder.setVersion(version);
        Ptf_RoomIdChatStatusReq roomIdChatStatusReq = builder.build();

        Packet mPacket = new Packet(11053, roomIdChatStatusReq);
        mPacket.setPacketID(packetID);
        mPacket.setVersion(headerBuilder.getV());

        final long startTimeflow = System.currentTimeMillis();
        Packet rspPacket = sendPacketWithResponseById(mPacket, packetID);
        long endTimeflow = System.currentTimeMillis();
        LogX.d("TcpLog", "Ptf_RoomIdChatStatusReq_Type: " + (float) (endTimeflow - startTimeflow) / 1000 + "s");

        if (rspPacket != null && !rspPacket.isErrorPacket()) {
            return (RoomIdChatStatusEntity) parseProtocolEntity(rspPacket);
        }
        return null;
    }

    /**
     * userId must be non-empty and seq must hold at least one entry. userId fills the request's
     * sessionId field, and the seq values are sent in list order.
     */
    public RoomInviteStatusRspEntity getRoomInviteStatus(String userId, List<Long> seq) {
        if (TextUtils.isEmpty(userId) || seq == null || seq.isEmpty()) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        Ptf_RoomInviteStatusReq.Builder mBuilder = Ptf_RoomInviteStatusReq.newBuilder();
        Ptf_Header.Builder headerBuilder = Ptf_Header.newBuilder();
        Packet.setPtfHeader(11046, headerBuilder);
        String packetID = headerBuilder.getId();

        mBuilder.setHeader(headerBuilder);
        mBuilder.setSessionId(userId);
        mBuilder.addAllSeq(seq);
        Ptf_RoomInviteStatusReq mRequest = mBuilder.build();

        Packet mPacket = new Packet(11046, mRequest);
        mPacket.setPacketID(packetID);
        mPacket.setVersion(headerBuilder.getV());

        Packet rspPacket = sendPacketWithResponseById(mPacket, packetID);

        if (rspPacket != null && !rspPacket.isErrorPacket()) {
            return (RoomInviteStatusRspEntity) parseProtocolEntity(rspPacket);
        }
        return null;
    }

    /**
     * groupId must be non-empty. version is passed through unchecked.
     */
    public GetRoomMemberEntity getRoomMember(String groupId, long version) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }
        PacketProtos.Ptf_RoomMemberReq.Builder builder = PacketProtos.Ptf_RoomMemberReq.newBuilder();
        Ptf_Header.Builder headerBuilder = Ptf_Header.newBuilder();
        Packet.setPtfHeader(11004, headerBuilder);
        String packetID = headerBuilder.getId();
        builder.setHeader(headerBuilder);
        builder.setRoomId(groupId);
        builder.setVersion(version);
        PacketProtos.Ptf_RoomMemberReq groupMemberReq = builder.build();

        Packet mPacket = new Packet(11004, groupMemberReq);
        mPacket.setPacketID(packetID);
        mPacket.setVersion(headerBuilder.getV());

        Packet rspPacket = sendPacketWithResponseById(mPacket, packetID);

        if (rspPacket != null && !rspPacket.isErrorPacket()) {
            return (GetRoomMemberEntity) parseProtocolEntity(rspPacket);
        }
        return null;
    }

    /**
     * An empty or null groupId returns null before the authentication check.
     */
    public RoomMemberChatStatusListEntity getRoomMemberChatStatusList(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }
        Ptf_RoomMemberChatStatusListReq.Builder builder = Ptf_RoomMemberChatStatusListReq.newBuilder();
        Ptf_Header.Builder headerBuilder = Ptf_Header.newBuilder();
        Packet.setPtfHeader(11055, headerBuilder);
        String packetId = headerBuilder.getId();
        builder.setHeader(headerBuilder);
        builder.setRoomId(groupId);
        Ptf_RoomMemberChatStatusListReq request = builder.build();

        Packet mPacket = new Packet(11055, request);
        mPacket.setPacketID(packetId);
        mPacket.setVersion(headerBuilder.getV());

        Packet rspPacket = sendPacketWithResponseById(mPacket, packetId);

        if (rspPacket != null && !rspPacket.isErrorPacket()) {
            return (RoomMemberChatStatusListEntity) parseProtocolEntity(rspPacket);
        }
        return null;
    }

    public GetRoomMemberSignatureEntity getRoomMemberSignature(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }
        Ptf_RoomMemberSignatureReq.Builder builder = PacketProtos.Ptf_RoomMemberSignatureReq.newBuilder();
        Ptf_Header.Builder headerBuilder = Ptf_Header.newBuilder();
        Packet.setPtfHeader(11065, headerBuilder);
        String packetID = headerBuilder.getId();
        builder.setHeader(headerBuilder);
        builder.setRoomId(groupId);
        PacketProtos.Ptf_RoomMemberSignatureReq groupMemberSignatureReq = builder.build();

        Packet mPacket = new Packet(11065, groupMemberSignatureReq);
        mPacket.setPacketID(packetID);
        mPacket.setVersion(headerBuilder.getV());

        Packet rspPacket = sendPacketWithResponseById(mPacket, packetID);

        if (rspPacket != null && !rspPacket.isErrorPacket()) {
            return (GetRoomMemberSignatureEntity) parseProtocolEntity(rspPacket);
        }
        return null;
    }

    public GetRoomMemberWithVCardEntity getRoomMemberWithVCard(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }
        Ptf_RoomMemberVCardReq.Builder builder = PacketProtos.Ptf_RoomMemberVCardReq.newBuilder();
        Ptf_Header.Builder headerBuilder = Ptf_Header.newBuilder();
        Packet.setPtfHeader(11006, headerBuilder);
        String packetID = headerBuilder.getId();
        builder.setHeader(headerBuilder);
        builder.setRoomId(groupId);
        PacketProtos.Ptf_RoomMemberVCardReq groupMemberVCardReq = builder.build();

        Packet mPacket = new Packet(11006, groupMemberVCardReq);
        mPacket.setPacketID(packetID);
        mPacket.setVersion(headerBuilder.getV());

        Packet rspPacket = sendPacketWithResponseById(mPacket, packetID);

        if (rspPacket != null && !rspPacket.isErrorPacket()) {
            return (GetRoomMemberWithVCardEntity) parseProtocolEntity(rspPacket);
        }
        return null;
    }

    /**
     * A non-empty roomId and at least one notice id are both required. Ids go out in list order,
     * duplicates included.
     */
    public RoomNoticeIdRspEntity getRoomNotices(String roomId, List<String> noticesIds) {
        if (TextUtils.isEmpty(roomId) || noticesIds == null || noticesIds.isEmpty()) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }
        Ptf_RoomNoticeIdReq.Builder builder = Ptf_RoomNoticeIdReq.newBuilder();
        Ptf_Header.Builder headerBuilder = Ptf_Header.newBuilder();
        Packet.setPtfHeader(11023, headerBuilder);
        String packetID = headerBuilder.getId();
        builder.setHeader(headerBuilder);
        builder.setRoomId(roomId);
        builder.addAllNoticeIds(noticesIds);
        Ptf_RoomNoticeIdReq roomNoticeIdReq = builder.build();

        Packet mPacket = new Packet(11023, roomNoticeIdReq);
        mPacket.setPacketID(packetID);
        mPacket.setVersion(headerBuilder.getV());

        Packet rspPacket = sendPacketWithResponseById(mPacket, packetID);

        if (rspPacket != null && !rspPacket.isErrorPacket()) {
            return (RoomNoticeIdRspEntity) parseProtocolEntity(rspPacket);
        }
        return null;
    }

    /**
     * This method takes no arguments, so only authentication gates the request.
     */
    public GetVcardEntity getRosterVcards() {

        if (!isAuthenticated()) {
            return null;
        }

        Ptf_RosterVCardReq.Builder builder = PacketProtos.Ptf_RosterVCardReq.newBuilder();

        Ptf_Header.Builder headerBuilder = Ptf_Header.newBuilder();
        Packet.setPtfHeader(10002, headerBuilder);
        String packetID = headerBuilder.getId();

        builder.setHeader(headerBuilder);

        PacketProtos.Ptf_RosterVCardReq vCardReq = builder.build();

        Packet mPacket = new Packet(10002, vCardReq);
        mPacket.setPacketID(packetID);
        mPacket.setVersion(headerBuilder.getV());

        Packet rspPacket = sendPacketWithResponseById(mPacket, packetID);

        if (rspPacket != null && !rspPacket.isErrorPacket()) {
            return (GetVcardEntity) parseProtocolEntity(rspPacket);
        }
        return null;
    }

    /**
     * A null or empty uids returns null before any network work. Ids are sent in list order.
     */
    public SaaSPermissionRspEntity getSaaSPermission(ArrayList<String> uids) {
        if (uids == null || uids.isEmpty()) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        Ptf_SaaSPermissionReq.Builder builder = Ptf_SaaSPermissionReq.newBuilder();
        Ptf_Header.Builder headerBuilder = Ptf_Header.newBuilder();
        Packet.setPtfHeader(10027, headerBuilder);
        String packetID = headerBuilder.getId();
        builder.setHeader(headerBuilder);
        builder.addAllUserIds(uids);
        Ptf_SaaSPermissionReq request = builder.build();

        Packet mPacket = new Packet(10027, request);

        mPacket.setPacketID(packetID);
        mPacket.setVersion(headerBuilder.getV());

        Packet rspPacket = sendPacketWithResponseById(mPacket, packetID);

        if (rspPacket != null && !rspPacket.isErrorPacket()) {
            return (SaaSPermissionRspEntity) parseProtocolEntity(rspPacket);
        }
        return null;
    }

    /**
     * This method takes no arguments. The send time is logged like the other timed requests.
     */
    public UserAgentSessionRspEntity getUserAgentSessions() {
        if (!isAuthenticated()) {
            return null;
        }

        Ptf_UserAgentSessionReq.Builder builder = Ptf_UserAgentSessionReq.newBuilder();
        Ptf_Header.Builder headerBuilder = Ptf_Header.newBuilder();
        Packet.setPtfHeader(13109, headerBuilder);
        String packetID = headerBuilder.getId();

        builder.setHeader(headerBuilder);
        Ptf_UserAgentSessionReq req = builder.build();

        Packet mPacket = new Packet(13109, req);
        mPacket.setPacketID(packetID);
        mPacket.setVersion(headerBuilder.getV());

        final long startTimeflow = System.currentTimeMillis();

        Packet rspPacket = sendPacketWithResponseById(mPacket, packetID);

        long endTimeflow = System.currentTimeMillis();
        LogX.d("TcpLog", "Ptf_UserAgentSessionReq_Type: " + (float) (endTimeflow - startTimeflow) / 1000 + "s");

        if (rspPacket != null && !rspPacket.isErrorPacket()) {
            return (UserAgentSessionRspEntity) parseProtocolEntity(rspPacket);
        }
        return null;
    }

    /**
     * uids must hold at least one entry. Each id is sent with its Long value unchanged, and
     * subscription is sent as given.
     */
    public GetVcardEntity getVcards(Map<String, Long> uids, boolean subscription) {
        if (uids == null || uids.isEmpty()) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        Ptf_VCardReq.Builder builder = Ptf_VCardReq.newBuilder();
        Ptf_Header.Builder headerBuilder = Ptf_Header.newBuilder();
        Packet.setPtfHeader(10001, headerBuilder);
        String packetID = headerBuilder.getId();
        // The header must be set before build(), or the request goes out without the id that its
        // reply is matched on.
        builder.setHeader(headerBuilder);//设置Header
        builder.putAllUids(uids);//设置body
        builder.setSubscription(subscription);
        Ptf_VCardReq vCardReq = builder.build();

        Packet mPacket = new Packet(10001, vCardReq);

        mPacket.setPacketID(packetID);
        mPacket.setVersion(headerBuilder.getV());

        final long startTimeFlow = System.currentTimeMillis();

        Packet rspPacket = sendPacketWithResponseById(mPacket, packetID);
        final long endTimeFlow = System.currentTimeMillis();
        LogX.d("TcpLog", "Ptf_VCardReq_Type: " + (float) (endTimeFlow - startTimeFlow) /1000 + "s");

        if (rspPacket != null && !rspPacket.isErrorPacket()) {
            return (GetVcardEntity) parseProtocolEntity(rspPacket);
        }
        return null;
    }
    
    /**
     * Runs under lock so the connection read here cannot change before handleBindError is called,
     * provided every writer of mConnection also holds lock. When there is no connection, the
     * packet is dropped without any handling.
     */
    public final void processBindError(Packet packet) {
        synchronized (lock) {
            // Copying the public field into a local means the null check and the call below use
            // the same reference.
            Connection connection = this.mConnection;
            if (connection == null) {
                return;
            }
            try {
                connection.handleBindError(packet);
            } catch (BindErrorException e) {
                e.printStackTrace();
                disconnect();
            }
        }
    }
}
