package com.mivaro.imengine;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.AgentSessionCloseMessageEntity;
import com.mivaro.imengine.entity.tcp.CreateRoomEntity;
import com.mivaro.imengine.entity.tcp.MucAddRoomMemberEntity;
import com.mivaro.imengine.entity.tcp.MucChangeRoomNotesEntity;
import com.mivaro.imengine.entity.tcp.MucChangeRoomTypeEntity;
import com.mivaro.imengine.entity.tcp.NewDingSessionNotifyEntity;
import com.mivaro.imengine.entity.tcp.NewDuuSessionNotifyEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.RoomNoticeReadersRspEntity;
import com.mivaro.imengine.entity.tcp.RoomNoticeRspEntity;
import com.mivaro.imengine.events.ProtocolEvents;
import com.mivaro.imengine.model.RoomNoticeBean;
import com.mivaro.imengine.tcp.Connection;
import com.mivaro.imengine.tcp.filter.PacketFilter;
import com.mivaro.imengine.tcp.observer.ConnectionListener;
import com.mivaro.imengine.tcp.observer.PacketCollector;
import com.mivaro.imengine.tcp.observer.PacketListener;
import com.mivaro.imengine.tcp.parser.Packet;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.NetworkUtil;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the TCP Connection. Each request method sends one protobuf packet and waits for the reply
 * with the same packet id. When a connection error is reported, it disconnects.
 */
public class ConnectionWrapper implements ConnectionListener {
    public static final String TAG = ConnectionWrapper.class.getSimpleName();

    /**
     * Monitor for reading mConnection in createPacketCollector. It keeps the null check and the
     * use consistent only against writers that take the same lock.
     */
    public final Object lock = new Object();

    public Context context;

    /**
     * Volatile, so sending threads see a change made on another thread without taking the lock.
     */
    public volatile boolean authenticated = false;


    /**
     * Sends every incoming packet to processBindError and does nothing else.
     */
    public class PacketDispatcher implements PacketListener {

        public PacketDispatcher() {
        }

        @Override
        public void processPacket(Packet packet) {
            processBindError(packet);
        }

    }

    public Connection mConnection;

    public ConnectionWrapper(Context context) {
        this.context = context;
    }

    /**
     * Builds 16 characters from a 62-character alphabet with SecureRandom, which gives 62^16,
     * about 4.8e28, possible keys.
     */
    private static String getRandomKey() {

        SecureRandom random = new SecureRandom();
        StringBuffer randomKey = new StringBuffer();
        // 26个英文字母的大小写和10个数字
        String army = "zxcvbnmlkjhgfdsaqwertyuiopQWERTYUIOPASDFGHJKLZXCVBNM1234567890";
        // 生成16位的随机码
        for (int i = 0; i < 16; i++) {
            // nextInt(length) returns 0..61, so charAt always stays in range.
            randomKey.append(army.charAt(random.nextInt(army.length())));
        }
        return randomKey.toString();
    }

    // ================ 房间和群相关 =============================================

    /** 添加钉群成员*/
    public boolean addDingMembers(String sessionId, List<String> userIdList) {
        // An empty session id or an empty or null list returns false before anything is sent. True
        // means a non-error reply parsed into a non-null entity.
        if (!TextUtils.isEmpty(sessionId) && userIdList != null && !userIdList.isEmpty()) {
            if (!isAuthenticated()) {
                return false;
            }
            PacketProtos.Ptf_DingAddMemberReq.Builder req = PacketProtos.Ptf_DingAddMemberReq.newBuilder();
            PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
            Packet.setPtfHeader(15017, header);
            // This id is set on the request packet and also passed as the key for the reply, so
            // all three must stay the same value. Read it only after setPtfHeader has filled the
            // header.
            String id = header.getId();
            req.setHeader(header);
            req.setSessionId(sessionId);
            req.addAllUserIds(userIdList);
            PacketProtos.Ptf_DingAddMemberReq reqBuilt = req.build();
            // The code passed to Packet must match the one given to setPtfHeader above. This
            // pairing is repeated in every request method.
            Packet requestPacket = new Packet(15017, reqBuilt);
            requestPacket.setPacketID(id);
            requestPacket.setVersion(header.getV());
            Packet response = sendPacketWithResponseById(requestPacket, id);
            if (response != null && !response.isErrorPacket()) {
                ProtocolEntity entity = parseProtocolEntity(response);
                if (entity == null) {
                    return false;
                } else {
                    // Assumes the reply always parses to a NewDingSessionNotifyEntity. Any other
                    // non-null entity type throws ClassCastException here.
                    EventUtils.postEvent(new ProtocolEvents.NewDingSessionNotifyEntityEvent((NewDingSessionNotifyEntity) entity));
                }
                return true;
            }
        }
        return false;
    }

