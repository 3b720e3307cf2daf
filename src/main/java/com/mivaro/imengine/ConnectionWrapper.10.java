package com.mivaro.imengine;
import android.text.TextUtils;

import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.MucTransferAuthorityEntity;
import com.mivaro.imengine.entity.tcp.MucUpdateSubjectEntity;
import com.mivaro.imengine.entity.tcp.PresenceEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.RedPacketReceiveNotifyEntity;
import com.mivaro.imengine.entity.tcp.RoomMemberChatStatusMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomNoticePageRspEntity;
import com.mivaro.imengine.entity.tcp.VtValidateEnableNotifyEntity;
import com.mivaro.imengine.events.ProtocolEvents;
import com.mivaro.imengine.resolver.PacketParserUtils;
import com.mivaro.imengine.tcp.observer.ConnectionListener;
import com.mivaro.imengine.tcp.observer.PacketListener;
import com.mivaro.imengine.tcp.parser.Packet;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;

import java.util.ArrayList;
import java.util.List;

/**
 * TCP通信核心类，主要用于通信连接相关接口调用、监听
 */
public class ConnectionWrapper implements ConnectionListener {

    public final Object lock = new Object();

    /**
     * This field is volatile so a value set by setAuthenticated on one thread is seen by senders
     * on other threads without holding lock.
     */
    public volatile boolean authenticated;

    /**
     * This method does not wait for a reply. True only means the packet was handed to sendPacket,
     * not that the server received it.
     */
    public boolean sendRedPacketReceiveMessage(RedPacketReceiveNotifyEntity entity) {
        if (entity == null || TextUtils.isEmpty(entity.getCreator()) || TextUtils.isEmpty(entity.getNickName()) ||
                TextUtils.isEmpty(entity.getSessionId()) || TextUtils.isEmpty(entity.getSenderId()) || TextUtils.isEmpty(entity.getRedPacketId())) {
            return false;
        }
        // Arguments are checked before authentication, and both failures return false without
        // sending anything. Callers cannot tell the two apart.
        if (!isAuthenticated()) {
            return false;
        }
        PacketProtos.Ptf_RedPacketReceiveMessage.Builder builder = PacketProtos.Ptf_RedPacketReceiveMessage.newBuilder();
        PacketProtos.Ptf_Header.Builder ptfHeader = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(2101, ptfHeader);
        PacketProtos.Ptf_RedPacketReceiveNotify.Builder notify = PacketProtos.Ptf_RedPacketReceiveNotify.newBuilder();
        notify.setCreator(entity.getCreator());
        notify.setNickName(entity.getNickName());
        notify.setSessionId(entity.getSessionId());
        notify.setSenderId(entity.getSenderId());
        notify.setRedPacketId(entity.getRedPacketId());
        notify.setTimestamp(entity.getTimestamp());
        notify.setComplete(entity.isComplete());
        builder.setHeader(ptfHeader);
        builder.setNotify(notify);
        PacketProtos.Ptf_RedPacketReceiveMessage receiveMessage = builder.build();
        Packet packet = new Packet(2101, receiveMessage);
        // Id and version are copied from the header after setPtfHeader has filled it, so the
        // packet and its protobuf header match.
        packet.setPacketID(ptfHeader.getId());
        packet.setVersion(ptfHeader.getV());
        sendPacket(packet);
        return true;
    }

    public boolean sendRedPacketReceiveReceipt(String msgId, String sessionId, String redPacketId, String receiveId) {
        if (TextUtils.isEmpty(msgId) || TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(redPacketId) || TextUtils.isEmpty(receiveId)) {
            return false;
        }
        if (!isAuthenticated()) {
            return false;
        }
        PacketProtos.Ptf_RedPacketReceiveReceipt.Builder builder = PacketProtos.Ptf_RedPacketReceiveReceipt.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        // The receipt reuses the caller's msgId as the header id instead of generating one through
        // setPtfHeader. The version is looked up for type 9004.
        header.setId(msgId);
        int messageVersion = PacketParserUtils.getMessageVersion(9004);
        header.setV(messageVersion);
        builder.setHeader(header);
        builder.setSessionId(sessionId);
        builder.setRedPacketId(redPacketId);
        builder.setReceiveId(receiveId);
        PacketProtos.Ptf_RedPacketReceiveReceipt receipt = builder.build();
        Packet packet = new Packet(9004, receipt);
        packet.setPacketID(header.getId());
        packet.setVersion(header.getV());
        sendPacket(packet);
        return true;
    }

