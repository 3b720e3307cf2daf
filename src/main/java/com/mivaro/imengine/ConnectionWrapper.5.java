package com.mivaro.imengine;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.http.HandShakeEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.resolver.ParserManager;
import com.mivaro.imengine.tcp.Connection;
import com.mivaro.imengine.tcp.filter.PacketTypeFilter;
import com.mivaro.imengine.tcp.observer.ConnectionListener;
import com.mivaro.imengine.tcp.observer.PacketListener;
import com.mivaro.imengine.tcp.parser.ContentParser;
import com.mivaro.imengine.tcp.parser.Packet;
import com.mivaro.imengine.util.LogX;
import java.util.HashMap;

/**
 * Wraps the TCP connection for the IM engine. It registers the per-type packet listeners, runs the
 * HTTP handshake, and sends room requests only once authenticated.
 */
public class ConnectionWrapper implements ConnectionListener {
    public static final String TAG = ConnectionWrapper.class.getSimpleName();

    public Connection mConnection;

    /**
     * Volatile so isAuthenticated can read it without taking lock and still see the latest write
     * from another thread.
     */
    public volatile boolean authenticated;

    /**
     * Guards mConnection in isConnected and registerPacketListeners. The null check and the later
     * calls then see the same connection, as long as whoever replaces mConnection also holds this
     * lock.
     */
    public final Object lock = new Object();

    public Context context;

    /**
     * Reports the account manager's registration state only; it does not look at mConnection or
     * authenticated.
     */
    public final boolean isNodeRegistered2() {
        LogX.d(TAG, "isNodeRegistered()");
        return LoginAccountManager.isRegistered();
    }

