// Stand-in for the IM node's group (room) management, over the engine's TCP protocol: it reserves
// room ids, creates rooms, invites, removes and lists members, renames rooms, lets members leave,
// and keeps each user's list of saved groups. The members are the ImServer rooms' members, so chat
// messages to a room reach them; each change is told to the room's members as the room messages
// that the engine parses.
package imserver;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class RoomApi {

    /** How many members a room holds at most (the creator and the 1499 that the group list's picker allows). */
    public static final int MAX_USERS = 1500;

    /** Error code of an invitation whose users are all in the room already (the engine's 224). */
    public static final int ERR_ALL_INVITED_IN_ROOM = 224;

    /** A room the server holds (its members are the ImServer room's). */
    public static final class Room {
        public final String id;
        public final String owner;
        public final String company;
        public final boolean inner;
        public volatile String subject;
        /** Each member's place of the room in their list: 0 not listed, 1 saved, 2 saved on top. */
        public final Map<String, Integer> listed = new ConcurrentHashMap<>();

        Room(String id, String owner, String company, boolean inner, String subject) {
            this.id = id;
            this.owner = owner;
            this.company = company;
            this.inner = inner;
            this.subject = subject;
        }
    }

    private static final Map<ImServer, RoomApi> APIS = Collections.synchronizedMap(new WeakHashMap<>());

    private final ImServer server;
    private final Map<String, Room> rooms = new ConcurrentHashMap<>();
    private final Set<String> reserved = ConcurrentHashMap.newKeySet();
    /** Room ids are unique across the servers of a process, as the clients' caches outlive a server. */
    private static final AtomicLong COUNTER = new AtomicLong();
    /** Rises with every change of a saved-groups list; the client asks for the lists newer than its own. */
    private final AtomicLong listVersion = new AtomicLong();

    private RoomApi(ImServer server) {
        this.server = server;
    }

    /** Serves the room packets on the server's TCP side. */
    public static void register(ImServer server) {
        RoomApi api = new RoomApi(server);
        APIS.put(server, api);
        server.handlePacket(11008, (peer, body) -> api.unique(peer, PacketProtos.Ptf_RoomUniqueReq.parseFrom(body)));
        server.handlePacket(11010, (peer, body) -> api.create(peer, PacketProtos.Ptf_RoomCreateReq.parseFrom(body)));
        server.handlePacket(11002, (peer, body) -> api.myRooms(peer, PacketProtos.Ptf_MyRoomsReq.parseFrom(body)));
        server.handlePacket(11057, (peer, body) -> api.savedRooms(peer, PacketProtos.Ptf_MyFavRoomsWithVerReq.parseFrom(body)));
        server.handlePacket(11013, (peer, body) -> api.listRoom(peer, PacketProtos.Ptf_RoomTypeReq.parseFrom(body)));
        server.handlePacket(11012, (peer, body) -> api.invite(peer, PacketProtos.Ptf_RoomInviteReq.parseFrom(body)));
        server.handlePacket(11006, (peer, body) -> api.members(peer, PacketProtos.Ptf_RoomMemberVCardReq.parseFrom(body)));
        server.handlePacket(11017, (peer, body) -> api.rename(peer, PacketProtos.Ptf_RoomSubjectReq.parseFrom(body)));
        server.handlePacket(11015, (peer, body) -> api.kick(peer, PacketProtos.Ptf_RoomKickReq.parseFrom(body)));
        server.handlePacket(11061, (peer, body) -> api.kickList(peer, PacketProtos.Ptf_RoomKickListReq.parseFrom(body)));
    }

    /** The rooms a server holds. */
    public static RoomApi of(ImServer server) {
        return APIS.get(server);
    }

    /** The rooms held, in the order they were created. */
    public List<Room> rooms() {
        List<Room> list = new ArrayList<>(rooms.values());
        list.sort((a, b) -> Long.compare(Long.parseLong(a.id.substring(4)), Long.parseLong(b.id.substring(4))));
        return list;
    }

    /** The room of an id, or null. */
    public Room room(String id) {
        return id == null ? null : rooms.get(id);
    }

    /** The members of a room, in the order they joined (empty for a room not held). */
    public List<String> members(String roomId) {
        return rooms.containsKey(roomId) ? new ArrayList<>(server.members(roomId)) : Collections.emptyList();
    }

    private void setMembers(String roomId, Set<String> members) {
        server.addRoom(roomId, members.toArray(new String[0]));
    }

    private static PacketProtos.Ptf_Error error(PacketProtos.Ptf_Header header, int code, String message) {
        return PacketProtos.Ptf_Error.newBuilder().setHeader(header).setCode(code).setMessage(message).build();
    }

    private String nameOf(String uid) {
        ImServer.Account account = server.account(uid);
        return account == null ? uid : account.name;
    }

    private PacketProtos.Ptf_RoomMessageHeader roomHeader(String roomId, String creator) {
        return PacketProtos.Ptf_RoomMessageHeader.newBuilder().setSessionId(roomId).setCreator(creator)
                .setCreatorNickname(nameOf(creator)).setCreateTime(server.messageTime()).build();
    }

    private PacketProtos.Ptf_MessageHeader messageHeader(String roomId, String creator) {
        return PacketProtos.Ptf_MessageHeader.newBuilder().setSessionId(roomId).setCreator(creator)
                .setCreatorNickname(nameOf(creator)).setCreateTime(server.messageTime()).build();
    }

    /** Tells the users (but the one who asked, who gets it as the answer) of a change. */
    private void tell(Iterable<String> users, String except, int type, GeneratedMessageV3 message) {
        for (String user : users) {
            if (!user.equals(except)) {
                server.sendTo(user, type, message);
            }
        }
    }

    PacketProtos.Ptf_Room roomProto(Room room, String uid) {
        Set<String> members = server.members(room.id);
        return PacketProtos.Ptf_Room.newBuilder().setRoomId(room.id).setSubject(room.subject == null ? "" : room.subject)
                .setOwner(room.owner).setCompanyCode(room.company).setIsInnerGroup(room.inner)
                .setIsMember(members.contains(uid)).setUserCount(members.size()).setMaxUsers(MAX_USERS)
                .setRoomType(room.listed.getOrDefault(uid, 0)).build();
    }

    void unique(ImServer.Peer peer, PacketProtos.Ptf_RoomUniqueReq req) {
        String id = "room" + COUNTER.incrementAndGet();
        while (!server.members(id).isEmpty()) {
            id = "room" + COUNTER.incrementAndGet();
        }
        reserved.add(id);
        peer.send(11009, PacketProtos.Ptf_RoomUniqueRsp.newBuilder().setHeader(req.getHeader()).setRoomId(id).build());
    }

    /** Creates a reserved room with its creator as owner and only member. */
    void create(ImServer.Peer peer, PacketProtos.Ptf_RoomCreateReq req) {
        String uid = peer.uid();
        ImServer.Account account = server.account(uid);
        if (account == null || !reserved.remove(req.getRoomId())) {
            peer.send(ImServer.TYPE_ERROR, error(req.getHeader(), 404, "no such room id"));
            return;
        }
        Room room = new Room(req.getRoomId(), uid, account.company, req.getIsInnerGroup(), req.getSubject());
        room.listed.put(uid, req.getRoomType());
        rooms.put(room.id, room);
        setMembers(room.id, new LinkedHashSet<>(Collections.singleton(uid)));
        listVersion.incrementAndGet();
        peer.send(11011, PacketProtos.Ptf_RoomCreateRsp.newBuilder().setHeader(req.getHeader()).build());
    }

    /** The asked rooms as the user sees them (a room not held is left out). */
    void myRooms(ImServer.Peer peer, PacketProtos.Ptf_MyRoomsReq req) {
        String uid = peer.uid();
        PacketProtos.Ptf_MyRoomsRsp.Builder rsp = PacketProtos.Ptf_MyRoomsRsp.newBuilder().setHeader(req.getHeader());
        for (String id : req.getRoomIdsList()) {
            Room room = room(id);
            if (room != null) {
                rsp.addRooms(roomProto(room, uid));
            }
        }
        peer.send(11003, rsp.build());
    }

    /** The rooms the user has saved in their list, when the lists changed since the client's version. */
    void savedRooms(ImServer.Peer peer, PacketProtos.Ptf_MyFavRoomsWithVerReq req) {
        String uid = peer.uid();
        PacketProtos.Ptf_MyFavRoomsWithVerRsp.Builder rsp = PacketProtos.Ptf_MyFavRoomsWithVerRsp.newBuilder()
                .setHeader(req.getHeader()).setVersion(listVersion.get());
        if (req.getVersion() < listVersion.get()) {
            for (Room room : rooms.values()) {
                if (room.listed.getOrDefault(uid, 0) > 0 && server.members(room.id).contains(uid)) {
                    rsp.addRooms(roomProto(room, uid));
                }
            }
        }
        peer.send(11058, rsp.build());
    }

    /** Saves a room in the user's list (1), on top (2), or takes it out (0). */
    void listRoom(ImServer.Peer peer, PacketProtos.Ptf_RoomTypeReq req) {
        String uid = peer.uid();
        Room room = room(req.getRoomId());
        if (room == null || !server.members(room.id).contains(uid)) {
            peer.send(ImServer.TYPE_ERROR, error(req.getHeader(), ImServer.ERR_NOT_MEMBER, "not a member of " + req.getRoomId()));
            return;
        }
        room.listed.put(uid, req.getRoomType());
        listVersion.incrementAndGet();
        peer.send(11014, PacketProtos.Ptf_RoomTypeRsp.newBuilder().setHeader(req.getHeader()).setRoomId(room.id)
                .setRoomType(req.getRoomType()).setRequestor(uid).build());
    }

    /** A member invites users: those not in the room yet join, and every member is told. */
    void invite(ImServer.Peer peer, PacketProtos.Ptf_RoomInviteReq req) {
        String uid = peer.uid();
        Room room = room(req.getRoomId());
        Set<String> members = new LinkedHashSet<>(server.members(req.getRoomId()));
        if (room == null || !members.contains(uid)) {
            peer.send(ImServer.TYPE_ERROR, error(req.getHeader(), ImServer.ERR_NOT_MEMBER, "not a member of " + req.getRoomId()));
            return;
        }
        PacketProtos.Ptf_RoomInvitedMessage.Builder message = PacketProtos.Ptf_RoomInvitedMessage.newBuilder()
                .setHeader(req.getHeader()).setRoomMsgHeader(roomHeader(room.id, uid))
                .setSubject(room.subject == null ? "" : room.subject).setIsInnerGroup(room.inner);
        for (String user : req.getUserIdList()) {
            PacketProtos.Ptf_VCard vcard = OrgApi.of(server).vcard(user);
            if (vcard != null && members.size() < MAX_USERS && members.add(user)) {
                message.addVcards(vcard).putOperResults(user, 1);
            }
        }
        if (message.getVcardsCount() == 0) {
            peer.send(ImServer.TYPE_ERROR, error(req.getHeader(), ERR_ALL_INVITED_IN_ROOM, "already in the room"));
            return;
        }
        setMembers(room.id, members);
        listVersion.incrementAndGet();
        peer.send(1801, message.build());
        tell(members, uid, 1801, message.build());
    }

    /** The members of a room, with their cards; only a member may ask. */
    void members(ImServer.Peer peer, PacketProtos.Ptf_RoomMemberVCardReq req) {
        String uid = peer.uid();
        if (room(req.getRoomId()) == null || !server.members(req.getRoomId()).contains(uid)) {
            peer.send(ImServer.TYPE_ERROR, error(req.getHeader(), ImServer.ERR_NOT_MEMBER, "not a member of " + req.getRoomId()));
            return;
        }
        PacketProtos.Ptf_RoomMemberVCardRsp.Builder rsp = PacketProtos.Ptf_RoomMemberVCardRsp.newBuilder()
                .setHeader(req.getHeader()).setRoomId(req.getRoomId());
        for (String member : members(req.getRoomId())) {
            PacketProtos.Ptf_VCard vcard = OrgApi.of(server).vcard(member);
            if (vcard != null) {
                rsp.addVcards(vcard);
            }
        }
        peer.send(11007, rsp.build());
    }

    /** A member renames the room; every member is told. */
    void rename(ImServer.Peer peer, PacketProtos.Ptf_RoomSubjectReq req) {
        String uid = peer.uid();
        Room room = room(req.getRoomId());
        if (room == null || !server.members(room.id).contains(uid)) {
            peer.send(ImServer.TYPE_ERROR, error(req.getHeader(), ImServer.ERR_NOT_MEMBER, "not a member of " + req.getRoomId()));
            return;
        }
        room.subject = req.getSubject();
        PacketProtos.Ptf_RoomSubjectMessage message = PacketProtos.Ptf_RoomSubjectMessage.newBuilder()
                .setHeader(req.getHeader()).setRoomMsgHeader(roomHeader(room.id, uid)).setSubject(room.subject).build();
        peer.send(1804, message);
        tell(server.members(room.id), uid, 1804, message);
    }

    /** A member leaves (kickId is themself), or the owner removes one member; the room is told. */
    void kick(ImServer.Peer peer, PacketProtos.Ptf_RoomKickReq req) {
        String uid = peer.uid();
        Room room = room(req.getRoomId());
        Set<String> members = new LinkedHashSet<>(server.members(req.getRoomId()));
        String kicked = req.getKickId();
        if (room == null || !members.contains(uid) || !members.contains(kicked)
                || !(kicked.equals(uid) || room.owner.equals(uid))) {
            peer.send(ImServer.TYPE_ERROR, error(req.getHeader(), ImServer.ERR_NOT_MEMBER, "cannot remove " + kicked));
            return;
        }
        PacketProtos.Ptf_RoomQuitMessage message = PacketProtos.Ptf_RoomQuitMessage.newBuilder().setHeader(req.getHeader())
                .setMsgHeader(messageHeader(room.id, uid)).setKickId(kicked).setKickName(nameOf(kicked))
                .setSubject(room.subject == null ? "" : room.subject).build();
        members.remove(kicked);
        setMembers(room.id, members);
        room.listed.remove(kicked);
        listVersion.incrementAndGet();
        peer.send(1811, message);
        members.add(kicked);
        tell(members, uid, 1811, message);
    }

    /** The owner removes members; the answer names those removed and those that could not be. */
    void kickList(ImServer.Peer peer, PacketProtos.Ptf_RoomKickListReq req) {
        String uid = peer.uid();
        Room room = room(req.getRoomId());
        Set<String> members = new LinkedHashSet<>(server.members(req.getRoomId()));
        if (room == null || !room.owner.equals(uid) || !members.contains(uid)) {
            peer.send(ImServer.TYPE_ERROR, error(req.getHeader(), ImServer.ERR_NOT_MEMBER, "not the owner of " + req.getRoomId()));
            return;
        }
        PacketProtos.Ptf_RoomQuitListMessage.Builder message = PacketProtos.Ptf_RoomQuitListMessage.newBuilder()
                .setHeader(req.getHeader()).setMsgHeader(messageHeader(room.id, uid))
                .setSubject(room.subject == null ? "" : room.subject);
        Set<String> told = new LinkedHashSet<>(members);
        for (String kicked : req.getKickIdListList()) {
            if (!kicked.equals(uid) && members.remove(kicked)) {
                room.listed.remove(kicked);
                message.putSuccess(kicked, nameOf(kicked));
            } else {
                message.putFailed(kicked, nameOf(kicked));
            }
        }
        setMembers(room.id, members);
        listVersion.incrementAndGet();
        peer.send(11062, message.build());
        tell(told, uid, 11062, message.build());
    }
}