    public boolean sendVideoRoomCallHandlingMessage(String roomId) {
        if (TextUtils.isEmpty(roomId)) {
            return false;
        }
        if (!isAuthenticated()) {
            return false;
        }
        PacketProtos.Ptf_VideoRoomCallHandlingMessage.Builder builder = PacketProtos.Ptf_VideoRoomCallHandlingMessage.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        // The room id is carried as the session id of the message header. No reply is awaited.
        Packet.setPtfHeader(2213, header);
        PacketProtos.Ptf_MessageHeader.Builder msgHeader = PacketProtos.Ptf_MessageHeader.newBuilder();
        msgHeader.setSessionId(roomId);
        builder.setHeader(header);
        builder.setMsgHeader(msgHeader);
        PacketProtos.Ptf_VideoRoomCallHandlingMessage message = builder.build();
        Packet packet = new Packet(2213, message);
        packet.setPacketID(header.getId());
        packet.setVersion(header.getV());
        sendPacket(packet);
        return true;
    }

    public void setAuthenticated(final boolean authenticated) {
        this.authenticated = authenticated;
    }

    /**
     * 查询员工群解禁信息
     *
     * @param roomId      房间id
     * @param userIdList  解禁用户Id
     * @param taskType    解禁类型  单个禁言 IndCancelChatGroupCmd 有些没禁言的人员 CancelChatGroupCmd  全部禁言 AllCancelChatGroupCmd
     * @param requestType 请求发送类型  0.请求命令类型。1.已通知服务器，通知其他成员
     */
    public RoomMemberChatStatusMessageEntity setRoomMemberChatStatus(
            String roomId, List<String> userIdList, int taskType, int requestType) {
        // A null or empty user list is rejected before anything is sent.
        if (TextUtils.isEmpty(roomId) || userIdList == null || userIdList.isEmpty()) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        PacketProtos.Ptf_RoomMemberChatStatusReq.Builder builder
                = PacketProtos.Ptf_RoomMemberChatStatusReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(11052, header);
        // The id is read after setPtfHeader fills the header. The same value is set on the packet
        // and passed as the key for awaiting the reply, so all three must stay equal.
        String packetId = header.getId();
        builder.setHeader(header);
        builder.setRoomId(roomId);
        builder.addAllUserId(userIdList);
        // taskType is sent as the operation and requestType as the chat type. No range check is
        // done here.
        builder.setOperation(taskType);
        builder.setChatType(requestType);

        PacketProtos.Ptf_RoomMemberChatStatusReq memberChatStatusReq = builder.build();
        Packet packet = new Packet(11052, memberChatStatusReq);
        packet.setPacketID(packetId);
        packet.setVersion(header.getV());
        // This returns null when there is no reply. The method then returns null, the same value
        // it returns for bad input or an unauthenticated session.
        Packet response = sendPacketWithResponseById(packet, packetId);
        if (response == null || response.isErrorPacket()) {
            return null;
        }

        ProtocolEntity protocolEntity = parseProtocolEntity(response);
        if (protocolEntity == null) {
            return null;
        }

        // The parsed entity must be a RoomMemberChatStatusMessageEntity. Any other ProtocolEntity
        // subtype throws ClassCastException here, after the request has already gone out.
        RoomMemberChatStatusMessageEntity entity = (RoomMemberChatStatusMessageEntity) protocolEntity;
        ProtocolEvents.RoomMemberChatStatusMessageEntityEvent event = new ProtocolEvents.RoomMemberChatStatusMessageEntityEvent(entity);
        // The event is posted before the entity is returned, so subscribers see the result as well
        // as the caller.
        EventUtils.postEvent(event);
        return entity;
    }