    /** 添加Duu会话成员*/
    public ProtocolEntity addDuuMembers(String sessionId, List<String> userIdList) {
        // Unlike addDingMembers, an error reply is not filtered out. Whatever entity the reply
        // parses to is returned, and the event is posted only when it has the matching type.
        if(!TextUtils.isEmpty(sessionId) && userIdList != null && !userIdList.isEmpty()) {
            if(!isAuthenticated()) {
                return null;
            } else {
                PacketProtos.Ptf_DuuAddMemberReq.Builder req = PacketProtos.Ptf_DuuAddMemberReq.newBuilder();
                PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
                Packet.setPtfHeader(18013, header);
                String id = header.getId();
                req.setHeader(header);
                req.setSessionId(sessionId);
                req.addAllUserIds(userIdList);
                PacketProtos.Ptf_DuuAddMemberReq reqBuilt = req.build();
                Packet requestPacket = new Packet(18013, reqBuilt);
                requestPacket.setPacketID(id);
                requestPacket.setVersion(header.getV());
                Packet response = sendPacketWithResponseById(requestPacket, id);
                if(response == null) {
                    return null;
                } else {
                    ProtocolEntity entity = parseProtocolEntity(response);
                    if(entity instanceof NewDuuSessionNotifyEntity) {
                        EventUtils.postEvent(new ProtocolEvents.NewDuuSessionNotifyEntityEvent((NewDuuSessionNotifyEntity) entity));
                    }

                    return entity;
                }
            }
        } else {
            return null;
        }
    }

