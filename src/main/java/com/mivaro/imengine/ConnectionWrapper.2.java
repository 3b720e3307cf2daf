package com.mivaro.imengine;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.ErrorEntity;
import com.mivaro.imengine.entity.tcp.CreateRoomEntity;
import com.mivaro.imengine.entity.tcp.MeetingExitMessageEntity;
import com.mivaro.imengine.entity.tcp.MucDestroyRoomEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.RoomCopyForwardEnableMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomGroupCardEnableMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomQrEnableMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomValidateEnableMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomWatermarkEnableMessageEntity;
import com.mivaro.imengine.entity.tcp.VtQrEnableNotifyEntity;
import com.mivaro.imengine.events.ProtocolEvents;
import com.mivaro.imengine.tcp.BindErrorException;
import com.mivaro.imengine.tcp.Connection;
import com.mivaro.imengine.tcp.observer.ConnectionListener;
import com.mivaro.imengine.tcp.observer.PacketListener;
import com.mivaro.imengine.tcp.parser.Packet;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>描述：协议接口逻辑对象.<p>
 * <p>通过该类可使用协议层暴露给应用层的所有接口方法.<p>
 */
public class ConnectionWrapper implements ConnectionListener {

    /**
     * Guarded by lock in disconnect and bindConnection; set to null once torn down, so readers
     * must check for null.
     */
    public Connection mConnection;
    public final Object lock = new Object();
    public Context context;

    /**
     * Inner class so each listener is tied to one wrapper; every incoming packet is handed to the
     * static dispatchPacket together with that wrapper.
     */
    public class PacketDispatcher implements PacketListener {

        public PacketDispatcher() {}

        @Override
        public void processPacket(Packet packet) {
            ConnectionWrapper.dispatchPacket(ConnectionWrapper.this, packet);
        }

    }

    /**
     * 创建视频房间
     * @param subject
     * @param userIds
     * @param force
     * @param locked
     * @return
     */
    public ProtocolEntity createVideoRoom(String subject, List<String> userIds, boolean force, boolean locked) {
        // Returns null without sending when the subject is empty, when not authenticated, or when
        // no response arrives.
        if (TextUtils.isEmpty(subject)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }
        PacketProtos.Ptf_VideoRoomCreateReq.Builder builder = PacketProtos.Ptf_VideoRoomCreateReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        // The header must be filled before builder.setHeader, because protobuf copies a header
        // builder when it is set. Later changes to it would not reach the request.
        Packet.setPtfHeader(14001, header);
        // This id is set on both the request and the outer Packet, and the response is matched by
        // it.
        String packetId = header.getId();
        builder.setHeader(header);
        builder.setSubject(subject);
        // A null list sends the request with no user ids rather than failing.
        if (userIds != null) {
            builder.addAllUserIds(userIds);
        }
        builder.setForce(force);
        builder.setLock(locked);
        PacketProtos.Ptf_VideoRoomCreateReq createReq = builder.build();
        Packet send = new Packet(14001, createReq);
        send.setPacketID(packetId);
        send.setVersion(header.getV());
        Packet response = sendPacketWithResponseById(send, packetId);
        if (response == null) {
            return null;
        }
        // Error packets are not filtered here, so the caller may get an error entity instead of a
        // room result.
        return parseProtocolEntity(response);
    }

    /**
     * 创建工作卡房间
     * @param roomId
     * @param subject
     * @param innerGroup
     * @param roomType
     * @return
     */
    public boolean createWorkCardRoom(String roomId, String subject, boolean innerGroup, int roomType) {
        if (TextUtils.isEmpty(roomId)) {
            return false;
        }
        if (!isAuthenticated()) {
            return false;
        }
        PacketProtos.Ptf_RoomCreateReq.Builder builder = PacketProtos.Ptf_RoomCreateReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(11010, header);
        String packetId = header.getId();
        builder.setHeader(header);
        builder.setRoomId(roomId);
        // An empty subject leaves the field unset instead of sending an empty string.
        if (!TextUtils.isEmpty(subject)) {
            builder.setSubject(subject);
        }
        builder.setRoomType(roomType);
        builder.setIsInnerGroup(innerGroup);
        PacketProtos.Ptf_RoomCreateReq createReq = builder.build();
        Packet send = new Packet(11010, createReq);
        send.setPacketID(packetId);
        send.setVersion(header.getV());
        Packet response = sendPacketWithResponseById(send, packetId);
        // Any non-error response counts as success; otherwise the error entity decides the result.
        if (response != null && !response.isErrorPacket()) {
            return true;
        }
        // 错误码205同样视为成功
        ErrorEntity errorEntity = (ErrorEntity) parseProtocolEntity(response);
        // Any error code other than 205, or a response that parses to null, gives false.
        return errorEntity != null && errorEntity.getCode() == 205;
    }