    /**
     * 订阅会话在线状态
     *
     * @param uids                会话Id列表
     * @param isSubscribeDelegate 是否订阅委托人状态
     */
    public boolean subscribePresence(List<String> uids, boolean isSubscribeDelegate) {
        // An empty uid list is rejected, so there is never a subscription request with no ids.
        if (uids == null || uids.isEmpty()) {
            return false;
        }
        if (!isAuthenticated()) {
            return false;
        }
        PacketProtos.Ptf_PresenceReq.Builder builder = PacketProtos.Ptf_PresenceReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(10004, header);
        String packetId = header.getId();
        builder.setHeader(header);
        builder.addAllUid(uids);
        builder.setSubscription(isSubscribeDelegate);

        PacketProtos.Ptf_PresenceReq presenceReq = builder.build();
        Packet packet = new Packet(10004, presenceReq);
        packet.setPacketID(packetId);
        packet.setVersion(header.getV());

        long now = System.currentTimeMillis();
        Packet response = sendPacketWithResponseById(packet, packetId);
        // The elapsed time is measured around the blocking request only. For example, 1530 ms is
        // logged as 1.53s.
        long dealTime = System.currentTimeMillis() - now;
        LogX.d("TcpLog", "Ptf_PresenceReq_Type: " + dealTime / 1000.000f + "s");
        if (response == null || response.isErrorPacket()) {
            return false;
        }

        ProtocolEntity protocolEntity = parseProtocolEntity(response);
        if (protocolEntity == null) {
            return false;
        }

        // The reply must parse to a PresenceEntity. Any other subtype throws ClassCastException.
        PresenceEntity entity = (PresenceEntity) protocolEntity;

        ProtocolEvents.PresenceEntityEvent event = new ProtocolEvents.PresenceEntityEvent(entity);
        EventUtils.postEvent(event);
        return true;
    }

    /**
     * 订阅好友在线状态
     */
    public boolean subscribeRosterPresence() {
        if (!isAuthenticated()) {
            return false;
        }

        final PacketProtos.Ptf_RosterPresenceReq.Builder builder
                = PacketProtos.Ptf_RosterPresenceReq.newBuilder();
        final PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(10005, header);
        final String packetId = header.getId();
        builder.setHeader(header);
        final PacketProtos.Ptf_RosterPresenceReq presenceReq = builder.build();

        Packet packet = new Packet(10005, presenceReq);
        packet.setPacketID(packetId);
        packet.setVersion(header.getV());

        packet.setPacketID(packetId);
        Packet response = sendPacketWithResponseById(packet, packetId);
        if (response == null || response.isErrorPacket()) {
            return false;
        }

        ProtocolEntity protocolEntity = parseProtocolEntity(response);
        if (protocolEntity == null) {
            return false;
        }

        // This is the same PresenceEntity event type that subscribePresence posts, so subscribers
        // cannot tell the two requests apart by event type.
        PresenceEntity entity = (PresenceEntity) protocolEntity;

        ProtocolEvents.PresenceEntityEvent event = new ProtocolEvents.PresenceEntityEvent(entity);
        EventUtils.postEvent(event);
        return true;
    }

    /**
     * 转让群权限（移交权限）
     *
     * @param roomId          房间号
     * @param transferMenId   移交的管理员Id
     */
    public boolean transferAuthority(String roomId, String transferMenId) {
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(transferMenId)) {
            return false;
        }

        if (!isAuthenticated()) {
            return false;
        }

        PacketProtos.Ptf_RoomTransferReq.Builder builder = PacketProtos.Ptf_RoomTransferReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(11016, header);
        String packetId = header.getId();
        builder.setHeader(header);
        builder.setRoomId(roomId);
        builder.setTransferId(transferMenId);

        PacketProtos.Ptf_RoomTransferReq transferReq = builder.build();
        Packet requestPacket = new Packet(11016, transferReq);
        requestPacket.setPacketID(packetId);
        requestPacket.setVersion(header.getV());

