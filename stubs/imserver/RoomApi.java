// Stand-in for the IM node's group (room) management, over the engine's TCP protocol: it reserves
// room ids, creates rooms, invites, removes and lists members, renames rooms, lets members leave,
// and keeps each user's list of saved groups; its owner turns the members' group cards (nicknames)
// on or off, keeps each member's own nickname in it (11035, told to the other members as the room card
// notify, 12009, and given with the members' cards, 11007), and hands the room on to another member (11016); the owner
// makes members the room's administrators and takes them off again (11051, each told to the room as 1813, and listed
// with the room's info as its sub-owners). The members are the ImServer rooms' members, so chat
// messages to a room reach them; each change is told to the room's members as the room messages
// that the engine parses. In a room whose owner asks to confirm invitations, a member's invitation
// reaches the owner as an invitation message in the member's chat with the owner, and the users
// join once the owner agrees. A room's topics are those its members started with a topic message;
// they are listed a page at a time (11029), or one by its id (11033). Over HTTP (center/lr/*, the large
// groups' calls) a member lists a room's members a page at a time after a sequence number
// (getLargeRoomMembers.do), some of them by uid (getLargeRoomUsers.do) or those whose name, work number or
// group nickname holds a text (searchMember.do), each with their nickname in the group, which they set
// themselves (modifyGroupVcardName.do); a user not in the room is refused (code 403). A room holds the
// level its caller gives (setLevel, as a company's upgrade of a group: 1 a large group, 2 a super group),
// carried in its info and told to its members (16038), so that their clients treat it as a large group.
// The owner dismisses a room (11018): it ends for all, each member told (1805), and its info says so. A topic's
// messages (the one that started it and those sent in it) are given a page at a time from a sequence number
// (11031); its creator or the owner deletes it (11027), after which it is listed no more and asked of is gone (304),
// which is how the members' clients learn it. A room has a number; one that may be found by it is given by the
// people search (OrgApi's) and joined by it (11060) as its settings allow, its members told (1817), or applied for
// (11042, source 2) where the owner confirms who joins, as an invitation of the user himself. Each member
// keeps notes of the room that only they see (11063), carried in the room's info as the member asks it.
package imserver;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;