    /**
     * 请求唯一房间
     * @return
     */
    public final CreateRoomEntity requestUniqueRoom() {
        if (!isAuthenticated()) {
            return null;
        }
        PacketProtos.Ptf_RoomUniqueReq.Builder builder = PacketProtos.Ptf_RoomUniqueReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(11008, header);
        String packetId = header.getId();
        builder.setHeader(header);
        PacketProtos.Ptf_RoomUniqueReq uniqueReq = builder.build();
        Packet send = new Packet(11008, uniqueReq);
        send.setPacketID(packetId);
        send.setVersion(header.getV());
        Packet response = sendPacketWithResponseById(send, packetId);
        // Null covers not authenticated, no response and an error response alike, so callers
        // cannot tell them apart.
        if (response != null && !response.isErrorPacket()) {
            return (CreateRoomEntity) parseProtocolEntity(response);
        }
        return null;
    }

    /**
     * 删除最近会话
     * @param sessionIds
     * @return
     */
    public boolean deleteRecentSessions(List<String> sessionIds) {
        // A null or empty list returns false without checking authentication or sending anything.
        if (sessionIds != null && !sessionIds.isEmpty()) {
            if (!isAuthenticated()) {
                return false;
            }
            PacketProtos.Ptf_DelMySessionReq.Builder builder = PacketProtos.Ptf_DelMySessionReq.newBuilder();
            PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
            Packet.setPtfHeader(10011, header);
            String packetId = header.getId();
            builder.setHeader(header);
            builder.addAllSessionId(sessionIds);
            PacketProtos.Ptf_DelMySessionReq deleteReq = builder.build();
            Packet send = new Packet(10011, deleteReq);
            send.setPacketID(packetId);
            send.setVersion(header.getV());
            Packet response = sendPacketWithResponseById(send, packetId);
            if (response != null && !response.isErrorPacket()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 删除话题
     * @param roomId
     * @param topicId
     * @return
     */
    public boolean deleteTopic(String roomId, String topicId) {
        // Both ids are required; if either is empty the method returns false with no request.
        if (!TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(topicId)) {
            if (!isAuthenticated()) {
                return false;
            }
            PacketProtos.Ptf_TopicDelReq.Builder builder = PacketProtos.Ptf_TopicDelReq.newBuilder();
            PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
            Packet.setPtfHeader(11027, header);
            String packetId = header.getId();
            builder.setHeader(header);
            builder.setRoomId(roomId);
            builder.setTopicId(topicId);
            PacketProtos.Ptf_TopicDelReq deleteReq = builder.build();
            Packet send = new Packet(11027, deleteReq);
            send.setPacketID(packetId);
            send.setVersion(header.getV());
            Packet response = sendPacketWithResponseById(send, packetId);
            if (response != null && !response.isErrorPacket()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 解散房间，成功后发送解散事件
     * @param roomId
     * @return
     */
    public boolean destroyRoom(String roomId) {
        if (TextUtils.isEmpty(roomId)) {
            return false;
        }
        if (!isAuthenticated()) {
            return false;
        }
        PacketProtos.Ptf_RoomDismissReq.Builder builder = PacketProtos.Ptf_RoomDismissReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(11018, header);
        String packetId = header.getId();
        builder.setHeader(header);
        builder.setRoomId(roomId);
        PacketProtos.Ptf_RoomDismissReq dismissReq = builder.build();
        Packet send = new Packet(11018, dismissReq);
        send.setPacketID(packetId);
        send.setVersion(header.getV());
        Packet response = sendPacketWithResponseById(send, packetId);
        // The destroy event is posted only after a non-error response that parses to a non-null
        // entity. A failed dismissal posts nothing.
        if (response != null && !response.isErrorPacket()) {
            ProtocolEntity entity = parseProtocolEntity(response);
            if (entity == null) {
                return false;
            }
            // The cast assumes a non-error response to request 11018 parses to
            // MucDestroyRoomEntity.
            EventUtils.postEvent(new ProtocolEvents.MucDestroyRoomEntityEvent((MucDestroyRoomEntity) entity));
            return true;
        }
        return false;
    }

    public void disconnect(){
        // Stored account info is removed only while a data connection is available. Offline, it is
        // kept even though the connection is closed.
        if (NetworkUtil.isDataConnectionAvailable(context)) {
            LoginAccountManager.removeAccountInfo();
        }
        synchronized (lock) {
            // Listener removal, disconnect and clearing the field run in one locked block, so
            // other threads see either the live connection or null.
            if (mConnection != null) {
                // The listener is removed before the connection is closed.
                mConnection.removeConnectionListener(this);
                mConnection.disconnect();
                mConnection = null;
            }
        }
        // Runs after the lock is released and even when there was no connection, so the wrapper
        // always ends up unauthenticated.
        setAuthenticated(false);
    }

    public void disconnectAsync(){
        // Same account rule as disconnect: info is removed only while a data connection is
        // available.
        if (NetworkUtil.isDataConnectionAvailable(context)) {
            LoginAccountManager.removeAccountInfo();
        }
        // Teardown runs on a new thread so the caller does not wait on the lock or on closing the
        // socket.
        Thread thread = new Thread() {
            @Override
            public void run() {
                synchronized (ConnectionWrapper.getLock(ConnectionWrapper.this)) {
                    if (mConnection != null) {
                        mConnection.removeConnectionListener(ConnectionWrapper.this);
                        mConnection.disconnect();
                        mConnection = null;
                    }
                }
            }
        };
        thread.start();
        // Authentication is cleared at once on the calling thread, usually before the background
        // thread has closed the connection. Request methods therefore stop sending right away.
        setAuthenticated(false);
    }

    /**
     * 督办会话全部确认，不等待回复
     * @param sessionIds
     */
    public void duuSessionSetAllConfirm(ArrayList<String> sessionIds) {
        // A null or empty list does nothing and gives the caller no signal.
        if (sessionIds != null && !sessionIds.isEmpty()) {
            if (!isAuthenticated()) {
                return;
            }
            PacketProtos.Ptf_DuuSessionSetAllConfirmReq.Builder builder = PacketProtos.Ptf_DuuSessionSetAllConfirmReq.newBuilder();
            PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
            Packet.setPtfHeader(18017, header);
            String packetId = header.getId();
            builder.addAllSessionIds(sessionIds);
            PacketProtos.Ptf_DuuSessionSetAllConfirmReq confirmReq = builder.build();
            Packet send = new Packet(18017, confirmReq);
            send.setPacketID(packetId);
            send.setVersion(header.getV());
            // Fire-and-forget: no response is awaited, so the caller cannot learn whether the
            // server applied it.
            sendPacket(send);
        }
    }

    /**
     * 督办会话催办
     * @param sessionId
     * @param userIds
     * @param method
     * @return
     */
    public ProtocolEntity duuSessionUrgedReq(String sessionId, ArrayList<String> userIds, int method) {
        // Requires a non-empty session id and at least one user id; otherwise returns null without
        // sending.
        if (!TextUtils.isEmpty(sessionId) && userIds != null && !userIds.isEmpty()) {
            if (!isAuthenticated()) {
                return null;
            }
            PacketProtos.Ptf_DuuSessionUrgedReq.Builder builder = PacketProtos.Ptf_DuuSessionUrgedReq.newBuilder();
            PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
            Packet.setPtfHeader(18019, header);
            String packetId = header.getId();
            builder.setSessionId(sessionId);
            builder.addAllUserIds(userIds);
            builder.setMethod(method);
            // Header is set last here; order among builder setters does not matter as long as
            // setPtfHeader ran first.
            builder.setHeader(header);
            PacketProtos.Ptf_DuuSessionUrgedReq urgedReq = builder.build();
            Packet send = new Packet(18019, urgedReq);
            send.setPacketID(packetId);
            send.setVersion(header.getV());
            Packet response = sendPacketWithResponseById(send, packetId);
            if (response == null) {
                return null;
            }
            // As in createVideoRoom, an error packet is still parsed and returned.
            return parseProtocolEntity(response);
        }
        return null;
    }

    public final boolean bindConnection(boolean needResponse) throws BindErrorException {
        Connection connection;
        // Only the field read is locked. bind runs outside the lock on the local copy, so a slow
        // bind does not block disconnect, and clearing mConnection meanwhile does not affect this
        // call.
        synchronized (lock) {
            connection = mConnection;
            if (connection == null) {
                // False means there was no connection to bind; bind failures surface as
                // BindErrorException.
                return false;
            }
        }
        return connection.bind(needResponse);
    }

    /**
     * 设置房间是否允许复制转发
     * @param roomId
     * @param enable
     * @return
     */
    public RoomCopyForwardEnableMessageEntity enableRoomCopyForward(String roomId, boolean enable) {
        if (TextUtils.isEmpty(roomId)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }
        PacketProtos.Ptf_RoomCopyForwardEnableReq.Builder builder = PacketProtos.Ptf_RoomCopyForwardEnableReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(11069, header);
        String packetId = header.getId();
        builder.setHeader(header);
        builder.setRoomId(roomId);
        builder.setCopyForwardEnable(enable);
        PacketProtos.Ptf_RoomCopyForwardEnableReq enableReq = builder.build();
        Packet send = new Packet(11069, enableReq);
        send.setPacketID(packetId);
        send.setVersion(header.getV());
        Packet response = sendPacketWithResponseById(send, packetId);
        // Null means invalid room id, not authenticated, no response, or an error response. The
        // cast assumes a non-error reply to request 11069 parses to this entity.
        if (response != null && !response.isErrorPacket()) {
            return (RoomCopyForwardEnableMessageEntity) parseProtocolEntity(response);
        }
        return null;
    }

    /**
     * 设置房间群名片开关
     * @param roomId
     * @param enable
     * @return
     */
    public RoomGroupCardEnableMessageEntity enableRoomGroupCard(String roomId, boolean enable) {
        if (TextUtils.isEmpty(roomId)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }
        PacketProtos.Ptf_RoomGroupCardEnableReq.Builder builder = PacketProtos.Ptf_RoomGroupCardEnableReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(11049, header);
        String packetId = header.getId();
        builder.setHeader(header);
        builder.setRoomId(roomId);
        builder.setOpenGroupCard(enable);
        PacketProtos.Ptf_RoomGroupCardEnableReq enableReq = builder.build();
        Packet send = new Packet(11049, enableReq);
        send.setPacketID(packetId);
        send.setVersion(header.getV());
        Packet response = sendPacketWithResponseById(send, packetId);
        // Same null rules as enableRoomCopyForward; the cast assumes the reply to 11049 parses to
        // a group-card entity.
        if (response != null && !response.isErrorPacket()) {
            return (RoomGroupCardEnableMessageEntity) parseProtocolEntity(response);
        }
        return null;
    }

    /**
     * 设置房间二维码开关
     * @param roomId
     * @param enable
     * @return
     */
    public RoomQrEnableMessageEntity enableRoomQr(String roomId, boolean enable) {
        if (TextUtils.isEmpty(roomId)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }
        PacketProtos.Ptf_RoomQrEnableReq.Builder builder = PacketProtos.Ptf_RoomQrEnableReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(11040, header);
        String packetId = header.getId();
        builder.setHeader(header);
        builder.setRoomId(roomId);
        builder.setQrEnable(enable);
        PacketProtos.Ptf_RoomQrEnableReq enableReq = builder.build();
        Packet send = new Packet(11040, enableReq);
        send.setPacketID(packetId);
        send.setVersion(header.getV());
        Packet response = sendPacketWithResponseById(send, packetId);
        // Same null rules; the cast assumes the reply to 11040 parses to a room QR entity.
        if (response != null && !response.isErrorPacket()) {
            return (RoomQrEnableMessageEntity) parseProtocolEntity(response);
        }
        return null;
    }

    /**
     * 设置房间入群验证开关
     * @param roomId
     * @param enable
     * @return
     */
    public RoomValidateEnableMessageEntity enableRoomValidate(String roomId, boolean enable) {
        if (TextUtils.isEmpty(roomId)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }
        PacketProtos.Ptf_RoomValidateEnableReq.Builder builder = PacketProtos.Ptf_RoomValidateEnableReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(11041, header);
        String packetId = header.getId();
        builder.setHeader(header);
        builder.setRoomId(roomId);
        builder.setValidate(enable);
        PacketProtos.Ptf_RoomValidateEnableReq enableReq = builder.build();
        Packet send = new Packet(11041, enableReq);
        send.setPacketID(packetId);
        send.setVersion(header.getV());
        Packet response = sendPacketWithResponseById(send, packetId);
        // Same null rules; the cast assumes the reply to 11041 parses to a validate entity.
        if (response != null && !response.isErrorPacket()) {
            return (RoomValidateEnableMessageEntity) parseProtocolEntity(response);
        }
        return null;
    }

    /**
     * 设置房间水印开关
     * @param roomId
     * @param enable
     * @return
     */
    public RoomWatermarkEnableMessageEntity enableRoomWatermark(String roomId, boolean enable) {
        if (TextUtils.isEmpty(roomId)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }
        PacketProtos.Ptf_RoomWatermarkEnableReq.Builder builder = PacketProtos.Ptf_RoomWatermarkEnableReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(11048, header);
        String packetId = header.getId();
        builder.setHeader(header);
        builder.setRoomId(roomId);
        builder.setOpenWatermark(enable);
        PacketProtos.Ptf_RoomWatermarkEnableReq enableReq = builder.build();
        Packet send = new Packet(11048, enableReq);
        send.setPacketID(packetId);
        send.setVersion(header.getV());
        Packet response = sendPacketWithResponseById(send, packetId);
        // Same null rules; the cast assumes the reply to 11048 parses to a watermark entity.
        if (response != null && !response.isErrorPacket()) {
            return (RoomWatermarkEnableMessageEntity) parseProtocolEntity(response);
        }
        return null;
    }

    /**
     * 设置虚拟人二维码开关
     * @param vtId
     * @param enable
     * @return
     */
    public VtQrEnableNotifyEntity enableVtQr(String vtId, boolean enable) {
        if (TextUtils.isEmpty(vtId)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }
        PacketProtos.Ptf_VtQrEnableReq.Builder builder = PacketProtos.Ptf_VtQrEnableReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(15021, header);
        String packetId = header.getId();
        builder.setHeader(header);
        builder.setVtId(vtId);
        builder.setQrEnable(enable);
        PacketProtos.Ptf_VtQrEnableReq enableReq = builder.build();
        Packet send = new Packet(15021, enableReq);
        send.setPacketID(packetId);
        send.setVersion(header.getV());
        Packet response = sendPacketWithResponseById(send, packetId);
        // Same null rules, keyed on vtId; the cast assumes the reply to 15021 parses to a
        // VtQrEnableNotifyEntity.
        if (response != null && !response.isErrorPacket()) {
            return (VtQrEnableNotifyEntity) parseProtocolEntity(response);
        }
        return null;
    }

    /**
     * 进入工作组
     * @param sessionId
     * @param workgroupId
     * @return
     */
    public ProtocolEntity enterWorkgroup(String sessionId, String workgroupId) {
        // Both ids are required; either empty gives null without sending.
        if (!TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(workgroupId)) {
            if (!isAuthenticated()) {
                return null;
            }
            PacketProtos.Ptf_WorkgroupReq.Builder builder = PacketProtos.Ptf_WorkgroupReq.newBuilder();
            PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
            Packet.setPtfHeader(13101, header);
            String packetId = header.getId();
            builder.setHeader(header);
            builder.setSessionId(sessionId);
            builder.setWorkgroupId(workgroupId);
            PacketProtos.Ptf_WorkgroupReq workgroupReq = builder.build();
            Packet send = new Packet(13101, workgroupReq);
            send.setPacketID(packetId);
            send.setVersion(header.getV());
            Packet response = sendPacketWithResponseById(send, packetId);
            if (response == null) {
                return null;
            }
            // Error packets are returned parsed, not filtered, so callers must check the entity
            // type.
            return parseProtocolEntity(response);
        }
        return null;
    }

    /**
     * Meeting会议退出会议
     * @param meetingId
     * @return
     */
    public MeetingExitMessageEntity exitMeetingReq(String meetingId) {
        if (TextUtils.isEmpty(meetingId)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }
        PacketProtos.Ptf_MeetingExitReq.Builder builder = PacketProtos.Ptf_MeetingExitReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(16007, header);
        String packetId = header.getId();
        builder.setHeader(header);
        builder.setMeetingId(meetingId);
        PacketProtos.Ptf_MeetingExitReq exitReq = builder.build();
        Packet send = new Packet(16007, exitReq);
        send.setPacketID(packetId);
        send.setVersion(header.getV());
        Packet response = sendPacketWithResponseById(send, packetId);
        // Null covers empty id, not authenticated, no response and an error response; the cast
        // assumes the reply to 16007 parses to an exit entity.
        if (response != null && !response.isErrorPacket()) {
            return (MeetingExitMessageEntity) parseProtocolEntity(response);
        }
        return null;
    }

}
