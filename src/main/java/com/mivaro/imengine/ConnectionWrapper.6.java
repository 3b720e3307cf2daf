package com.mivaro.imengine;
import android.text.TextUtils;

import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.MeetingFreeTalkSettingMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingInfoRspEntity;
import com.mivaro.imengine.entity.tcp.MeetingMuteAudioMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingPasswordSettingMessageEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.tcp.BindErrorException;
import com.mivaro.imengine.tcp.Connection;
import com.mivaro.imengine.tcp.observer.ConnectionListener;
import com.mivaro.imengine.tcp.parser.Packet;
import com.mivaro.imengine.util.LogX;
import java.util.List;

/**
 * Wraps one Connection and builds the meeting request packets. Each request is sent and matched to
 * its reply by the header id.
 */
public class ConnectionWrapper implements ConnectionListener {
    public static final String TAG;

    // Guards access to mConnection when sending packets.
    public final Object lock = new Object();

    public Connection mConnection;

    /**
     * Synchronized so two callers cannot interleave disconnect and connect on the same wrapper.
     * Returns true at once if already authenticated. Returns false if connecting, binding or
     * registering listeners fails, or if binding fails with any code other than 102.
     */
    public synchronized boolean login(boolean isAutoLogin) {
        if (isAuthenticated()) {
            return true;
        }
        // Each pass tears down any live socket before reconnecting, so a retry after a 102 bind
        // error always starts from a fresh connection. The loop repeats only for that code and has
        // no attempt limit.
        while (true) {
            if (isConnected()) {
                disconnect();
            }

            if (connect2()) {
                try {
                    if (!bindConnection(isAutoLogin))
                        return false;
                } catch (BindErrorException e) {
                    // Error code 102 from the node triggers another login attempt.
                    if (e.getEntity().getCode() == 102) {
                        LogX.d(TAG, "login() ---- we fail to login node, retry auto-login.");
                        continue;
                    }
                    return false;
                }

                if (!registerPacketListeners())
                    return false;

                // The authenticated flag is set only after both bind and listener registration
                // succeed. Every request method below checks this flag, so none of them send on a
                // half-set-up connection.
                setAuthenticated(true);
                return true;
            }
            return false;
        }
    }


    /**
     * Sends without waiting for a reply. The request methods below go through
     * sendPacketWithResponseById instead.
     */
    public final void sendPacket(Packet packet) {
        synchronized (lock) {
            // Read and used under lock so the reference cannot be swapped between the null check
            // and the send.
            Connection connection = mConnection;
            // With no connection, the packet is dropped without error or log.
            if (connection != null) {
                connection.sendPacket(packet);
            }
        }
    }

