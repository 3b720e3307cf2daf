package com.mivaro.imengine;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.ErrorEntity;
import com.mivaro.imengine.entity.tcp.MeetingRoomKeyRspEntity;
import com.mivaro.imengine.entity.tcp.MeetingRoomMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingScreenShareMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingWatermarkSettingMessageEntity;
import com.mivaro.imengine.entity.tcp.MessageHistoryQueryRspEntity;
import com.mivaro.imengine.entity.tcp.MessageQueryRspEntity;
import com.mivaro.imengine.entity.tcp.MucRemoveRoomMemberEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.RedPacketReceiveRspEntity;
import com.mivaro.imengine.entity.tcp.RoomMemberAtAllDisableMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomQuitListMessageEntity;
import com.mivaro.imengine.entity.tcp.TopicInfoQueryRspEntity;
import com.mivaro.imengine.entity.tcp.TopicMessageQueryRspEntity;
import com.mivaro.imengine.entity.tcp.TopicQueryRspEntity;
import com.mivaro.imengine.events.ProtocolEvents;
import com.mivaro.imengine.tcp.Connection;
import com.mivaro.imengine.tcp.filter.PacketIDFilter;
import com.mivaro.imengine.tcp.filter.PacketTypeFilter;
import com.mivaro.imengine.tcp.observer.ConnectionListener;
import com.mivaro.imengine.tcp.observer.PacketCollector;
import com.mivaro.imengine.tcp.observer.PacketListener;
import com.mivaro.imengine.tcp.parser.Packet;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a Connection with one blocking method per request type. Each method validates its input,
 * builds a protobuf request and sends it. It then waits for the reply and returns a parsed entity,
 * or null/false on bad input, no authentication, timeout or error reply.
 */
public class ConnectionWrapper implements ConnectionListener {
    public static final String TAG;
    /**
     * Passed to PacketCollector.nextResult as the per-reply wait: 15 * 1000 = 15000, i.e. 15
     * seconds if read as milliseconds. Every request method below can hold its caller for this
     * long.
     */
    private static final int PACKET_REPLY_TIMEOUT = 15 * 1000;
    public Connection mConnection;
    public final Object lock = new Object();
    public Context context;

    /**
     * Returns null for an empty subject, when not authenticated, on no reply or on an error reply.
     */
    public MeetingRoomKeyRspEntity meetingRoomKeyReq(String subject) {
        if (TextUtils.isEmpty(subject)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }
        PacketProtos.Ptf_MeetingRoomKeyReq.Builder builder = PacketProtos.Ptf_MeetingRoomKeyReq.newBuilder();
        PacketProtos.Ptf_Header.Builder headerBuilder = PacketProtos.Ptf_Header.newBuilder();
        // setPtfHeader generates the id read on the next line. The same type code must go to the
        // Packet constructor below, and the same id to setPacketID and the reply filter, or the
        // reply will not be matched.
        Packet.setPtfHeader(16027, headerBuilder);
        String id = headerBuilder.getId();

        builder.setHeader(headerBuilder);
        builder.setSubject(subject);

        PacketProtos.Ptf_MeetingRoomKeyReq request = builder.build();
        Packet packet = new Packet(16027, request);
        packet.setPacketID(id);
        packet.setVersion(headerBuilder.getV());
        // The reply is matched by packet id, so only the answer to this request is taken, even
        // with other traffic on the connection.
        Packet packet1 = sendPacketWithResponseById(packet, id);
        if (packet1 == null || packet1.isErrorPacket()) {
            return null;
        }
        // The cast assumes a non-error reply to this id parses to this entity type; any other type
        // throws ClassCastException here.
        return (MeetingRoomKeyRspEntity) parseProtocolEntity(packet1);
    }