    /* 添加群成员 */
    public ProtocolEntity addRoomMember(String roomId, ArrayList<String> userId, boolean isSendInvite) {
        // Input is checked before authentication, so bad arguments return null even when logged
        // out.
        if (userId == null || userId.isEmpty() || TextUtils.isEmpty(roomId)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        PacketProtos.Ptf_RoomInviteReq.Builder req = PacketProtos.Ptf_RoomInviteReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(11012, header);
        String packetId = header.getId();
        req.setHeader(header);
        req.setRoomId(roomId);

        req.addAllUserId(userId);
        req.setHistory(isSendInvite);
        PacketProtos.Ptf_RoomInviteReq builtPacket = req.build();
        Packet requestPacket = new Packet(11012, builtPacket);
        requestPacket.setPacketID(packetId);
        requestPacket.setVersion(header.getV());
        Packet responsePacket = sendPacketWithResponseById(requestPacket, packetId);
        if (responsePacket == null) {
            return null;
        }
        ProtocolEntity entity = parseProtocolEntity(responsePacket);
        // Other entity types are still returned to the caller. They just post no event.
        if (entity instanceof MucAddRoomMemberEntity) {
            EventUtils.postEvent(new ProtocolEvents.MucAddRoomMemberEntityEvent((MucAddRoomMemberEntity) entity));
        }
        return entity;
    }

    /* 修改群类型 */
    public boolean changeRoomType(String roomId, int roomType) {
        if (TextUtils.isEmpty(roomId)) {
            return false;
        }
        if (!isAuthenticated()) {
            return false;
        }

        PacketProtos.Ptf_RoomTypeReq.Builder req = PacketProtos.Ptf_RoomTypeReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(11013, header);
        String packetId = header.getId();
        req.setHeader(header);
        req.setRoomId(roomId);
        req.setRoomType(roomType);
        PacketProtos.Ptf_RoomTypeReq builtPacket = req.build();
        Packet requestPacket = new Packet(11013, builtPacket);
        requestPacket.setPacketID(packetId);
        requestPacket.setVersion(header.getV());
        Packet responsePacket = sendPacketWithResponseById(requestPacket, packetId);
        // Returns false for a missing reply or an error reply, and also when the reply parses to
        // null.
        if (responsePacket == null || responsePacket.isErrorPacket()) {
            return false;
        }
        ProtocolEntity entity = parseProtocolEntity(responsePacket);
        if (entity == null) {
            return false;
        } else {
            // Casts without a type check. A reply parsing to another entity type throws here.
            EventUtils.postEvent(new ProtocolEvents.MucChangeRoomTypeEntityEvent((MucChangeRoomTypeEntity) entity));
        }
        return true;
    }

    /* 修改群签名 */
    public boolean changeRoomNick(String roomId, String roomSignature) {
        if (TextUtils.isEmpty(roomId)) {
            return false;
        }
        if (!isAuthenticated()) {
            return false;
        }

        PacketProtos.Ptf_RoomSignReq.Builder req = PacketProtos.Ptf_RoomSignReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(11035, header);
        String packetId = header.getId();
        req.setHeader(header);
        req.setRoomId(roomId);
        req.setRoomSignature(roomSignature);
        PacketProtos.Ptf_RoomSignReq builtPacket = req.build();
        Packet requestPacket = new Packet(11035, builtPacket);
        requestPacket.setPacketID(packetId);
        requestPacket.setVersion(header.getV());
        Packet responsePacket = sendPacketWithResponseById(requestPacket, packetId);
        // Success depends only on getting a non-error reply. The body is never parsed and no event
        // is posted.
        if (responsePacket == null || responsePacket.isErrorPacket()) {
            return false;
        }
        return true;
    }

    /* 修改群备注 */
    public boolean changeRoomNotes(String roomId, String roomNotes) {
        if (TextUtils.isEmpty(roomId)) {
            return false;
        }
        if (!isAuthenticated()) {
            return false;
        }

        PacketProtos.Ptf_RoomNotesChangeReq.Builder req = PacketProtos.Ptf_RoomNotesChangeReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(11063, header);
        String packetId = header.getId();
        req.setHeader(header);
        req.setRoomId(roomId);
        req.setNotes(roomNotes);
        PacketProtos.Ptf_RoomNotesChangeReq builtPacket = req.build();
        Packet requestPacket = new Packet(11063, builtPacket);
        requestPacket.setPacketID(packetId);
        requestPacket.setVersion(header.getV());
        Packet responsePacket = sendPacketWithResponseById(requestPacket, packetId);
        if (responsePacket == null || responsePacket.isErrorPacket()) {
            return false;
        }
        // Same pattern as changeRoomType: parse, cast and post only for a non-null entity.
        ProtocolEntity entity = parseProtocolEntity(responsePacket);
        if (entity == null) {
            return false;
        } else {
            EventUtils.postEvent(new ProtocolEvents.MucChangeRoomNotesEntityEvent((MucChangeRoomNotesEntity) entity));
        }
        return true;
    }

    /* 群公告创建/删除/更新 */
    public RoomNoticeRspEntity changeRoomNotice(int action, RoomNoticeBean notice) {
        // A null notice returns null. Within the notice, roomId is set unconditionally and
        // protobuf setters reject null, so roomId must be non-null.
        if (notice == null) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        String roomId = notice.getRoomId();
        String noticeId = notice.getNoticeId();
        String title = notice.getTitle();
        String content = notice.getContent();

        PacketProtos.Ptf_RoomNoticeReq.Builder req = PacketProtos.Ptf_RoomNoticeReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(11021, header);
        String packetId = header.getId();
        req.setHeader(header);
        req.setAction(action);
        req.setRoomId(roomId);
        // noticeId, title and content are optional, for example on create versus delete. They are
        // copied only when non-null, because protobuf setters throw on null.
        if (noticeId != null) {
            req.setNoticeId(noticeId);
        }
        if (title != null) {
            req.setTitle(title);
        }
        if (content != null) {
            req.setContent(content);
        }
        PacketProtos.Ptf_RoomNoticeReq builtPacket = req.build();
        Packet requestPacket = new Packet(11021, builtPacket);
        requestPacket.setPacketID(packetId);
        requestPacket.setVersion(header.getV());
        Packet responsePacket = sendPacketWithResponseById(requestPacket, packetId);
        if (responsePacket == null || responsePacket.isErrorPacket()) {
            return null;
        }
        // Returns null for no reply or an error reply. Otherwise the parsed entity is cast to
        // RoomNoticeRspEntity.
        return (RoomNoticeRspEntity) parseProtocolEntity(responsePacket);
    }

    /* 查询群公告已读/未读成员 */
    public RoomNoticeReadersRspEntity RoomNoticeReadersReq(String roomId, String noticeId, int pageNo, int pageSize, int reqType) {
        // Only negative paging values are rejected. pageNo, pageSize and reqType may be 0.
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(noticeId) || pageNo < 0 || pageSize < 0 || reqType < 0) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        PacketProtos.Ptf_RoomNoticeReadersReq.Builder req = PacketProtos.Ptf_RoomNoticeReadersReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(16047, header);
        String packetId = header.getId();
        req.setHeader(header);
        req.setRoomId(roomId);
        req.setNoticeId(noticeId);
        req.setPageNo(pageNo);
        req.setPageSize(pageSize);
        req.setReqType(reqType);

        PacketProtos.Ptf_RoomNoticeReadersReq builtPacket = req.build();
        Packet requestPacket = new Packet(16047, builtPacket);
        requestPacket.setPacketID(packetId);
        requestPacket.setVersion(header.getV());
        Packet responsePacket = sendPacketWithResponseById(requestPacket, packetId);
        if (responsePacket == null || responsePacket.isErrorPacket()) {
            return null;
        }
        return (RoomNoticeReadersRspEntity) parseProtocolEntity(responsePacket);
    }