    /**
     * Argument checks run before the authentication check, so bad input returns null without
     * touching the connection.
     */
    public ProtocolEntity meetingApplySpeakReq(String meetingId, boolean apply) {
        if (TextUtils.isEmpty(meetingId)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        PacketProtos.Ptf_MeetingApplySpeakReq.Builder builder = PacketProtos.Ptf_MeetingApplySpeakReq.newBuilder();
        PacketProtos.Ptf_Header.Builder ptfBuilder = PacketProtos.Ptf_Header.newBuilder();
        // The command number given here must match the one passed to the Packet constructor below,
        // or header and packet will disagree.
        Packet.setPtfHeader(16014, ptfBuilder);
        // The header id doubles as the packet id. sendPacketWithResponseById waits for the reply
        // carrying this same id, so it must be read after setPtfHeader fills the header.
        String messageID = ptfBuilder.getId();
        builder.setHeader(ptfBuilder);

        builder.setMeetingId(meetingId);
        builder.setApply(apply);

        PacketProtos.Ptf_MeetingApplySpeakReq payload = builder.build();

        Packet packet = new Packet(16014, payload);
        packet.setPacketID(messageID);
        // The packet version is copied from the header that setPtfHeader just filled, so both
        // carry the same value.
        packet.setVersion(ptfBuilder.getV());
        Packet ret = sendPacketWithResponseById(packet, messageID);
        if (ret == null) {
            return null;
        }

        // This path has no isErrorPacket check, so an error reply is still parsed and returned.
        // The caller gets the node's entity, not null, and must inspect it.
        ProtocolEntity entity = parseProtocolEntity(ret);

        return entity;
    }

    /**
     * Needs a meetingId and at least one of addHostId or removeHostId. Returns null on bad input,
     * when not authenticated, or when no reply arrives.
     */
    public ProtocolEntity meetingChangeHost(String meetingId, String addHostId, String removeHostId) {
        if (TextUtils.isEmpty(meetingId)
                || (TextUtils.isEmpty(addHostId) && TextUtils.isEmpty(removeHostId))) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        PacketProtos.Ptf_MeetingChangeHostReq.Builder builder = PacketProtos.Ptf_MeetingChangeHostReq.newBuilder();
        PacketProtos.Ptf_Header.Builder ptfBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(16016, ptfBuilder);
        String messageID = ptfBuilder.getId();
        builder.setHeader(ptfBuilder);

        builder.setMeetingId(meetingId);
        // The guard above only requires one side to be non-empty, and this check is for null only.
        // With addHostId "" and removeHostId "u1", an empty addHostId is still set on the request.
        if (null != addHostId) {
            builder.setAddHostId(addHostId);
        }
        if (null != removeHostId) {
            builder.setRemoveHostId(removeHostId);
        }

        PacketProtos.Ptf_MeetingChangeHostReq payload = builder.build();

        Packet packet = new Packet(16016, payload);
        packet.setPacketID(messageID);
        packet.setVersion(ptfBuilder.getV());
        Packet ret = sendPacketWithResponseById(packet, messageID);
        if (ret == null) {
            return null;
        }

        ProtocolEntity entity = parseProtocolEntity(ret);

        return entity;
    }

    /**
     * Needs a meetingId and at least one of addSpeakerId or removeSpeakerId. Returns null on bad
     * input, when not authenticated, or when no reply arrives.
     */
    public ProtocolEntity meetingChangeSpeaker(String meetingId, String addSpeakerId, String removeSpeakerId) {
        if (TextUtils.isEmpty(meetingId)
                || (TextUtils.isEmpty(addSpeakerId) && TextUtils.isEmpty(removeSpeakerId))) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        PacketProtos.Ptf_MeetingChangeSpeakerReq.Builder builder = PacketProtos.Ptf_MeetingChangeSpeakerReq.newBuilder();
        PacketProtos.Ptf_Header.Builder ptfBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(16015, ptfBuilder);
        String messageID = ptfBuilder.getId();
        builder.setHeader(ptfBuilder);

        builder.setMeetingId(meetingId);
        // Same rule as meetingChangeHost: an empty string passes this null check and is sent when
        // the other id is non-empty.
        if (null != addSpeakerId) {
            builder.setAddSpeakerId(addSpeakerId);
        }
        if (null != removeSpeakerId) {
            builder.setRemoveSpeakerId(removeSpeakerId);
        }

        PacketProtos.Ptf_MeetingChangeSpeakerReq payload = builder.build();

        Packet packet = new Packet(16015, payload);
        packet.setPacketID(messageID);
        packet.setVersion(ptfBuilder.getV());
        Packet ret = sendPacketWithResponseById(packet, messageID);
        if (ret == null) {
            return null;
        }

        ProtocolEntity entity = parseProtocolEntity(ret);

        return entity;
    }

    /**
     * subject, roomKey and deviceInfo are required. The int arguments are sent as given.
     */
    public ProtocolEntity meetingCreateReq(String subject, int type, boolean force,
            List<String> userIds, String roomKey, String deviceInfo, int mode,
            int roomType, int source) {
        if (TextUtils.isEmpty(subject)
                || TextUtils.isEmpty(roomKey) || TextUtils.isEmpty(deviceInfo)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        PacketProtos.Ptf_MeetingCreateReq.Builder builder = PacketProtos.Ptf_MeetingCreateReq.newBuilder();
        PacketProtos.Ptf_Header.Builder ptfBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(16001, ptfBuilder);
        String messageID = ptfBuilder.getId();
        builder.setHeader(ptfBuilder);

        builder.setSubject(subject);
        builder.setType(type);
        builder.setForce(force);

        // A null or empty list leaves userIds unset, so creating a meeting with no invitees is
        // allowed.
        if (userIds != null && !userIds.isEmpty()) {
            builder.addAllUserIds(userIds);
        }

        builder.setRoomKey(roomKey);
        builder.setDeviceInfo(deviceInfo);
        builder.setMode(mode);
        builder.setRoomType(roomType);
        builder.setSource(source);

        PacketProtos.Ptf_MeetingCreateReq payload = builder.build();

        Packet packet = new Packet(16001, payload);
        packet.setPacketID(messageID);
        packet.setVersion(ptfBuilder.getV());
        Packet ret = sendPacketWithResponseById(packet, messageID);
        if (ret == null) {
            return null;
        }

        ProtocolEntity entity = parseProtocolEntity(ret);

        return entity;
    }

    public ProtocolEntity meetingDismissReq(String meetingId) {
        if (TextUtils.isEmpty(meetingId)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        PacketProtos.Ptf_MeetingDismissReq.Builder builder = PacketProtos.Ptf_MeetingDismissReq.newBuilder();
        PacketProtos.Ptf_Header.Builder ptfBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(16011, ptfBuilder);
        String messageID = ptfBuilder.getId();
        builder.setHeader(ptfBuilder);

        builder.setMeetingId(meetingId);

        PacketProtos.Ptf_MeetingDismissReq payload = builder.build();

        Packet packet = new Packet(16011, payload);
        packet.setPacketID(messageID);
        packet.setVersion(ptfBuilder.getV());
        Packet ret = sendPacketWithResponseById(packet, messageID);
        if (ret == null) {
            return null;
        }

        ProtocolEntity entity = parseProtocolEntity(ret);

        return entity;
    }

    /**
     * Returns null on bad input, when not authenticated, when no reply arrives, or when the reply
     * is an error packet.
     */
    public MeetingFreeTalkSettingMessageEntity meetingFreeTalkSettingReq(String meetingId, boolean freeTalk) {
        if (TextUtils.isEmpty(meetingId)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        PacketProtos.Ptf_MeetingFreeTalkSettingReq.Builder builder = PacketProtos.Ptf_MeetingFreeTalkSettingReq.newBuilder();
        PacketProtos.Ptf_Header.Builder ptfBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(16019, ptfBuilder);
        String messageID = ptfBuilder.getId();
        builder.setHeader(ptfBuilder);

        builder.setMeetingId(meetingId);
        builder.setFreeTalk(freeTalk);

        PacketProtos.Ptf_MeetingFreeTalkSettingReq payload = builder.build();

        Packet packet = new Packet(16019, payload);
        packet.setPacketID(messageID);
        packet.setVersion(ptfBuilder.getV());
        Packet ret = sendPacketWithResponseById(packet, messageID);
        // Error replies are turned into null here, unlike the ProtocolEntity-returning requests.
        // This happens before the cast below, so a null result means no reply or an error reply.
        if (ret == null || ret.isErrorPacket()) {
            return null;
        }

        // The cast relies on parseProtocolEntity producing this subtype for a 16019 reply. Any
        // other type would throw ClassCastException.
        MeetingFreeTalkSettingMessageEntity entity = (MeetingFreeTalkSettingMessageEntity) parseProtocolEntity(ret);

        return entity;
    }

    /**
     * Returns null on bad input, when not authenticated, when no reply arrives, or when the reply
     * is an error packet.
     */
    public MeetingInfoRspEntity meetingInfoReq(String meetingId) {
        if (TextUtils.isEmpty(meetingId)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        PacketProtos.Ptf_MeetingInfoReq.Builder builder = PacketProtos.Ptf_MeetingInfoReq.newBuilder();
        PacketProtos.Ptf_Header.Builder ptfBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(16021, ptfBuilder);
        String messageID = ptfBuilder.getId();
        builder.setHeader(ptfBuilder);

        builder.setMeetingId(meetingId);

        PacketProtos.Ptf_MeetingInfoReq payload = builder.build();

        Packet packet = new Packet(16021, payload);
        packet.setPacketID(messageID);
        packet.setVersion(ptfBuilder.getV());
        Packet ret = sendPacketWithResponseById(packet, messageID);
        if (ret == null || ret.isErrorPacket()) {
            return null;
        }

        // The cast relies on parseProtocolEntity producing a MeetingInfoRspEntity for a 16021
        // reply.
        MeetingInfoRspEntity entity = (MeetingInfoRspEntity) parseProtocolEntity(ret);

        return entity;
    }

    /**
     * Unlike meetingCreateReq, an empty or null invitee list is rejected here.
     */
    public ProtocolEntity meetingInviteReq(String meetingId, List<String> userIds) {
        if (TextUtils.isEmpty(meetingId) || (userIds == null || userIds.isEmpty())) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        PacketProtos.Ptf_MeetingInviteReq.Builder builder = PacketProtos.Ptf_MeetingInviteReq.newBuilder();
        PacketProtos.Ptf_Header.Builder ptfBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(16003, ptfBuilder);
        String messageID = ptfBuilder.getId();
        builder.setHeader(ptfBuilder);

        builder.setMeetingId(meetingId);
        builder.addAllUserIds(userIds);

        PacketProtos.Ptf_MeetingInviteReq payload = builder.build();

        Packet packet = new Packet(16003, payload);
        packet.setPacketID(messageID);
        packet.setVersion(ptfBuilder.getV());
        Packet ret = sendPacketWithResponseById(packet, messageID);
        if (ret == null) {
            return null;
        }

        ProtocolEntity entity = parseProtocolEntity(ret);

        return entity;
    }

    /**
     * Returns true only when a reply arrives and it is not an error packet. The reply body is not
     * parsed.
     */
    public boolean meetingInviteShareScreenReq(String meetingId, String invitedUserId) {
        if (TextUtils.isEmpty(meetingId) || TextUtils.isEmpty(invitedUserId)) {
            return false;
        }
        if (!isAuthenticated()) {
            return false;
        }

        PacketProtos.Ptf_MeetingInviteShareScreenReq.Builder builder = PacketProtos.Ptf_MeetingInviteShareScreenReq.newBuilder();
        PacketProtos.Ptf_Header.Builder ptfBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(16041, ptfBuilder);
        String messageID = ptfBuilder.getId();
        builder.setHeader(ptfBuilder);

        builder.setMeetingId(meetingId);
        builder.setInvitedUserId(invitedUserId);

        PacketProtos.Ptf_MeetingInviteShareScreenReq payload = builder.build();

        Packet packet = new Packet(16041, payload);
        packet.setPacketID(messageID);
        packet.setVersion(ptfBuilder.getV());
        Packet ret = sendPacketWithResponseById(packet, messageID);
        if (ret == null || ret.isErrorPacket()) {
            return false;
        }
        return true;
    }

    /**
     * meetingNumber and deviceInfo are required, and password is optional.
     */
    public ProtocolEntity meetingJoinReq(String meetingNumber, String password,
            boolean force, String deviceInfo, int version) {
        if (TextUtils.isEmpty(meetingNumber) || TextUtils.isEmpty(deviceInfo)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        PacketProtos.Ptf_MeetingJoinReq.Builder builder = PacketProtos.Ptf_MeetingJoinReq.newBuilder();
        PacketProtos.Ptf_Header.Builder ptfBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(16005, ptfBuilder);
        String messageID = ptfBuilder.getId();
        builder.setHeader(ptfBuilder);

        builder.setMeetingNumber(meetingNumber);
        // An empty or null password leaves the field unset rather than sending an empty string.
        if (!TextUtils.isEmpty(password)) {
            builder.setPassword(password);
        }
        builder.setForce(force);

        builder.setDeviceInfo(deviceInfo);
        builder.setVersion(version);

        PacketProtos.Ptf_MeetingJoinReq payload = builder.build();

        Packet packet = new Packet(16005, payload);
        packet.setPacketID(messageID);
        packet.setVersion(ptfBuilder.getV());
        Packet ret = sendPacketWithResponseById(packet, messageID);
        if (ret == null) {
            return null;
        }

        ProtocolEntity entity = parseProtocolEntity(ret);

        return entity;
    }

    public ProtocolEntity meetingKickReq(String meetingId, String kickId) {
        if (TextUtils.isEmpty(meetingId) || TextUtils.isEmpty(kickId)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        PacketProtos.Ptf_MeetingKickReq.Builder builder = PacketProtos.Ptf_MeetingKickReq.newBuilder();
        PacketProtos.Ptf_Header.Builder ptfBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(16008, ptfBuilder);
        String messageID = ptfBuilder.getId();
        builder.setHeader(ptfBuilder);

        builder.setMeetingId(meetingId);
        builder.setKickId(kickId);

        PacketProtos.Ptf_MeetingKickReq payload = builder.build();

        Packet packet = new Packet(16008, payload);
        packet.setPacketID(messageID);
        packet.setVersion(ptfBuilder.getV());
        Packet ret = sendPacketWithResponseById(packet, messageID);
        if (ret == null) {
            return null;
        }

        ProtocolEntity entity = parseProtocolEntity(ret);

        return entity;
    }

    /**
     * Returns true only on a non-error reply. Bad input or a missing authentication give false
     * without sending.
     */
    public boolean meetingKickShareScreenReq(String meetingId, String shareUserId) {
        if (TextUtils.isEmpty(meetingId) || TextUtils.isEmpty(shareUserId)) {
            return false;
        }
        if (!isAuthenticated()) {
            return false;
        }

        PacketProtos.Ptf_MeetingKickShareScreenReq.Builder builder = PacketProtos.Ptf_MeetingKickShareScreenReq.newBuilder();
        PacketProtos.Ptf_Header.Builder ptfBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(16043, ptfBuilder);
        String messageID = ptfBuilder.getId();
        builder.setHeader(ptfBuilder);

        builder.setMeetingId(meetingId);
        builder.setShareUserId(shareUserId);

        PacketProtos.Ptf_MeetingKickShareScreenReq payload = builder.build();

        Packet packet = new Packet(16043, payload);
        packet.setPacketID(messageID);
        packet.setVersion(ptfBuilder.getV());
        Packet ret = sendPacketWithResponseById(packet, messageID);
        if (ret == null || ret.isErrorPacket()) {
            return false;
        }
        return true;
    }

    public ProtocolEntity meetingLockReq(String meetingId, boolean lock) {
        if (TextUtils.isEmpty(meetingId)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        PacketProtos.Ptf_MeetingLockReq.Builder builder = PacketProtos.Ptf_MeetingLockReq.newBuilder();
        PacketProtos.Ptf_Header.Builder ptfBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(16009, ptfBuilder);
        String messageID = ptfBuilder.getId();
        builder.setHeader(ptfBuilder);

        builder.setMeetingId(meetingId);
        builder.setLocked(lock);

        PacketProtos.Ptf_MeetingLockReq payload = builder.build();

        Packet packet = new Packet(16009, payload);
        packet.setPacketID(messageID);
        packet.setVersion(ptfBuilder.getV());
        Packet ret = sendPacketWithResponseById(packet, messageID);
        if (ret == null) {
            return null;
        }

        ProtocolEntity entity = parseProtocolEntity(ret);

        return entity;
    }

    /**
     * Returns null on a missing meetingId, when not authenticated, when no reply arrives, or when
     * the reply is an error packet.
     */
    public MeetingMuteAudioMessageEntity meetingMuteAudio(String meetingId,
            String muteUserId, boolean muteState) {
        if (TextUtils.isEmpty(meetingId)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        PacketProtos.Ptf_MeetingMuteAudioReq.Builder builder = PacketProtos.Ptf_MeetingMuteAudioReq.newBuilder();
        PacketProtos.Ptf_Header.Builder ptfBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(16012, ptfBuilder);
        String messageID = ptfBuilder.getId();
        builder.setHeader(ptfBuilder);

        builder.setMeetingId(meetingId);
        // Only meetingId is validated, so callers must supply muteUserId themselves. It is set
        // without any check.
        builder.setMuteUserId(muteUserId);
        builder.setMuteState(muteState);

        PacketProtos.Ptf_MeetingMuteAudioReq payload = builder.build();

        Packet packet = new Packet(16012, payload);
        packet.setPacketID(messageID);
        packet.setVersion(ptfBuilder.getV());
        Packet ret = sendPacketWithResponseById(packet, messageID);
        if (ret == null || ret.isErrorPacket()) {
            return null;
        }

        MeetingMuteAudioMessageEntity entity = (MeetingMuteAudioMessageEntity) parseProtocolEntity(ret);

        return entity;
    }

    /**
     * getUserId, roomKey and deviceInfo are required. This request uses command 17001, outside the
     * 16xxx range of the meeting requests.
     */
    public ProtocolEntity meetingP2PCallReq(String getUserId, int type, String roomKey,
            boolean force, String deviceInfo) {
        if (TextUtils.isEmpty(getUserId)
                || TextUtils.isEmpty(roomKey) || TextUtils.isEmpty(deviceInfo)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        PacketProtos.Ptf_MeetingP2PCallReq.Builder builder = PacketProtos.Ptf_MeetingP2PCallReq.newBuilder();
        PacketProtos.Ptf_Header.Builder ptfBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(17001, ptfBuilder);
        String messageID = ptfBuilder.getId();
        builder.setHeader(ptfBuilder);

        builder.setUserId(getUserId);
        builder.setType(type);
        builder.setRoomKey(roomKey);
        builder.setForce(force);
        builder.setDeviceInfo(deviceInfo);

        PacketProtos.Ptf_MeetingP2PCallReq payload = builder.build();

        Packet packet = new Packet(17001, payload);
        packet.setPacketID(messageID);
        packet.setVersion(ptfBuilder.getV());
        Packet ret = sendPacketWithResponseById(packet, messageID);
        if (ret == null) {
            return null;
        }

        ProtocolEntity entity = parseProtocolEntity(ret);

        return entity;
    }

    /**
     * Returns null on a missing meetingId, when not authenticated, when no reply arrives, or when
     * the reply is an error packet.
     */
    public MeetingPasswordSettingMessageEntity meetingPasswordSettingReq(String meetingId, String password) {
        if (TextUtils.isEmpty(meetingId)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        PacketProtos.Ptf_MeetingPasswordSettingReq.Builder builder = PacketProtos.Ptf_MeetingPasswordSettingReq.newBuilder();
        PacketProtos.Ptf_Header.Builder ptfBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(16020, ptfBuilder);
        String messageID = ptfBuilder.getId();
        builder.setHeader(ptfBuilder);

        builder.setMeetingId(meetingId);
        // An empty or null password leaves the field unset, so the request carries only meetingId.
        if (!TextUtils.isEmpty(password)) {
            builder.setPassword(password);
        }

        PacketProtos.Ptf_MeetingPasswordSettingReq payload = builder.build();

        Packet packet = new Packet(16020, payload);
        packet.setPacketID(messageID);
        packet.setVersion(ptfBuilder.getV());
        Packet ret = sendPacketWithResponseById(packet, messageID);
        if (ret == null || ret.isErrorPacket()) {
            return null;
        }

        // The cast relies on parseProtocolEntity producing a MeetingPasswordSettingMessageEntity
        // for a 16020 reply.
        MeetingPasswordSettingMessageEntity entity = (MeetingPasswordSettingMessageEntity) parseProtocolEntity(ret);

        return entity;
    }

    /**
     * Returns true only on a non-error reply. Bad input or a missing authentication give false
     * without sending.
     */
    public boolean meetingRejectShareScreenReq(String meetingId, String toUserId) {
        if (TextUtils.isEmpty(meetingId) || TextUtils.isEmpty(toUserId)) {
            return false;
        }
        if (!isAuthenticated()) {
            return false;
        }

        PacketProtos.Ptf_MeetingRejectShareScreenReq.Builder builder = PacketProtos.Ptf_MeetingRejectShareScreenReq.newBuilder();
        PacketProtos.Ptf_Header.Builder ptfBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(16042, ptfBuilder);
        String messageID = ptfBuilder.getId();
        builder.setHeader(ptfBuilder);

        builder.setMeetingId(meetingId);
        builder.setToUserId(toUserId);

        PacketProtos.Ptf_MeetingRejectShareScreenReq payload = builder.build();

        Packet packet = new Packet(16042, payload);
        packet.setPacketID(messageID);
        packet.setVersion(ptfBuilder.getV());
        Packet ret = sendPacketWithResponseById(packet, messageID);
        if (ret == null || ret.isErrorPacket()) {
            return false;
        }
        return true;
    }

}