    /**
     * True only when a connection exists and that connection itself reports being connected.
     */
    public boolean isConnected() {
        synchronized (lock) {
            return mConnection != null && mConnection.isConnected();
        }
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    /**
     * Returns false and registers nothing when there is no connection. Returns true only after
     * every listener below has been added, all under lock so mConnection cannot change partway
     * through.
     */
    public final boolean registerPacketListeners() {
        synchronized (lock) {
            if (mConnection == null) {
                return false;
            }

            // Every packet type gets its own typed listener, except type 32, which goes to the dispatcher.
            PacketTypeFilter filter;
            // Each filter and its listener carry the same type number. When adding a type, change
            // both together, and build a fresh filter and listener for each type rather than
            // sharing instances.
            filter = new PacketTypeFilter(20);
            mConnection.addPacketListener(new PacketTypeListener(20), filter);

            filter = new PacketTypeFilter(32);
            mConnection.addPacketListener(new PacketDispatcher(), filter);

            filter = new PacketTypeFilter(40);
            mConnection.addPacketListener(new PacketTypeListener(40), filter);

            filter = new PacketTypeFilter(100);
            mConnection.addPacketListener(new PacketTypeListener(100), filter);

            filter = new PacketTypeFilter(1001);
            mConnection.addPacketListener(new PacketTypeListener(1001), filter);

            filter = new PacketTypeFilter(1002);
            mConnection.addPacketListener(new PacketTypeListener(1002), filter);

            filter = new PacketTypeFilter(1003);
            mConnection.addPacketListener(new PacketTypeListener(1003), filter);

            filter = new PacketTypeFilter(1101);
            mConnection.addPacketListener(new PacketTypeListener(1101), filter);

            filter = new PacketTypeFilter(1102);
            mConnection.addPacketListener(new PacketTypeListener(1102), filter);

            filter = new PacketTypeFilter(1201);
            mConnection.addPacketListener(new PacketTypeListener(1201), filter);

            filter = new PacketTypeFilter(1301);
            mConnection.addPacketListener(new PacketTypeListener(1301), filter);

            filter = new PacketTypeFilter(1501);
            mConnection.addPacketListener(new PacketTypeListener(1501), filter);

            filter = new PacketTypeFilter(1701);
            mConnection.addPacketListener(new PacketTypeListener(1701), filter);

            filter = new PacketTypeFilter(1801);
            mConnection.addPacketListener(new PacketTypeListener(1801), filter);

            filter = new PacketTypeFilter(1803);
            mConnection.addPacketListener(new PacketTypeListener(1803), filter);

            filter = new PacketTypeFilter(1804);
            mConnection.addPacketListener(new PacketTypeListener(1804), filter);

            filter = new PacketTypeFilter(1805);
            mConnection.addPacketListener(new PacketTypeListener(1805), filter);

            filter = new PacketTypeFilter(1806);
            mConnection.addPacketListener(new PacketTypeListener(1806), filter);

            filter = new PacketTypeFilter(1807);
            mConnection.addPacketListener(new PacketTypeListener(1807), filter);

            filter = new PacketTypeFilter(1808);
            mConnection.addPacketListener(new PacketTypeListener(1808), filter);

            filter = new PacketTypeFilter(1809);
            mConnection.addPacketListener(new PacketTypeListener(1809), filter);

            filter = new PacketTypeFilter(1810);
            mConnection.addPacketListener(new PacketTypeListener(1810), filter);

            filter = new PacketTypeFilter(1811);
            mConnection.addPacketListener(new PacketTypeListener(1811), filter);

            filter = new PacketTypeFilter(1812);
            mConnection.addPacketListener(new PacketTypeListener(1812), filter);

            filter = new PacketTypeFilter(1813);
            mConnection.addPacketListener(new PacketTypeListener(1813), filter);

            filter = new PacketTypeFilter(1814);
            mConnection.addPacketListener(new PacketTypeListener(1814), filter);

            filter = new PacketTypeFilter(1815);
            mConnection.addPacketListener(new PacketTypeListener(1815), filter);

            filter = new PacketTypeFilter(1816);
            mConnection.addPacketListener(new PacketTypeListener(1816), filter);

            filter = new PacketTypeFilter(1817);
            mConnection.addPacketListener(new PacketTypeListener(1817), filter);

            filter = new PacketTypeFilter(1818);
            mConnection.addPacketListener(new PacketTypeListener(1818), filter);

            filter = new PacketTypeFilter(2001);
            mConnection.addPacketListener(new PacketTypeListener(2001), filter);

            filter = new PacketTypeFilter(2101);
            mConnection.addPacketListener(new PacketTypeListener(2101), filter);

            filter = new PacketTypeFilter(2212);
            mConnection.addPacketListener(new PacketTypeListener(2212), filter);

            filter = new PacketTypeFilter(2213);
            mConnection.addPacketListener(new PacketTypeListener(2213), filter);

            filter = new PacketTypeFilter(2214);
            mConnection.addPacketListener(new PacketTypeListener(2214), filter);

            filter = new PacketTypeFilter(2301);
            mConnection.addPacketListener(new PacketTypeListener(2301), filter);

            filter = new PacketTypeFilter(2302);
            mConnection.addPacketListener(new PacketTypeListener(2302), filter);

            filter = new PacketTypeFilter(2303);
            mConnection.addPacketListener(new PacketTypeListener(2303), filter);

            filter = new PacketTypeFilter(2304);
            mConnection.addPacketListener(new PacketTypeListener(2304), filter);

            filter = new PacketTypeFilter(2305);
            mConnection.addPacketListener(new PacketTypeListener(2305), filter);

            filter = new PacketTypeFilter(2306);
            mConnection.addPacketListener(new PacketTypeListener(2306), filter);

            filter = new PacketTypeFilter(2307);
            mConnection.addPacketListener(new PacketTypeListener(2307), filter);

            filter = new PacketTypeFilter(2308);
            mConnection.addPacketListener(new PacketTypeListener(2308), filter);

            filter = new PacketTypeFilter(2309);
            mConnection.addPacketListener(new PacketTypeListener(2309), filter);

            filter = new PacketTypeFilter(2310);
            mConnection.addPacketListener(new PacketTypeListener(2310), filter);

            filter = new PacketTypeFilter(2311);
            mConnection.addPacketListener(new PacketTypeListener(2311), filter);

            filter = new PacketTypeFilter(2312);
            mConnection.addPacketListener(new PacketTypeListener(2312), filter);

            filter = new PacketTypeFilter(2313);
            mConnection.addPacketListener(new PacketTypeListener(2313), filter);

            filter = new PacketTypeFilter(2314);
            mConnection.addPacketListener(new PacketTypeListener(2314), filter);

            filter = new PacketTypeFilter(2315);
            mConnection.addPacketListener(new PacketTypeListener(2315), filter);

            filter = new PacketTypeFilter(2316);
            mConnection.addPacketListener(new PacketTypeListener(2316), filter);

            filter = new PacketTypeFilter(2317);
            mConnection.addPacketListener(new PacketTypeListener(2317), filter);

            filter = new PacketTypeFilter(2318);
            mConnection.addPacketListener(new PacketTypeListener(2318), filter);

            filter = new PacketTypeFilter(2319);
            mConnection.addPacketListener(new PacketTypeListener(2319), filter);

            filter = new PacketTypeFilter(2320);
            mConnection.addPacketListener(new PacketTypeListener(2320), filter);

            filter = new PacketTypeFilter(2321);
            mConnection.addPacketListener(new PacketTypeListener(2321), filter);

            filter = new PacketTypeFilter(2322);
            mConnection.addPacketListener(new PacketTypeListener(2322), filter);

            filter = new PacketTypeFilter(2323);
            mConnection.addPacketListener(new PacketTypeListener(2323), filter);

            filter = new PacketTypeFilter(2324);
            mConnection.addPacketListener(new PacketTypeListener(2324), filter);

            filter = new PacketTypeFilter(2401);
            mConnection.addPacketListener(new PacketTypeListener(2401), filter);

            filter = new PacketTypeFilter(2402);
            mConnection.addPacketListener(new PacketTypeListener(2402), filter);

            filter = new PacketTypeFilter(2403);
            mConnection.addPacketListener(new PacketTypeListener(2403), filter);

            filter = new PacketTypeFilter(2404);
            mConnection.addPacketListener(new PacketTypeListener(2404), filter);

            filter = new PacketTypeFilter(3001);
            mConnection.addPacketListener(new PacketTypeListener(3001), filter);

            filter = new PacketTypeFilter(3002);
            mConnection.addPacketListener(new PacketTypeListener(3002), filter);

            filter = new PacketTypeFilter(3003);
            mConnection.addPacketListener(new PacketTypeListener(3003), filter);

            filter = new PacketTypeFilter(3005);
            mConnection.addPacketListener(new PacketTypeListener(3005), filter);

            filter = new PacketTypeFilter(9001);
            mConnection.addPacketListener(new PacketTypeListener(9001), filter);

            filter = new PacketTypeFilter(9003);
            mConnection.addPacketListener(new PacketTypeListener(9003), filter);

            filter = new PacketTypeFilter(10035);
            mConnection.addPacketListener(new PacketTypeListener(10035), filter);

            filter = new PacketTypeFilter(10040);
            mConnection.addPacketListener(new PacketTypeListener(10040), filter);

            filter = new PacketTypeFilter(10041);
            mConnection.addPacketListener(new PacketTypeListener(10041), filter);

            filter = new PacketTypeFilter(10044);
            mConnection.addPacketListener(new PacketTypeListener(10044), filter);

            filter = new PacketTypeFilter(10045);
            mConnection.addPacketListener(new PacketTypeListener(10045), filter);

            filter = new PacketTypeFilter(11014);
            mConnection.addPacketListener(new PacketTypeListener(11014), filter);

            filter = new PacketTypeFilter(11062);
            mConnection.addPacketListener(new PacketTypeListener(11062), filter);

            filter = new PacketTypeFilter(12001);
            mConnection.addPacketListener(new PacketTypeListener(12001), filter);

            filter = new PacketTypeFilter(12002);
            mConnection.addPacketListener(new PacketTypeListener(12002), filter);

            filter = new PacketTypeFilter(12003);
            mConnection.addPacketListener(new PacketTypeListener(12003), filter);

            filter = new PacketTypeFilter(12004);
            mConnection.addPacketListener(new PacketTypeListener(12004), filter);

            filter = new PacketTypeFilter(12005);
            mConnection.addPacketListener(new PacketTypeListener(12005), filter);

            filter = new PacketTypeFilter(12006);
            mConnection.addPacketListener(new PacketTypeListener(12006), filter);

            filter = new PacketTypeFilter(12007);
            mConnection.addPacketListener(new PacketTypeListener(12007), filter);

            filter = new PacketTypeFilter(12008);
            mConnection.addPacketListener(new PacketTypeListener(12008), filter);

            filter = new PacketTypeFilter(12009);
            mConnection.addPacketListener(new PacketTypeListener(12009), filter);

            filter = new PacketTypeFilter(12010);
            mConnection.addPacketListener(new PacketTypeListener(12010), filter);

            filter = new PacketTypeFilter(12013);
            mConnection.addPacketListener(new PacketTypeListener(12013), filter);

            filter = new PacketTypeFilter(12014);
            mConnection.addPacketListener(new PacketTypeListener(12014), filter);

            filter = new PacketTypeFilter(13000);
            mConnection.addPacketListener(new PacketTypeListener(13000), filter);

            filter = new PacketTypeFilter(15002);
            mConnection.addPacketListener(new PacketTypeListener(15002), filter);

            filter = new PacketTypeFilter(15003);
            mConnection.addPacketListener(new PacketTypeListener(15003), filter);

            filter = new PacketTypeFilter(15007);
            mConnection.addPacketListener(new PacketTypeListener(15007), filter);

            filter = new PacketTypeFilter(15010);
            mConnection.addPacketListener(new PacketTypeListener(15010), filter);

            filter = new PacketTypeFilter(15020);
            mConnection.addPacketListener(new PacketTypeListener(15020), filter);

            filter = new PacketTypeFilter(15022);
            mConnection.addPacketListener(new PacketTypeListener(15022), filter);

            filter = new PacketTypeFilter(15024);
            mConnection.addPacketListener(new PacketTypeListener(15024), filter);

            filter = new PacketTypeFilter(15030);
            mConnection.addPacketListener(new PacketTypeListener(15030), filter);

            filter = new PacketTypeFilter(16002);
            mConnection.addPacketListener(new PacketTypeListener(16002), filter);

            filter = new PacketTypeFilter(16006);
            mConnection.addPacketListener(new PacketTypeListener(16006), filter);

            filter = new PacketTypeFilter(16030);
            mConnection.addPacketListener(new PacketTypeListener(16030), filter);

            filter = new PacketTypeFilter(16033);
            mConnection.addPacketListener(new PacketTypeListener(16033), filter);

            filter = new PacketTypeFilter(16038);
            mConnection.addPacketListener(new PacketTypeListener(16038), filter);

            filter = new PacketTypeFilter(16040);
            mConnection.addPacketListener(new PacketTypeListener(16040), filter);

            filter = new PacketTypeFilter(18002);
            mConnection.addPacketListener(new PacketTypeListener(18002), filter);

            filter = new PacketTypeFilter(18003);
            mConnection.addPacketListener(new PacketTypeListener(18003), filter);

            filter = new PacketTypeFilter(18007);
            mConnection.addPacketListener(new PacketTypeListener(18007), filter);

            filter = new PacketTypeFilter(18008);
            mConnection.addPacketListener(new PacketTypeListener(18008), filter);

            filter = new PacketTypeFilter(18016);
            mConnection.addPacketListener(new PacketTypeListener(18016), filter);

            filter = new PacketTypeFilter(18022);
            mConnection.addPacketListener(new PacketTypeListener(18022), filter);

            filter = new PacketTypeFilter(18024);
            mConnection.addPacketListener(new PacketTypeListener(18024), filter);

            filter = new PacketTypeFilter(18026);
            mConnection.addPacketListener(new PacketTypeListener(18026), filter);

            filter = new PacketTypeFilter(18028);
            mConnection.addPacketListener(new PacketTypeListener(18028), filter);

            filter = new PacketTypeFilter(18030);
            mConnection.addPacketListener(new PacketTypeListener(18030), filter);

            filter = new PacketTypeFilter(18032);
            mConnection.addPacketListener(new PacketTypeListener(18032), filter);

            filter = new PacketTypeFilter(18034);
            mConnection.addPacketListener(new PacketTypeListener(18034), filter);

            filter = new PacketTypeFilter(18036);
            mConnection.addPacketListener(new PacketTypeListener(18036), filter);

            filter = new PacketTypeFilter(18042);
            mConnection.addPacketListener(new PacketTypeListener(18042), filter);

            return true;
        }
    }

    /**
     * An inner, non-static class, so it can hand ConnectionWrapper.this to dispatchPacket along
     * with each packet it receives.
     */
    public class PacketDispatcher implements PacketListener {
        public PacketDispatcher() {}

        @Override
        public void processPacket(Packet packet) {
            dispatchPacket(ConnectionWrapper.this, packet);
        }
    }

    /**
     * Returns false with no side effects when the handshake yields no entity or reports failure.
     * On success the account is saved before any settings or function lists are refreshed.
     */
    public final boolean handShakeAndSync() {
        HandShakeEntity entity = HttpExecutorManager.handShake();
        if (entity == null) {
            return false;
        }

        boolean success = entity.isSuccess();
        if (success) {
            LoginAccountManager.saveAccount(entity.getAccount());
            HashMap<String, String> authedPlaces = entity.getAuths();
            // Both maps are optional. A null map skips only its own refresh, and the call still
            // counts as a success.
            HashMap<String, Integer> companySettings = entity.getCompanySettings();
            if (companySettings != null) {
                FunctionManager.refreshCompanySettingList(companySettings);
            }
            if (null != authedPlaces) {
                FunctionManager.refreshFunctionList(authedPlaces);
                // Set only when the auths map was present, so a handshake without it leaves this
                // flag as it was.
                FunctionManager.setHasSyncCAuth(true);
            }
        }
        return success;
    }

    /**
     * Picks the parser by the packet's message type. A null packet, or a type with no registered
     * parser, gives null; the second case also logs a warning.
     */
    public final ProtocolEntity parseProtocolEntity(Packet packet) {
        if (packet == null) {
            return null;
        }

        ContentParser contentParser = ParserManager.getInstance().getContentParser(packet.getMessageType());
        if (contentParser == null) {
            LogX.w(TAG, "Not supported MessageType:" + packet.getMessageType());
            return null;
        }
        return contentParser.parse(packet.getMessage());
    }

    /**
     * Returns null without sending anything when uid is empty or the connection is not yet
     * authenticated. Otherwise it sends a join request built from uid and returns the parsed
     * reply, or null if there is none.
     */
    public ProtocolEntity joinRoom(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return null;
        }

        if (!isAuthenticated()) {
            return null;
        }

        // id=11039 | PTF 加入房间请求
        PacketProtos.Ptf_RoomJoinReq.Builder builder = PacketProtos.Ptf_RoomJoinReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        // setPtfHeader fills in the header, including its id, so the id is read only after this
        // call. The same id goes on the Packet and is used to match the reply, so the three must
        // stay in step.
        Packet.setPtfHeader(11039, header);
        String packetId = header.getId();
        builder.setHeader(header);
        builder.setUuid(uid);
        PacketProtos.Ptf_RoomJoinReq message = builder.build();
        // The type passed here must equal the one given to setPtfHeader above, or the header and
        // the outer packet would disagree about what the message is.
        Packet packet = new Packet(11039, message);
        packet.setPacketID(packetId);
        packet.setVersion(header.getV());
        // The reply is looked up by the header id. A null reply makes the whole call return null,
        // before any parsing.
        Packet result = sendPacketWithResponseById(packet, packetId);
        if (result == null) {
            return null;
        }

        return parseProtocolEntity(result);
    }

