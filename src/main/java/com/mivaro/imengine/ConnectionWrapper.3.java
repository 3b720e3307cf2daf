package com.mivaro.imengine;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_AgentVCardReq;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_AtReadCountReq;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_AtReadersReq;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_ChannelReq;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_DingSessionAtReplyReq;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_DingSessionReplyReq;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_DingSessionReq;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_DuuSessionAtReplyReq;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_DuuSessionReplyReq;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_DuuSessionReq;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_FullVCardReq;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_Header;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_LargeRoomAtReadersReq;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_MeetingTokenReq;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_MyFavRoomsReq;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_MyFavRoomsWithVerReq;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_WorkgroupExitReq;
import com.mivaro.imengine.entity.tcp.AgentVCardRspEntity;
import com.mivaro.imengine.entity.tcp.ChannelRspEntity;
import com.mivaro.imengine.entity.tcp.DingSessionReplyRspEntity;
import com.mivaro.imengine.entity.tcp.DingSessionRspEntity;
import com.mivaro.imengine.entity.tcp.DuuSessionReplyRspEntity;
import com.mivaro.imengine.entity.tcp.DuuSessionRspEntity;
import com.mivaro.imengine.entity.tcp.FullVCardRspEntity;
import com.mivaro.imengine.entity.tcp.GetAtReadCountEntity;
import com.mivaro.imengine.entity.tcp.GetAtReadersEntity;
import com.mivaro.imengine.entity.tcp.GetMyFavRoomsEntity;
import com.mivaro.imengine.entity.tcp.GetRoomsEntity;
import com.mivaro.imengine.entity.tcp.LargeRoomAtReadersRspEntity;
import com.mivaro.imengine.entity.tcp.MeetingTokenEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.tcp.ConnectConfiguration;
import com.mivaro.imengine.tcp.Connection;
import com.mivaro.imengine.tcp.observer.ConnectionListener;
import com.mivaro.imengine.tcp.observer.PacketListener;
import com.mivaro.imengine.tcp.parser.Packet;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.NetworkUtil;
import java.util.List;
import java.util.Map;

/**
 * Wraps one Connection to the IM node and turns each request into a blocking send that waits for
 * the reply carrying the same packet id. It registers itself as the listener of the connection it
 * opens.
 */
public class ConnectionWrapper implements ConnectionListener {
    public static final String                                TAG                 = ConnectionWrapper.class
                                                                                          .getSimpleName();

    /**
     * Replaced on every connect attempt in connect2, including attempts that fail, so it may hold
     * a connection that never connected.
     */
    public               Connection                           mConnection;

    public               Context                              context;

    /**
     * Serialises connect2 so two callers cannot create and assign connections at the same time.
     */
    public final         Object                               lock                = new Object();

    /**
     * Returns true only when a reply with the request's id arrives and is not an error packet.
     * Empty ids or a missing login return false without sending anything.
     */
    public boolean exitWorkgroup(String sessionId, String workgroupId) {
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(workgroupId)) {
            return false;
        }
        if (!isAuthenticated()) {
            return false;
        }
        Ptf_WorkgroupExitReq.Builder builder = Ptf_WorkgroupExitReq.newBuilder();

        Ptf_Header.Builder hb = Ptf_Header.newBuilder();
        // The header id doubles as the packet id and must also be set on the packet, or the reply
        // cannot be matched. The type code must equal the one passed to Packet.
        Packet.setPtfHeader(13103, hb);
        final String packetId = hb.getId();
        builder.setHeader(hb);

        builder.setSessionId(sessionId);
        builder.setWorkgroupId(workgroupId);

        Ptf_WorkgroupExitReq req = builder.build();
        Packet packet = new Packet(13103, req);
        packet.setPacketID(packetId);
        packet.setVersion(hb.getV());

        Packet response = sendPacketWithResponseById(packet, packetId);
        if (response == null || response.isErrorPacket()) {
            return false;
        }