    /* 用户同意加入群  */
    public ProtocolEntity confirmRoomInvite(String sessId, String roomId, long seq, ArrayList<String> users, int validate, int source, String requestId, String reason) {
        // seq must be positive and users non-empty. requestId is set without a null check, so it
        // must be non-null, while reason is optional.
        if (TextUtils.isEmpty(sessId) || TextUtils.isEmpty(roomId) || seq <= 0 || users == null || users.isEmpty()) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        PacketProtos.Ptf_RoomInviteConfirmReq.Builder req = PacketProtos.Ptf_RoomInviteConfirmReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(11044, header);
        String packetId = header.getId();
        req.setHeader(header);
        req.setSessionId(sessId);
        req.setRoomId(roomId);
        req.setSeq(seq);
        req.addAllUserId(users);
        req.setValidate(validate);
        req.setSource(source);
        req.setRequestId(requestId);
        if (reason != null) {
            req.setReason(reason);
        }
        PacketProtos.Ptf_RoomInviteConfirmReq builtPacket = req.build();
        Packet requestPacket = new Packet(11044, builtPacket);
        requestPacket.setPacketID(packetId);
        requestPacket.setVersion(header.getV());
        Packet responsePacket = sendPacketWithResponseById(requestPacket, packetId);
        // Only a missing reply gives null. An error reply is still parsed and returned.
        if (responsePacket == null) {
            return null;
        }
        return parseProtocolEntity(responsePacket);
    }