    /**
     * An empty roomUid returns false at once. Otherwise leaving is done by removing the logged-in
     * account's uid from the room's members.
     */
    public boolean leaveRoom(String roomUid) {
        if (TextUtils.isEmpty(roomUid)) {
            return false;
        }

        return removeRoomMember(roomUid, LoginAccountManager.getAccount().getUid());
    }

    /**
     * @param roomid 房间号
     */
    public ProtocolEntity joinRoomByRoomNumber(String roomid) {
        // Same rules as joinRoom: an empty room number or an unauthenticated connection returns
        // null before any packet is built.
        if (TextUtils.isEmpty(roomid)) {
            return null;
        }

        if (!isAuthenticated()) {
            return null;
        }

        // id=11060 | PTF	使用房号加入房间
        PacketProtos.Ptf_RoomJoinByRoomNumberReq.Builder roomJoinBuilder = PacketProtos.Ptf_RoomJoinByRoomNumberReq.newBuilder();
        PacketProtos.Ptf_Header.Builder headerBuilder = PacketProtos.Ptf_Header.newBuilder();
        // setPtfHeader fills in the header, including its id, so the id is read only after this
        // call. The same id is set on the Packet and is used to wait for the reply.
        Packet.setPtfHeader(11060, headerBuilder);
        String packetId = headerBuilder.getId();
        roomJoinBuilder.setHeader(headerBuilder);
        roomJoinBuilder.setRoomNo(roomid);
        PacketProtos.Ptf_RoomJoinByRoomNumberReq protoPacket = roomJoinBuilder.build();
        // The type must match the one given to setPtfHeader above, just as in joinRoom.
        Packet packet = new Packet(11060, protoPacket);
        packet.setPacketID(packetId);
        packet.setVersion(headerBuilder.getV());
        // A null reply is returned as null without parsing.
        Packet result = sendPacketWithResponseById(packet, packetId);
        if (result == null) {
            return null;
        }
        return parseProtocolEntity(result);
    }
}