        return true;
    }

    /**
     * 连接到IM服务器，这是一个阻塞过程。 <br>第一步，请求首个可用节点 <br>第二步，登录到节点
     */
    public final boolean connect2() {
        // An expired passport ends the attempt before any network work. The status code is posted
        // so listeners learn why.
        if (ProtocolEngine.getInstance().passportExpired()) {
            Log.d(TAG, "connect() ---- Passport has expired.");
            NetworkUtil.postIMConnectionStatus(context, 8);
            return false;
        }
        // 登陆服务
        LogX.i(TAG, "connect().");
        // Node registration comes before the TCP login, because createConfiguration reads the node
        // address from the stored account.
        if (!isNodeRegistered2()) {
            LogX.i(TAG, "connect() ---- loginCenter()");
            if (!handShakeAndSync()) {
                return false;
            }
        }

        boolean standbyNode = false;
        Connection connection = null;
        boolean result;
        long startTime = System.currentTimeMillis();
        // The loop runs at most twice: first the primary node, then the standby node.
        synchronized (lock) {
            while (true) {
                ConnectConfiguration config = createConfiguration(standbyNode);
                // mConnection is assigned before connect(), so it refers to the newest attempt
                // even when that attempt fails.
                connection = mConnection = new Connection(context, config);
                result = connection.connect();
                if (result) {
                    // The account switches to the standby node only after that node accepted the
                    // connection.
                    if (standbyNode) {
                        LoginAccountManager.switchToStandbyNode();
                    }
                    // The listener is added only to a connection that succeeded.
                    mConnection.addConnectionListener(this);
                    break;
                }
                if (!standbyNode) {
                    standbyNode = true;
                    LogX.i(TAG, "connect() ---- Retry standby node");
                } else {
                    // Account info is dropped only when the device has data connectivity. A
                    // failure caused by being offline keeps the node info for the next try.
                    if (NetworkUtil.isDataConnectionAvailable(context)) {
                        LoginAccountManager.removeAccountInfo();
                    }
                    break;
                }
            }
        }
        // The measured time spans both attempts and the wait for the lock. For example, 300 ms on
        // the primary plus 700 ms on the standby reports 1000.
        long endTime = System.currentTimeMillis();
        WeakNetworkManager.refreshInterfaceTimeConsuming("TCP_CONNECT", endTime - startTime);
        return result;
    }

    /**
     * Builds the settings for one attempt. The standby flag picks the standby ip instead of the
     * node ip.
     */
    public final ConnectConfiguration createConfiguration(boolean isStandbyNode) {
        ConnectConfiguration configuration = new ConnectConfiguration();
        LoginAccount account = LoginAccountManager.getAccount();
        String host = isStandbyNode ? account.getStandbyIp() : account.getNodeIp();
        configuration.setHost(host);
        // A positive SSL port selects the encrypted path, which gets a fresh random AES key on
        // every call. Otherwise the plain node port is used and no key is set.
        if (account.getNodeSSLPort() > 0) {
            configuration.setPort(account.getNodeSSLPort());
            configuration.setAESPassword(getRandomKey());
        } else {
            configuration.setPort(account.getNodePort());
        }
        return configuration;
    }

    /**
     * Null or empty input and a missing login return null without sending. The final cast assumes
     * the reply parses to the entity for this request type; any other entity throws
     * ClassCastException.
     */
    public AgentVCardRspEntity getAgentVCards(Map<String, Long> uids, boolean subscription) {
        if (uids == null || uids.isEmpty()) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }
        Ptf_AgentVCardReq.Builder builder = Ptf_AgentVCardReq.newBuilder();

        Ptf_Header.Builder hb = Ptf_Header.newBuilder();
        Packet.setPtfHeader(13001, hb);
        final String packetId = hb.getId();
        builder.setHeader(hb);

        builder.putAllUids(uids);
        builder.setSubscription(subscription);

        Ptf_AgentVCardReq req = builder.build();
        Packet packet = new Packet(13001, req);
        packet.setPacketID(packetId);
        packet.setVersion(hb.getV());

        // Null means no matching reply came back. Error replies are treated the same way.
        Packet response = sendPacketWithResponseById(packet, packetId);
        if (response == null || response.isErrorPacket()) {
            return null;
        }

        return (AgentVCardRspEntity) parseProtocolEntity(response);
    }

    /**
     * Returns null without sending for an empty session id, a null or empty seq list, or a missing
     * login.
     */
    public GetAtReadersEntity getAtReaders(String sessionId, List<Long> seqIds) {
        if (TextUtils.isEmpty(sessionId) || seqIds == null || seqIds.isEmpty()) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }
        Ptf_AtReadersReq.Builder builder = Ptf_AtReadersReq.newBuilder();

        Ptf_Header.Builder hb = Ptf_Header.newBuilder();
        Packet.setPtfHeader(10021, hb);
        final String packetId = hb.getId();
        builder.setHeader(hb);

        builder.setSessionId(sessionId);
        builder.addAllSeqId(seqIds);

        Ptf_AtReadersReq req = builder.build();
        Packet packet = new Packet(10021, req);
        packet.setPacketID(packetId);
        packet.setVersion(hb.getV());

        Packet response = sendPacketWithResponseById(packet, packetId);
        if (response == null || response.isErrorPacket()) {
            return null;
        }
        return (GetAtReadersEntity) parseProtocolEntity(response);
    }

    /**
     * Same guards as getAtReaders; only the request type differs.
     */
    public GetAtReadCountEntity getAtReadCount(String sessionId, List<Long> seqIds) {
        if (TextUtils.isEmpty(sessionId) || seqIds == null || seqIds.isEmpty()) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }
        Ptf_AtReadCountReq.Builder builder = Ptf_AtReadCountReq.newBuilder();

        Ptf_Header.Builder hb = Ptf_Header.newBuilder();
        Packet.setPtfHeader(10019, hb);
        final String packetId = hb.getId();
        builder.setHeader(hb);
        builder.setSessionId(sessionId);
        builder.addAllSeqId(seqIds);

        Ptf_AtReadCountReq req = builder.build();
        Packet packet = new Packet(10019, req);
        packet.setPacketID(packetId);
        packet.setVersion(hb.getV());

        Packet response = sendPacketWithResponseById(packet, packetId);
        if (response == null || response.isErrorPacket()) {
            return null;
        }
        return (GetAtReadCountEntity) parseProtocolEntity(response);
    }

    public FullVCardRspEntity getFullVcard(Map<String, Long> users) {
        // Null or empty users and a missing login all return null before a header is built.
        if (users == null || users.isEmpty() || !isAuthenticated()) {
            return null;
        }
        Ptf_FullVCardReq.Builder builder = Ptf_FullVCardReq.newBuilder();

        Ptf_Header.Builder hb = Ptf_Header.newBuilder();
        Packet.setPtfHeader(10037, hb);
        final String packetId = hb.getId();
        // The order of putAllUsers and setHeader does not matter; both are set before build.
        builder.putAllUsers(users);
        builder.setHeader(hb);

        Ptf_FullVCardReq req = builder.build();
        Packet requestPacket = new Packet(10037, req);
        requestPacket.setPacketID(packetId);
        requestPacket.setVersion(hb.getV());

        long startMillis = System.currentTimeMillis();
        Packet responsePacket = sendPacketWithResponseById(requestPacket, packetId);
        // Logs the round trip in seconds, e.g. 1500 ms gives "1.5s"; the float divisor keeps the
        // fraction.
        LogX.d("TcpLog", "Ptf_FullVCardReq_Type: " + (System.currentTimeMillis() - startMillis) / 1000f + "s");

        if (responsePacket == null || responsePacket.isErrorPacket()) {
            return null;
        }

        return (FullVCardRspEntity) parseProtocolEntity(responsePacket);
    }

    /**
     * Null or empty channel ids return null without sending.
     */
    public ChannelRspEntity getChannels(Map<String, Long> channelIds) {
        if (channelIds == null || channelIds.isEmpty()) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }
        Ptf_ChannelReq.Builder builder = Ptf_ChannelReq.newBuilder();

        Ptf_Header.Builder hb = Ptf_Header.newBuilder();
        Packet.setPtfHeader(13117, hb);
        final String packetId = hb.getId();
        builder.setHeader(hb);

        builder.putAllChannelId(channelIds);

        Ptf_ChannelReq req = builder.build();
        Packet packet = new Packet(13117, req);
        packet.setPacketID(packetId);
        packet.setVersion(hb.getV());

        long startMillis = System.currentTimeMillis();
        Packet response = sendPacketWithResponseById(packet, packetId);
        LogX.d("TcpLog", "Ptf_ChannelReq_Type: " + (System.currentTimeMillis() - startMillis) / 1000f + "s");

        if (response == null || response.isErrorPacket()) {
            return null;
        }

        return (ChannelRspEntity) parseProtocolEntity(response);
    }

    /**
     * An empty session id or a missing login returns null without sending.
     */
    public DingSessionRspEntity getDingSession(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }
        Ptf_DingSessionReq.Builder builder = Ptf_DingSessionReq.newBuilder();

        Ptf_Header.Builder hb = Ptf_Header.newBuilder();
        Packet.setPtfHeader(15005, hb);
        final String packetId = hb.getId();
        builder.setHeader(hb);
        builder.setSessionId(sessionId);

        Ptf_DingSessionReq req = builder.build();
        Packet packet = new Packet(15005, req);
        packet.setPacketID(packetId);
        packet.setVersion(hb.getV());

        Packet response = sendPacketWithResponseById(packet, packetId);
        if (response == null || response.isErrorPacket()) {
            return null;
        }
        return (DingSessionRspEntity) parseProtocolEntity(response);
    }

    public DingSessionReplyRspEntity getDingSessionReply(String sessionId, long lastSeq, int pageSize, boolean asc) {
        // A page size of zero or less is rejected before sending. lastSeq and asc go out as given.
        if (TextUtils.isEmpty(sessionId) || pageSize <= 0) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }
        Ptf_DingSessionReplyReq.Builder builder = Ptf_DingSessionReplyReq.newBuilder();

        Ptf_Header.Builder hb = Ptf_Header.newBuilder();
        Packet.setPtfHeader(15013, hb);
        final String packetId = hb.getId();
        builder.setHeader(hb);

        builder.setSessionId(sessionId);
        builder.setLastSeq(lastSeq);
        builder.setPageSize(pageSize);
        builder.setAsc(asc);

        Ptf_DingSessionReplyReq req = builder.build();
        Packet packet = new Packet(15013, req);
        packet.setPacketID(packetId);
        packet.setVersion(hb.getV());

        Packet response = sendPacketWithResponseById(packet, packetId);
        if (response == null || response.isErrorPacket()) {
            return null;
        }

        return (DingSessionReplyRspEntity) parseProtocolEntity(response);
    }

    /**
     * The seq ids are sent as at ids. Null or empty lists return null without sending.
     */
    public DingSessionReplyRspEntity getDingAtReplies(String sessionId, List<Long> seqIds) {
        if (TextUtils.isEmpty(sessionId) || seqIds == null || seqIds.isEmpty()) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }
        Ptf_DingSessionAtReplyReq.Builder builder = Ptf_DingSessionAtReplyReq.newBuilder();

        Ptf_Header.Builder hb = Ptf_Header.newBuilder();
        Packet.setPtfHeader(15012, hb);
        final String packetId = hb.getId();
        builder.setHeader(hb);

        builder.setSessionId(sessionId);
        builder.addAllAtId(seqIds);

        Ptf_DingSessionAtReplyReq req = builder.build();
        Packet packet = new Packet(15012, req);
        packet.setPacketID(packetId);
        packet.setVersion(hb.getV());

        Packet response = sendPacketWithResponseById(packet, packetId);
        if (response == null || response.isErrorPacket()) {
            return null;
        }

        return (DingSessionReplyRspEntity) parseProtocolEntity(response);
    }

    /**
     * An empty session id or a missing login returns null without sending.
     */
    public DuuSessionRspEntity getDuuSession(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }
        Ptf_DuuSessionReq.Builder builder = Ptf_DuuSessionReq.newBuilder();

        Ptf_Header.Builder hb = Ptf_Header.newBuilder();
        Packet.setPtfHeader(18005, hb);
        final String packetId = hb.getId();
        builder.setHeader(hb);
        builder.setSessionId(sessionId);

        Ptf_DuuSessionReq req = builder.build();
        Packet packet = new Packet(18005, req);
        packet.setPacketID(packetId);
        packet.setVersion(hb.getV());

        Packet response = sendPacketWithResponseById(packet, packetId);
        if (response == null || response.isErrorPacket()) {
            return null;
        }
        return (DuuSessionRspEntity) parseProtocolEntity(response);
    }

    /**
     * This also returns the parsed entity of an error reply, so callers receive a ProtocolEntity
     * and must check its type.
     */
    public ProtocolEntity getDuuSessionReply(String sessionId, long lastSeq, int pageSize, boolean asc) {
        if (TextUtils.isEmpty(sessionId) || pageSize <= 0) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }
        Ptf_DuuSessionReplyReq.Builder builder = Ptf_DuuSessionReplyReq.newBuilder();

        Ptf_Header.Builder hb = Ptf_Header.newBuilder();
        Packet.setPtfHeader(18011, hb);
        final String packetId = hb.getId();
        builder.setHeader(hb);

        builder.setSessionId(sessionId);
        builder.setLastSeq(lastSeq);
        builder.setPageSize(pageSize);
        builder.setAsc(asc);

        Ptf_DuuSessionReplyReq req = builder.build();
        Packet packet = new Packet(18011, req);
        packet.setPacketID(packetId);
        packet.setVersion(hb.getV());

        Packet response = sendPacketWithResponseById(packet, packetId);
        // Only a missing reply yields null here.
        if (response == null) {
            return null;
        }

        return parseProtocolEntity(response);
    }

    /**
     * The seq ids are sent as at ids. Null or empty lists return null without sending.
     */
    public DuuSessionReplyRspEntity getDuuAtReplies(String sessionId, List<Long> seqIds) {
        if (TextUtils.isEmpty(sessionId) || seqIds == null || seqIds.isEmpty()) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }
        Ptf_DuuSessionAtReplyReq.Builder builder = Ptf_DuuSessionAtReplyReq.newBuilder();

        Ptf_Header.Builder hb = Ptf_Header.newBuilder();
        Packet.setPtfHeader(18009, hb);
        final String packetId = hb.getId();
        builder.setHeader(hb);

        builder.setSessionId(sessionId);
        builder.addAllAtId(seqIds);

        Ptf_DuuSessionAtReplyReq req = builder.build();
        Packet packet = new Packet(18009, req);
        packet.setPacketID(packetId);
        packet.setVersion(hb.getV());

        Packet response = sendPacketWithResponseById(packet, packetId);
        if (response == null || response.isErrorPacket()) {
            return null;
        }

        return (DuuSessionReplyRspEntity) parseProtocolEntity(response);
    }

    /**
     * Takes no arguments; the header alone makes up the request.
     */
    public MeetingTokenEntity getMeetingToken() {
        if (!isAuthenticated()) {
            return null;
        }
        Ptf_MeetingTokenReq.Builder builder = Ptf_MeetingTokenReq.newBuilder();

        Ptf_Header.Builder hb = Ptf_Header.newBuilder();
        Packet.setPtfHeader(16023, hb);
        final String packetId = hb.getId();

        builder.setHeader(hb);

        Ptf_MeetingTokenReq req = builder.build();
        Packet packet = new Packet(16023, req);
        packet.setPacketID(packetId);
        packet.setVersion(hb.getV());

        Packet response = sendPacketWithResponseById(packet, packetId);
        if (response == null || response.isErrorPacket()) {
            return null;
        }

        return (MeetingTokenEntity) parseProtocolEntity(response);
    }

    /**
     * Takes no arguments; the header alone makes up the request.
     */
    public GetRoomsEntity getMyFavRooms() {
        if (!isAuthenticated()) {
            return null;
        }
        Ptf_MyFavRoomsReq.Builder builder = Ptf_MyFavRoomsReq.newBuilder();

        Ptf_Header.Builder hb = Ptf_Header.newBuilder();
        Packet.setPtfHeader(11001, hb);
        final String packetId = hb.getId();
        builder.setHeader(hb);

        Ptf_MyFavRoomsReq req = builder.build();
        Packet packet = new Packet(11001, req);
        packet.setPacketID(packetId);
        packet.setVersion(hb.getV());

        Packet response = sendPacketWithResponseById(packet, packetId);
        if (response == null || response.isErrorPacket()) {
            return null;
        }

        return (GetRoomsEntity) parseProtocolEntity(response);
    }

    /**
     * The version is sent as given, with no range check.
     */
    public GetMyFavRoomsEntity getMyFavRoomsWithVer(long version) {
        if (!isAuthenticated()) {
            return null;
        }
        Ptf_MyFavRoomsWithVerReq.Builder builder = Ptf_MyFavRoomsWithVerReq.newBuilder();

        Ptf_Header.Builder hb = Ptf_Header.newBuilder();
        Packet.setPtfHeader(11057, hb);
        final String packetId = hb.getId();
        builder.setHeader(hb);

        builder.setVersion(version);

        Ptf_MyFavRoomsWithVerReq req = builder.build();
        Packet packet = new Packet(11057, req);
        packet.setPacketID(packetId);
        packet.setVersion(hb.getV());

        Packet response = sendPacketWithResponseById(packet, packetId);
        if (response == null || response.isErrorPacket()) {
            return null;
        }

        return (GetMyFavRoomsEntity) parseProtocolEntity(response);
    }

    /**
     * Only an empty session id is rejected. seqId, the paging values and reqType go out as given.
     */
    public LargeRoomAtReadersRspEntity getLargeRoomAtReaders(String sessionId, long seqId, int pageNo, int pageSize, int reqType) {
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }
        Ptf_LargeRoomAtReadersReq.Builder builder = Ptf_LargeRoomAtReadersReq.newBuilder();
        Ptf_Header.Builder hb = Ptf_Header.newBuilder();
        Packet.setPtfHeader(16035, hb);
        final String packetId = hb.getId();
        builder.setHeader(hb);
        builder.setSessionId(sessionId);
        builder.setSeqId(seqId);
        builder.setPageNo(pageNo);
        builder.setPageSize(pageSize);
        builder.setReqType(reqType);
        Ptf_LargeRoomAtReadersReq req = builder.build();
        Packet packet = new Packet(16035, req);
        packet.setPacketID(packetId);
        packet.setVersion(hb.getV());
        Packet response = sendPacketWithResponseById(packet, packetId);
        if (response == null || response.isErrorPacket()) {
            return null;
        }
        return (LargeRoomAtReadersRspEntity) parseProtocolEntity(response);
    }

    /**
     * Forwards every incoming packet to dispatchPacket together with the enclosing wrapper. As an
     * inner class, each instance is tied to one wrapper.
     */
    public class PacketDispatcher implements PacketListener {

        public PacketDispatcher() {
        }

        @Override
        public void processPacket(Packet packet) {
            dispatchPacket(ConnectionWrapper.this, packet);
        }
    }

}