    /**
     * Only meetingNumber is required. streamId may be null and is then left unset, since generated
     * protobuf setters reject null.
     */
    public MeetingScreenShareMessageEntity meetingScreenShare(String meetingNumber, String streamId) {
        if (TextUtils.isEmpty(meetingNumber)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        PacketProtos.Ptf_MeetingScreenShareReq.Builder builder = PacketProtos.Ptf_MeetingScreenShareReq.newBuilder();
        PacketProtos.Ptf_Header.Builder headerBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(16013, headerBuilder);
        String id = headerBuilder.getId();

        builder.setHeader(headerBuilder);
        builder.setMeetingId(meetingNumber);
        if (streamId != null) {
            builder.setStreamId(streamId);
        }

        PacketProtos.Ptf_MeetingScreenShareReq request = builder.build();
        Packet packet = new Packet(16013, request);
        packet.setPacketID(id);
        packet.setVersion(headerBuilder.getV());

        Packet packet1 = sendPacketWithResponseById(packet, id);
        if (packet1 == null || packet1.isErrorPacket()) {
            return null;
        }
        return (MeetingScreenShareMessageEntity) parseProtocolEntity(packet1);
    }

    /**
     * Both the meeting id and the body must be non-empty; type is sent as the sub-type without
     * checks.
     */
    public MeetingRoomMessageEntity meetingSendMessageReq(String meetingNumber, int type, String content__) {
        if (TextUtils.isEmpty(meetingNumber) || TextUtils.isEmpty(content__)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        PacketProtos.Ptf_MeetingSendMessageReq.Builder builder = PacketProtos.Ptf_MeetingSendMessageReq.newBuilder();
        PacketProtos.Ptf_Header.Builder headerBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(16017, headerBuilder);
        String id = headerBuilder.getId();

        builder.setHeader(headerBuilder);
        builder.setMeetingId(meetingNumber);
        builder.setSubType(type);
        builder.setBody(content__);

        PacketProtos.Ptf_MeetingSendMessageReq request = builder.build();
        Packet packet = new Packet(16017, request);
        packet.setPacketID(id);
        packet.setVersion(headerBuilder.getV());
        Packet packet1 = sendPacketWithResponseById(packet, id);
        if (packet1 == null || packet1.isErrorPacket()) {
            return null;
        }
        return (MeetingRoomMessageEntity) parseProtocolEntity(packet1);
    }

    /**
     * Unlike the methods around it, this does not reject error packets. An error reply is still
     * parsed and returned, so callers must check the entity's type rather than only null.
     */
    public ProtocolEntity meetingTransferReq(String meetingNumber, String who) {
        if (TextUtils.isEmpty(meetingNumber) || TextUtils.isEmpty(who)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        PacketProtos.Ptf_MeetingTransferReq.Builder builder = PacketProtos.Ptf_MeetingTransferReq.newBuilder();
        PacketProtos.Ptf_Header.Builder headerBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(16010, headerBuilder);
        String id = headerBuilder.getId();

        builder.setHeader(headerBuilder);
        builder.setMeetingId(meetingNumber);
        builder.setTransferId(who);

        PacketProtos.Ptf_MeetingTransferReq request = builder.build();
        Packet packet = new Packet(16010, request);
        packet.setPacketID(id);
        packet.setVersion(headerBuilder.getV());
        Packet packet1 = sendPacketWithResponseById(packet, id);
        if (packet1 == null) {
            return null;
        }
        return parseProtocolEntity(packet1);
    }

    /**
     * b is sent as the watermark flag; only the meeting id is validated.
     */
    public MeetingWatermarkSettingMessageEntity meetingWatermarkSettingReq(String meetingNumber, boolean b) {
        if (TextUtils.isEmpty(meetingNumber)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        PacketProtos.Ptf_MeetingWatermarkSettingReq.Builder builder = PacketProtos.Ptf_MeetingWatermarkSettingReq.newBuilder();
        PacketProtos.Ptf_Header.Builder headerBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(16018, headerBuilder);
        String id = headerBuilder.getId();

        builder.setHeader(headerBuilder);
        builder.setMeetingId(meetingNumber);
        builder.setWatermark(b);

        PacketProtos.Ptf_MeetingWatermarkSettingReq request = builder.build();
        Packet packet = new Packet(16018, request);
        packet.setPacketID(id);
        packet.setVersion(headerBuilder.getV());

        Packet packet1 = sendPacketWithResponseById(packet, id);
        if (packet1 == null || packet1.isErrorPacket()) {
            return null;
        }
        return (MeetingWatermarkSettingMessageEntity) parseProtocolEntity(packet1);
    }

    /**
     * Matches the reply by packet type instead of id. Any packet of that type arriving while
     * waiting is taken as the reply.
     */
    public final Packet sendPacketWithResponseByType(final Packet packet, int type) {
        if (packet == null) {
            LogX.w(TAG, "sendPacketWithResponse() ---- invalid param!");
            return null;
        }
        // The collector is registered before sending so a reply that arrives immediately is not
        // lost. If no collector can be created, the packet is never sent.
        PacketCollector collector =
                createPacketCollector(new PacketTypeFilter(type));
        if (collector == null) {
            return null;
        }
        // Sending and waiting happen on the calling thread.
        sendPacket(packet);
        Packet response = collector.nextResult(PACKET_REPLY_TIMEOUT);
        // Cancelled on every path after the wait, so the collector does not keep gathering packets
        // once this call returns.
        collector.cancel();
        return response;
    }

    /**
     * Returns null for a null packet or empty id without sending anything. Otherwise returns the
     * first packet whose id matches, or whatever nextResult gives when the wait ends without one.
     */
    public final Packet sendPacketWithResponseById(final Packet packet, String packetId) {
        if (packet == null || TextUtils.isEmpty(packetId)) {
            LogX.w(TAG, "sendPacketWithResponse() ---- invalid param!");
            return null;
        }
        // Created before sendPacket for the same reason as in sendPacketWithResponseByType: a fast
        // reply must already have a collector to land in.
        PacketCollector collector =
                createPacketCollector(new PacketIDFilter(packetId));
        if (collector == null) {
            return null;
        }
        sendPacket(packet);
        Packet response = collector.nextResult(PACKET_REPLY_TIMEOUT);
        collector.cancel();
        return response;
    }

    /**
     * Returns false without sending when not authenticated or when there is no data connection.
     * True means a non-error packet of type 1 came back within the timeout.
     */
    public boolean pingServer() {
        if (!isAuthenticated()) {
            return false;
        }
        if (!NetworkUtil.isDataConnectionAvailable(context)) {
            return false;
        }
        // This packet has no id set, which is why the reply is matched by type rather than id.
        Packet packet = new Packet(1);
        Packet response = sendPacketWithResponseByType(packet, 1);
        return response != null && !response.isErrorPacket();
    }

    /**
     * jid must be non-empty and both sequence and size strictly positive; for example, sequence 0
     * or size 0 returns null.
     */
    public MessageHistoryQueryRspEntity queryHistoryMessages(String jid, long sequence, String region, int size) {
        if (TextUtils.isEmpty(jid) || sequence <= 0 || size <= 0) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }
        PacketProtos.Ptf_MessageHistoryQueryReq.Builder builder = PacketProtos.Ptf_MessageHistoryQueryReq.newBuilder();

        PacketProtos.Ptf_Header.Builder headerBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(10053, headerBuilder);
        String id = headerBuilder.getId();

        builder.setHeader(headerBuilder);
        builder.setSessionId(jid);
        builder.setSequence(sequence);
        // region is optional here: when empty the delete-region field is left unset rather than
        // sent empty.
        if (!TextUtils.isEmpty(region)) {
            builder.setDeleteRegion(region);
        }
        builder.setSize(size);

        PacketProtos.Ptf_MessageHistoryQueryReq request = builder.build();
        Packet packet = new Packet(10053, request);
        packet.setPacketID(id);
        packet.setVersion(headerBuilder.getV());
        Packet packet1 = sendPacketWithResponseById(packet, id);
        if (packet1 == null || packet1.isErrorPacket()) {
            return null;
        }
        return (MessageHistoryQueryRspEntity) parseProtocolEntity(packet1);
    }

    /**
     * Unlike queryHistoryMessages, region is required; an empty region returns null.
     */
    public MessageQueryRspEntity queryMessages(String jid, String region) {
        if (TextUtils.isEmpty(jid) || TextUtils.isEmpty(region)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }
        PacketProtos.Ptf_MessageQueryReq.Builder builder = PacketProtos.Ptf_MessageQueryReq.newBuilder();

        PacketProtos.Ptf_Header.Builder headerBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(10025, headerBuilder);
        String id = headerBuilder.getId();

        builder.setHeader(headerBuilder);
        builder.setSessionId(jid);
        builder.setSeqRegion(region);

        PacketProtos.Ptf_MessageQueryReq request = builder.build();

        Packet packet = new Packet(10025, request);
        packet.setPacketID(id);
        packet.setVersion(headerBuilder.getV());

        Packet packet1 = sendPacketWithResponseById(packet, id);
        if (packet1 == null || packet1.isErrorPacket()) {
            return null;
        }
        return (MessageQueryRspEntity) parseProtocolEntity(packet1);
    }

    /**
     * The red packet id is sent in the request's session id field.
     */
    public RedPacketReceiveRspEntity queryRedPacketReceiveMessages(String redPacketId) {
        if (TextUtils.isEmpty(redPacketId)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        PacketProtos.Ptf_RedPacketReceiveReq.Builder builder = PacketProtos.Ptf_RedPacketReceiveReq.newBuilder();
        PacketProtos.Ptf_Header.Builder headerBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(10031, headerBuilder);
        String id = headerBuilder.getId();

        builder.setHeader(headerBuilder);
        builder.setSessionId(redPacketId);

        PacketProtos.Ptf_RedPacketReceiveReq request = builder.build();
        Packet packet = new Packet(10031, request);
        packet.setPacketID(id);
        packet.setVersion(headerBuilder.getV());

        Packet packet1 = sendPacketWithResponseById(packet, id);
        if (packet1 == null || packet1.isErrorPacket()) {
            return null;
        }
        return (RedPacketReceiveRspEntity) parseProtocolEntity(packet1);
    }

    /**
     * Also skips the error-packet check. An error reply is parsed and returned as the result,
     * which may be an ErrorEntity.
     */
    public ProtocolEntity queryTopicInfo(String jid, String topicId) {
        if (TextUtils.isEmpty(jid) || TextUtils.isEmpty(topicId)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        PacketProtos.Ptf_TopicInfoQueryReq.Builder builder = PacketProtos.Ptf_TopicInfoQueryReq.newBuilder();
        PacketProtos.Ptf_Header.Builder headerBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(11033, headerBuilder);
        String id = headerBuilder.getId();

        builder.setHeader(headerBuilder);
        builder.setRoomId(jid);
        builder.setTopicId(topicId);

        PacketProtos.Ptf_TopicInfoQueryReq request = builder.build();

        Packet packet = new Packet(11033, request);
        packet.setPacketID(id);
        packet.setVersion(headerBuilder.getV());

        Packet packet1 = sendPacketWithResponseById(packet, id);
        if (packet1 == null) {
            return null;
        }
        ProtocolEntity parseProtocolEntity = parseProtocolEntity(packet1);
        // Only a non-error entity is cast and given the room jid from this request; an ErrorEntity
        // is returned untouched.
        if (parseProtocolEntity != null && !(parseProtocolEntity instanceof ErrorEntity)) {
            ((TopicInfoQueryRspEntity) parseProtocolEntity).getRoomTopicBean().setRoomJid(jid);
        }
        return parseProtocolEntity;
    }

    /**
     * Only jid and topicId are validated; seqId, limit and isAsc go to the server as given.
     */
    public TopicMessageQueryRspEntity queryTopicMessages(String jid, String topicId, long seqId, int limit, boolean isAsc) {
        if (TextUtils.isEmpty(jid) || TextUtils.isEmpty(topicId)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        PacketProtos.Ptf_TopicMessageQueryReq.Builder builder = PacketProtos.Ptf_TopicMessageQueryReq.newBuilder();
        PacketProtos.Ptf_Header.Builder headerBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(11031, headerBuilder);
        String id = headerBuilder.getId();

        builder.setHeader(headerBuilder);
        builder.setRoomId(jid);
        builder.setTopicId(topicId);
        builder.setSeqId(seqId);
        builder.setPageSize(limit);
        builder.setAsc(isAsc);

        PacketProtos.Ptf_TopicMessageQueryReq request = builder.build();

        Packet msg = new Packet(11031, request);
        msg.setPacketID(id);
        msg.setVersion(headerBuilder.getV());

        Packet packet1 = sendPacketWithResponseById(msg, id);
        if (packet1 == null || packet1.isErrorPacket()) {
            return null;
        }
        return (TopicMessageQueryRspEntity) parseProtocolEntity(packet1);
    }

    /**
     * offset and limit are sent unchecked, so negative or zero values reach the server as is.
     */
    public TopicQueryRspEntity queryTopics(String jid, int offset, int limit, boolean isAsc, boolean isWithCount) {
        if (TextUtils.isEmpty(jid)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        PacketProtos.Ptf_TopicQueryReq.Builder builder = PacketProtos.Ptf_TopicQueryReq.newBuilder();
        PacketProtos.Ptf_Header.Builder headerBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(11029, headerBuilder);
        String id = headerBuilder.getId();

        builder.setHeader(headerBuilder);
        builder.setRoomId(jid);
        builder.setOffset(offset);
        builder.setPageSize(limit);
        builder.setAsc(isAsc);
        builder.setWithCount(isWithCount);

        PacketProtos.Ptf_TopicQueryReq request = builder.build();

        Packet packet = new Packet(11029, request);
        packet.setPacketID(id);
        packet.setVersion(headerBuilder.getV());
        Packet packet1 = sendPacketWithResponseById(packet, id);
        if (packet1 == null || packet1.isErrorPacket()) {
            return null;
        }
        return (TopicQueryRspEntity) parseProtocolEntity(packet1);
    }

    /**
     * Returns false for an empty room id or an empty or null id list. True means only that a
     * non-error reply arrived; the reply body is not parsed.
     */
    public boolean removeDismission(String roomId, List<String> aimIds) {
        if (TextUtils.isEmpty(roomId) || aimIds == null || aimIds.isEmpty()) {
            return false;
        }
        if (!isAuthenticated()) {
            return false;
        }
        PacketProtos.Ptf_RoomResignReq.Builder builder = PacketProtos.Ptf_RoomResignReq.newBuilder();
        PacketProtos.Ptf_Header.Builder headerBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(11019, headerBuilder);
        String id = headerBuilder.getId();

        builder.setHeader(headerBuilder);
        builder.setRoomId(roomId);
        builder.addAllResignIds(aimIds);

        PacketProtos.Ptf_RoomResignReq request = builder.build();
        Packet packet = new Packet(11019, request);
        packet.setPacketID(id);
        packet.setVersion(headerBuilder.getV());
        Packet packet1 = sendPacketWithResponseById(packet, id);
        if (packet1 == null || packet1.isErrorPacket()) {
            return false;
        }
        return true;
    }

    /**
     * Holds lock so the null check and removal see the same mConnection. With no connection this
     * is a no-op.
     */
    public void removePacketListener(PacketListener packetListener) {
        synchronized (lock) {
            if (mConnection == null) {
                return;
            }
            mConnection.removeListenerWrapper(packetListener);
        }
    }

    /**
     * Returns true only when a non-error reply parses to an entity, and the removal event is
     * posted only then.
     */
    public boolean removeRoomMember(String roomId, String memberJid) {
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(memberJid)) {
            return false;
        }
        if (!isAuthenticated()) {
            return false;
        }

        PacketProtos.Ptf_RoomKickReq.Builder builder = PacketProtos.Ptf_RoomKickReq.newBuilder();
        PacketProtos.Ptf_Header.Builder headerBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(11015, headerBuilder);
        String id = headerBuilder.getId();

        builder.setHeader(headerBuilder);
        builder.setRoomId(roomId);
        builder.setKickId(memberJid);

        PacketProtos.Ptf_RoomKickReq request = builder.build();
        Packet packet = new Packet(11015, request);
        packet.setPacketID(id);
        packet.setVersion(headerBuilder.getV());
        Packet packet1 = sendPacketWithResponseById(packet, id);
        if (packet1 == null || packet1.isErrorPacket()) {
            return false;
        }
        ProtocolEntity entity = parseProtocolEntity(packet1);
        // A reply that parses to nothing counts as failure, and no event is posted.
        if (entity == null) {
            return false;
        }
        // Posted before returning, so listeners see the removal even if the caller ignores the
        // result.
        EventUtils.postEvent(new ProtocolEvents.MucRemoveRoomMemberEntityEvent((MucRemoveRoomMemberEntity) entity));
        return true;
    }

    /**
     * Posts a RoomQuitListMessageEvent and also returns the same entity, so callers and event
     * listeners get the same result.
     */
    public RoomQuitListMessageEntity removeRoomMembers(String roomId, ArrayList<String> kickIdList) {
        if (TextUtils.isEmpty(roomId) || kickIdList == null || kickIdList.isEmpty()) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }
        PacketProtos.Ptf_RoomKickListReq.Builder builder = PacketProtos.Ptf_RoomKickListReq.newBuilder();
        PacketProtos.Ptf_Header.Builder headerBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(11061, headerBuilder);
        String id = headerBuilder.getId();

        builder.setHeader(headerBuilder);
        builder.setRoomId(roomId);
        builder.addAllKickIdList(kickIdList);

        PacketProtos.Ptf_RoomKickListReq request = builder.build();
        Packet packet = new Packet(11061, request);
        packet.setPacketID(id);
        packet.setVersion(headerBuilder.getV());
        Packet packet1 = sendPacketWithResponseById(packet, id);
        if (packet1 == null || packet1.isErrorPacket()) {
            return null;
        }
        ProtocolEntity entity = parseProtocolEntity(packet1);
        if (entity == null) {
            return null;
        }
        EventUtils.postEvent(new ProtocolEvents.RoomQuitListMessageEvent((RoomQuitListMessageEntity) entity));
        return (RoomQuitListMessageEntity) entity;
    }

    /**
     * atAll is sent as the at-all-disable flag as given; only roomId is validated.
     */
    public RoomMemberAtAllDisableMessageEntity roomAtAllDisable(String roomId, boolean atAll) {
        if (TextUtils.isEmpty(roomId)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        PacketProtos.Ptf_RoomMemberAtAllDisableReq.Builder builder = PacketProtos.Ptf_RoomMemberAtAllDisableReq.newBuilder();
        PacketProtos.Ptf_Header.Builder headerBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(15029, headerBuilder);
        String id = headerBuilder.getId();

        builder.setHeader(headerBuilder);
        builder.setRoomId(roomId);
        builder.setAtAllDisable(atAll);

        PacketProtos.Ptf_RoomMemberAtAllDisableReq msg = builder.build();
        Packet packet = new Packet(15029, msg);
        packet.setPacketID(id);
        packet.setVersion(headerBuilder.getV());
        Packet packet1 = sendPacketWithResponseById(packet, id);
        if (packet1 == null || packet1.isErrorPacket()) {
            return null;
        }
        return (RoomMemberAtAllDisableMessageEntity) parseProtocolEntity(packet1);
    }

    /**
     * Listener that hands every packet it receives, together with the enclosing wrapper, to
     * dispatchPacket.
     */
    public class PacketDispatcher implements PacketListener {
        public PacketDispatcher() {}

        @Override
        public void processPacket(Packet packet) {
            dispatchPacket(ConnectionWrapper.this, packet);
        }
    }
}
