// Stand-in for the live broadcast server (center/livev2, center/conferenceLive): who may start a
// live broadcast (the users granted DIRECT_BROADCAST), and the live rooms that the screens create,
// keyed by room id, that their owner pushes to and others join (those in the room are told who came
// or left and how many are in it, and are listed its members), with the chat sent in them (passed
// to the others in the room over the IM connection) and the invitations to watch them (a card in
// the inviter's chat with each invited user, whose devices it rings into the room until one handles
// the call or he joins it, when it tells them all), the likes its members give its speaker (counted,
// one each), the questions asked in it with their answers (passed to everyone in the room), and each
// room's share link and QR code, both its address on this stand-in. Its owner's end is told to the
// others in it (tp 3). A room it does not hold is answered as not found. It hands out push addresses
// on this machine; no media is streamed. It also holds the
// live rooms booked ahead (center/live/book): a booked room has its room id and number from the start,
// shows its booking (times, detail, reminder, status), may be edited or cancelled, and is started by its
// owner; the meeting list lists it to be started until then, and its share link leads to it (a room
// started without booking answers the same query, as going on or ended, so its link leads to it too).
// The calendar books the live rooms of its schedules of the live type here (listed with source 2).
// Its owner locks it, changes its settings, its speaker (members apply to speak) and hands it on; the
// speaker closes his microphone and pushes; each is held and told to the others in the room as the
// live room message of its type (4 lock, 5 owner, 6 speaker, 7 microphone, 8 application, 9 push
// channel, 11 flowers, 12 settings); its owner removes a member from it (tp 2, told to him too).
// Its members are searched by name, a group chat is invited (the invitation card in its chat), flowers
// given to the speaker are counted, each member having a fixed allowance of them in each room,
// the replay settings are held, the ended rooms are listed in the meeting history, and the live going
// on in a user's company is named. While its speaker pushes, the room's channel plays its push address
// (PlayApi); each push, from its start to the end of that push or of the room, is held as a recording of
// the room (named after its subject and part, played from its address on this machine for as long as
// the push lasted; no media is kept), which its owner, and others while its replay is on, see listed.
package imserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveApi {

    /** One live room as the server holds it. */
    static final class Room {
        final String id;
        final String number;
        String subject;
        final String creator;
        String owner;
        /** Who speaks (pushes the room's stream): its owner at first, null when nobody does. */
        String speaker;
        final long createDate;
        boolean locked;
        boolean sendMsgEnable;
        boolean rewardEnable;
        boolean qaEnable;
        final Set<String> members = new LinkedHashSet<>();
        /** The chat messages sent in the room, oldest first, each the body the engine reads (its seq is its place, from 1). */
        final java.util.List<JSONObject> chat = new java.util.ArrayList<>();
        /** Who liked the room's speaker. */
        final Set<String> likers = new LinkedHashSet<>();
        /** The questions asked in the room, oldest first (seq from 1), each with its replyInfos. */
        final java.util.List<JSONObject> questions = new java.util.ArrayList<>();
        boolean pushing;
        /** When the push going on began; the recordings of the room's pushes, oldest first (parts from 1). */
        long pushedAt;
        final java.util.List<JSONObject> replays = new java.util.ArrayList<>();
        boolean dismissed;
        long endedAt;
        /** A booking: its planned times, detail and reminder; 0 not started, 2 started, 3 cancelled. */
        boolean booked;
        /** Where it was booked: 2 a calendar schedule of the live type, else 0. */
        int source;
        long beginDate;
        long endDate;
        String detail = "";
        int remindTime;
        int status;
        /** The speakers who closed their microphones, and the members who apply to speak. */
        final Set<String> muted = new LinkedHashSet<>();
        final Set<String> applying = new LinkedHashSet<>();
        /** The flowers each member gave, and the push status its speaker last reported. */
        final Map<String, Integer> rewards = new java.util.LinkedHashMap<>();
        int pushStatus;
        /** Whether its recordings may be watched back, and until when (0: no limit). */
        boolean replayEnable;
        long expiryDate;
        /** The invited users whose devices ring into the room until one of them handles the call. */
        final Set<String> ringing = new LinkedHashSet<>();

        Room(String id, String number, String subject, String owner, long createDate, Map<String, String> p) {
            this.id = id;
            this.number = number;
            this.subject = subject;
            this.creator = owner;
            this.owner = owner;
            this.speaker = owner;
            this.createDate = createDate;
            replayEnable = Boolean.parseBoolean(p.get("replayEnable"));
            locked = Boolean.parseBoolean(p.get("lock"));
            sendMsgEnable = Boolean.parseBoolean(p.get("sendMsgEnable"));
            rewardEnable = Boolean.parseBoolean(p.get("rewardEnable"));
            qaEnable = Boolean.parseBoolean(p.get("qaEnable"));
        }
    }

    private interface Route {
        void answer(String uid, Map<String, String> p, HttpExchange exchange) throws IOException, JSONException;
    }

    private final ImServer server;
    private final Map<String, Room> rooms = new ConcurrentHashMap<>();
    private static final Map<ImServer, LiveApi> APIS = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());
    private final SecureRandom random = new SecureRandom();

    private LiveApi(ImServer server) {
        this.server = server;
    }

    public static void register(ImServer server) {
        LiveApi api = new LiveApi(server);
        APIS.put(server, api);
        api.route("/center/livev2/getPermissionInfo.do", api::permission);
        api.route("/center/livev2/create.do", api::create);
        api.route("/center/livev2/getLiveInfo.do", api::info);
        api.route("/center/livev2/join.do", api::join);
        api.route("/center/livev2/exit.do", api::exit);
        api.route("/center/livev2/getLiveRoomMembers.do", api::members);
        api.route("/center/livev2/dismiss.do", api::dismiss);
        api.route("/center/conferenceLive/v2/guest/listLivingRooms.do", api::living);
        // the likes and flowers given in the room (by the member, with his allowance of each, or by all)
        api.route("/center/livev2/getMemberRewardInfo.do", (uid, p, exchange) -> data(exchange, new JSONObject()
                .put("giveLikeSum", api.likes(p, uid)).put("giveRewardSum", api.flowers(p, uid))
                .put("giveLikeMax", LIKES_PER_MEMBER).put("giveRewardMax", FLOWERS_PER_MEMBER)));
        api.route("/center/livev2/getRewardSummary.do", (uid, p, exchange) -> data(exchange, new JSONObject()
                .put("success", 0).put("giveLikeSum", api.likes(p, null)).put("giveRewardSum", api.flowers(p, null))));
        api.route("/center/livev2/giveLike.do", api::like);
        api.route("/center/livev2/askQuestion.do", api::ask);
        api.route("/center/livev2/answerQuestion.do", api::answer);
        api.route("/center/livev2/queryQA.do", api::qa);
        api.route("/center/live/book/createPreLive.do", api::book);
        api.route("/center/live/book/getPreLiveInfo.do", api::booking);
        api.route("/center/live/book/updatePreLive.do", api::rebook);
        api.route("/center/live/book/cancelPreLive.do", api::cancelBooking);
        api.route("/center/live/book/getLinkInfo.do", api::linkInfo);
        api.route("/center/live/book/startPreLiveRoom.do", api::startBooked);
        api.route("/center/live/book/getShareLink.do", api::shareLink);
        api.route("/center/live/book/getShareQrCode.do", (uid, p, exchange) -> {
            Room room = api.rooms.get(p.getOrDefault("roomId", ""));
            if (room == null) {
                ImServer.replyJson(exchange, "{\"code\":" + ERR_NOT_FOUND + "}");
                return;
            }
            data(exchange, new JSONObject().put("imageUrl", api.address(room) + "&qrcode=1"));
        });
        api.route("/center/livev2/sendMessage.do", api::say);
        api.route("/center/livev2/invite.do", api::invite);
        server.handlePacket(TYPE_VIDEO_ROOM_CALL_HANDLING, (peer, body) -> api.handled(peer,
                com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_VideoRoomCallHandlingMessage.parseFrom(body)));
        api.route("/center/livev2/getHistoryMessage.do", api::history);
        api.route("/center/livev2/lock.do", api::lock);
        api.route("/center/livev2/changeMute.do", api::mute);
        api.route("/center/livev2/changeSpeaker.do", api::changeSpeaker);
        api.route("/center/livev2/applySpeak.do", api::applySpeak);
        api.route("/center/livev2/transferOwner.do", api::transferOwner);
        api.route("/center/livev2/searchMember.do", api::searchMember);
        api.route("/center/livev2/inviteRoomMembers.do", api::inviteGroup);
        api.route("/center/livev2/changeLiveSetting.do", api::changeSetting);
        api.route("/center/livev2/getPushUrl.do", (uid, p, exchange) -> {
            Room room = api.speaking(uid, p, exchange);
            if (room != null) {
                data(exchange, new JSONObject().put("pushUrl", api.pushUrl(room)));
            }
        });
        // (the test before going live pushes to an address of the user's own on this machine)
        api.route("/center/livev2/getTestPushUrl.do", (uid, p, exchange) -> data(exchange,
                new JSONObject().put("pushUrl", "rtmp://" + server.host() + "/test/" + uid)));
        api.route("/center/livev2/startPush.do", api::startPush);
        api.route("/center/livev2/uploadPushStatus.do", (uid, p, exchange) -> {
            Room room = api.speaking(uid, p, exchange);
            if (room != null) {
                room.pushStatus = Integer.parseInt(p.getOrDefault("status", "0"));
                // (0: its pusher streams, again after a disconnection; 1: it disconnected)
                if (room.pushStatus == 0) {
                    api.pushBegins(room);
                } else if (room.pushStatus == 1) {
                    api.pushEnds(room);
                }
                ImServer.replyJson(exchange, "{\"code\":0}");
            }
        });
        api.route("/center/livev2/giveReward.do", api::reward);
        api.route("/center/livev2/getLiveReplayList.do", (uid, p, exchange) -> {
            Room room = api.rooms.get(p.getOrDefault("roomId", ""));
            if (room == null || !room.owner.equals(uid) && !room.members.contains(uid)) {
                ImServer.replyJson(exchange, "{\"code\":" + (room == null ? ERR_NOT_FOUND : 1) + "}");
                return;
            }
            JSONArray replays;
            synchronized (room) {
                replays = new JSONArray(room.owner.equals(uid) || room.replayEnable ? room.replays : java.util.List.of());
            }
            data(exchange, new JSONObject().put("replayList", replays).put("expiryDate", room.expiryDate)
                    .put("replayEnable", room.replayEnable));
        });
        api.route("/center/livev2/changeLiveReplayDate.do", (uid, p, exchange) -> {
            Room room = api.owned(uid, p, exchange);
            if (room != null) {
                room.expiryDate = Long.parseLong(p.getOrDefault("expiryDate", "0"));
                ImServer.replyJson(exchange, "{\"code\":0}");
            }
        });
        api.route("/center/livev2/changeLiveReplayEnable.do", (uid, p, exchange) -> {
            Room room = api.owned(uid, p, exchange);
            if (room != null) {
                room.replayEnable = Boolean.parseBoolean(p.get("replayEnable"));
                ImServer.replyJson(exchange, "{\"code\":0}");
            }
        });
        api.route("/center/conferenceLive/getLiveRoomStatus.do", api::companyLive);
        api.route("/center/live/book/getLiveRoomInviteMember.do", api::guests);
    }

    /** Serves a path for a signed-in user; others get the not-signed-in code. */
    private void route(String path, Route route) {
        server.handle(path, exchange -> {
            String uid = server.uidOf(exchange);
            Map<String, String> p = ImServer.params(exchange);
            if (uid == null) {
                ImServer.replyJson(exchange, "{\"code\":1}");
                return;
            }
            try {
                route.answer(uid, p, exchange);
            } catch (JSONException e) {
                throw new IOException(e);
            }
        });
    }

    private static void data(HttpExchange exchange, Object data) throws IOException, JSONException {
        ImServer.replyJson(exchange, new JSONObject().put("code", 0).put("data", data).toString());
    }

    /** Permission 0 (may start a live broadcast) for the users granted DIRECT_BROADCAST, 1 for others. */
    void permission(String uid, Map<String, String> p, HttpExchange exchange) throws IOException, JSONException {
        data(exchange, new JSONObject().put("permission", server.grants(uid).contains("DIRECT_BROADCAST") ? 0 : 1));
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    private JSONObject info(Room room) throws JSONException {
        ImServer.Account creator = server.account(room.creator);
        synchronized (room) {
            return new JSONObject().put("roomId", room.id).put("roomNumber", room.number).put("subject", room.subject)
                .put("creator", room.creator).put("owner", room.owner).put("speaker", room.speaker)
                .put("createDate", room.createDate).put("lastModifyDate", room.createDate)
                .put("dismissed", room.dismissed).put("locked", room.locked).put("type", 0)
                .put("memberCount", room.members.size()).put("members", new JSONArray(room.muted)).put("channelId", room.id)
                .put("applyingSpeakUsers", new JSONArray(room.applying))
                .put("creatorVcard", new JSONObject().put("nick", creator != null ? creator.name : ""))
                .put("speakerVcard", new JSONObject().put("nick", room.speaker == null ? "" : server.nameOf(room.speaker)))
                .put("setting", new JSONObject().put("sendMsgEnable", room.sendMsgEnable)
                        .put("rewardEnable", room.rewardEnable).put("qaEnable", room.qaEnable));
        }
    }

    /** The address the owner's pusher sends the room's stream to: on this machine. */
    private String pushUrl(Room room) {
        return "rtmp://" + server.host() + "/live/" + room.id;
    }

    void create(String uid, Map<String, String> p, HttpExchange exchange) throws IOException, JSONException {
        Room room = new Room(UUID.randomUUID().toString().replace("-", ""), digits(9), p.getOrDefault("subject", ""),
                uid, System.currentTimeMillis(), p);
        room.members.add(uid);
        rooms.put(room.id, room);
        data(exchange, new JSONObject().put("roomInfo", info(room)).put("pushUrl", pushUrl(room))
                .put("timestamp", System.currentTimeMillis()));
    }

    /** The likes and flowers each member may give in a room (the server's setting). */
    public static final int LIKES_PER_MEMBER = 1;
    public static final int FLOWERS_PER_MEMBER = 10;

    /** Live join errors the app reads: no such room, dismissed, locked. */
    public static final int ERR_NOT_FOUND = 607;
    public static final int ERR_DISMISSED = 609;
    public static final int ERR_LOCKED = 602;

    private Room byNumber(String number) {
        for (Room room : rooms.values()) {
            if (room.number.equals(number)) {
                return room;
            }
        }
        return null;
    }

    /** A user joins a room by its id or number: to watch it, or (its owner) to push to it. */
    void join(String uid, Map<String, String> p, HttpExchange exchange) throws IOException, JSONException {
        Room room = p.containsKey("roomId") ? rooms.get(p.get("roomId")) : byNumber(p.getOrDefault("roomNumber", ""));
        int error = room == null ? ERR_NOT_FOUND : room.dismissed ? ERR_DISMISSED
                : room.locked && !room.members.contains(uid) ? ERR_LOCKED : 0;
        if (error != 0) {
            ImServer.replyJson(exchange, new JSONObject().put("code", error).put("errorMessage", "").toString());
            return;
        }
        boolean joined;
        boolean rung;
        synchronized (room) {
            joined = room.members.add(uid);
            rung = room.ringing.remove(uid);
        }
        if (joined) {
            membersChanged(room, uid, uid, true, p);
        }
        // one rung into the room answered on a device and joined: his devices are told the call was taken
        if (rung) {
            callHandled(uid, com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_VideoRoomCallHandlingMessage.newBuilder()
                    .setMsgHeader(com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_MessageHeader.newBuilder()
                            .setSessionId(room.id)).build());
        }
        ImServer.replyJson(exchange, new JSONObject().put("code", 0).put("timestamp", System.currentTimeMillis())
                .put("data", new JSONObject().put("roomInfo", info(room))).toString());
    }

    /** A member leaves the room, or its owner removes one (kickId) from it. */
    void exit(String uid, Map<String, String> p, HttpExchange exchange) throws IOException, JSONException {
        Room room = rooms.get(p.getOrDefault("roomId", ""));
        String gone = p.getOrDefault("kickId", uid);
        if (room == null || !gone.equals(uid) && !uid.equals(room.owner)) {
            ImServer.replyJson(exchange, "{\"code\":" + (room == null ? ERR_NOT_FOUND : 1) + "}");
            return;
        }
        boolean left;
        synchronized (room) {
            left = room.members.remove(gone);
        }
        if (left) {
            membersChanged(room, uid, gone, false, p);
        }
        ImServer.replyJson(exchange, "{\"code\":0}");
    }

    /**
     * Tells the others in the room of the member who came (tp 1, with the member's card) or left
     * (tp 2 from whoever made him leave, the member gone from the room; one removed by its owner is
     * told too, and his device closes the room), then how many are in it (tp 200).
     */
    private void membersChanged(Room room, String by, String uid, boolean joined, Map<String, String> p) throws JSONException {
        ImServer.Account account = server.account(uid);
        String name = account != null ? account.name : "";
        JSONObject told = joined ? message(1, room, uid, p).put("vcd", new JSONObject().put("uid", uid).put("nick", name))
                : message(2, room, by, p).put("kId", uid).put("kNn", name);
        pass(room, by, told);
        if (!by.equals(uid)) {
            tell(uid, told);
        }
        int count;
        synchronized (room) {
            count = room.members.size();
        }
        pass(room, by, message(200, room, by, p).put("mc", count));
    }

    /** A page of the room's members from the index, with how many there are, to a member of the room. */
    void members(String uid, Map<String, String> p, HttpExchange exchange) throws IOException, JSONException {
        Room room = inRoom(uid, p, exchange);
        if (room == null) {
            return;
        }
        java.util.List<String> members;
        synchronized (room) {
            members = new java.util.ArrayList<>(room.members);
        }
        int from = Math.min(members.size(), Math.max(0, Integer.parseInt(p.getOrDefault("index", "0"))));
        JSONArray page = new JSONArray();
        for (String member : members.subList(from, Math.min(members.size(), from + Integer.parseInt(p.getOrDefault("pageSize", "20"))))) {
            ImServer.Account account = server.account(member);
            page.put(new JSONObject().put("uid", member).put("nick", account != null ? account.name : ""));
        }
        data(exchange, new JSONObject().put("total", members.size()).put("members", page));
    }

    /** Its owner ends the room: nobody can join it any more, and the others in it are told (tp 3), on which their rooms close. */
    void dismiss(String uid, Map<String, String> p, HttpExchange exchange) throws IOException, JSONException {
        Room room = rooms.get(p.getOrDefault("roomId", ""));
        if (room == null || !room.owner.equals(uid)) {
            ImServer.replyJson(exchange, "{\"code\":" + (room == null ? ERR_NOT_FOUND : 1) + "}");
            return;
        }
        room.dismissed = true;
        room.endedAt = System.currentTimeMillis();
        pushEnds(room);
        pass(room, uid, message(3, room, uid, p));
        ImServer.replyJson(exchange, "{\"code\":0}");
    }

    /**
     * A member's chat message in the room (the owner's always; the others' while the room lets
     * them send): kept in its history and passed to the others in it over the IM connection.
     */
    void say(String uid, Map<String, String> p, HttpExchange exchange) throws IOException, JSONException {
        Room room = rooms.get(p.getOrDefault("roomId", ""));
        if (room == null || room.dismissed || !room.members.contains(uid)
                || !room.sendMsgEnable && !room.owner.equals(uid)) {
            ImServer.replyJson(exchange, "{\"code\":" + (room == null ? ERR_NOT_FOUND : 1) + "}");
            return;
        }
        ImServer.Account account = server.account(uid);
        JSONObject message;
        java.util.List<String> others;
        synchronized (room) {
            message = new JSONObject().put("tp", 100).put("sid", room.id)
                    .put("msgId", UUID.randomUUID().toString().replace("-", "")).put("ctr", uid)
                    .put("ctrNn", account != null ? account.name : "").put("ct", System.currentTimeMillis())
                    .put("ctRes", p.getOrDefault("resource", "")).put("seq", room.chat.size() + 1)
                    .put("body", p.getOrDefault("body", ""));
            room.chat.add(message);
            others = new java.util.ArrayList<>(room.members);
        }
        others.remove(uid);
        for (String member : others) {
            server.sendTo(member, 2214, com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_LiveRoomMessage.newBuilder()
                    .setHeader(com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_Header.newBuilder()
                            .setId(UUID.randomUUID().toString()))
                    .setContent(message.toString()).build());
        }
        data(exchange, new JSONObject().put("seq", message.getInt("seq")));
    }

    /** The likes the speaker of the request's room has been given: by the member, or (null) by all. */
    private int likes(Map<String, String> p, String member) {
        Room room = rooms.get(p.getOrDefault("roomId", ""));
        if (room == null) {
            return 0;
        }
        synchronized (room) {
            return member == null ? room.likers.size() : room.likers.contains(member) ? 1 : 0;
        }
    }

    /** Sends a live room message (its JSON body) to the members of the room, but the one left out (null: none). */
    private void pass(Room room, String except, JSONObject message) {
        java.util.List<String> to;
        synchronized (room) {
            to = new java.util.ArrayList<>(room.members);
        }
        to.remove(except);
        for (String member : to) {
            tell(member, message);
        }
    }

    /** Sends a live room message (its JSON body) to one user. */
    private void tell(String member, JSONObject message) {
        server.sendTo(member, 2214, com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_LiveRoomMessage.newBuilder()
                .setHeader(com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_Header.newBuilder()
                        .setId(UUID.randomUUID().toString()))
                .setContent(message.toString()).build());
    }

    /** A live room message of the type from the user, as the engine reads it. */
    private JSONObject message(int tp, Room room, String uid, Map<String, String> p) throws JSONException {
        ImServer.Account account = server.account(uid);
        return new JSONObject().put("tp", tp).put("sid", room.id)
                .put("msgId", UUID.randomUUID().toString().replace("-", "")).put("ctr", uid)
                .put("ctrNn", account != null ? account.name : "").put("ct", System.currentTimeMillis())
                .put("ctRes", p.getOrDefault("resource", ""));
    }

    /** The room of the request if the user is in it and it goes on, else answers the error and gives null. */
    private Room inRoom(String uid, Map<String, String> p, HttpExchange exchange) throws IOException {
        Room room = rooms.get(p.getOrDefault("roomId", ""));
        if (room == null || room.dismissed || !room.members.contains(uid)) {
            ImServer.replyJson(exchange, "{\"code\":" + (room == null ? ERR_NOT_FOUND : room.dismissed ? ERR_DISMISSED : 1) + "}");
            return null;
        }
        return room;
    }

    /**
     * A member likes the room's speaker, once: success 0 for a new like, which the
     * others in the room are told of with the sum, 1 for one given before. The speaker may not like himself.
     */
    void like(String uid, Map<String, String> p, HttpExchange exchange) throws IOException, JSONException {
        Room room = inRoom(uid, p, exchange);
        if (room == null) {
            return;
        }
        if (uid.equals(room.speaker)) {
            ImServer.replyJson(exchange, "{\"code\":1}");
            return;
        }
        boolean added;
        int sum;
        synchronized (room) {
            added = room.likers.add(uid);
            sum = room.likers.size();
        }
        if (added) {
            pass(room, uid, message(10, room, uid, p).put("seq", sum).put("sum", sum));
        }
        data(exchange, new JSONObject().put("success", added ? 0 : 1));
    }

    /** A member asks a question in the room: held, and passed to everyone in it (the asker too). */
    void ask(String uid, Map<String, String> p, HttpExchange exchange) throws IOException, JSONException {
        Room room = inRoom(uid, p, exchange);
        if (room == null) {
            return;
        }
        JSONObject question;
        synchronized (room) {
            question = message(101, room, uid, p).put("seq", room.questions.size() + 1)
                    .put("body", p.getOrDefault("body", "")).put("replyInfos", new JSONArray());
            room.questions.add(question);
        }
        pass(room, null, question);
        data(exchange, question);
    }

    /** The owner answers a question of the room: held with it, and passed to everyone in the room. */
    void answer(String uid, Map<String, String> p, HttpExchange exchange) throws IOException, JSONException {
        Room room = inRoom(uid, p, exchange);
        if (room == null) {
            return;
        }
        JSONObject reply = null;
        synchronized (room) {
            for (JSONObject question : room.questions) {
                if (uid.equals(room.owner) && question.getString("msgId").equals(p.getOrDefault("questionId", ""))) {
                    reply = message(102, room, uid, p).put("seq", question.getJSONArray("replyInfos").length() + 1)
                            .put("body", p.getOrDefault("body", "")).put("qmId", question.getString("msgId"));
                    question.getJSONArray("replyInfos").put(reply);
                }
            }
        }
        if (reply == null) {
            ImServer.replyJson(exchange, "{\"code\":1}");
            return;
        }
        pass(room, null, reply);
        data(exchange, reply);
    }

    /**
     * A page of the room's questions, newest first, up to the seq: all of them (no type), those the
     * user asked (1), those not answered (2) or answered (3).
     */
    void qa(String uid, Map<String, String> p, HttpExchange exchange) throws IOException, JSONException {
        Room room = inRoom(uid, p, exchange);
        if (room == null) {
            return;
        }
        int type = Integer.parseInt(p.getOrDefault("type", "0"));
        long upTo = Long.parseLong(p.getOrDefault("seq", String.valueOf(Long.MAX_VALUE)));
        int size = Integer.parseInt(p.getOrDefault("pageSize", "20"));
        JSONArray page = new JSONArray();
        synchronized (room) {
            for (int i = (int) Math.min(upTo, room.questions.size()) - 1; i >= 0 && page.length() < size; i--) {
                JSONObject question = room.questions.get(i);
                boolean answered = question.getJSONArray("replyInfos").length() > 0;
                if (type == 0 || type == 1 && uid.equals(question.getString("ctr")) || type == 2 && !answered
                        || type == 3 && answered) {
                    page.put(new JSONObject(question.toString()));
                }
            }
        }
        data(exchange, new JSONObject().put("messageList", page));
    }

    /** The room's address on this stand-in, where its link leads. */
    private String address(Room room) throws IOException {
        return server.startHttp() + "/center/live/book/share.do?roomId=" + room.id;
    }

    /** The room's share link (the join address of its share id, the room id) with what the invitation tells of it. */
    void shareLink(String uid, Map<String, String> p, HttpExchange exchange) throws IOException, JSONException {
        Room room = rooms.get(p.getOrDefault("roomId", ""));
        if (room == null) {
            ImServer.replyJson(exchange, "{\"code\":" + ERR_NOT_FOUND + "}");
            return;
        }
        ImServer.Account owner = server.account(room.owner);
        data(exchange, new JSONObject().put("linkUrl", server.startHttp() + "/center/live/join/" + room.id).put("roomId", room.id)
                .put("beginDate", room.booked ? room.beginDate : room.createDate).put("endDate", room.endDate).put("creator", room.owner)
                .put("creatorName", owner != null ? owner.name : "").put("roomNumber", room.number)
                .put("subject", room.subject));
    }

    /** A page of the room's chat, newest first: the messages up to the seq, and the oldest one's seq (0 when none). */
    void history(String uid, Map<String, String> p, HttpExchange exchange) throws IOException, JSONException {
        Room room = rooms.get(p.getOrDefault("roomId", ""));
        JSONArray page = new JSONArray();
        long oldest = 0;
        if (room != null && room.members.contains(uid)) {
            long upTo = Long.parseLong(p.getOrDefault("seq", String.valueOf(Long.MAX_VALUE)));
            int size = Integer.parseInt(p.getOrDefault("pageSize", "20"));
            synchronized (room) {
                int end = (int) Math.min(upTo, room.chat.size());
                for (int i = end - 1; i >= 0 && i >= end - size; i--) {
                    page.put(room.chat.get(i));
                    oldest = i + 1;
                }
            }
        }
        data(exchange, new JSONObject().put("seq", oldest).put("messageList", page));
    }

    /** The engine's message sub type of an invitation to watch a live room (a card in the inviter's chat). */
    static final int SUB_TYPE_LIVE_INVITE = 53;

    /** A member invites users to watch the room: each gets the invitation card in their chat with the inviter. */
    void invite(String uid, Map<String, String> p, HttpExchange exchange) throws IOException, JSONException {
        Room room = rooms.get(p.getOrDefault("roomId", ""));
        if (room == null || room.dismissed || !room.members.contains(uid)) {
            ImServer.replyJson(exchange, "{\"code\":" + (room == null ? ERR_NOT_FOUND : room.dismissed ? ERR_DISMISSED : 1) + "}");
            return;
        }
        ImServer.Account from = server.account(uid);
        String body = invitation(room);
        for (String invited : p.getOrDefault("userIds", "").split(",")) {
            if (invited.isEmpty() || invited.equals(uid) || server.account(invited) == null) {
                continue;
            }
            String session = uid.compareTo(invited) < 0 ? uid + "_" + invited : invited + "_" + uid;
            server.post(com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_ChatMessage.newBuilder()
                    .setChatMsgHeader(com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_ChatMessageHeader.newBuilder()
                            .setSessionId(session).setCreator(uid).setCreatorNickname(from != null ? from.name : "")
                            .setSubType(SUB_TYPE_LIVE_INVITE).setBody(body)).build());
            ring(room, uid, invited);
        }
        ImServer.replyJson(exchange, "{\"code\":0}");
    }

    /** The IM packets that ring a user into a video room, and that say a device of his handled the call. */
    static final int TYPE_VIDEO_ROOM_CALL = 2212;
    static final int TYPE_VIDEO_ROOM_CALL_HANDLING = 2213;

    /** Rings the invited user's devices into the room, from the inviter (the room's type as its info gives it). */
    private void ring(Room room, String from, String invited) {
        synchronized (room) {
            room.ringing.add(invited);
        }
        server.sendTo(invited, TYPE_VIDEO_ROOM_CALL, com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_VideoRoomCallMessage.newBuilder()
                .setHeader(com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_Header.newBuilder().setId(UUID.randomUUID().toString()))
                .setMsgHeader(com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_MessageHeader.newBuilder().setSessionId(room.id)
                        .setCreator(from).setCreatorNickname(server.nameOf(from)).setCreateTime(System.currentTimeMillis()))
                .setRoomNumber(room.number).setSubject(room.subject).setRoomType(0).build());
    }

    /** A device of a rung user handled the call into the room (turned down, or busy; one that answers joins it): his devices are told, and ring no more. */
    private void handled(ImServer.Peer peer, com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_VideoRoomCallHandlingMessage message) {
        Room room = rooms.get(message.getMsgHeader().getSessionId());
        if (peer.uid() == null || room == null) {
            return;
        }
        synchronized (room) {
            if (!room.ringing.remove(peer.uid())) {
                return;
            }
        }
        callHandled(peer.uid(), message);
    }

    /** Tells all the user's devices that one of his handled the call into the room (the message's session). */
    private void callHandled(String uid, com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_VideoRoomCallHandlingMessage message) {
        server.sendTo(uid, TYPE_VIDEO_ROOM_CALL_HANDLING, message.toBuilder()
                .setHeader(com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_Header.newBuilder().setId(UUID.randomUUID().toString()))
                .setMsgHeader(message.getMsgHeader().toBuilder().setCreator(uid).setCreateTime(System.currentTimeMillis()))
                .build());
    }

    /** The user books a live room: held with its number and id, not started. */
    void book(String uid, Map<String, String> p, HttpExchange exchange) throws IOException, JSONException {
        Map<String, String> settings = new java.util.HashMap<>(p);
        settings.put("lock", p.getOrDefault("locked", "false"));
        Room room = new Room(UUID.randomUUID().toString().replace("-", ""), digits(9), p.getOrDefault("subject", ""),
                uid, System.currentTimeMillis(), settings);
        room.booked = true;
        room.beginDate = Long.parseLong(p.getOrDefault("beginDate", "0"));
        room.endDate = Long.parseLong(p.getOrDefault("endDate", "0"));
        room.detail = p.getOrDefault("detail", "");
        room.remindTime = Math.max(0, Integer.parseInt(p.getOrDefault("remindTime", "-1")));
        room.members.add(uid);
        for (String guest : p.getOrDefault("guestList", "").split(",")) {
            if (!guest.isEmpty()) {
                room.members.add(guest);
            }
        }
        rooms.put(room.id, room);
        data(exchange, new JSONObject().put("preId", room.id).put("roomId", room.id).put("roomNumber", room.number));
    }

    /** A room as its booking's details screen and its link read it (one not booked: going on (2), or ended (4) once dismissed). */
    void booking(String uid, Map<String, String> p, HttpExchange exchange) throws IOException, JSONException {
        Room room = rooms.get(p.getOrDefault("roomId", ""));
        if (room == null) {
            ImServer.replyJson(exchange, "{\"code\":" + ERR_NOT_FOUND + "}");
            return;
        }
        ImServer.Account owner = server.account(room.owner);
        data(exchange, new JSONObject().put("preId", room.id).put("roomId", room.id).put("creator", room.owner)
                .put("creatorName", owner != null ? owner.name : "").put("roomNumber", room.number)
                .put("subject", room.subject).put("detail", room.detail).put("beginDate", room.beginDate)
                .put("endDate", room.endDate).put("remindTime", room.remindTime).put("guestCount", room.members.size() - 1)
                .put("sendMsgEnable", room.sendMsgEnable).put("rewardEnable", room.rewardEnable)
                .put("qaEnable", room.qaEnable).put("locked", room.locked)
                .put("status", room.booked ? room.status : room.dismissed ? 4 : 2).put("source", room.source));
    }

    /** The booked room of the request if the user owns it and it waits to start, else answers the error and gives null. */
    private Room ownBooking(String uid, String roomId, HttpExchange exchange) throws IOException {
        Room room = rooms.get(roomId);
        if (room == null || !room.booked || !room.owner.equals(uid) || room.status != 0) {
            ImServer.replyJson(exchange, "{\"code\":" + (room == null ? ERR_NOT_FOUND : 1) + "}");
            return null;
        }
        return room;
    }

    /** Its owner edits a booked room that has not started: its subject, times, detail, reminder, settings and guests. */
    void rebook(String uid, Map<String, String> p, HttpExchange exchange) throws IOException, JSONException {
        Room room = ownBooking(uid, p.getOrDefault("preId", ""), exchange);
        if (room == null) {
            return;
        }
        synchronized (room) {
            room.subject = p.getOrDefault("subject", room.subject);
            room.detail = p.getOrDefault("detail", "");
            room.beginDate = Long.parseLong(p.getOrDefault("beginDate", "0"));
            room.endDate = Long.parseLong(p.getOrDefault("endDate", "0"));
            room.remindTime = Math.max(0, Integer.parseInt(p.getOrDefault("remindTime", "-1")));
            room.locked = Boolean.parseBoolean(p.get("locked"));
            room.sendMsgEnable = Boolean.parseBoolean(p.get("sendMsgEnable"));
            room.rewardEnable = Boolean.parseBoolean(p.get("rewardEnable"));
            room.qaEnable = Boolean.parseBoolean(p.get("qaEnable"));
            for (String guest : p.getOrDefault("addGuestList", "").split(",")) {
                if (!guest.isEmpty()) {
                    room.members.add(guest);
                }
            }
            for (String guest : p.getOrDefault("delGuestList", "").split(",")) {
                if (!guest.equals(room.owner)) {
                    room.members.remove(guest);
                }
            }
        }
        ImServer.replyJson(exchange, "{\"code\":0}");
    }

    /** The room a share link names (its share id is the room id), with its booking's status. */
    void linkInfo(String uid, Map<String, String> p, HttpExchange exchange) throws IOException, JSONException {
        Room room = rooms.get(p.getOrDefault("shareId", ""));
        if (room == null) {
            ImServer.replyJson(exchange, "{\"code\":" + ERR_NOT_FOUND + "}");
            return;
        }
        data(exchange, new JSONObject().put("roomId", room.id).put("status", room.booked ? room.status : room.dismissed ? 4 : 2));
    }

    /** The live rooms booked by or for the user that wait to start, made before the time (0: any), as the meeting list reads them. */
    static java.util.List<JSONObject> toBeStarted(ImServer server, String uid, long before) throws JSONException {
        java.util.List<JSONObject> rows = new java.util.ArrayList<>();
        LiveApi api = APIS.get(server);
        for (Room room : api == null ? java.util.List.<Room>of() : api.rooms.values()) {
            if (room.booked && room.status == 0 && room.members.contains(uid) && (before <= 0 || room.createDate < before)) {
                ImServer.Account owner = server.account(room.owner);
                rows.add(new JSONObject().put("roomId", room.id).put("creator", room.owner)
                        .put("creatorName", owner != null ? owner.name : "").put("subject", room.subject)
                        .put("roomNumber", room.number).put("createTime", room.createDate).put("type", 0)
                        .put("status", 0).put("beginDate", room.beginDate).put("endDate", room.endDate).put("source", room.source));
            }
        }
        return rows;
    }

    /** The live rooms the user owns or is in that have ended, made before the time (0: any), as the meeting history reads them. */
    static java.util.List<JSONObject> ended(ImServer server, String uid, long before) throws JSONException {
        java.util.List<JSONObject> rows = new java.util.ArrayList<>();
        LiveApi api = APIS.get(server);
        for (Room room : api == null ? java.util.List.<Room>of() : api.rooms.values()) {
            if (room.dismissed && room.status != 3 && (room.owner.equals(uid) || room.members.contains(uid))
                    && (before <= 0 || room.createDate < before)) {
                rows.add(new JSONObject().put("roomId", room.id).put("creator", room.creator)
                        .put("creatorName", server.nameOf(room.creator)).put("subject", room.subject)
                        .put("roomNumber", room.number).put("createTime", room.createDate).put("type", 0)
                        .put("duration", room.endedAt - room.createDate).put("joined", true).put("status", 2)
                        .put("beginDate", room.beginDate).put("endDate", room.endedAt).put("source", room.source));
            }
        }
        return rows;
    }

    /** The members of a live room (its owner first) to its owner or one of them, or null. */
    static java.util.List<String> members(ImServer server, String roomId, String uid) {
        LiveApi api = APIS.get(server);
        Room room = api == null || roomId == null ? null : api.rooms.get(roomId);
        if (room == null || !room.owner.equals(uid) && !room.members.contains(uid)) {
            return null;
        }
        java.util.Set<String> members = new LinkedHashSet<>();
        synchronized (room) {
            members.add(room.owner);
            members.addAll(room.members);
        }
        return new java.util.ArrayList<>(members);
    }

    /**
     * Books (id null) or changes the live room of a calendar schedule of the live type (source 2): its
     * owner the schedule's creator, its guests the schedule's members; its id and number.
     */
    static String[] bookSchedule(ImServer server, String id, String owner, String subject, long begin, long end,
                                 java.util.List<String> guests, boolean locked) {
        LiveApi api = APIS.get(server);
        Room found = id == null ? null : api.rooms.get(id);
        if (found == null) {
            found = new Room(UUID.randomUUID().toString().replace("-", ""), api.digits(9), subject, owner,
                    System.currentTimeMillis(), Map.of());
            found.booked = true;
            found.source = 2;
            api.rooms.put(found.id, found);
        }
        Room room = found;
        synchronized (room) {
            room.subject = subject;
            room.beginDate = begin;
            room.endDate = end;
            room.locked = locked;
            room.members.removeIf(uid -> !uid.equals(room.owner) && !guests.contains(uid));
            room.members.add(owner);
            room.members.addAll(guests);
        }
        return new String[]{room.id, room.number};
    }

    /** The live room of a calendar schedule that was deleted is cancelled, if it has not started. */
    static void cancelSchedule(ImServer server, String id) {
        Room room = APIS.get(server).rooms.get(id);
        if (room != null && room.status == 0) {
            room.status = 3;
            room.dismissed = true;
        }
    }

    /** Its owner cancels a booked room that has not started: nobody can join it. */
    void cancelBooking(String uid, Map<String, String> p, HttpExchange exchange) throws IOException, JSONException {
        Room room = ownBooking(uid, p.getOrDefault("roomId", ""), exchange);
        if (room != null) {
            room.status = 3;
            room.dismissed = true;
            ImServer.replyJson(exchange, "{\"code\":0}");
        }
    }

    /** Its owner starts a booked room: it goes on as a live room, pushed to at its address on this machine. */
    void startBooked(String uid, Map<String, String> p, HttpExchange exchange) throws IOException, JSONException {
        Room room = ownBooking(uid, p.getOrDefault("roomId", ""), exchange);
        if (room != null) {
            room.status = 2;
            data(exchange, new JSONObject().put("pushUrl", pushUrl(room)).put("channelId", room.id));
        }
    }

    /** A live room's details, or not found. */
    void info(String uid, Map<String, String> p, HttpExchange exchange) throws IOException, JSONException {
        Room room = rooms.get(p.getOrDefault("roomId", ""));
        if (room == null) {
            ImServer.replyJson(exchange, "{\"code\":2}");
            return;
        }
        data(exchange, new JSONObject().put("roomInfo", info(room)).put("timestamp", System.currentTimeMillis()));
    }

    /** The rooms not ended, newest first, a page of them after the room given ("0": from the first). */
    void living(String uid, Map<String, String> p, HttpExchange exchange) throws IOException, JSONException {
        java.util.List<Room> living = new java.util.ArrayList<>();
        for (Room room : rooms.values()) {
            if (!room.dismissed && (!room.booked || room.status == 2)) {
                living.add(room);
            }
        }
        living.sort((a, b) -> Long.compare(b.createDate, a.createDate));
        int from = 0;
        for (int i = 0; i < living.size(); i++) {
            from = living.get(i).id.equals(p.get("roomId")) ? i + 1 : from;
        }
        JSONArray page = new JSONArray();
        for (Room room : living.subList(from, Math.min(living.size(), from + Integer.parseInt(p.getOrDefault("pageSize", "20"))))) {
            ImServer.Account owner = server.account(room.owner);
            page.put(info(room).put("ownerVcard", new JSONObject().put("uid", room.owner).put("nick", owner != null ? owner.name : "")));
        }
        data(exchange, new JSONObject().put("rooms", page));
    }

    /** The body of the card inviting to watch the room. */
    private String invitation(Room room) throws JSONException {
        return new JSONObject().put("rId", room.id).put("rN", room.number).put("s", room.subject)
                .put("ctr", room.owner).put("ctrN", server.account(room.owner) != null ? server.account(room.owner).name : "")
                .put("st", room.createDate).toString();
    }

    /** A user's card as the live room messages carry it. */
    private JSONObject card(String uid) throws JSONException {
        return new JSONObject().put("uid", uid).put("nick", server.nameOf(uid));
    }

    /** The room of the request if the user owns it and is in it while it goes on, else answers the error and gives null. */
    private Room hosted(String uid, Map<String, String> p, HttpExchange exchange) throws IOException {
        Room room = inRoom(uid, p, exchange);
        if (room != null && !room.owner.equals(uid)) {
            ImServer.replyJson(exchange, "{\"code\":1}");
            return null;
        }
        return room;
    }

    /** The room of the request if the user speaks in it while it goes on, else answers the error and gives null. */
    private Room speaking(String uid, Map<String, String> p, HttpExchange exchange) throws IOException {
        Room room = inRoom(uid, p, exchange);
        if (room != null && !uid.equals(room.speaker)) {
            ImServer.replyJson(exchange, "{\"code\":1}");
            return null;
        }
        return room;
    }

    /** The room of the request if the user owns it (going on or ended), else answers the error and gives null. */
    private Room owned(String uid, Map<String, String> p, HttpExchange exchange) throws IOException {
        Room room = rooms.get(p.getOrDefault("roomId", ""));
        if (room == null || !room.owner.equals(uid)) {
            ImServer.replyJson(exchange, "{\"code\":" + (room == null ? ERR_NOT_FOUND : 1) + "}");
            return null;
        }
        return room;
    }

    /** Its owner locks the room (only those in it may come back) or unlocks it: the others in it are told. */
    void lock(String uid, Map<String, String> p, HttpExchange exchange) throws IOException, JSONException {
        Room room = hosted(uid, p, exchange);
        if (room == null) {
            return;
        }
        room.locked = Boolean.parseBoolean(p.get("locked"));
        pass(room, uid, message(4, room, uid, p).put("lkd", room.locked));
        ImServer.replyJson(exchange, "{\"code\":0}");
    }

    /** The speaker closes or opens his microphone: held, and the others in the room are told. */
    void mute(String uid, Map<String, String> p, HttpExchange exchange) throws IOException, JSONException {
        Room room = speaking(uid, p, exchange);
        if (room == null) {
            return;
        }
        boolean muted = Boolean.parseBoolean(p.get("muted"));
        synchronized (room) {
            if (muted) {
                room.muted.add(uid);
            } else {
                room.muted.remove(uid);
            }
        }
        pass(room, uid, message(7, room, uid, p).put("mt", muted));
        ImServer.replyJson(exchange, "{\"code\":0}");
    }

    /** Its owner makes a member of the room its speaker (or, none given, ends the speaker's turn): the others in it are told. */
    void changeSpeaker(String uid, Map<String, String> p, HttpExchange exchange) throws IOException, JSONException {
        Room room = hosted(uid, p, exchange);
        if (room == null) {
            return;
        }
        String speaker = p.getOrDefault("speakerId", "");
        synchronized (room) {
            if (!speaker.isEmpty() && !room.members.contains(speaker)) {
                ImServer.replyJson(exchange, "{\"code\":1}");
                return;
            }
            room.speaker = speaker.isEmpty() ? null : speaker;
            room.applying.remove(speaker);
        }
        JSONObject told = message(6, room, uid, p).put("spkId", speaker);
        pass(room, uid, speaker.isEmpty() ? told : told.put("spkVcd", card(speaker)));
        ImServer.replyJson(exchange, "{\"code\":0}");
    }

    /** A member of the room applies to speak, or withdraws: held, and the others in it are told. */
    void applySpeak(String uid, Map<String, String> p, HttpExchange exchange) throws IOException, JSONException {
        Room room = inRoom(uid, p, exchange);
        if (room == null) {
            return;
        }
        boolean apply = Boolean.parseBoolean(p.get("apply"));
        synchronized (room) {
            if (apply) {
                room.applying.add(uid);
            } else {
                room.applying.remove(uid);
            }
        }
        pass(room, uid, message(8, room, uid, p).put("aly", apply).put("applyVcd", card(uid)));
        ImServer.replyJson(exchange, "{\"code\":0}");
    }

    /** Its owner hands the room to another member of it: the others in it are told. */
    void transferOwner(String uid, Map<String, String> p, HttpExchange exchange) throws IOException, JSONException {
        Room room = hosted(uid, p, exchange);
        if (room == null) {
            return;
        }
        String to = p.getOrDefault("transferId", "");
        synchronized (room) {
            if (!room.members.contains(to)) {
                ImServer.replyJson(exchange, "{\"code\":1}");
                return;
            }
            room.owner = to;
            room.applying.remove(to);
        }
        pass(room, uid, message(5, room, uid, p).put("tsfId", to).put("tsfVcd", card(to)));
        ImServer.replyJson(exchange, "{\"code\":0}");
    }

    /** A page (from 1) of the room's members whose name holds the text, with how many do, to a member of it. */
    void searchMember(String uid, Map<String, String> p, HttpExchange exchange) throws IOException, JSONException {
        Room room = inRoom(uid, p, exchange);
        if (room == null) {
            return;
        }
        String text = p.getOrDefault("searchText", "").toLowerCase(java.util.Locale.ROOT);
        java.util.List<String> found = new java.util.ArrayList<>();
        synchronized (room) {
            for (String member : room.members) {
                if (server.nameOf(member).toLowerCase(java.util.Locale.ROOT).contains(text)) {
                    found.add(member);
                }
            }
        }
        int size = Integer.parseInt(p.getOrDefault("pageSize", "20"));
        int from = Math.min(found.size(), (Math.max(1, Integer.parseInt(p.getOrDefault("pageNo", "1"))) - 1) * size);
        JSONArray page = new JSONArray();
        for (String member : found.subList(from, Math.min(found.size(), from + size))) {
            page.put(new JSONObject().put("userId", member).put("nickName", server.nameOf(member)));
        }
        data(exchange, new JSONObject().put("totalCount", found.size()).put("datalist", page));
    }

    /** A member invites a group chat of his to watch the room: its invitation card goes to the group's chat. */
    void inviteGroup(String uid, Map<String, String> p, HttpExchange exchange) throws IOException, JSONException {
        Room room = inRoom(uid, p, exchange);
        if (room == null) {
            return;
        }
        String group = p.getOrDefault("inviteRoomId", "");
        if (!server.members(group).contains(uid)) {
            ImServer.replyJson(exchange, "{\"code\":1}");
            return;
        }
        server.post(com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_ChatMessage.newBuilder()
                .setChatMsgHeader(com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_ChatMessageHeader.newBuilder()
                        .setSessionId(group).setCreator(uid).setCreatorNickname(server.nameOf(uid))
                        .setSubType(SUB_TYPE_LIVE_INVITE).setBody(invitation(room))).build());
        ImServer.replyJson(exchange, "{\"code\":0}");
    }

    /** Its owner sets whether the members may chat, give flowers and ask: held, and the others in the room are told. */
    void changeSetting(String uid, Map<String, String> p, HttpExchange exchange) throws IOException, JSONException {
        Room room = hosted(uid, p, exchange);
        if (room == null) {
            return;
        }
        synchronized (room) {
            room.sendMsgEnable = Boolean.parseBoolean(p.get("sendMsgEnable"));
            room.rewardEnable = Boolean.parseBoolean(p.get("rewardEnable"));
            room.qaEnable = Boolean.parseBoolean(p.get("qaEnable"));
        }
        pass(room, uid, message(12, room, uid, p).put("setting", new JSONObject().put("sendMsgEnable", room.sendMsgEnable)
                .put("rewardEnable", room.rewardEnable).put("qaEnable", room.qaEnable)));
        ImServer.replyJson(exchange, "{\"code\":0}");
    }

    /** The speaker starts pushing the room's stream, to its address on this machine: the others in it are told its channel. */
    void startPush(String uid, Map<String, String> p, HttpExchange exchange) throws IOException, JSONException {
        Room room = speaking(uid, p, exchange);
        if (room == null) {
            return;
        }
        pushBegins(room);
        pass(room, uid, message(9, room, uid, p).put("cId", room.id));
        data(exchange, new JSONObject().put("pushUrl", pushUrl(room)).put("channelId", room.id));
    }

    /** A push of the room begins (unless one goes on): its channel plays the room's push address. */
    private void pushBegins(Room room) {
        synchronized (room) {
            if (!room.pushing) {
                room.pushing = true;
                room.pushedAt = System.currentTimeMillis();
            }
        }
        PlayApi.of(server).addLive(room.id, pushUrl(room), room.subject);
    }

    /**
     * The push going on in the room ends: its channel plays no more, and the push is held as the
     * room's next recording, played from its address on this machine for as long as the push lasted.
     */
    private void pushEnds(Room room) throws JSONException {
        String cid;
        String name;
        long seconds;
        synchronized (room) {
            if (!room.pushing) {
                return;
            }
            room.pushing = false;
            int part = room.replays.size() + 1;
            cid = room.id + "-" + part;
            name = room.subject + "-" + part + ".mp4";
            seconds = Math.max(1, (System.currentTimeMillis() - room.pushedAt + 999) / 1000);
            room.replays.add(new JSONObject().put("replayId", cid).put("cid", cid).put("fileName", name).put("fileSize", 0));
        }
        PlayApi.of(server).remove(room.id);
        PlayApi.of(server).add(cid, "http://" + server.host() + "/replay/" + cid + ".mp4", name, (int) seconds);
    }

    /** The flowers given in the request's room: by the member, or (null) by all. */
    private int flowers(Map<String, String> p, String member) {
        Room room = rooms.get(p.getOrDefault("roomId", ""));
        if (room == null) {
            return 0;
        }
        synchronized (room) {
            return member == null ? room.rewards.values().stream().mapToInt(Integer::intValue).sum()
                    : room.rewards.getOrDefault(member, 0);
        }
    }

    /**
     * A member gives the speaker flowers while the room allows it: held as his, and the others in
     * the room are told (success 0; 1 when refused). The speaker may not give himself any.
     */
    void reward(String uid, Map<String, String> p, HttpExchange exchange) throws IOException, JSONException {
        Room room = inRoom(uid, p, exchange);
        if (room == null) {
            return;
        }
        int sum = Integer.parseInt(p.getOrDefault("giftSum", "0"));
        int already = flowers(p, uid);
        if (!room.rewardEnable || room.speaker == null || uid.equals(room.speaker) || sum <= 0 || already + sum > FLOWERS_PER_MEMBER) {
            data(exchange, new JSONObject().put("success", 1).put("already", already));
            return;
        }
        synchronized (room) {
            room.rewards.merge(uid, sum, Integer::sum);
        }
        pass(room, uid, message(11, room, uid, p).put("seq", flowers(p, null)).put("sum", sum)
                .put("gftTp", Integer.parseInt(p.getOrDefault("giftType", "1"))));
        data(exchange, new JSONObject().put("success", 0).put("already", already));
    }

    /** The live broadcast going on in the user's company, its newest (status 1), or none (status 0). */
    void companyLive(String uid, Map<String, String> p, HttpExchange exchange) throws IOException, JSONException {
        ImServer.Account me = server.account(uid);
        Room newest = null;
        for (Room room : rooms.values()) {
            ImServer.Account owner = server.account(room.owner);
            if (!room.dismissed && (!room.booked || room.status == 2) && me != null && owner != null
                    && owner.company.equals(me.company) && (newest == null || room.createDate > newest.createDate)) {
                newest = room;
            }
        }
        data(exchange, newest == null ? new JSONObject().put("status", 0) : new JSONObject().put("status", 1)
                .put("roomId", newest.id).put("channelId", newest.id).put("createDate", newest.createDate));
    }

    /** A page (from 1) of the guests of a (booked) room, its members but its owner, to one of them. */
    void guests(String uid, Map<String, String> p, HttpExchange exchange) throws IOException, JSONException {
        Room room = rooms.get(p.getOrDefault("roomId", ""));
        if (room == null || !room.members.contains(uid)) {
            ImServer.replyJson(exchange, "{\"code\":" + (room == null ? ERR_NOT_FOUND : 1) + "}");
            return;
        }
        java.util.List<String> guests;
        synchronized (room) {
            guests = new java.util.ArrayList<>(room.members);
        }
        guests.remove(room.owner);
        int size = Integer.parseInt(p.getOrDefault("pageSize", "20"));
        int from = Math.min(guests.size(), (Math.max(1, Integer.parseInt(p.getOrDefault("pageNum", "1"))) - 1) * size);
        JSONArray page = new JSONArray();
        for (String guest : guests.subList(from, Math.min(guests.size(), from + size))) {
            page.put(new JSONObject().put("userId", guest).put("nickName", server.nameOf(guest)));
        }
        data(exchange, new JSONObject().put("members", page));
    }
}