import java.io.IOException;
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

    /** An invitation that waits for the owner's confirmation: 0 waiting, 1 agreed, 2 refused. */
    public static final class Invitation {
        public final String id;
        public final String roomId;
        public final String inviter;
        public final List<String> users;
        public volatile int status;

        Invitation(String id, String roomId, String inviter, List<String> users) {
            this.id = id;
            this.roomId = roomId;
            this.inviter = inviter;
            this.users = users;
        }
    }

    /** Sub type of the message that starts a topic of a room (its body holds the topic's id and name). */
    public static final int SUB_TYPE_CREATE_ROOM_TOPIC = 34;

    /** Sub type of the invitation message that the owner confirms. */
    public static final int SUB_TYPE_ROOM_INVITE_CONFIRM = 38;

    /** A member's leaving of a room: who removed them (themself when they left), and when. */
    public static final class Quit {
        public final String by;
        public final String member;
        public final long time;

        Quit(String by, String member, long time) {
            this.by = by;
            this.member = member;
            this.time = time;
        }
    }

    /** A room the server holds (its members are the ImServer room's). */
    public static final class Room {
        public final String id;
        /** The room's owner (its admin), who may hand it on to a member (11016). */
        public volatile String owner;
        public volatile String company;
        public volatile boolean inner;
        public volatile String subject;
        /** Whether members may copy and forward the room's messages (a group's default is on). */
        public volatile boolean copyForwardEnable = true;
        /** Whether the owner confirms the invitations of members. */
        public volatile boolean validate;
        /** Whether the members' group cards (their nicknames in the group) are shown. */
        public volatile boolean groupCard;
        /** The settings of the group's manage screen (RoomSettingsApi changes them): joining by QR code, the watermark, all members muted, @all for admins only, found by its number. */
        public volatile boolean qrEnable, openWatermark, chatDisable, atAllDisable, roomNoEnableSearch;
        /** The members who left or were removed, oldest first. */
        public final List<Quit> quits = new java.util.concurrent.CopyOnWriteArrayList<>();
        /** The members muted one by one, and those who may speak while all are muted. */
        public final Set<String> chatDisabled = ConcurrentHashMap.newKeySet(), chatEnabled = ConcurrentHashMap.newKeySet();
        /** Each member's nickname in the room (their group card), as they set it (11035). */
        public final Map<String, String> nicknames = new ConcurrentHashMap<>();
        /** The room's level: 0 a group, 1 a large group, 2 a super group (setLevel). */
        public volatile int level;
        /** The members the owner made the room's administrators (11051), in the order they were made. */
        public final Set<String> subOwners = java.util.Collections.synchronizedSet(new LinkedHashSet<>());
        /** Each member's place of the room in their list: 0 not listed, 1 saved, 2 saved on top. */
        public final Map<String, Integer> listed = new ConcurrentHashMap<>();
        /** The room's number, by which it is found and joined (when roomNoEnableSearch). */
        public final String number;
        /** Whether the owner dismissed the room (it then has no members). */
        public volatile boolean dismissed;
        /** Each member's notes of the room, which only they see (11063). */
        public final Map<String, String> notes = new ConcurrentHashMap<>();
        /** The ids of the room's topics that were deleted (11027). */
        public final Set<String> deletedTopics = ConcurrentHashMap.newKeySet();

        Room(String id, String owner, String company, boolean inner, String subject) {
            this.id = id;
            this.owner = owner;
            this.company = company;
            this.inner = inner;
            this.subject = subject;
            this.number = String.valueOf(100000 + Long.parseLong(id.substring(4)));
        }
    }

    private static final Map<ImServer, RoomApi> APIS = Collections.synchronizedMap(new WeakHashMap<>());

    private final ImServer server;
    private final Map<String, Room> rooms = new ConcurrentHashMap<>();
    private final Set<String> reserved = ConcurrentHashMap.newKeySet();
    private final Map<String, Invitation> invitations = new ConcurrentHashMap<>();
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
        api.registerHttp();
        server.handlePacket(11008, (peer, body) -> api.unique(peer, PacketProtos.Ptf_RoomUniqueReq.parseFrom(body)));
        server.handlePacket(11010, (peer, body) -> api.create(peer, PacketProtos.Ptf_RoomCreateReq.parseFrom(body)));
        server.handlePacket(11002, (peer, body) -> api.myRooms(peer, PacketProtos.Ptf_MyRoomsReq.parseFrom(body)));
        server.handlePacket(11057, (peer, body) -> api.savedRooms(peer, PacketProtos.Ptf_MyFavRoomsWithVerReq.parseFrom(body)));
        server.handlePacket(11013, (peer, body) -> api.listRoom(peer, PacketProtos.Ptf_RoomTypeReq.parseFrom(body)));
        server.handlePacket(11012, (peer, body) -> api.invite(peer, PacketProtos.Ptf_RoomInviteReq.parseFrom(body)));
        server.handlePacket(11006, (peer, body) -> api.members(peer, PacketProtos.Ptf_RoomMemberVCardReq.parseFrom(body)));
        server.handlePacket(11035, (peer, body) -> api.nickname(peer, PacketProtos.Ptf_RoomSignReq.parseFrom(body)));
        server.handlePacket(11017, (peer, body) -> api.rename(peer, PacketProtos.Ptf_RoomSubjectReq.parseFrom(body)));
        server.handlePacket(11016, (peer, body) -> api.transfer(peer, PacketProtos.Ptf_RoomTransferReq.parseFrom(body)));
        server.handlePacket(11051, (peer, body) -> api.modifyOwners(peer, PacketProtos.Ptf_RoomModifyOwnerReq.parseFrom(body)));
        server.handlePacket(11049, (peer, body) -> api.groupCard(peer, PacketProtos.Ptf_RoomGroupCardEnableReq.parseFrom(body)));
        server.handlePacket(11015, (peer, body) -> api.kick(peer, PacketProtos.Ptf_RoomKickReq.parseFrom(body)));
        server.handlePacket(11061, (peer, body) -> api.kickList(peer, PacketProtos.Ptf_RoomKickListReq.parseFrom(body)));
        server.handlePacket(11041, (peer, body) -> api.enableValidate(peer, PacketProtos.Ptf_RoomValidateEnableReq.parseFrom(body)));
        server.handlePacket(11042, (peer, body) -> api.inviteToConfirm(peer, PacketProtos.Ptf_RoomInviteValidateReq.parseFrom(body)));
        server.handlePacket(11044, (peer, body) -> api.confirmInvite(peer, PacketProtos.Ptf_RoomInviteConfirmReq.parseFrom(body)));
        server.handlePacket(11033, (peer, body) -> api.topic(peer, PacketProtos.Ptf_TopicInfoQueryReq.parseFrom(body)));
        server.handlePacket(11029, (peer, body) -> api.topics(peer, PacketProtos.Ptf_TopicQueryReq.parseFrom(body)));
        server.handlePacket(11031, (peer, body) -> api.topicMessages(peer, PacketProtos.Ptf_TopicMessageQueryReq.parseFrom(body)));
        server.handlePacket(11027, (peer, body) -> api.deleteTopic(peer, PacketProtos.Ptf_TopicDelReq.parseFrom(body)));
        server.handlePacket(11018, (peer, body) -> api.dismiss(peer, PacketProtos.Ptf_RoomDismissReq.parseFrom(body)));
        server.handlePacket(11060, (peer, body) -> api.joinByNumber(peer, PacketProtos.Ptf_RoomJoinByRoomNumberReq.parseFrom(body)));
        server.handlePacket(11063, (peer, body) -> api.notes(peer, PacketProtos.Ptf_RoomNotesChangeReq.parseFrom(body)));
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

    /** Holds a room of an owner with its members, as if the owner had created it from the app. */
    public Room add(String owner, String subject, String... members) {
        ImServer.Account account = server.account(owner);
        Room room = new Room("room" + COUNTER.incrementAndGet(), owner, account == null ? "" : account.company, false, subject);
        rooms.put(room.id, room);
        Set<String> all = new LinkedHashSet<>(Collections.singleton(owner));
        all.addAll(java.util.Arrays.asList(members));
        setMembers(room.id, all);
        listVersion.incrementAndGet();
        return room;
    }

    /** Sets a room's level, as a company's upgrade of a group does; its members are told (16038). */
    public void setLevel(String roomId, int level) {
        room(roomId).level = level;
        tell(server.members(roomId), null, 16038, PacketProtos.Ptf_LargeRoomChangeNotify.newBuilder().setSessionId(roomId)
                .setRoomLevel(level).setMaxUsers(MAX_USERS).build());
    }

    /** Serves the large groups' member calls (center/lr/*) on the server's HTTP side. */
    private void registerHttp() {
        server.route("/center/lr/getLargeRoomMembers.do", this, "msg", (uid, params) -> {
            List<String> all = sortedMembers(uid, params.get("roomId"));
            if (all == null) {
                return "{\"code\":403}";
            }
            long after = Long.parseLong(params.getOrDefault("sequence", "0"));
            int size = Integer.parseInt(params.getOrDefault("pageSize", "50"));
            org.json.JSONArray page = new org.json.JSONArray();
            for (int i = (int) Math.max(0, after); i < all.size() && page.length() < size; i++) {
                page.put(memberJson(params.get("roomId"), all.get(i), i + 1));
            }
            return new org.json.JSONObject().put("code", 0).put("totalSize", all.size())
                    .put("data", new org.json.JSONObject().put("datalist", page)).toString();
        });
        server.route("/center/lr/getLargeRoomUsers.do", this, "msg", (uid, params) -> {
            List<String> all = sortedMembers(uid, params.get("roomId"));
            if (all == null) {
                return "{\"code\":403}";
            }
            org.json.JSONArray found = new org.json.JSONArray();
            for (String user : params.getOrDefault("userIds", "").split(",")) {
                if (all.contains(user)) {
                    found.put(memberJson(params.get("roomId"), user, all.indexOf(user) + 1));
                }
            }
            return new org.json.JSONObject().put("code", 0).put("data", new org.json.JSONObject().put("datalist", found)).toString();
        });
        server.route("/center/lr/searchMember.do", this, "msg", (uid, params) -> {
            List<String> all = sortedMembers(uid, params.get("roomId"));
            if (all == null) {
                return "{\"code\":403}";
            }
            String text = params.getOrDefault("searchText", "").toLowerCase(java.util.Locale.ROOT);
            Room room = room(params.get("roomId"));
            List<String> found = new ArrayList<>();
            for (String member : all) {
                ImServer.Account account = server.account(member);
                String names = (server.nameOf(member) + " " + (account == null ? "" : account.username) + " "
                        + room.nicknames.getOrDefault(member, "")).toLowerCase(java.util.Locale.ROOT);
                if (!text.isEmpty() && names.contains(text)) {
                    found.add(member);
                }
            }
            int size = Math.max(1, Integer.parseInt(params.getOrDefault("pageSize", "20")));
            int from = (Math.max(1, Integer.parseInt(params.getOrDefault("pageNo", "1"))) - 1) * size;
            org.json.JSONArray page = new org.json.JSONArray();
            for (int i = from; i < Math.min(found.size(), from + size); i++) {
                page.put(memberJson(room.id, found.get(i), all.indexOf(found.get(i)) + 1));
            }
            return new org.json.JSONObject().put("code", 0).put("totalNumber", found.size())
                    .put("data", new org.json.JSONObject().put("datalist", page)).toString();
        });
        server.route("/center/lr/modifyGroupVcardName.do", this, "msg", (uid, params) -> {
            if (sortedMembers(uid, params.get("roomId")) == null) {
                return "{\"code\":403}";
            }
            room(params.get("roomId")).nicknames.put(uid, params.getOrDefault("groupVcardName", ""));
            return "{\"code\":0}";
        });
    }

    /** The members of a room in a fixed order (by uid), when the user is one of them; else null. */
    private List<String> sortedMembers(String uid, String roomId) {
        List<String> all = members(roomId);
        if (!all.contains(uid)) {
            return null;
        }
        Collections.sort(all);
        return all;
    }

    /** A member as the large groups' lists carry them: their small card, group nickname and place in the list. */
    private org.json.JSONObject memberJson(String roomId, String member, int sequence) throws org.json.JSONException {
        PacketProtos.Ptf_VCard card = OrgApi.of(server).vcard(member);
        org.json.JSONObject json = new org.json.JSONObject().put("uid", member).put("nick", server.nameOf(member))
                .put("gvn", room(roomId).nicknames.getOrDefault(member, "")).put("sequence", sequence);
        if (card != null) {
            json.put("ec", card.getEmployeeCode()).put("cc", card.getCompanyCode()).put("sign", card.getSign())
                    .put("photo", card.getPhotoName()).put("ver", card.getVersion());
        }
        return json;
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

    PacketProtos.Ptf_RoomMessageHeader roomHeader(String roomId, String creator) {
        return PacketProtos.Ptf_RoomMessageHeader.newBuilder().setSessionId(roomId).setCreator(creator)
                .setCreatorNickname(server.nameOf(creator)).setCreateTime(server.messageTime()).build();
    }

    private PacketProtos.Ptf_MessageHeader messageHeader(String roomId, String creator) {
        return PacketProtos.Ptf_MessageHeader.newBuilder().setSessionId(roomId).setCreator(creator)
                .setCreatorNickname(server.nameOf(creator)).setCreateTime(server.messageTime()).build();
    }

    /** Tells the users (but the one who asked, who gets it as the answer) of a change. */
    void tell(Iterable<String> users, String except, int type, GeneratedMessageV3 message) {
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
                .setCopyForwardEnable(room.copyForwardEnable)
                .setIsMember(members.contains(uid)).setUserCount(members.size()).setMaxUsers(MAX_USERS)
                .setRoomType(room.listed.getOrDefault(uid, 0)).setOpenGroupCard(room.groupCard).setValidate(room.validate)
                .setQrEnable(room.qrEnable).setOpenWatermark(room.openWatermark).setChatDisable(room.chatDisable)
                .setAtAllDisable(room.atAllDisable).setRoomNoEnableSearch(room.roomNoEnableSearch).setRoomLevel(room.level)
                .addAllSubOwners(new ArrayList<>(room.subOwners)).setRoomNo(room.number).setDismissed(room.dismissed)
                .setNotes(room.notes.getOrDefault(uid, "")).build();
    }

    /** The room of a number, or null. */
    private Room byNumber(String number) {
        for (Room room : rooms.values()) {
            if (room.number.equals(number)) {
                return room;
            }
        }
        return null;
    }

    /** The room of a number that may be found by it, as the people search gives it to a user; else null. */
    public org.json.JSONObject foundByNumber(String uid, String number) throws org.json.JSONException {
        Room room = byNumber(number);
        if (room == null || room.dismissed || !room.roomNoEnableSearch) {
            return null;
        }
        Set<String> members = server.members(room.id);
        return new org.json.JSONObject().put("roomId", room.id).put("subject", room.subject == null ? "" : room.subject)
                .put("owner", room.owner).put("maxUsers", MAX_USERS).put("userCount", members.size())
                .put("isMember", members.contains(uid)).put("companyCode", room.company).put("isInnerGroup", room.inner)
                .put("validate", room.validate).put("roomNoEnable", true).put("roomNo", room.number);
    }

    /** The owner dismisses the room: it has no members any more, and each is told (1805). */
    void dismiss(ImServer.Peer peer, PacketProtos.Ptf_RoomDismissReq req) {
        String uid = peer.uid();
        Room room = room(req.getRoomId());
        if (room == null || room.dismissed || !room.owner.equals(uid)) {
            peer.send(ImServer.TYPE_ERROR, error(req.getHeader(), ImServer.ERR_NOT_MEMBER, "not the owner of " + req.getRoomId()));
            return;
        }
        Set<String> members = new LinkedHashSet<>(server.members(room.id));
        room.dismissed = true;
        setMembers(room.id, new LinkedHashSet<>());
        room.listed.clear();
        listVersion.incrementAndGet();
        PacketProtos.Ptf_RoomDismissMessage message = PacketProtos.Ptf_RoomDismissMessage.newBuilder()
                .setHeader(req.getHeader()).setRoomMsgHeader(roomHeader(room.id, uid)).build();
        peer.send(1805, message);
        tell(members, uid, 1805, message);
    }

    /**
     * A user joins the room of a number, as its settings allow; refused when it is gone (218), when the user
     * is in it (202), when it may not be found by its number (222), when it is an inner group of another
     * company (207), when its owner confirms who joins (219: the user applies instead) or when it is full
     * (201). Every member is told (1817).
     */
    void joinByNumber(ImServer.Peer peer, PacketProtos.Ptf_RoomJoinByRoomNumberReq req) {
        String uid = peer.uid();
        Room room = byNumber(req.getRoomNo());
        Set<String> members = room == null ? Set.of() : new LinkedHashSet<>(server.members(room.id));
        int code = room == null || room.dismissed ? 218 : members.contains(uid) ? 202 : !room.roomNoEnableSearch ? 222
                : room.inner && !room.company.equals(server.account(uid).company) ? 207 : room.validate ? 219
                : members.size() >= MAX_USERS ? 201 : 0;
        if (code != 0) {
            peer.send(ImServer.TYPE_ERROR, error(req.getHeader(), code, "cannot join " + req.getRoomNo()));
            return;
        }
        members.add(uid);
        setMembers(room.id, members);
        listVersion.incrementAndGet();
        PacketProtos.Ptf_RoomJoinByRoomNumberMessage message = PacketProtos.Ptf_RoomJoinByRoomNumberMessage.newBuilder()
                .setHeader(req.getHeader()).setRoomMsgHeader(roomHeader(room.id, uid)).setVcard(OrgApi.of(server).vcard(uid)).build();
        peer.send(1817, message);
        tell(members, uid, 1817, message);
    }

    /** A member keeps their own notes of the room, which the room's info gives them (and no one else). */
    void notes(ImServer.Peer peer, PacketProtos.Ptf_RoomNotesChangeReq req) {
        Room room = room(req.getRoomId());
        if (room == null || !server.members(room.id).contains(peer.uid())) {
            peer.send(ImServer.TYPE_ERROR, error(req.getHeader(), ImServer.ERR_NOT_MEMBER, "not a member of " + req.getRoomId()));
            return;
        }
        room.notes.put(peer.uid(), req.getNotes());
        peer.send(11064, PacketProtos.Ptf_RoomNotesChangeRsp.newBuilder().setHeader(req.getHeader()).setRoomId(room.id)
                .setNotes(req.getNotes()).build());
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

    /**
     * A member invites users: those not in the room yet join, and every member is told. The invitation is
     * a message of the room's session too, numbered with its messages, so that a member signed out finds
     * the room in the session list after the login and fetches it (the message query gives it as the
     * room message of an invitation, tp 101).
     */
    void invite(ImServer.Peer peer, PacketProtos.Ptf_RoomInviteReq req) throws IOException {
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
        PacketProtos.Ptf_ChatMessageHeader held = server.store(PacketProtos.Ptf_ChatMessage.newBuilder().setHeader(req.getHeader())
                .setChatMsgHeader(PacketProtos.Ptf_ChatMessageHeader.newBuilder().setSessionId(room.id).setCreator(uid)
                        .setCreatorNickname(server.nameOf(uid))).build()).getChatMsgHeader();
        message.setRoomMsgHeader(message.getRoomMsgHeader().toBuilder().setSeqId(held.getSeqId()).setCreateTime(held.getCreateTime()));
        try {
            org.json.JSONArray invitees = new org.json.JSONArray();
            for (PacketProtos.Ptf_VCard vcard : message.getVcardsList()) {
                invitees.put(new org.json.JSONObject().put("id", vcard.getUserId()).put("n", server.nameOf(vcard.getUserId()))
                        .put("p", vcard.getPhotoName()).put("s", 1));
            }
            MessageQueryApi.of(server).roomMessage(room.id, held.getSeqId(), new org.json.JSONObject().put("tp", 101)
                    .put("mid", req.getHeader().getId()).put("sid", room.id).put("seq", held.getSeqId()).put("ct", held.getCreateTime())
                    .put("ctr", uid).put("ctrNn", server.nameOf(uid)).put("subject", message.getSubject())
                    .put("in", room.inner).put("invitee", invitees).toString());
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
        peer.send(1801, message.build());
        tell(members, uid, 1801, message.build());
    }

    /** The owner switches the confirmation of invitations on or off; every member is told. */
    void enableValidate(ImServer.Peer peer, PacketProtos.Ptf_RoomValidateEnableReq req) {
        String uid = peer.uid();
        Room room = room(req.getRoomId());
        if (room == null || !room.owner.equals(uid)) {
            peer.send(ImServer.TYPE_ERROR, error(req.getHeader(), ImServer.ERR_NOT_MEMBER, "not the owner of " + req.getRoomId()));
            return;
        }
        room.validate = req.getValidate();
        PacketProtos.Ptf_RoomValidateEnableMessage message = PacketProtos.Ptf_RoomValidateEnableMessage.newBuilder()
                .setHeader(req.getHeader()).setRoomMsgHeader(roomHeader(room.id, uid)).setValidate(room.validate).build();
        peer.send(1808, message);
        tell(server.members(room.id), uid, 1808, message);
    }

    /**
     * A member invites users into a room whose owner confirms invitations: the owner gets the
     * invitation as a message from the member in their chat, with the member's words. A user who
     * found the room by its number (source 2) applies so for himself, as far as joinByNumber lets him.
     */
    void inviteToConfirm(ImServer.Peer peer, PacketProtos.Ptf_RoomInviteValidateReq req) throws IOException {
        String uid = peer.uid();
        Room room = room(req.getRoomId());
        boolean applies = room != null && req.getSource() == 2 && req.getUserIdList().equals(List.of(uid)) && !room.dismissed
                && room.roomNoEnableSearch && !(room.inner && !room.company.equals(server.account(uid).company));
        if (room == null || !server.members(room.id).contains(uid) && !applies) {
            peer.send(ImServer.TYPE_ERROR, error(req.getHeader(), ImServer.ERR_NOT_MEMBER, "not a member of " + req.getRoomId()));
            return;
        }
        List<String> users = new ArrayList<>();
        org.json.JSONArray us = new org.json.JSONArray();
        for (String user : req.getUserIdList()) {
            if (!server.members(room.id).contains(user) && server.account(user) != null) {
                users.add(user);
                us.put(new org.json.JSONObject(java.util.Map.of("id", user, "n", server.nameOf(user))));
            }
        }
        if (users.isEmpty()) {
            peer.send(ImServer.TYPE_ERROR, error(req.getHeader(), ERR_ALL_INVITED_IN_ROOM, "already in the room"));
            return;
        }
        Invitation invitation = new Invitation("inv" + COUNTER.incrementAndGet(), room.id, uid, users);
        invitations.put(invitation.id, invitation);
        String body;
        try {
            body = new org.json.JSONObject().put("s", server.nameOf(uid)).put("sid", uid).put("rn", room.subject)
                    .put("rid", room.id).put("info", req.getValidateInfo()).put("sc", req.getSource()).put("st", 0)
                    .put("reqid", invitation.id).put("us", us).toString();
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
        String session = uid.compareTo(room.owner) < 0 ? uid + "_" + room.owner : room.owner + "_" + uid;
        server.post(PacketProtos.Ptf_ChatMessage.newBuilder().setChatMsgHeader(PacketProtos.Ptf_ChatMessageHeader
                .newBuilder().setSessionId(session).setCreator(uid).setCreatorNickname(server.nameOf(uid))
                .setSubType(SUB_TYPE_ROOM_INVITE_CONFIRM).setBody(body)).build());
        peer.send(11043, PacketProtos.Ptf_RoomInviteValidateRsp.newBuilder().setHeader(req.getHeader()).build());
    }

    /**
     * The owner agrees to (validate 0) or refuses an invitation; agreed, its users join and every
     * member is told, as of an invitation by the member (an application, as of the owner's).
     */
    void confirmInvite(ImServer.Peer peer, PacketProtos.Ptf_RoomInviteConfirmReq req) {
        String uid = peer.uid();
        Invitation invitation = invitations.get(req.getRequestId());
        Room room = invitation == null ? null : room(invitation.roomId);
        if (room == null || !room.owner.equals(uid) || invitation.status != 0) {
            peer.send(ImServer.TYPE_ERROR, error(req.getHeader(), ImServer.ERR_NOT_MEMBER, "cannot confirm " + req.getRequestId()));
            return;
        }
        invitation.status = req.getValidate() == 0 ? 1 : 2;
        if (invitation.status == 1) {
            Set<String> members = new LinkedHashSet<>(server.members(room.id));
            PacketProtos.Ptf_RoomInvitedMessage.Builder message = PacketProtos.Ptf_RoomInvitedMessage.newBuilder()
                    .setHeader(PacketProtos.Ptf_Header.newBuilder().setId(invitation.id + "-joined"))
                    .setRoomMsgHeader(roomHeader(room.id, invitation.users.equals(List.of(invitation.inviter)) ? uid : invitation.inviter))
                    .setSubject(room.subject == null ? "" : room.subject).setIsInnerGroup(room.inner);
            for (String user : invitation.users) {
                PacketProtos.Ptf_VCard vcard = OrgApi.of(server).vcard(user);
                if (vcard != null && members.size() < MAX_USERS && members.add(user)) {
                    message.addVcards(vcard).putOperResults(user, 1);
                }
            }
            setMembers(room.id, members);
            listVersion.incrementAndGet();
            tell(members, null, 1801, message.build());
        }
        peer.send(11045, PacketProtos.Ptf_RoomInviteConfirmRsp.newBuilder().setHeader(req.getHeader())
                .setSessionId(req.getSessionId()).setSeq(req.getSeq()).setStatus(invitation.status)
                .setAuditId(uid).setAuditName(server.nameOf(uid)).build());
    }

    /** The body of a message that started a topic (its id and name), or null. */
    private static org.json.JSONObject started(PacketProtos.Ptf_ChatMessageHeader h) {
        try {
            return h.getSubType() == SUB_TYPE_CREATE_ROOM_TOPIC ? new org.json.JSONObject(h.getBody()) : null;
        } catch (org.json.JSONException e) {
            return null; // not a topic's start
        }
    }

    /** The topics of a room not deleted, oldest first, from the messages that its members started them with (their ids and names). */
    private List<PacketProtos.Ptf_Message_Topic> topicsOf(String roomId) {
        List<PacketProtos.Ptf_Message_Topic> topics = new ArrayList<>();
        for (PacketProtos.Ptf_ChatMessage message : server.history(roomId)) {
            PacketProtos.Ptf_ChatMessageHeader h = message.getChatMsgHeader();
            org.json.JSONObject body = started(h);
            if (body != null && !room(roomId).deletedTopics.contains(body.optString("id"))) {
                topics.add(PacketProtos.Ptf_Message_Topic.newBuilder().setTopicId(body.optString("id"))
                        .setTopicName(body.optString("n")).setCreator(h.getCreator())
                        .setCreatorName(server.nameOf(h.getCreator())).setTimestamp(h.getCreateTime()).build());
            }
        }
        return topics;
    }

    /**
     * A topic of a room, from the message that a member started it with (its id and name); a
     * topic that no message of the room started, or that was deleted, is answered as gone (304).
     */
    void topic(ImServer.Peer peer, PacketProtos.Ptf_TopicInfoQueryReq req) {
        if (room(req.getRoomId()) == null || !server.members(req.getRoomId()).contains(peer.uid())) {
            peer.send(ImServer.TYPE_ERROR, error(req.getHeader(), ImServer.ERR_NOT_MEMBER, "not a member of " + req.getRoomId()));
            return;
        }
        PacketProtos.Ptf_Message_Topic topic = topicOf(req.getRoomId(), req.getTopicId());
        if (topic == null) {
            peer.send(ImServer.TYPE_ERROR, error(req.getHeader(), 304, "no topic " + req.getTopicId()));
            return;
        }
        peer.send(11034, PacketProtos.Ptf_TopicInfoQueryRsp.newBuilder().setHeader(req.getHeader()).setTopicInfo(topic).build());
    }

    /** A page of a room's topics (oldest or newest first), with their count when asked; only a member may ask. */
    void topics(ImServer.Peer peer, PacketProtos.Ptf_TopicQueryReq req) {
        if (room(req.getRoomId()) == null || !server.members(req.getRoomId()).contains(peer.uid())) {
            peer.send(ImServer.TYPE_ERROR, error(req.getHeader(), ImServer.ERR_NOT_MEMBER, "not a member of " + req.getRoomId()));
            return;
        }
        List<PacketProtos.Ptf_Message_Topic> topics = topicsOf(req.getRoomId());
        if (!req.getAsc()) {
            Collections.reverse(topics);
        }
        int from = Math.min(Math.max(0, req.getOffset()), topics.size());
        int to = req.getPageSize() > 0 ? Math.min(topics.size(), from + req.getPageSize()) : topics.size();
        PacketProtos.Ptf_TopicQueryRsp.Builder rsp = PacketProtos.Ptf_TopicQueryRsp.newBuilder().setHeader(req.getHeader())
                .setRoomId(req.getRoomId()).addAllTopics(topics.subList(from, to));
        if (req.getWithCount()) {
            rsp.setTopicCount(topics.size());
        }
        peer.send(11030, rsp.build());
    }

    /** The topic of a room of an id that is not deleted, or null. */
    private PacketProtos.Ptf_Message_Topic topicOf(String roomId, String topicId) {
        for (PacketProtos.Ptf_Message_Topic topic : topicsOf(roomId)) {
            if (topic.getTopicId().equals(topicId)) {
                return topic;
            }
        }
        return null;
    }

    /**
     * A page of a topic's messages (the one that started it and those sent in it) from a sequence number
     * down, newest first (or up, oldest first), in the message query's JSON form; only a member may ask,
     * and a deleted topic is gone (304).
     */
    void topicMessages(ImServer.Peer peer, PacketProtos.Ptf_TopicMessageQueryReq req) {
        if (room(req.getRoomId()) == null || !server.members(req.getRoomId()).contains(peer.uid())) {
            peer.send(ImServer.TYPE_ERROR, error(req.getHeader(), ImServer.ERR_NOT_MEMBER, "not a member of " + req.getRoomId()));
            return;
        }
        if (topicOf(req.getRoomId(), req.getTopicId()) == null) {
            peer.send(ImServer.TYPE_ERROR, error(req.getHeader(), 304, "no topic " + req.getTopicId()));
            return;
        }
        List<PacketProtos.Ptf_ChatMessage> held = server.history(req.getRoomId(), peer.uid());
        if (!req.getAsc()) {
            Collections.reverse(held);
        }
        PacketProtos.Ptf_TopicMessageQueryRsp.Builder rsp = PacketProtos.Ptf_TopicMessageQueryRsp.newBuilder().setHeader(req.getHeader());
        for (PacketProtos.Ptf_ChatMessage m : held) {
            long seq = m.getChatMsgHeader().getSeqId();
            org.json.JSONObject start = started(m.getChatMsgHeader());
            if (rsp.getMessagesCount() < req.getPageSize() && (req.getAsc() ? seq >= req.getSeqId() : seq <= req.getSeqId())
                    && (req.getTopicId().equals(m.getTopicId()) || start != null && req.getTopicId().equals(start.optString("id")))) {
                rsp.addMessages(MessageQueryApi.of(server).json(m));
            }
        }
        peer.send(11032, rsp.build());
    }

    /** A topic's creator or the room's owner deletes it: it is listed no more, and asked of, it is gone (304). */
    void deleteTopic(ImServer.Peer peer, PacketProtos.Ptf_TopicDelReq req) {
        String uid = peer.uid();
        Room room = room(req.getRoomId());
        PacketProtos.Ptf_Message_Topic topic = room == null || !server.members(room.id).contains(uid) ? null
                : topicOf(room.id, req.getTopicId());
        if (topic == null || !(topic.getCreator().equals(uid) || room.owner.equals(uid))) {
            peer.send(ImServer.TYPE_ERROR, error(req.getHeader(), ImServer.ERR_NOT_MEMBER, "cannot delete topic " + req.getTopicId()));
            return;
        }
        room.deletedTopics.add(topic.getTopicId());
        peer.send(11028, PacketProtos.Ptf_TopicDelRsp.newBuilder().setHeader(req.getHeader()).build());
    }

    /** The members of a room, with their cards and their nicknames in it (the signatures); only a member may ask. */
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
            String nickname = room(req.getRoomId()).nicknames.get(member);
            if (vcard != null) {
                rsp.addVcards(vcard);
                if (nickname != null) {
                    rsp.putSignatures(member, nickname);
                }
            }
        }
        peer.send(11007, rsp.build());
    }

    /** A member sets their own nickname in the room; the room's other members are told (the room card notify, 12009). */
    void nickname(ImServer.Peer peer, PacketProtos.Ptf_RoomSignReq req) {
        Room room = room(req.getRoomId());
        if (room == null || !server.members(room.id).contains(peer.uid())) {
            peer.send(ImServer.TYPE_ERROR, error(req.getHeader(), ImServer.ERR_NOT_MEMBER, "not a member of " + req.getRoomId()));
            return;
        }
        room.nicknames.put(peer.uid(), req.getRoomSignature());
        peer.send(11036, PacketProtos.Ptf_RoomSignRsp.newBuilder().setHeader(req.getHeader()).build());
        tell(server.members(room.id), peer.uid(), 12009, PacketProtos.Ptf_RoomVcardNotify.newBuilder().setRoomId(room.id)
                .setUserId(peer.uid()).setSignature(req.getRoomSignature()).build());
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

    /** The owner hands the room on to another of its members; the room is told (1803). */
    void transfer(ImServer.Peer peer, PacketProtos.Ptf_RoomTransferReq req) {
        String uid = peer.uid();
        Room room = room(req.getRoomId());
        if (room == null || !room.owner.equals(uid) || !server.members(room.id).contains(req.getTransferId())) {
            peer.send(ImServer.TYPE_ERROR, error(req.getHeader(), ImServer.ERR_NOT_MEMBER, "not the owner of " + req.getRoomId()
                    + " or " + req.getTransferId() + " not a member"));
            return;
        }
        room.owner = req.getTransferId();
        listVersion.incrementAndGet();
        PacketProtos.Ptf_RoomTransferMessage message = PacketProtos.Ptf_RoomTransferMessage.newBuilder()
                .setHeader(req.getHeader()).setRoomMsgHeader(roomHeader(room.id, uid)).setSubject(room.subject == null ? "" : room.subject)
                .setTransferId(room.owner).setTransferName(server.nameOf(room.owner)).build();
        peer.send(1803, message);
        tell(server.members(room.id), uid, 1803, message);
    }

    /**
     * The owner makes members administrators of the room (operation 0) or takes them off (1); each user is
     * answered with its card and status 0 when done, 1 when not (not a member, the owner, or already so).
     * The room is told (1813).
     */
    void modifyOwners(ImServer.Peer peer, PacketProtos.Ptf_RoomModifyOwnerReq req) {
        String uid = peer.uid();
        Room room = room(req.getRoomId());
        if (room == null || !room.owner.equals(uid)) {
            peer.send(ImServer.TYPE_ERROR, error(req.getHeader(), ImServer.ERR_NOT_MEMBER, "not the owner of " + req.getRoomId()));
            return;
        }
        PacketProtos.Ptf_RoomModifyOwnerMessage.Builder message = PacketProtos.Ptf_RoomModifyOwnerMessage.newBuilder()
                .setHeader(req.getHeader()).setRoomMsgHeader(roomHeader(room.id, uid)).setOperation(req.getOperation());
        for (String user : req.getUserIdList()) {
            PacketProtos.Ptf_VCard vcard = OrgApi.of(server).vcard(user);
            boolean done = vcard != null && !user.equals(room.owner) && server.members(room.id).contains(user)
                    && (req.getOperation() == 0 ? room.subOwners.add(user) : room.subOwners.remove(user));
            message.addResult(PacketProtos.Ptf_RoomModifyVcardResult.newBuilder().setStatus(done ? 0 : 1)
                    .setVcard(vcard == null ? PacketProtos.Ptf_VCard.newBuilder().setUserId(user).build() : vcard));
        }
        peer.send(1813, message.build());
        tell(server.members(room.id), uid, 1813, message.build());
    }

    /** The owner turns the members' group cards on or off; the room is told (1810). */
    void groupCard(ImServer.Peer peer, PacketProtos.Ptf_RoomGroupCardEnableReq req) {
        String uid = peer.uid();
        Room room = room(req.getRoomId());
        if (room == null || !room.owner.equals(uid)) {
            peer.send(ImServer.TYPE_ERROR, error(req.getHeader(), ImServer.ERR_NOT_MEMBER, "not the owner of " + req.getRoomId()));
            return;
        }
        room.groupCard = req.getOpenGroupCard();
        PacketProtos.Ptf_RoomGroupCardEnableMessage message = PacketProtos.Ptf_RoomGroupCardEnableMessage.newBuilder()
                .setHeader(req.getHeader()).setRoomMsgHeader(roomHeader(room.id, uid)).setOpenGroupCard(room.groupCard).build();
        peer.send(1810, message);
        tell(server.members(room.id), uid, 1810, message);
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
                .setMsgHeader(messageHeader(room.id, uid)).setKickId(kicked).setKickName(server.nameOf(kicked))
                .setSubject(room.subject == null ? "" : room.subject).build();
        members.remove(kicked);
        setMembers(room.id, members);
        room.listed.remove(kicked);
        room.subOwners.remove(kicked);
        room.quits.add(new Quit(uid, kicked, System.currentTimeMillis()));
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
                room.subOwners.remove(kicked);
                room.quits.add(new Quit(uid, kicked, System.currentTimeMillis()));
                message.putSuccess(kicked, server.nameOf(kicked));
            } else {
                message.putFailed(kicked, server.nameOf(kicked));
            }
        }
        setMembers(room.id, members);
        listVersion.incrementAndGet();
        peer.send(11062, message.build());
        tell(told, uid, 11062, message.build());
    }
}