    /**
     * Returns true for any non-error reply. Nothing from the reply is read.
     */
    public boolean atCleanBySessionId(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return false;
        }
        if (!isAuthenticated()) {
            return false;
        }
        PacketProtos.Ptf_AtCleanReq.Builder req = PacketProtos.Ptf_AtCleanReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(10013, header);
        String packetId = header.getId();
        req.setHeader(header);
        req.setSessionId(sessionId);
        PacketProtos.Ptf_AtCleanReq builtPacket = req.build();
        Packet requestPacket = new Packet(10013, builtPacket);
        requestPacket.setPacketID(packetId);
        requestPacket.setVersion(header.getV());
        Packet responsePacket = sendPacketWithResponseById(requestPacket, packetId);
        if (responsePacket == null || responsePacket.isErrorPacket()) {
            return false;
        }
        return true;
    }

    /**
     * timestamp is sent as given, with no range check.
     */
    public boolean clearRedPacketReceiveMessages(String sessionId, long timestamp) {
        if (TextUtils.isEmpty(sessionId)) {
            return false;
        }
        if (!isAuthenticated()) {
            return false;
        }
        PacketProtos.Ptf_RedPacketClearReq.Builder req = PacketProtos.Ptf_RedPacketClearReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(10033, header);
        String packetId = header.getId();
        req.setHeader(header);
        req.setSessionId(sessionId);
        req.setTimestamp(timestamp);
        PacketProtos.Ptf_RedPacketClearReq builtPacket = req.build();
        Packet requestPacket = new Packet(10033, builtPacket);
        requestPacket.setPacketID(packetId);
        requestPacket.setVersion(header.getV());
        Packet responsePacket = sendPacketWithResponseById(requestPacket, packetId);
        if (responsePacket == null || responsePacket.isErrorPacket()) {
            return false;
        }
        return true;
    }

    /**
     * Has no isAuthenticated check. The reply is not inspected, so it returns true whenever roomId
     * is non-empty.
     */
    public boolean changeRoomGroupType(String roomId, boolean b, String type) {
        if (TextUtils.isEmpty(roomId)) {
            return false;
        }
        PacketProtos.Ptf_RoomTypeChangeReq.Builder req = PacketProtos.Ptf_RoomTypeChangeReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(11067, header);
        String packetId = header.getId();
        req.setHeader(header);
        req.setRoomId(roomId);
        req.setIsInnerGroup(b);
        // The company code is sent only when b is true. An empty type is replaced with "user"
        // before sending.
        if (b) {
            if (type.isEmpty()) {
                type = "user";
            }
            req.setCompanyCode(type);
        }
        PacketProtos.Ptf_RoomTypeChangeReq builtPacket = req.build();
        Packet requestPacket = new Packet(11067, builtPacket);
        requestPacket.setPacketID(packetId);
        requestPacket.setVersion(header.getV());
        sendPacketWithResponseById(requestPacket, packetId);
        return true;
    }

    /**
     * Returns null for empty input, when not authenticated, or for a missing or error reply.
     * Otherwise the parsed entity is cast to AgentSessionCloseMessageEntity.
     */
    public AgentSessionCloseMessageEntity closeAgentSession(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }
        PacketProtos.Ptf_AgentSessionCloseReq.Builder req = PacketProtos.Ptf_AgentSessionCloseReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(13107, header);
        String packetId = header.getId();
        req.setHeader(header);
        req.setSessionId(sessionId);
        PacketProtos.Ptf_AgentSessionCloseReq builtPacket = req.build();
        Packet requestPacket = new Packet(13107, builtPacket);
        requestPacket.setPacketID(packetId);
        requestPacket.setVersion(header.getV());
        Packet responsePacket = sendPacketWithResponseById(requestPacket, packetId);
        if (responsePacket == null || responsePacket.isErrorPacket()) {
            return null;
        }
        return (AgentSessionCloseMessageEntity) parseProtocolEntity(responsePacket);
    }

    /**
     * Sends a request that carries only the header. True means a non-error reply arrived.
     */
    public boolean cleanMySessions() {
        if (!isAuthenticated()) {
            return false;
        }
        PacketProtos.Ptf_CleanMySessionReq.Builder req = PacketProtos.Ptf_CleanMySessionReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(10017, header);
        String packetId = header.getId();
        req.setHeader(header);
        PacketProtos.Ptf_CleanMySessionReq builtPacket = req.build();
        Packet requestPacket = new Packet(10017, builtPacket);
        requestPacket.setPacketID(packetId);
        requestPacket.setVersion(header.getV());
        Packet responsePacket = sendPacketWithResponseById(requestPacket, packetId);
        if (responsePacket == null || responsePacket.isErrorPacket()) {
            return false;
        }
        return true;
    }

    // ===============================================================================

    public CreateRoomEntity createRoom() {
        // Passes through a null from requestUniqueRoom unchanged.
        CreateRoomEntity entity = requestUniqueRoom();
        if (entity == null) {
            return null;
        }
        entity.getRoomJid();
        return entity;
    }



    @Override
    public void connectionClosedOnError(Exception exception,Context mcontext) {
        // Disconnects before posting the status, so listeners of the status see the connection
        // already torn down. The status goes out with the context passed in, not the field.
        disconnect();
        NetworkUtil.postIMConnectionStatus(mcontext, 3);
    }

    public PacketCollector createPacketCollector(PacketFilter packetFilter) {
        // Returns null when there is no connection instead of throwing.
        synchronized (lock) {
            if (mConnection == null) {
                return null;
            } else {
                return mConnection.createPacketCollector(packetFilter);
            }
        }
    }
}
