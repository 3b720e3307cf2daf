// Stand-in for the meeting server: the meeting requests that the engine sends over the IM node's TCP
// connection (16001 create ... 16023 token, a host's kick, lock, transfer, joint hosts, speakers and free talk,
// the meeting chat, a member's screen share and raised hand, answered with the 16xxx replies and the 23xx meeting
// messages that it also pushes to the meeting's other members; a called member's answer, 2309), the two-party calls (17001 call, then the 24xx call
// messages passed between its two sides) and over HTTP the meeting list, the bookings (made, edited,
// cancelled), a meeting's share link (its join address on this stand-in, which the app opens), the
// meeting that link names, its QR code (its address here) and the chat history (center/vc, center/meeting). It holds the meetings that the screens create, keyed by meeting id, and the calls,
// keyed by call id, and answers from them; a meeting it does not hold is answered as not found. Over
// HTTP it also names the meeting of a number, starts a booked meeting (its guests are called), tells
// who of a meeting's members came, and hides a room a user deletes from his history list. The calendar books
// the meetings of its schedules of an online meeting type here (listed with source 2).
// A host's watermark and password are held on the meeting and told to its members; in a screen meeting a
// host asks a member to share his screen, the member may refuse (the host is told), and a host ends a share.
package imserver;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetingApi {

    /** Member status: called, busy, accepted (in the meeting), refused, hung up (MeetingTools.MEETING_STATUS_*). */
    public static final int STATUS_CALLING = 0;
    public static final int STATUS_BUSY = 2;
    public static final int STATUS_ACCEPTED = 3;
    public static final int STATUS_REFUSED = 4;
    public static final int STATUS_HANG_UP = 6;

    /** Error codes the engine's meeting runnables read. */
    public static final int ERR_NO_PERMISSION = 1001;
    public static final int ERR_LOCKED = 1002;
    public static final int ERR_IN_OTHER_MEETING = 1005;
    public static final int ERR_NUMBER_NOT_FOUND = 1007;
    public static final int ERR_ID_NOT_FOUND = 1008;
    public static final int ERR_DISMISSED = 1009;
    public static final int ERR_NOT_STARTED = 1016;
    public static final int ERR_PASSWORD = 1018;
    public static final int ERR_ROOM_KEY_NOT_EXIST = 1034;

    /** One meeting as the server holds it. */
    static final class Meeting {
        final String id;
        final String number;
        String subject;
        /** The type on the TCP side: 0 audio, 1 video, 2 same screen (the create request's). */
        final int type;
        final int mode;
        final int roomType;
        String roomKey;
        String owner;
        final long createDate;
        /** Invited and joined members with their status, in the order they came in. */
        final Map<String, Integer> members = new LinkedHashMap<>();
        /** The joint hosts: members the owner made hosts beside him (the owner is not one of them). */
        final List<String> hosts = new ArrayList<>();
        /** The members who speak (in a large video meeting the others listen), in the order they were made speakers. */
        final List<String> speakers = new ArrayList<>();
        boolean dismissed;
        boolean locked;
        /** Whether members may open their microphones themselves (the host's switch). */
        boolean freeTalk = true;
        /** The chat messages sent in the meeting, oldest first, each the body the engine reads (its seq is its place, from 1). */
        final List<JSONObject> chat = new ArrayList<>();
        String password = "";
        long endDate;
        /** Booked for a time: not started until its owner starts it. */
        boolean booked;
        /** A booked meeting its owner called off. */
        boolean cancelled;
        boolean started = true;
        String detail = "";
        long beginDate;
        int remindTime;
        boolean watermark;
        /** Where it was booked: 2 a calendar schedule of an online meeting type, else 0. */
        int source;
        /** The member who shares his screen and the stream he shares ("" for none); the members who raised a hand to speak. */
        String sharer = "";
        String shareStream = "";
        final List<String> applying = new ArrayList<>();
        /** The members a host asked to share their screen and have not refused yet: member -> the host who asked. */
        final Map<String, String> shareInvitations = new java.util.HashMap<>();

        /** Whether the user may run the meeting: its owner or a joint host. */
        boolean isHost(String uid) {
            return uid.equals(owner) || hosts.contains(uid);
        }

        /** The type in the meeting list and conflict errors: 10 audio, 11 video, 12 same screen. */
        int globalType() {
            return type == 0 ? 10 : type == 1 ? 11 : type == 2 ? 12 : 0;
        }

        Meeting(String id, String number, String subject, int type, int mode, int roomType, String roomKey,
                String owner, long createDate) {
            this.id = id;
            this.number = number;
            this.subject = subject;
            this.type = type;
            this.mode = mode;
            this.roomType = roomType;
            this.roomKey = roomKey;
            this.owner = owner;
            this.createDate = createDate;
        }
    }

    private final ImServer server;
    private final Map<String, Meeting> meetings = new ConcurrentHashMap<>();
    /** The two sides of each call, by call id: caller, callee. */
    private final Map<String, String[]> calls = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    /** The rooms (meetings and live rooms) each user deleted from his history: uid -> room ids. */
    private final Map<String, java.util.Set<String>> deleted = new ConcurrentHashMap<>();

    private MeetingApi(ImServer server) {
        this.server = server;
    }

    private static final Map<ImServer, MeetingApi> APIS = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    /** Serves the meeting requests on the server's TCP side and its meeting routes over HTTP. */
    public static void register(ImServer server) {
        MeetingApi api = new MeetingApi(server);
        APIS.put(server, api);
        server.handlePacket(16023, (peer, body) ->
                api.token(peer.uid(), PacketProtos.Ptf_MeetingTokenReq.parseFrom(body), peer::send));
        server.handlePacket(16001, (peer, body) ->
                api.create(peer.uid(), PacketProtos.Ptf_MeetingCreateReq.parseFrom(body), peer::send));
        server.handlePacket(16021, (peer, body) ->
                api.info(peer.uid(), PacketProtos.Ptf_MeetingInfoReq.parseFrom(body), peer::send));
        server.handlePacket(16005, (peer, body) ->
                api.join(peer.uid(), PacketProtos.Ptf_MeetingJoinReq.parseFrom(body), peer::send));
        server.handlePacket(16003, (peer, body) ->
                api.invite(peer.uid(), PacketProtos.Ptf_MeetingInviteReq.parseFrom(body), peer::send));
        server.handlePacket(16007, (peer, body) ->
                api.exit(peer.uid(), PacketProtos.Ptf_MeetingExitReq.parseFrom(body), peer::send));
        server.handlePacket(16011, (peer, body) ->
                api.dismiss(peer.uid(), PacketProtos.Ptf_MeetingDismissReq.parseFrom(body), peer::send));
        server.handlePacket(16012, (peer, body) ->
                api.mute(peer.uid(), PacketProtos.Ptf_MeetingMuteAudioReq.parseFrom(body), peer::send));
        server.handlePacket(16008, (peer, body) ->
                api.kick(peer.uid(), PacketProtos.Ptf_MeetingKickReq.parseFrom(body), peer::send));
        server.handlePacket(16009, (peer, body) ->
                api.lock(peer.uid(), PacketProtos.Ptf_MeetingLockReq.parseFrom(body), peer::send));
        server.handlePacket(16010, (peer, body) ->
                api.transfer(peer.uid(), PacketProtos.Ptf_MeetingTransferReq.parseFrom(body), peer::send));
        server.handlePacket(16016, (peer, body) ->
                api.changeHost(peer.uid(), PacketProtos.Ptf_MeetingChangeHostReq.parseFrom(body), peer::send));
        server.handlePacket(16015, (peer, body) ->
                api.changeSpeaker(peer.uid(), PacketProtos.Ptf_MeetingChangeSpeakerReq.parseFrom(body), peer::send));
        server.handlePacket(16017, (peer, body) ->
                api.say(peer.uid(), PacketProtos.Ptf_MeetingSendMessageReq.parseFrom(body), peer::send));
        server.handlePacket(16019, (peer, body) ->
                api.freeTalk(peer.uid(), PacketProtos.Ptf_MeetingFreeTalkSettingReq.parseFrom(body), peer::send));
        server.handlePacket(17001, (peer, body) ->
                api.call(peer.uid(), PacketProtos.Ptf_MeetingP2PCallReq.parseFrom(body), peer::send));
        server.handlePacket(2402, (peer, body) -> api.pass(peer.uid(), 2402,
                PacketProtos.Ptf_MeetingP2PCallHandlingMessage.parseFrom(body)));
        server.handlePacket(2403, (peer, body) -> api.pass(peer.uid(), 2403,
                PacketProtos.Ptf_MeetingP2PStatusChangeMessage.parseFrom(body)));
        server.handlePacket(2404, (peer, body) -> api.pass(peer.uid(), 2404,
                PacketProtos.Ptf_MeetingP2PTypeChangeMessage.parseFrom(body)));
        // A called member's answer, a member's screen share, a hand raised to speak
        server.handlePacket(2309, (peer, body) ->
                api.answer(peer, PacketProtos.Ptf_MeetingCallHandlingMessage.parseFrom(body)));
        server.handlePacket(16013, (peer, body) ->
                api.share(peer.uid(), PacketProtos.Ptf_MeetingScreenShareReq.parseFrom(body), peer::send));
        server.handlePacket(16014, (peer, body) ->
                api.applySpeak(peer.uid(), PacketProtos.Ptf_MeetingApplySpeakReq.parseFrom(body), peer::send));
        // The watermark and the password a host sets, and a screen meeting's share invitations
        server.handlePacket(16018, (peer, body) ->
                api.watermark(peer.uid(), PacketProtos.Ptf_MeetingWatermarkSettingReq.parseFrom(body), peer::send));
        server.handlePacket(16020, (peer, body) ->
                api.password(peer.uid(), PacketProtos.Ptf_MeetingPasswordSettingReq.parseFrom(body), peer::send));
        server.handlePacket(16041, (peer, body) ->
                api.inviteShare(peer.uid(), PacketProtos.Ptf_MeetingInviteShareScreenReq.parseFrom(body), peer::send));
        server.handlePacket(16042, (peer, body) ->
                api.rejectShare(peer.uid(), PacketProtos.Ptf_MeetingRejectShareScreenReq.parseFrom(body), peer::send));
        server.handlePacket(16043, (peer, body) ->
                api.kickShare(peer.uid(), PacketProtos.Ptf_MeetingKickShareScreenReq.parseFrom(body), peer::send));
        server.handle("/center/vc/getMyVideoRoomList.do", api::list);
        server.handle("/center/vc/getVideoRoomJoinedList.do", api::joined);
        server.handle("/center/meeting/book/createPreMeeting.do", api::book);
        server.handle("/center/meeting/book/getPreMeetingInfo.do", api::booked);
        server.handle("/center/meeting/book/updatePreMeeting.do", api::rebook);
        server.handle("/center/meeting/book/cancelPreMeeting.do", api::cancelBooking);
        server.handle("/center/meeting/book/getMeetingRoomInviteMember.do", api::guests);
        server.handle("/center/meeting/getHistoryMessage.do", api::chatHistory);
        server.handle("/center/meeting/book/getShareLink.do", api::shareLink);
        server.handle("/center/meeting/book/getShareQrCode.do", api::shareQrCode);
        server.handle("/center/meeting/book/getLinkInfo.do", api::linkInfo);
        server.handle("/center/meeting/getMeetingInfoByNumber.do", api::infoByNumber);
        server.handle("/center/meeting/book/startPreMeetingRoom.do", api::startBooked);
        server.handle("/center/vc/deleteMyVideoRoom.do", api::delete);
        server.handle("/center/vc/getMeetingJoinedRecord.do", api::joinedRecord);
    }

    // ---- TCP ----

    private static void error(BiConsumer<Integer, GeneratedMessageV3> reply, PacketProtos.Ptf_Header header,
                              int code, String message) {
        reply.accept(ImServer.TYPE_ERROR, PacketProtos.Ptf_Error.newBuilder().setHeader(header).setCode(code)
                .setMessage(message).build());
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    /** A token for the media SDK, as the meeting server hands out for each room it creates or joins. */
    void token(String uid, PacketProtos.Ptf_MeetingTokenReq req, BiConsumer<Integer, GeneratedMessageV3> reply) {
        if (uid == null) {
            error(reply, req.getHeader(), ImServer.ERR_NOT_MEMBER, "not bound");
            return;
        }
        reply.accept(16024, PacketProtos.Ptf_MeetingTokenRsp.newBuilder().setHeader(req.getHeader())
                .setToken(UUID.randomUUID().toString()).build());
    }

    /** The meeting the user is in now (accepted and not dismissed), other than the given one; or null. */
    private Meeting current(String uid, String except) {
        for (Meeting m : meetings.values()) {
            if (!m.dismissed && !m.id.equals(except) && Integer.valueOf(STATUS_ACCEPTED).equals(m.members.get(uid))) {
                return m;
            }
        }
        return null;
    }

    private boolean inOtherMeeting(String uid, String except, boolean force, PacketProtos.Ptf_Header header,
                                   BiConsumer<Integer, GeneratedMessageV3> reply) {
        Meeting other = current(uid, except);
        if (other == null) {
            return false;
        }
        if (force) {
            leave(other, uid);
            return false;
        }
        error(reply, header, ERR_IN_OTHER_MEETING, "{\"tp\":" + other.globalType() + ",\"mId\":\"" + other.id + "\",\"md\":"
                + other.mode + ",\"rt\":" + other.roomType + "}");
        return true;
    }

    void create(String uid, PacketProtos.Ptf_MeetingCreateReq req, BiConsumer<Integer, GeneratedMessageV3> reply) {
        if (uid == null) {
            error(reply, req.getHeader(), ImServer.ERR_NOT_MEMBER, "not bound");
            return;
        }
        if (inOtherMeeting(uid, null, req.getForce(), req.getHeader(), reply)) {
            return;
        }
        Meeting m = new Meeting(UUID.randomUUID().toString().replace("-", ""), digits(9), req.getSubject(), req.getType(),
                req.getMode(), req.getRoomType(), req.getRoomKey(), uid, System.currentTimeMillis());
        synchronized (m) {
            m.members.put(uid, STATUS_CALLING);
            for (String invited : req.getUserIdsList()) {
                m.members.putIfAbsent(invited, STATUS_CALLING);
            }
        }
        meetings.put(m.id, m);
        for (String invited : req.getUserIdsList()) {
            call(m, uid, invited);
        }
        reply.accept(16002, PacketProtos.Ptf_MeetingCreateRsp.newBuilder().setHeader(req.getHeader())
                .setMeetingInfo(info(m)).setTimestamp(System.currentTimeMillis()).build());
    }

    private PacketProtos.Ptf_MeetingInfo info(Meeting m) {
        synchronized (m) {
            return PacketProtos.Ptf_MeetingInfo.newBuilder().setMeetingId(m.id).setMeetingNumber(m.number)
                    .setSubject(m.subject).setType(m.type).setMode(m.mode).setRoomType(m.roomType)
                    .setRoomKey(m.roomKey).setCreator(m.owner).setOwner(m.owner).setCreateDate(m.createDate)
                    .setLastModifyDate(System.currentTimeMillis()).setDismissed(m.dismissed).setLocked(m.locked).setFreeTalk(m.freeTalk)
                    .setWatermark(m.watermark)
                    .setPassword(m.password).addAllHosts(m.hosts).addAllSpeakers(m.speakers).addAllMemberIds(m.members.keySet())
                    .putAllMembers(m.members)
                    .setShareStreamId(m.shareStream).addAllApplyingSpeakUsers(m.applying).build();
        }
    }

    void info(String uid, PacketProtos.Ptf_MeetingInfoReq req, BiConsumer<Integer, GeneratedMessageV3> reply) {
        Meeting m = meetings.get(req.getMeetingId());
        if (uid == null || m == null) {
            error(reply, req.getHeader(), ERR_ID_NOT_FOUND, "no meeting " + req.getMeetingId());
            return;
        }
        reply.accept(16022, PacketProtos.Ptf_MeetingInfoRsp.newBuilder().setHeader(req.getHeader())
                .setMeetingInfo(info(m)).setTimestamp(System.currentTimeMillis()).build());
    }

    private Meeting byNumber(String number) {
        for (Meeting m : meetings.values()) {
            if (m.number.equals(number)) {
                return m;
            }
        }
        return null;
    }

    void join(String uid, PacketProtos.Ptf_MeetingJoinReq req, BiConsumer<Integer, GeneratedMessageV3> reply) {
        boolean byId = !req.getMeetingId().isEmpty();
        Meeting m = byId ? meetings.get(req.getMeetingId()) : byNumber(req.getMeetingNumber());
        if (uid == null || m == null) {
            error(reply, req.getHeader(), byId ? ERR_ID_NOT_FOUND : ERR_NUMBER_NOT_FOUND, "no such meeting");
            return;
        }
        synchronized (m) {
            if (m.dismissed) {
                error(reply, req.getHeader(), ERR_DISMISSED, "meeting dismissed");
                return;
            }
            if (!m.started) {
                // (its owner, whose booked meeting has no room yet, is told so: he makes its room and starts it)
                error(reply, req.getHeader(), uid.equals(m.owner) ? ERR_ROOM_KEY_NOT_EXIST : ERR_NOT_STARTED, "meeting not started");
                return;
            }
            boolean member = m.members.containsKey(uid);
            if (m.locked && !member) {
                error(reply, req.getHeader(), ERR_LOCKED, "meeting locked");
                return;
            }
            if (!member && !m.password.isEmpty() && !m.password.equals(req.getPassword())) {
                error(reply, req.getHeader(), ERR_PASSWORD, "wrong password");
                return;
            }
        }
        if (inOtherMeeting(uid, m.id, req.getForce(), req.getHeader(), reply)) {
            return;
        }
        synchronized (m) {
            m.members.put(uid, STATUS_ACCEPTED);
        }
        reply.accept(16006, PacketProtos.Ptf_MeetingJoinRsp.newBuilder().setHeader(req.getHeader())
                .setMeetingInfo(info(m)).setTimestamp(System.currentTimeMillis()).build());
        push(m, uid, 2302, header -> PacketProtos.Ptf_MeetingJoinMessage.newBuilder().setHeader(header)
                .setMsgHeader(messageHeader(m, uid)).build());
        statusChanged(m, uid, STATUS_ACCEPTED);
    }

    /** Tells the others in the meeting of a member's new status. */
    private void statusChanged(Meeting m, String uid, int status) {
        push(m, uid, 2310, header -> PacketProtos.Ptf_MeetingMemberStatusChangeMessage.newBuilder().setHeader(header)
                .setMsgHeader(messageHeader(m, uid)).setUserId(uid).setStatus(status).build());
    }

    private PacketProtos.Ptf_MessageHeader messageHeader(Meeting m, String from) {
        ImServer.Account account = server.account(from);
        return PacketProtos.Ptf_MessageHeader.newBuilder().setSessionId(m.id).setCreator(from)
                .setCreatorNickname(account != null ? account.name : "").setCreateTime(System.currentTimeMillis())
                .build();
    }

    private static PacketProtos.Ptf_Header newHeader() {
        return PacketProtos.Ptf_Header.newBuilder().setId(UUID.randomUUID().toString()).build();
    }

    /** Sends a meeting message to the meeting's members in it, other than the sender. */
    private void push(Meeting m, String from, int type,
                      java.util.function.Function<PacketProtos.Ptf_Header, GeneratedMessageV3> message) {
        List<String> to = new ArrayList<>();
        synchronized (m) {
            for (Map.Entry<String, Integer> e : m.members.entrySet()) {
                if (!e.getKey().equals(from) && e.getValue() == STATUS_ACCEPTED) {
                    to.add(e.getKey());
                }
            }
        }
        for (String uid : to) {
            server.sendTo(uid, type, message.apply(newHeader()));
        }
    }

    /** Rings an invited user: the meeting call message (2321 for a screen meeting, which the app takes only from it). */
    private void call(Meeting m, String from, String invited) {
        if (m.type == 2) {
            server.sendTo(invited, 2321, PacketProtos.Ptf_MeetingCallV2Message.newBuilder().setHeader(newHeader())
                    .setMsgHeader(messageHeader(m, from)).setSubject(m.subject).setType(m.type).setMode(m.mode)
                    .setRoomType(m.roomType).build());
            return;
        }
        server.sendTo(invited, 2308, PacketProtos.Ptf_MeetingCallMessage.newBuilder().setHeader(newHeader())
                .setMsgHeader(messageHeader(m, from)).setSubject(m.subject).setType(m.type).setMode(m.mode)
                .setRoomType(m.roomType).build());
    }

    private PacketProtos.Ptf_VCard vcard(String uid) {
        PacketProtos.Ptf_VCard.Builder card = PacketProtos.Ptf_VCard.newBuilder().setUserId(uid);
        ImServer.Account account = server.account(uid);
        if (account != null) {
            card.setNickName(account.name).setCompanyCode(account.company).setEmployeeCode(account.username);
        }
        return card.build();
    }

    void invite(String uid, PacketProtos.Ptf_MeetingInviteReq req, BiConsumer<Integer, GeneratedMessageV3> reply) {
        Meeting m = meetings.get(req.getMeetingId());
        if (uid == null || m == null) {
            error(reply, req.getHeader(), ERR_ID_NOT_FOUND, "no meeting " + req.getMeetingId());
            return;
        }
        List<PacketProtos.Ptf_VCard> cards = new ArrayList<>();
        synchronized (m) {
            if (m.dismissed) {
                error(reply, req.getHeader(), ERR_DISMISSED, "meeting dismissed");
                return;
            }
            if (m.locked && !m.isHost(uid)) {
                error(reply, req.getHeader(), ERR_LOCKED, "meeting locked");
                return;
            }
            for (String invited : req.getUserIdsList()) {
                Integer status = m.members.get(invited);
                if (status == null || status != STATUS_ACCEPTED) {
                    m.members.put(invited, STATUS_CALLING);
                    cards.add(vcard(invited));
                }
            }
        }
        reply.accept(2301, PacketProtos.Ptf_MeetingInviteMessage.newBuilder().setHeader(req.getHeader())
                .setMsgHeader(messageHeader(m, uid)).addAllVcards(cards).build());
        push(m, uid, 2301, header -> PacketProtos.Ptf_MeetingInviteMessage.newBuilder().setHeader(header)
                .setMsgHeader(messageHeader(m, uid)).addAllVcards(cards).build());
        // the invited are rung once the meeting's members have been told: an invite that came
        // after an invited member joined would set him back to being called
        for (PacketProtos.Ptf_VCard card : cards) {
            call(m, uid, card.getUserId());
        }
    }

    /** The user leaves the meeting; the others in it are told. */
    private void leave(Meeting m, String uid) {
        synchronized (m) {
            m.members.put(uid, STATUS_HANG_UP);
            // (his share and his raised hand go with him)
            if (uid.equals(m.sharer)) {
                m.sharer = "";
                m.shareStream = "";
            }
            m.applying.remove(uid);
        }
        push(m, uid, 2303, header -> PacketProtos.Ptf_MeetingExitMessage.newBuilder().setHeader(header)
                .setMsgHeader(messageHeader(m, uid)).build());
        statusChanged(m, uid, STATUS_HANG_UP);
    }

    void exit(String uid, PacketProtos.Ptf_MeetingExitReq req, BiConsumer<Integer, GeneratedMessageV3> reply) {
        Meeting m = meetings.get(req.getMeetingId());
        if (uid == null || m == null || !m.members.containsKey(uid)) {
            error(reply, req.getHeader(), ERR_ID_NOT_FOUND, "not in meeting " + req.getMeetingId());
            return;
        }
        leave(m, uid);
        reply.accept(2303, PacketProtos.Ptf_MeetingExitMessage.newBuilder().setHeader(req.getHeader())
                .setMsgHeader(messageHeader(m, uid)).build());
    }

    /** The owner or a host ends the meeting for everyone in it or called to it. */
    void dismiss(String uid, PacketProtos.Ptf_MeetingDismissReq req, BiConsumer<Integer, GeneratedMessageV3> reply) {
        Meeting m = meetings.get(req.getMeetingId());
        if (uid == null || m == null) {
            error(reply, req.getHeader(), ERR_ID_NOT_FOUND, "no meeting " + req.getMeetingId());
            return;
        }
        List<String> to = new ArrayList<>();
        synchronized (m) {
            if (!m.isHost(uid)) {
                error(reply, req.getHeader(), ERR_NO_PERMISSION, "not a host");
                return;
            }
            m.dismissed = true;
            m.endDate = System.currentTimeMillis();
            for (Map.Entry<String, Integer> e : m.members.entrySet()) {
                if (!e.getKey().equals(uid) && (e.getValue() == STATUS_ACCEPTED || e.getValue() == STATUS_CALLING)) {
                    to.add(e.getKey());
                }
            }
        }
        reply.accept(2307, PacketProtos.Ptf_MeetingDismissMessage.newBuilder().setHeader(req.getHeader())
                .setMsgHeader(messageHeader(m, uid)).setType(1).build());
        for (String member : to) {
            server.sendTo(member, 2307, PacketProtos.Ptf_MeetingDismissMessage.newBuilder().setHeader(newHeader())
                    .setMsgHeader(messageHeader(m, uid)).setType(1).build());
        }
    }

    /** A member turns their own microphone on or off; the owner or a host mutes one member (or everyone, with none named). */
    void mute(String uid, PacketProtos.Ptf_MeetingMuteAudioReq req, BiConsumer<Integer, GeneratedMessageV3> reply) {
        Meeting m = meetings.get(req.getMeetingId());
        if (uid == null || m == null) {
            error(reply, req.getHeader(), ERR_ID_NOT_FOUND, "no meeting " + req.getMeetingId());
            return;
        }
        boolean self = uid.equals(req.getMuteUserId());
        if (!self && !m.isHost(uid)) {
            error(reply, req.getHeader(), ERR_NO_PERMISSION, "not a host");
            return;
        }
        reply.accept(2311, PacketProtos.Ptf_MeetingMuteAudioMessage.newBuilder().setHeader(req.getHeader())
                .setMsgHeader(messageHeader(m, uid)).setMuteUserId(req.getMuteUserId())
                .setMuteState(req.getMuteState()).build());
        java.util.function.Function<PacketProtos.Ptf_Header, GeneratedMessageV3> message = header ->
                PacketProtos.Ptf_MeetingMuteAudioMessage.newBuilder().setHeader(header)
                        .setMsgHeader(messageHeader(m, uid)).setMuteUserId(req.getMuteUserId())
                        .setMuteState(req.getMuteState()).build();
        if (req.getMuteUserId().isEmpty()) {
            push(m, uid, 2311, message);
        } else if (!self) {
            server.sendTo(req.getMuteUserId(), 2311, message.apply(newHeader()));
        }
    }

    /** The meeting of the request if the user is its owner or a host, else answers the error and gives null. */
    private Meeting hostOf(String uid, String meetingId, PacketProtos.Ptf_Header header,
                           BiConsumer<Integer, GeneratedMessageV3> reply) {
        Meeting m = meetings.get(meetingId);
        if (uid == null || m == null || m.dismissed) {
            error(reply, header, ERR_ID_NOT_FOUND, "no meeting " + meetingId);
            return null;
        }
        if (!m.isHost(uid)) {
            error(reply, header, ERR_NO_PERMISSION, "not a host");
            return null;
        }
        return m;
    }

    /** The owner or a host removes a member: everyone in the meeting (the removed one too) is told. */
    void kick(String uid, PacketProtos.Ptf_MeetingKickReq req, BiConsumer<Integer, GeneratedMessageV3> reply) {
        Meeting m = hostOf(uid, req.getMeetingId(), req.getHeader(), reply);
        if (m == null) {
            return;
        }
        java.util.function.Function<PacketProtos.Ptf_Header, GeneratedMessageV3> message = header ->
                PacketProtos.Ptf_MeetingKickMessage.newBuilder().setHeader(header).setMsgHeader(messageHeader(m, uid))
                        .setKickId(req.getKickId()).build();
        reply.accept(2304, message.apply(req.getHeader()));
        push(m, uid, 2304, message);
        synchronized (m) {
            m.members.remove(req.getKickId());
            m.hosts.remove(req.getKickId());
        }
    }

    /** The owner or a host locks or unlocks the meeting: while locked, no one it has not called may join. */
    void lock(String uid, PacketProtos.Ptf_MeetingLockReq req, BiConsumer<Integer, GeneratedMessageV3> reply) {
        Meeting m = hostOf(uid, req.getMeetingId(), req.getHeader(), reply);
        if (m == null) {
            return;
        }
        synchronized (m) {
            m.locked = req.getLocked();
        }
        java.util.function.Function<PacketProtos.Ptf_Header, GeneratedMessageV3> message = header ->
                PacketProtos.Ptf_MeetingLockMessage.newBuilder().setHeader(header).setMsgHeader(messageHeader(m, uid))
                        .setLocked(req.getLocked()).build();
        reply.accept(2305, message.apply(req.getHeader()));
        push(m, uid, 2305, message);
    }

    /** The owner hands the meeting on to a member, who becomes its owner (no longer a joint host); the old owner is then a member. */
    void transfer(String uid, PacketProtos.Ptf_MeetingTransferReq req, BiConsumer<Integer, GeneratedMessageV3> reply) {
        Meeting m = hostOf(uid, req.getMeetingId(), req.getHeader(), reply);
        if (m == null) {
            return;
        }
        synchronized (m) {
            if (!uid.equals(m.owner) || !m.members.containsKey(req.getTransferId())) {
                error(reply, req.getHeader(), ERR_NO_PERMISSION, "not the owner or not a member");
                return;
            }
            m.owner = req.getTransferId();
            m.hosts.remove(m.owner);
        }
        java.util.function.Function<PacketProtos.Ptf_Header, GeneratedMessageV3> message = header ->
                PacketProtos.Ptf_MeetingTransferMessage.newBuilder().setHeader(header).setMsgHeader(messageHeader(m, uid))
                        .setTransferId(req.getTransferId()).build();
        reply.accept(2306, message.apply(req.getHeader()));
        push(m, uid, 2306, message);
    }

    /** The owner makes a member a joint host, or takes that away. */
    void changeHost(String uid, PacketProtos.Ptf_MeetingChangeHostReq req, BiConsumer<Integer, GeneratedMessageV3> reply) {
        Meeting m = hostOf(uid, req.getMeetingId(), req.getHeader(), reply);
        if (m == null) {
            return;
        }
        synchronized (m) {
            if (!req.getAddHostId().isEmpty() && m.members.containsKey(req.getAddHostId())
                    && !m.hosts.contains(req.getAddHostId())) {
                m.hosts.add(req.getAddHostId());
            }
            if (!req.getRemoveHostId().equals(m.owner)) {
                m.hosts.remove(req.getRemoveHostId());
            }
        }
        java.util.function.Function<PacketProtos.Ptf_Header, GeneratedMessageV3> message = header ->
                PacketProtos.Ptf_MeetingChangeHostMessage.newBuilder().setHeader(header).setMsgHeader(messageHeader(m, uid))
                        .setAddHostId(req.getAddHostId()).setRemoveHostId(req.getRemoveHostId()).build();
        reply.accept(2315, message.apply(req.getHeader()));
        push(m, uid, 2315, message);
    }

    /** The owner or a host makes a member (himself too) a speaker, or ends a speaker's turn: everyone is told. */
    void changeSpeaker(String uid, PacketProtos.Ptf_MeetingChangeSpeakerReq req, BiConsumer<Integer, GeneratedMessageV3> reply) {
        Meeting m = hostOf(uid, req.getMeetingId(), req.getHeader(), reply);
        if (m == null) {
            return;
        }
        synchronized (m) {
            m.speakers.remove(req.getRemoveSpeakerId());
            m.applying.remove(req.getAddSpeakerId());
            if (!req.getAddSpeakerId().isEmpty() && m.members.containsKey(req.getAddSpeakerId())
                    && !m.speakers.contains(req.getAddSpeakerId())) {
                m.speakers.add(req.getAddSpeakerId());
            }
        }
        java.util.function.Function<PacketProtos.Ptf_Header, GeneratedMessageV3> message = header ->
                PacketProtos.Ptf_MeetingChangeSpeakerMessage.newBuilder().setHeader(header).setMsgHeader(messageHeader(m, uid))
                        .setAddSpeakerId(req.getAddSpeakerId()).setRemoveSpeakerId(req.getRemoveSpeakerId()).build();
        reply.accept(2314, message.apply(req.getHeader()));
        push(m, uid, 2314, message);
    }

    /** The owner or a host lets members open their microphones themselves, or forbids it. */
    void freeTalk(String uid, PacketProtos.Ptf_MeetingFreeTalkSettingReq req, BiConsumer<Integer, GeneratedMessageV3> reply) {
        Meeting m = hostOf(uid, req.getMeetingId(), req.getHeader(), reply);
        if (m == null) {
            return;
        }
        synchronized (m) {
            m.freeTalk = req.getFreeTalk();
        }
        java.util.function.Function<PacketProtos.Ptf_Header, GeneratedMessageV3> message = header ->
                PacketProtos.Ptf_MeetingFreeTalkSettingMessage.newBuilder().setHeader(header)
                        .setMsgHeader(messageHeader(m, uid)).setFreeTalk(req.getFreeTalk()).build();
        reply.accept(2318, message.apply(req.getHeader()));
        push(m, uid, 2318, message);
    }

    /** A member's chat message in the meeting: kept in its history and passed to the others in it. */
    void say(String uid, PacketProtos.Ptf_MeetingSendMessageReq req, BiConsumer<Integer, GeneratedMessageV3> reply) {
        Meeting m = meetings.get(req.getMeetingId());
        if (uid == null || m == null || m.dismissed || !m.members.containsKey(uid)) {
            error(reply, req.getHeader(), ERR_ID_NOT_FOUND, "not in meeting " + req.getMeetingId());
            return;
        }
        ImServer.Account account = server.account(uid);
        String content;
        synchronized (m) {
            try {
                JSONObject body = new JSONObject().put("tp", 1).put("sid", m.id)
                        .put("msgId", UUID.randomUUID().toString().replace("-", "")).put("ctr", uid)
                        .put("ctrNn", account != null ? account.name : "").put("ct", System.currentTimeMillis())
                        .put("seq", m.chat.size() + 1).put("role", m.isHost(uid) ? 1 : 0)
                        .put("subType", req.getSubType()).put("body", req.getBody());
                m.chat.add(body);
                content = body.toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        reply.accept(2316, PacketProtos.Ptf_MeetingRoomMessage.newBuilder().setHeader(req.getHeader())
                .setContent(content).build());
        push(m, uid, 2316, header -> PacketProtos.Ptf_MeetingRoomMessage.newBuilder().setHeader(header)
                .setContent(content).build());
    }

    /** A two-party call: the caller is answered with the call, and the callee is rung with it. */
    void call(String uid, PacketProtos.Ptf_MeetingP2PCallReq req, BiConsumer<Integer, GeneratedMessageV3> reply) {
        if (uid == null || server.account(req.getUserId()) == null) {
            error(reply, req.getHeader(), ERR_ID_NOT_FOUND, "no such user");
            return;
        }
        if (inOtherMeeting(uid, null, req.getForce(), req.getHeader(), reply)) {
            return;
        }
        String callId = UUID.randomUUID().toString().replace("-", "");
        calls.put(callId, new String[]{uid, req.getUserId()});
        String sessionId = uid.compareTo(req.getUserId()) < 0 ? uid + "_" + req.getUserId() : req.getUserId() + "_" + uid;
        ImServer.Account account = server.account(uid);
        PacketProtos.Ptf_MeetingP2PCallMessage.Builder call = PacketProtos.Ptf_MeetingP2PCallMessage.newBuilder()
                .setCallId(callId).setRoomKey(req.getRoomKey()).setType(req.getType())
                .setMsgHeader(PacketProtos.Ptf_MessageHeader.newBuilder().setSessionId(sessionId).setCreator(uid)
                        .setCreatorNickname(account != null ? account.name : "").setCreateTime(System.currentTimeMillis()));
        reply.accept(2401, call.setHeader(req.getHeader()).build());
        server.sendTo(req.getUserId(), 2401, call.setHeader(newHeader()).build());
    }

    /** Passes a call message (answer, status, type change) to the call's other side, as from its sender. */
    void pass(String uid, int type, GeneratedMessageV3 message) {
        String callId = (String) message.getField(message.getDescriptorForType().findFieldByName("callId"));
        String[] sides = calls.get(callId);
        if (uid == null || sides == null || !java.util.Arrays.asList(sides).contains(uid)) {
            return;
        }
        ImServer.Account account = server.account(uid);
        PacketProtos.Ptf_MessageHeader.Builder header = ((PacketProtos.Ptf_MessageHeader) message.getField(
                message.getDescriptorForType().findFieldByName("msgHeader"))).toBuilder().setCreator(uid)
                .setCreatorNickname(account != null ? account.name : "").setCreateTime(System.currentTimeMillis());
        GeneratedMessageV3.Builder<?> passed = (GeneratedMessageV3.Builder<?>) message.toBuilder();
        passed.setField(message.getDescriptorForType().findFieldByName("msgHeader"), header.build());
        passed.setField(message.getDescriptorForType().findFieldByName("header"), newHeader());
        server.sendTo(sides[0].equals(uid) ? sides[1] : sides[0], type, (GeneratedMessageV3) passed.build());
    }

    /**
     * A called member answers the meeting's call (0 accepted, 1 declined, 2 busy; fire-and-forget): a refusal is
     * held as his status, and the others in the meeting and his other devices (their call screens close) are told.
     */
    void answer(ImServer.Peer peer, PacketProtos.Ptf_MeetingCallHandlingMessage answer) {
        String uid = peer.uid();
        Meeting m = meetings.get(answer.getMsgHeader().getSessionId());
        if (uid == null || m == null) {
            return;
        }
        synchronized (m) {
            if (m.dismissed || !Integer.valueOf(STATUS_CALLING).equals(m.members.get(uid))) {
                return;
            }
            if (answer.getAnswer() == 1 || answer.getAnswer() == 2) {
                m.members.put(uid, answer.getAnswer() == 1 ? STATUS_REFUSED : STATUS_BUSY);
            }
        }
        java.util.function.Function<PacketProtos.Ptf_Header, GeneratedMessageV3> message = header ->
                PacketProtos.Ptf_MeetingCallHandlingMessage.newBuilder().setHeader(header)
                        .setMsgHeader(messageHeader(m, uid)).setAnswer(answer.getAnswer()).build();
        push(m, uid, 2309, message);
        server.sendToOthers(uid, peer, 2309, message.apply(newHeader()));
    }

    /** The meeting of the request if the user is in it, else answers the error and gives null. */
    private Meeting inMeeting(String uid, String meetingId, PacketProtos.Ptf_Header header,
                              BiConsumer<Integer, GeneratedMessageV3> reply) {
        Meeting m = meetings.get(meetingId);
        if (uid == null || m == null || m.dismissed || !Integer.valueOf(STATUS_ACCEPTED).equals(m.members.get(uid))) {
            error(reply, header, ERR_ID_NOT_FOUND, "not in meeting " + meetingId);
            return null;
        }
        return m;
    }

    /**
     * A member starts sharing his screen (its stream) or ends his share (no stream): held on the meeting, and he and
     * the others in it are told. No one shares while another does.
     */
    void share(String uid, PacketProtos.Ptf_MeetingScreenShareReq req, BiConsumer<Integer, GeneratedMessageV3> reply) {
        Meeting m = inMeeting(uid, req.getMeetingId(), req.getHeader(), reply);
        if (m == null) {
            return;
        }
        synchronized (m) {
            if (!m.sharer.isEmpty() && !m.sharer.equals(uid)) {
                error(reply, req.getHeader(), ERR_NO_PERMISSION, "another member shares");
                return;
            }
            m.sharer = req.getStreamId().isEmpty() ? "" : uid;
            m.shareStream = req.getStreamId();
        }
        java.util.function.Function<PacketProtos.Ptf_Header, GeneratedMessageV3> message = header ->
                PacketProtos.Ptf_MeetingScreenShareMessage.newBuilder().setHeader(header)
                        .setMsgHeader(messageHeader(m, uid)).setStreamId(req.getStreamId()).build();
        reply.accept(2312, message.apply(req.getHeader()));
        push(m, uid, 2312, message);
    }

    /** A member raises his hand to speak, or lowers it: held on the meeting, and its owner and hosts in it are told. */
    void applySpeak(String uid, PacketProtos.Ptf_MeetingApplySpeakReq req, BiConsumer<Integer, GeneratedMessageV3> reply) {
        Meeting m = inMeeting(uid, req.getMeetingId(), req.getHeader(), reply);
        if (m == null) {
            return;
        }
        List<String> hosts = new ArrayList<>();
        synchronized (m) {
            m.applying.remove(uid);
            if (req.getApply()) {
                m.applying.add(uid);
            }
            for (Map.Entry<String, Integer> e : m.members.entrySet()) {
                if (!e.getKey().equals(uid) && e.getValue() == STATUS_ACCEPTED && m.isHost(e.getKey())) {
                    hosts.add(e.getKey());
                }
            }
        }
        java.util.function.Function<PacketProtos.Ptf_Header, GeneratedMessageV3> message = header ->
                PacketProtos.Ptf_MeetingApplySpeakMessage.newBuilder().setHeader(header)
                        .setMsgHeader(messageHeader(m, uid)).setApply(req.getApply()).build();
        reply.accept(2313, message.apply(req.getHeader()));
        for (String host : hosts) {
            server.sendTo(host, 2313, message.apply(newHeader()));
        }
    }

    // ---- watermark, password, a screen meeting's share invitations ----

    /** The owner or a host turns the meeting's watermark on or off: held on it and told to everyone in it. */
    void watermark(String uid, PacketProtos.Ptf_MeetingWatermarkSettingReq req, BiConsumer<Integer, GeneratedMessageV3> reply) {
        Meeting m = hostOf(uid, req.getMeetingId(), req.getHeader(), reply);
        if (m == null) {
            return;
        }
        synchronized (m) {
            m.watermark = req.getWatermark();
        }
        java.util.function.Function<PacketProtos.Ptf_Header, GeneratedMessageV3> message = header ->
                PacketProtos.Ptf_MeetingWatermarkSettingMessage.newBuilder().setHeader(header)
                        .setMsgHeader(messageHeader(m, uid)).setWatermark(req.getWatermark()).build();
        reply.accept(2317, message.apply(req.getHeader()));
        push(m, uid, 2317, message);
    }

    /** The owner or a host sets the meeting's password (none clears it), which those it has not called then give to join. */
    void password(String uid, PacketProtos.Ptf_MeetingPasswordSettingReq req, BiConsumer<Integer, GeneratedMessageV3> reply) {
        Meeting m = hostOf(uid, req.getMeetingId(), req.getHeader(), reply);
        if (m == null) {
            return;
        }
        synchronized (m) {
            m.password = req.getPassword();
        }
        java.util.function.Function<PacketProtos.Ptf_Header, GeneratedMessageV3> message = header ->
                PacketProtos.Ptf_MeetingPasswordSettingMessage.newBuilder().setHeader(header)
                        .setMsgHeader(messageHeader(m, uid)).setPassword(req.getPassword()).build();
        reply.accept(2319, message.apply(req.getHeader()));
        push(m, uid, 2319, message);
    }

    /** The owner or a host asks a member in the meeting to share his screen: the member is asked. */
    void inviteShare(String uid, PacketProtos.Ptf_MeetingInviteShareScreenReq req, BiConsumer<Integer, GeneratedMessageV3> reply) {
        Meeting m = hostOf(uid, req.getMeetingId(), req.getHeader(), reply);
        if (m == null) {
            return;
        }
        synchronized (m) {
            if (!Integer.valueOf(STATUS_ACCEPTED).equals(m.members.get(req.getInvitedUserId()))) {
                error(reply, req.getHeader(), ERR_ID_NOT_FOUND, "not in meeting " + m.id);
                return;
            }
            m.shareInvitations.put(req.getInvitedUserId(), uid);
        }
        reply.accept(16044, PacketProtos.Ptf_MeetingInviteShareScreenRsp.newBuilder().setHeader(req.getHeader()).build());
        server.sendTo(req.getInvitedUserId(), 2322, PacketProtos.Ptf_MeetingInviteShareScreenMessage.newBuilder()
                .setHeader(newHeader()).setMsgHeader(messageHeader(m, uid)).build());
    }

    /** A member refuses the share that a host asked of him: that host is told. */
    void rejectShare(String uid, PacketProtos.Ptf_MeetingRejectShareScreenReq req, BiConsumer<Integer, GeneratedMessageV3> reply) {
        Meeting m = meetings.get(req.getMeetingId());
        if (uid == null || m == null || m.dismissed) {
            error(reply, req.getHeader(), ERR_ID_NOT_FOUND, "no meeting " + req.getMeetingId());
            return;
        }
        synchronized (m) {
            if (!req.getToUserId().equals(m.shareInvitations.get(uid))) {
                error(reply, req.getHeader(), ERR_NO_PERMISSION, "not asked to share by " + req.getToUserId());
                return;
            }
            m.shareInvitations.remove(uid);
        }
        reply.accept(16045, PacketProtos.Ptf_MeetingRejectShareScreenRsp.newBuilder().setHeader(req.getHeader()).build());
        server.sendTo(req.getToUserId(), 2323, PacketProtos.Ptf_MeetingRejectShareScreenMessage.newBuilder()
                .setHeader(newHeader()).setMsgHeader(messageHeader(m, uid)).build());
    }

    /**
     * The owner or a host ends a member's share: a share that it holds (16013) is cleared, and the member is told.
     * A screen meeting's share goes to the media room only, so none is held for it: its stop is refused where another
     * member's is held; another meeting's stop is refused unless that member's share is held.
     */
    void kickShare(String uid, PacketProtos.Ptf_MeetingKickShareScreenReq req, BiConsumer<Integer, GeneratedMessageV3> reply) {
        Meeting m = hostOf(uid, req.getMeetingId(), req.getHeader(), reply);
        if (m == null) {
            return;
        }
        synchronized (m) {
            if (m.type == 2 ? !m.sharer.isEmpty() && !m.sharer.equals(req.getShareUserId())
                    : m.sharer.isEmpty() || !m.sharer.equals(req.getShareUserId())) {
                error(reply, req.getHeader(), ERR_NO_PERMISSION, req.getShareUserId() + " does not share");
                return;
            }
            m.sharer = "";
            m.shareStream = "";
        }
        reply.accept(16046, PacketProtos.Ptf_MeetingKickShareScreenRsp.newBuilder().setHeader(req.getHeader()).build());
        server.sendTo(req.getShareUserId(), 2324, PacketProtos.Ptf_MeetingKickShareScreenMessage.newBuilder()
                .setHeader(newHeader()).setMsgHeader(messageHeader(m, uid)).build());
    }

    // ---- HTTP ----

    /**
     * The user's meetings, newest first, a page before the timestamp cursor: type 1 those going on,
     * 2 those ended, 3 those booked and not started.
     */
    void list(HttpExchange exchange) throws IOException {
        try {
            listRooms(exchange);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private void listRooms(HttpExchange exchange) throws IOException, JSONException {
        String uid = server.uidOf(exchange);
        Map<String, String> p = ImServer.params(exchange);
        if (uid == null) {
            ImServer.replyJson(exchange, "{\"code\":1}");
            return;
        }
        int type = Integer.parseInt(p.getOrDefault("type", "1"));
        long before = Long.parseLong(p.getOrDefault("timestamp", "0"));
        int size = Integer.parseInt(p.getOrDefault("pageSize", "10"));
        List<Meeting> mine = new ArrayList<>();
        for (Meeting m : meetings.values()) {
            boolean listed = type == 3 ? !m.started && !m.cancelled : type == 2 ? m.dismissed : m.started && !m.dismissed;
            if (m.members.containsKey(uid) && listed && (before <= 0 || m.createDate < before)) {
                mine.add(m);
            }
        }
        List<JSONObject> rows = type == 3 ? LiveApi.toBeStarted(server, uid, before)
                : type == 2 ? LiveApi.ended(server, uid, before) : new ArrayList<>();
        for (Meeting m : mine) {
            ImServer.Account creator = server.account(m.owner);
            rows.add(new JSONObject().put("roomId", m.id).put("creator", m.owner)
                    .put("creatorName", creator != null ? creator.name : "").put("subject", m.subject)
                    .put("roomNumber", m.number).put("createTime", m.createDate)
                    .put("duration", m.dismissed ? m.endDate - m.createDate : 0)
                    .put("joined", m.members.get(uid) != STATUS_CALLING).put("type", m.globalType())
                    .put("roomType", m.roomType).put("status", m.dismissed ? 2 : m.started ? 1 : 0)
                    .put("beginDate", m.beginDate).put("endDate", m.booked ? m.endDate : 0).put("source", m.source));
        }
        // (the live rooms booked are listed to be started beside the meetings, the ended ones in the
        // history, newest first; what the user deleted from his history is left out)
        rows.removeIf(row -> deleted.getOrDefault(uid, java.util.Set.of()).contains(row.optString("roomId")));
        rows.sort((a, b) -> Long.compare(b.optLong("createTime"), a.optLong("createTime")));
        JSONArray rooms = new JSONArray();
        long cursor = 0;
        for (JSONObject row : rows.subList(0, Math.min(size, rows.size()))) {
            rooms.put(row);
            cursor = row.getLong("createTime");
        }
        ImServer.replyJson(exchange, new JSONObject().put("code", 0).put("data", rooms).put("timestamp", cursor)
                .toString());
    }

    /** Books a meeting for a time, with its guests: it is listed to be started until its owner starts it. */
    void book(HttpExchange exchange) throws IOException {
        String uid = server.uidOf(exchange);
        Map<String, String> p = ImServer.params(exchange);
        if (uid == null) {
            ImServer.replyJson(exchange, "{\"code\":1}");
            return;
        }
        Meeting m = new Meeting(UUID.randomUUID().toString().replace("-", ""), digits(9), p.getOrDefault("subject", ""),
                Integer.parseInt(p.getOrDefault("type", "0")), Integer.parseInt(p.getOrDefault("mode", "0")),
                Integer.parseInt(p.getOrDefault("roomType", "0")), "", uid, System.currentTimeMillis());
        m.booked = true;
        m.started = false;
        m.detail = p.getOrDefault("detail", "");
        m.beginDate = Long.parseLong(p.getOrDefault("beginDate", "0"));
        m.endDate = Long.parseLong(p.getOrDefault("endDate", "0"));
        m.remindTime = Integer.parseInt(p.getOrDefault("remindTime", "0"));
        m.password = p.getOrDefault("password", "");
        m.watermark = Boolean.parseBoolean(p.get("watermark"));
        m.members.put(uid, STATUS_CALLING);
        String guests = p.getOrDefault("guestList", "");
        for (String guest : guests.isEmpty() ? new String[0] : guests.split(",")) {
            m.members.putIfAbsent(guest, STATUS_CALLING);
        }
        meetings.put(m.id, m);
        ImServer.replyJson(exchange, "{\"code\":0,\"data\":{\"preId\":\"" + m.id + "\",\"meetingId\":\"" + m.id
                + "\",\"meetingNumber\":\"" + m.number + "\"}}");
    }

    /**
     * Books (id null) or changes the meeting of a calendar schedule of an online meeting type (source 2): its
     * owner the schedule's creator, its guests the schedule's members; its id and number.
     */
    static String[] bookSchedule(ImServer server, String id, String owner, String subject, int type, long begin, long end,
                                 List<String> guests, List<String> hosts, String password, boolean locked) {
        MeetingApi api = APIS.get(server);
        Meeting m = id == null ? null : api.meetings.get(id);
        if (m == null) {
            m = new Meeting(UUID.randomUUID().toString().replace("-", ""), api.digits(9), subject, type, 0, 0, "", owner,
                    System.currentTimeMillis());
            m.booked = true;
            m.started = false;
            m.source = 2;
            api.meetings.put(m.id, m);
        }
        synchronized (m) {
            m.subject = subject;
            m.beginDate = begin;
            m.endDate = end;
            m.password = password;
            m.locked = locked;
            m.members.keySet().removeIf(uid -> !uid.equals(owner) && !guests.contains(uid));
            m.members.putIfAbsent(owner, STATUS_CALLING);
            for (String guest : guests) {
                m.members.putIfAbsent(guest, STATUS_CALLING);
            }
            m.hosts.clear();
            m.hosts.addAll(hosts);
        }
        return new String[]{m.id, m.number};
    }

    /** The meeting of a calendar schedule that was deleted is called off. */
    static void cancelSchedule(ImServer server, String id) {
        Meeting m = APIS.get(server).meetings.get(id);
        if (m != null) {
            synchronized (m) {
                m.cancelled = true;
            }
        }
    }

    /** The booked meeting of the request if the user booked it and it is still to come, else answers the error and gives null. */
    private Meeting ownBooking(HttpExchange exchange, String uid, String id) throws IOException {
        Meeting m = id == null ? null : meetings.get(id);
        if (uid == null || m == null || !m.booked || !uid.equals(m.owner) || m.started || m.cancelled) {
            ImServer.replyJson(exchange, "{\"code\":1,\"errorMessage\":\"no such booking of yours\"}");
            return null;
        }
        return m;
    }

    /** Its owner changes a booked meeting: what was booked, and guests added and taken off. */
    void rebook(HttpExchange exchange) throws IOException {
        String uid = server.uidOf(exchange);
        Map<String, String> p = ImServer.params(exchange);
        Meeting m = ownBooking(exchange, uid, p.get("preId"));
        if (m == null) {
            return;
        }
        synchronized (m) {
            m.subject = p.getOrDefault("subject", m.subject);
            m.detail = p.getOrDefault("detail", m.detail);
            m.beginDate = Long.parseLong(p.getOrDefault("beginDate", String.valueOf(m.beginDate)));
            m.endDate = Long.parseLong(p.getOrDefault("endDate", String.valueOf(m.endDate)));
            m.remindTime = Integer.parseInt(p.getOrDefault("remindTime", String.valueOf(m.remindTime)));
            m.password = p.getOrDefault("password", m.password);
            m.watermark = Boolean.parseBoolean(p.getOrDefault("watermark", String.valueOf(m.watermark)));
            for (String guest : p.getOrDefault("addGuestList", "").split(",")) {
                if (!guest.isEmpty()) {
                    m.members.putIfAbsent(guest, STATUS_CALLING);
                }
            }
            for (String guest : p.getOrDefault("delGuestList", "").split(",")) {
                if (!guest.equals(m.owner)) {
                    m.members.remove(guest);
                }
            }
        }
        ImServer.replyJson(exchange, "{\"code\":0}");
    }

    /** Its owner calls a booked meeting off: it shows cancelled and is no longer listed to be started. */
    void cancelBooking(HttpExchange exchange) throws IOException {
        String uid = server.uidOf(exchange);
        Meeting m = ownBooking(exchange, uid, ImServer.params(exchange).get("meetingId"));
        if (m == null) {
            return;
        }
        synchronized (m) {
            m.cancelled = true;
        }
        ImServer.replyJson(exchange, "{\"code\":0}");
    }

    /** A page (from 1) of the guests a meeting's owner invited, with their names, for its owner and guests. */
    void guests(HttpExchange exchange) throws IOException {
        String uid = server.uidOf(exchange);
        Map<String, String> p = ImServer.params(exchange);
        Meeting m = meetings.get(p.get("meetingId"));
        if (uid == null || m == null || !m.members.containsKey(uid)) {
            ImServer.replyJson(exchange, "{\"code\":1}");
            return;
        }
        int page = Math.max(1, Integer.parseInt(p.getOrDefault("pageNum", "1")));
        int size = Integer.parseInt(p.getOrDefault("pageSize", "20"));
        List<String> guests;
        synchronized (m) {
            guests = new ArrayList<>(m.members.keySet());
            guests.remove(m.owner);
        }
        JSONArray members = new JSONArray();
        try {
            for (String guest : guests.subList(Math.min((page - 1) * size, guests.size()), Math.min(page * size, guests.size()))) {
                ImServer.Account account = server.account(guest);
                members.put(new JSONObject().put("userId", guest).put("nickName", account != null ? account.name : ""));
            }
            ImServer.replyJson(exchange, new JSONObject().put("code", 0).put("data", new JSONObject().put("members", members))
                    .toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /**
     * A meeting's details, as its booking and its link read them (status: 0 to start, 1 its time come, 2 going on,
     * 3 cancelled, 4 ended).
     */
    void booked(HttpExchange exchange) throws IOException {
        String uid = server.uidOf(exchange);
        Meeting m = meetings.get(ImServer.params(exchange).get("meetingId"));
        if (uid == null || m == null) {
            ImServer.replyJson(exchange, "{\"code\":1}");
            return;
        }
        ImServer.Account creator = server.account(m.owner);
        try {
            ImServer.replyJson(exchange, new JSONObject().put("code", 0).put("data", new JSONObject()
                    .put("creator", m.owner).put("creatorName", creator != null ? creator.name : "")
                    .put("subject", m.subject).put("detail", m.detail).put("beginDate", m.beginDate)
                    .put("endDate", m.endDate).put("status", m.cancelled ? 3 : m.dismissed ? 4 : m.started ? 2
                            : m.beginDate <= System.currentTimeMillis() ? 1 : 0)
                    .put("meetingNumber", m.number).put("preId", m.id).put("meetingId", m.id)
                    .put("remindTime", m.remindTime).put("guestCount", m.members.size() - 1).put("type", m.type)
                    .put("roomType", m.roomType).put("mode", m.mode)
                    .put("setting", new JSONObject().put("password", m.password).put("watermark", m.watermark)))
                    .toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /**
     * A page of a meeting's chat, newest first: the messages before the seq (the latest with -1 or
     * none), and the seq of the oldest one given, where the next page ends (1 once the first is given).
     */
    void chatHistory(HttpExchange exchange) throws IOException {
        String uid = server.uidOf(exchange);
        Map<String, String> p = ImServer.params(exchange);
        Meeting m = meetings.get(p.get("meetingId"));
        if (uid == null || m == null || !m.members.containsKey(uid)) {
            ImServer.replyJson(exchange, "{\"code\":1}");
            return;
        }
        long before = Long.parseLong(p.getOrDefault("seq", "-1"));
        int size = Integer.parseInt(p.getOrDefault("pageSize", "20"));
        JSONArray page = new JSONArray();
        long oldest = 1;
        synchronized (m) {
            int end = before <= 0 ? m.chat.size() : (int) Math.min(before - 1, m.chat.size());
            for (int i = end - 1; i >= 0 && i >= end - size; i--) {
                page.put(m.chat.get(i));
                oldest = i + 1;
            }
        }
        try {
            ImServer.replyJson(exchange, new JSONObject().put("code", 0).put("data", new JSONObject()
                    .put("seq", oldest).put("messageList", page)).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** The meeting of the request that the user was invited to, else answers the error and gives null. */
    private Meeting invitedTo(HttpExchange exchange) throws IOException {
        String uid = server.uidOf(exchange);
        Meeting m = meetings.get(ImServer.params(exchange).get("meetingId"));
        if (uid == null || m == null || !m.members.containsKey(uid)) {
            ImServer.replyJson(exchange, "{\"code\":1}");
            return null;
        }
        return m;
    }

    /** The meeting's address on this stand-in, where its link leads. */
    private String address(Meeting m) throws IOException {
        return server.startHttp() + "/center/meeting/book/share.do?meetingId=" + m.id;
    }

    /** A meeting's share link (the join address of its share id, the meeting id), with what the invitation tells of it. */
    void shareLink(HttpExchange exchange) throws IOException {
        Meeting m = invitedTo(exchange);
        if (m == null) {
            return;
        }
        ImServer.Account creator = server.account(m.owner);
        try {
            ImServer.replyJson(exchange, new JSONObject().put("code", 0).put("data", new JSONObject()
                    .put("linkUrl", server.startHttp() + "/center/meeting/join/" + m.id).put("meetingId", m.id).put("beginDate", m.booked ? m.beginDate : m.createDate)
                    .put("endDate", m.endDate).put("creator", m.owner).put("creatorName", creator != null ? creator.name : "")
                    .put("meetingNumber", m.number).put("subject", m.subject)).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** The meeting a share link names (its share id is the meeting id), for any signed-in user. */
    void linkInfo(HttpExchange exchange) throws IOException {
        Meeting m = meetings.get(ImServer.params(exchange).get("shareId"));
        if (server.uidOf(exchange) == null || m == null) {
            ImServer.replyJson(exchange, "{\"code\":1}");
            return;
        }
        ImServer.replyJson(exchange, "{\"code\":0,\"data\":{\"meetingId\":\"" + m.id + "\"}}");
    }

    /** Where a meeting's QR code (of its address) is found. */
    void shareQrCode(HttpExchange exchange) throws IOException {
        Meeting m = invitedTo(exchange);
        if (m == null) {
            return;
        }
        try {
            ImServer.replyJson(exchange, new JSONObject().put("code", 0).put("data", new JSONObject()
                    .put("imageUrl", address(m) + "&qrcode=1").put("objectId", m.id)).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** The members of one of the user's meetings or live rooms, with their names (what "initiate again" and a live's record call). */
    void joined(HttpExchange exchange) throws IOException {
        String uid = server.uidOf(exchange);
        String roomId = ImServer.params(exchange).get("roomId");
        Meeting m = roomId == null ? null : meetings.get(roomId);
        List<String> ids = m == null ? LiveApi.members(server, roomId, uid)
                : m.members.containsKey(uid) ? new ArrayList<>(m.members.keySet()) : null;
        if (uid == null || ids == null) {
            ImServer.replyJson(exchange, "{\"code\":1}");
            return;
        }
        JSONArray members = new JSONArray();
        try {
            for (String member : ids) {
                ImServer.Account account = server.account(member);
                members.put(new JSONObject().put("userId", member).put("nickName", account != null ? account.name : ""));
            }
            ImServer.replyJson(exchange, new JSONObject().put("code", 0).put("data", members).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** The meeting of a number that goes on (its id, subject and kind), for joining it; 1007 for none. */
    void infoByNumber(HttpExchange exchange) throws IOException {
        Map<String, String> p = ImServer.params(exchange);
        Meeting m = byNumber(p.getOrDefault("meetingNumber", ""));
        if (server.uidOf(exchange) == null || m == null || m.dismissed) {
            ImServer.replyJson(exchange, "{\"code\":" + ERR_NUMBER_NOT_FOUND + "}");
            return;
        }
        try {
            ImServer.replyJson(exchange, new JSONObject().put("code", 0).put("data", new JSONObject().put("meetingId", m.id)
                    .put("subject", m.subject).put("type", m.type).put("mode", m.mode).put("roomType", m.roomType)).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** Its owner starts a booked meeting with the room key given: he is in it, its guests are called, and its info answered. */
    void startBooked(HttpExchange exchange) throws IOException {
        String uid = server.uidOf(exchange);
        Map<String, String> p = ImServer.params(exchange);
        Meeting m = ownBooking(exchange, uid, p.get("meetingId"));
        if (m == null) {
            return;
        }
        List<String> guests;
        synchronized (m) {
            m.started = true;
            m.roomKey = p.getOrDefault("roomKey", "");
            m.members.put(uid, STATUS_ACCEPTED);
            guests = new ArrayList<>(m.members.keySet());
        }
        guests.remove(uid);
        for (String guest : guests) {
            call(m, uid, guest);
        }
        PacketProtos.Ptf_MeetingInfo info = info(m);
        try {
            JSONArray members = new JSONArray();
            for (Map.Entry<String, Integer> member : info.getMembersMap().entrySet()) {
                members.put(new JSONObject().put("userId", member.getKey()).put("status", member.getValue()));
            }
            ImServer.replyJson(exchange, new JSONObject().put("code", 0).put("data", new JSONObject()
                    .put("timestamp", System.currentTimeMillis()).put("roomInfo", new JSONObject()
                            .put("meetingId", info.getMeetingId()).put("creator", info.getCreator())
                            .put("subject", info.getSubject()).put("createDate", info.getCreateDate())
                            .put("lastModifyDate", info.getLastModifyDate()).put("dismissed", info.getDismissed())
                            .put("owner", info.getOwner()).put("locked", info.getLocked())
                            .put("meetingNumber", info.getMeetingNumber()).put("type", info.getType())
                            .put("mode", info.getMode()).put("roomType", info.getRoomType()).put("roomKey", info.getRoomKey())
                            .put("members", members).put("memberIds", new JSONArray(info.getMemberIdsList()))
                            .put("hosts", new JSONArray(info.getHostsList()))
                            .put("setting", new JSONObject().put("watermark", m.watermark).put("freeTalk", info.getFreeTalk())
                                    .put("password", info.getPassword())))).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** The user deletes a room (a meeting or a live room) from his history list; the others keep it in theirs. */
    void delete(HttpExchange exchange) throws IOException {
        String uid = server.uidOf(exchange);
        if (uid == null) {
            ImServer.replyJson(exchange, "{\"code\":1}");
            return;
        }
        deleted.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet()).add(ImServer.params(exchange).getOrDefault("roomId", ""));
        ImServer.replyJson(exchange, "{\"code\":0}");
    }

    /** Who of a meeting's members came into it (its owner, who opened it, among them) and who never did, to a member of it. */
    void joinedRecord(HttpExchange exchange) throws IOException {
        String uid = server.uidOf(exchange);
        Meeting m = meetings.get(ImServer.params(exchange).get("roomId"));
        if (uid == null || m == null || !m.members.containsKey(uid)) {
            ImServer.replyJson(exchange, "{\"code\":1}");
            return;
        }
        JSONArray joined = new JSONArray();
        JSONArray absent = new JSONArray();
        try {
            synchronized (m) {
                for (Map.Entry<String, Integer> member : m.members.entrySet()) {
                    (member.getValue() == STATUS_CALLING && !member.getKey().equals(m.owner) ? absent : joined).put(new JSONObject()
                            .put("userId", member.getKey()).put("nickName", server.nameOf(member.getKey())));
                }
            }
            ImServer.replyJson(exchange, new JSONObject().put("code", 0).put("data", new JSONObject()
                    .put("joined_members", joined).put("absent_members", absent)).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