        Packet response = sendPacketWithResponseById(requestPacket, packetId);
        if (response == null || response.isErrorPacket()) {
            return false;
        }

        ProtocolEntity protocolEntity = parseProtocolEntity(response);
        if (protocolEntity == null) {
            return false;
        }

        // The reply must parse to a MucTransferAuthorityEntity, or the cast throws.
        MucTransferAuthorityEntity entity = (MucTransferAuthorityEntity) protocolEntity;

        ProtocolEvents.MucTransferAuthorityEntityEvent event = new ProtocolEvents.MucTransferAuthorityEntityEvent(entity);
        EventUtils.postEvent(event);
        return true;
    }

    /**
     * 修改会议主题
     *
     * @param subject 会议主题
     * @param roomId  房间号
     */
    public boolean updateRoomSubject(String subject, String roomId) {
        // Only roomId is required. The subject is sent as given.
        if (TextUtils.isEmpty(roomId)) {
            return false;
        }

        if (!isAuthenticated()) {
            return false;
        }

        PacketProtos.Ptf_RoomSubjectReq.Builder builder = PacketProtos.Ptf_RoomSubjectReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(11017, header);
        String packetId = header.getId();
        builder.setHeader(header);
        builder.setRoomId(roomId);
        builder.setSubject(subject);

        PacketProtos.Ptf_RoomSubjectReq transferReq = builder.build();
        Packet requestPacket = new Packet(11017, transferReq);
        requestPacket.setPacketID(packetId);
        requestPacket.setVersion(header.getV());

        Packet response = sendPacketWithResponseById(requestPacket, packetId);
        if (response == null || response.isErrorPacket()) {
            return false;
        }

        ProtocolEntity protocolEntity = parseProtocolEntity(response);
        if (protocolEntity == null) {
            return false;
        }

        // The reply must parse to a MucUpdateSubjectEntity, or the cast throws.
        MucUpdateSubjectEntity entity = (MucUpdateSubjectEntity) protocolEntity;

        ProtocolEvents.MucUpdateSubjectEntityEvent event = new ProtocolEvents.MucUpdateSubjectEntityEvent(entity);
        EventUtils.postEvent(event);
        return true;
    }

    /**
     * 检测计算一个群人数，是否可以加人
     *
     * @param roomId    群id
     * @param uids      要加人的用户UserId
     * @param extraInfo 扩展字段
     * @param mode      0,邀请 1,扫码
     * @param uuid      扫码是机器生成一个字符串，每次扫码的唯一识别码
     * @param history   是否可查看最近7天内群组历史消息 true 可查看 false 不可查看
     */
    public ProtocolEntity validateAddRoomMembers(
            String roomId, ArrayList<String> uids, String extraInfo, int mode, String uuid, boolean history) {
        if (TextUtils.isEmpty(roomId) || uids == null || uids.isEmpty()) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        PacketProtos.Ptf_RoomInviteValidateReq.Builder builder = PacketProtos.Ptf_RoomInviteValidateReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(11042, header);
        String packetId = header.getId();
        builder.setHeader(header);

        builder.setRoomId(roomId);
        builder.addAllUserId(uids);
        // Optional fields are set only when non-null, because protobuf builder setters throw
        // NullPointerException on null.
        if (extraInfo != null) {
            builder.setValidateInfo(extraInfo);
        }
        // mode is sent as the source field, and uids may not be null or empty.
        builder.setSource(mode);
        builder.setHistory(history);
        if (uuid != null) {
            builder.setUuid(uuid);
        }

        PacketProtos.Ptf_RoomInviteValidateReq inviteValidateReq = builder.build();
        Packet packet = new Packet(11042, inviteValidateReq);
        packet.setPacketID(packetId);
        packet.setVersion(header.getV());

        Packet response = sendPacketWithResponseById(packet, packetId);
        // Unlike the boolean requests, error packets are not filtered here. They go to the parser,
        // so the caller may get back an entity that describes a server error.
        if (response == null) {
            return null;
        }

        return parseProtocolEntity(response);
    }

    /**
     * 绿色视讯查询该用户是否再白名单里
     */
    public ProtocolEntity vtCheckReq(String myId) {
        if (TextUtils.isEmpty(myId)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }
        PacketProtos.Ptf_VtCheckReq.Builder builder = PacketProtos.Ptf_VtCheckReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(15025, header);
        String packetId = header.getId();
        builder.setHeader(header);

        // The caller's id is sent in the uuid field.
        builder.setUuid(myId);

        PacketProtos.Ptf_VtCheckReq vtCheckReq = builder.build();
        Packet packet = new Packet(15025, vtCheckReq);
        packet.setPacketID(packetId);
        packet.setVersion(header.getV());

        Packet response = sendPacketWithResponseById(packet, packetId);
        // Error packets are passed to the parser as well, so a non-null return does not mean the
        // check succeeded.
        if (response == null) {
            return null;
        }
        return parseProtocolEntity(response);
    }

    //绿色视讯邀请会议

    public boolean vtInviteReq(String invitedUserId, String roomId, String myId) {
        // Only invitedUserId and myId are required. roomId is sent in the validate-info field.
        if (TextUtils.isEmpty(invitedUserId) || TextUtils.isEmpty(myId)) {
            return false;
        }
        if (!isAuthenticated()) {
            return false;
        }
        PacketProtos.Ptf_VtInviteReq.Builder builder = PacketProtos.Ptf_VtInviteReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(15027, header);
        String packetId = header.getId();
        builder.setHeader(header);

        builder.setVtId(invitedUserId);
        builder.setValidateInfo(roomId);
        builder.setUuid(myId);

        PacketProtos.Ptf_VtInviteReq vtInviteReq = builder.build();
        Packet packet = new Packet(15027, vtInviteReq);
        packet.setPacketID(packetId);
        packet.setVersion(header.getV());

        Packet response = sendPacketWithResponseById(packet, packetId);
        if (response == null||response.isErrorPacket()) {
            return false;
        }
        // The reply body is not parsed. Any non-error reply counts as success.
        return true;
    }

    /**
     * 设置邀请是否需要验证
     *
     * @param id       绿色视频生成的id
     * @param validate 是否需要验证 （true false）
     */
    public VtValidateEnableNotifyEntity vtValidateEnable(String id, boolean validate) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }
        PacketProtos.Ptf_VtValidateEnableReq.Builder builder = PacketProtos.Ptf_VtValidateEnableReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(15023, header);
        String packetId = header.getId();
        builder.setHeader(header);

        builder.setVtId(id);
        builder.setValidate(validate);

        PacketProtos.Ptf_VtValidateEnableReq validateEnableReq = builder.build();
        Packet packet = new Packet(15023, validateEnableReq);
        packet.setPacketID(packetId);
        packet.setVersion(header.getV());

        Packet response = sendPacketWithResponseById(packet, packetId);
        if (response == null ||response.isErrorPacket()) {
            return null;
        }

        // Casting null yields null, so a failed parse returns null. A parsed entity of another
        // subtype throws ClassCastException.
        return (VtValidateEnableNotifyEntity) parseProtocolEntity(response);
    }

    /**
     * 创建房间
     *
     * @param roomId  房间号
     * @param subject 房间主题
     */
    public boolean createRoom(String roomId, String subject, boolean isInnerGroup, int roomType) {
        if (TextUtils.isEmpty(roomId)) {
            return false;
        }

        if (!isAuthenticated()) {
            return false;
        }

        final PacketProtos.Ptf_RoomCreateReq.Builder builder = PacketProtos.Ptf_RoomCreateReq.newBuilder();
        final PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(11010, header);
        final String packetId = header.getId();
        builder.setHeader(header);
        builder.setRoomId(roomId);
        // An empty subject is left unset rather than sent as an empty string.
        if (!TextUtils.isEmpty(subject)) {
            builder.setSubject(subject);
        }
        builder.setRoomType(roomType);
        builder.setIsInnerGroup(isInnerGroup);

        final PacketProtos.Ptf_RoomCreateReq roomCreateReq = builder.build();

        Packet packet = new Packet(11010, roomCreateReq);
        packet.setPacketID(packetId);
        packet.setVersion(header.getV());

        Packet response = sendPacketWithResponseById(packet, packetId);
        if (response == null || response.isErrorPacket()) {
            return false;
        }
        return true;
    }

    /**
     * 查询群公告
     */
    public RoomNoticePageRspEntity getRoomNotices(String roomId, int index, int num, boolean needCount) {
        if (TextUtils.isEmpty(roomId)) {
            return null;
        }

        if (!isAuthenticated()) {
            return null;
        }

        PacketProtos.Ptf_RoomNoticePageReq.Builder builder = PacketProtos.Ptf_RoomNoticePageReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(11025, header);
        String packetId = header.getId();
        builder.setHeader(header);
        builder.setRoomId(roomId);
        // Index and page size are passed through unchecked. needCount asks the server for a total.
        builder.setIndex(index);
        builder.setPageSize(num);
        builder.setQueryCount(needCount);

        PacketProtos.Ptf_RoomNoticePageReq roomNoticePageReq = builder.build();

        Packet packet = new Packet(11025, roomNoticePageReq);
        packet.setPacketID(packetId);
        packet.setVersion(header.getV());

        Packet response = sendPacketWithResponseById(packet, packetId);
        if (response == null || response.isErrorPacket()) {
            return null;
        }

        // Casting null yields null, so a failed parse returns null. Any other entity subtype
        // throws ClassCastException.
        return (RoomNoticePageRspEntity) parseProtocolEntity(response);
    }

    public ProtocolEntity createVideoRoom(String roomId, List<String> uids, boolean isV6SMTPExtension) {
        // This passes false as the fourth argument of the four-argument overload.
        return createVideoRoom(roomId, uids, isV6SMTPExtension, false);
    }

    /**
     * 加入会议无限制时，此包加入会议
     *
     * @param roomId    房间号
     * @param isForce   强制加入会议 默认false
     * @param extraInfo extraInfo扩展内容可选默认“” android表示为Android
     */
    public ProtocolEntity meetingJoinReq(String roomId, boolean isForce, String extraInfo, int modeFlag) {
        // An empty extraInfo returns null, so callers must pass a non-empty device string.
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(extraInfo)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        PacketProtos.Ptf_MeetingJoinReq.Builder builder = PacketProtos.Ptf_MeetingJoinReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(16005, header);
        String packetId = header.getId();
        builder.setHeader(header);
        builder.setMeetingId(roomId);
        builder.setForce(isForce);
        builder.setDeviceInfo(extraInfo);
        // modeFlag goes into the request's own version field, which is separate from the header
        // version set on the packet below.
        builder.setVersion(modeFlag);

        PacketProtos.Ptf_MeetingJoinReq meetingJoinReq = builder.build();
        Packet packet = new Packet(16005, meetingJoinReq);
        packet.setPacketID(packetId);
        packet.setVersion(header.getV());

        Packet response = sendPacketWithResponseById(packet, packetId);
        // Error replies are parsed and returned, not turned into null. Only a missing reply gives
        // null.
        if (response == null) {
            return null;
        }

        return parseProtocolEntity(response);
    }

    /**
     * None of the connection lifecycle callbacks change authenticated. After a close or a
     * reconnect, the flag keeps its last value until setAuthenticated is called.
     */
    @Override
    public void reconnectingIn(int seconds) {

    }

    @Override
    public void reconnectionSuccessful() {

    }

    @Override
    public void reconnectionFailed(Exception e) {

    }

    @Override
    public void connectionClosed() {

    }

    /**
     * 接收Tcp协议数据
     */
    public class PacketTypeListener implements PacketListener {

        public int messageType;

        public PacketTypeListener(int mesageType) {
            this.messageType = mesageType;
        }

    }
}
