// Stand-in for the messenger server's contacts and friends APIs (center/roster/*, center/friend/*):
// each user's saved contacts and friends, and friend requests between users. A request reaches its
// receiver as a friend-add message in the requester's chat, from the requester; accepting it makes
// each the other's friend and tells both over the IM connection (the friend change notice); the
// chat asks what became of the requests it lists. The presences of a user's contacts are those of
// their connections. Each user's special attention (center/attention/*People.do) and session
// blacklist (center/pullblack/*) are kept too: the server delivers no one-to-one message to a user
// from someone on that user's blacklist; and the friends blacklist (center/friend/*BlackList*), of
// those whose friend requests the user turned down (any answer but 0), whose requests no longer reach them.
// A user removes a friend (center/friend/removeFriend.do: each leaves the other's friends, and the other is told
// by the friend change notice) and names a contact or friend with a remark of their own
// (center/roster/updateRosterItem.do), which their lists then carry as the person's nickname.
package imserver;

import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class ContactsApi {

    /** The name of a user's contacts group and of their friends group (the client's default group names). */
    public static final String CONTACTS_GROUP = "Frequent contacts";
    public static final String FRIENDS_GROUP = "My friends";

    /** Friend change notice (TCP) and the action of a new friend; the friend-add message's subtype on the wire. */
    public static final int TYPE_FRIEND_CHANGE_NOTIFY = 10035;
    public static final int FRIEND_ADDED = 1;
    public static final int FRIEND_REMOVED = 2;
    public static final int SUB_TYPE_FRIEND_ADD = 39;

    /** The presences of a user's contacts (TCP), and their answer. */
    static final int TYPE_ROSTER_PRESENCE_REQ = 10005;
    static final int TYPE_PRESENCE_RSP = 10006;

    /** Answer codes the clients read: done, already friends (or handled), not theirs to handle. */
    public static final int CODE_OK = 0;
    public static final int CODE_ALREADY = 7;
    public static final int CODE_NOT_ALLOWED = 11;

    /** A friend request. */
    public static final class Request {
        public final String id;
        public final String from;
        public final String to;
        public final String reason;
        public volatile boolean handled;
        /** What the receiver did (the clients' handling status): 0 not yet, 1 accepted, 2 blacklisted. */
        public volatile int status;

        Request(String id, String from, String to, String reason) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.reason = reason;
        }
    }

    private static final Map<ImServer, ContactsApi> APIS = Collections.synchronizedMap(new WeakHashMap<>());

    private final ImServer server;
    private final Map<String, Set<String>> contacts = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> friends = new ConcurrentHashMap<>();
    private final Map<String, Request> requests = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> attention = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> blacklists = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> friendBlacklists = new ConcurrentHashMap<>();
    /** Each user's remarks: the name they gave a contact or friend. */
    private final Map<String, Map<String, String>> remarks = new ConcurrentHashMap<>();
    /** Rises with every change of a list; a client asks for the lists newer than its own version. */
    private final AtomicLong version = new AtomicLong(1);
    private final AtomicLong requestIds = new AtomicLong();

    private ContactsApi(ImServer server) {
        this.server = server;
    }

    /** Serves the contacts and friends calls on the server's HTTP side. */
    public static void register(ImServer server) {
        ContactsApi api = new ContactsApi(server);
        APIS.put(server, api);
        server.handle("/center/roster/createRosterItem.do", api::addContact);
        server.handle("/center/roster/removeRosterItem.do", api::removeContact);
        server.handle("/center/roster/getRoster.do", api::contacts);
        server.route("/center/roster/updateRosterItem.do", api, "msg", (uid, params) -> {
            if (server.account(params.get("userIdToEdit")) == null) {
                return code(CODE_NOT_ALLOWED).toString();
            }
            api.remarks.computeIfAbsent(uid, k -> new ConcurrentHashMap<>())
                    .put(params.get("userIdToEdit"), params.getOrDefault("newNickName", ""));
            api.version.incrementAndGet();
            return code(CODE_OK).toString();
        });
        server.route("/center/friend/removeFriend.do", api, "msg", (uid, params) -> {
            String friend = params.get("friendUserId");
            if (!listOf(api.friends, uid).remove(friend)) {
                return code(CODE_NOT_ALLOWED).toString();
            }
            listOf(api.friends, friend).remove(uid);
            api.version.incrementAndGet();
            api.tellFriendChange(friend, uid, FRIEND_REMOVED);
            return code(CODE_OK).toString();
        });
        server.handle("/center/friend/searchUser.do", api::searchUser);
        server.handle("/center/friend/searchByUserId.do", api::searchByUserId);
        server.handle("/center/friend/addFriendRequest.do", api::request);
        server.handle("/center/friend/confirmAddFriend.do", api::confirm);
        server.handle("/center/friend/getFriendList.do", api::friends);
        server.handle("/center/friend/getRequestStatus.do", api::requestStatus);
        server.route("/center/attention/attentionPeople.do", api, "msg", api::attend);
        server.route("/center/attention/queryAttentionPeople.do", api, "msg", (uid, params) ->
                api.changedSince(params) ? code(CODE_OK).put("data", new JSONObject().put("version", api.version.get())
                        .put("userIdList", new JSONArray(api.attentionOf(uid)))).toString() : code(10001).toString());
        server.route("/center/pullblack/addSessionBlackList.do", api, "msg", (uid, params) ->
                code(api.blacklist(uid, params.get("userId"), true)).toString());
        server.route("/center/pullblack/delSessionBlackList.do", api, "msg", (uid, params) ->
                code(api.blacklist(uid, params.get("userId"), false)).toString());
        server.route("/center/pullblack/getSessionBlackList.do", api, "msg", api::blacklist);
        server.route("/center/friend/getBlackList.do", api, "msg", (uid, params) -> {
            JSONArray list = new JSONArray();
            for (String user : new ArrayList<>(api.friendBlacklists.getOrDefault(uid, Collections.emptySet()))) {
                list.put(new JSONObject().put("userId", user).put("nickName", server.nameOf(user))
                        .put("photoName", OrgApi.of(server).vcard(user).getPhotoName()));
            }
            return code(CODE_OK).put("count", list.length()).put("result", list).toString();
        });
        server.route("/center/friend/removeBlackListItem.do", api, "msg", (uid, params) ->
                code(listOf(api.friendBlacklists, uid).remove(params.get("friendUserId")) ? CODE_OK : 3).toString());
        server.handlePacket(TYPE_ROSTER_PRESENCE_REQ, (peer, body) -> {
            PacketProtos.Ptf_PresenceRsp.Builder rsp = PacketProtos.Ptf_PresenceRsp.newBuilder()
                    .setHeader(PacketProtos.Ptf_RosterPresenceReq.parseFrom(body).getHeader());
            for (String uid : new ArrayList<>(api.contactsOf(peer.uid()))) {
                rsp.addPresences(PacketProtos.Ptf_Presence.newBuilder().setUserId(uid)
                        .setAvailable(server.boundUsers().contains(uid)));
            }
            peer.send(TYPE_PRESENCE_RSP, rsp.build());
        });
    }

    /** The contacts and friends a server holds. */
    public static ContactsApi of(ImServer server) {
        return APIS.get(server);
    }

    /** A user's saved contacts. */
    public Set<String> contactsOf(String uid) {
        return contacts.getOrDefault(uid, Collections.emptySet());
    }

    /** Saves a user to another's contacts (as their contacts screen does). */
    public void save(String uid, String contact) {
        listOf(contacts, uid).add(contact);
        version.incrementAndGet();
    }

    /** A user's friends. */
    public Set<String> friendsOf(String uid) {
        return friends.getOrDefault(uid, Collections.emptySet());
    }

    /** The users a user has under special attention. */
    public Set<String> attentionOf(String uid) {
        return attention.getOrDefault(uid, Collections.emptySet());
    }

    /** The users on a user's session blacklist. */
    public Set<String> blacklistOf(String uid) {
        return blacklists.getOrDefault(uid, Collections.emptySet());
    }

    /** Whether the receiver keeps the sender on their blacklist (the server then delivers them no message of the sender's). */
    static boolean blocks(ImServer server, String receiver, String sender) {
        ContactsApi api = of(server);
        return api != null && api.blacklistOf(receiver).contains(sender);
    }

    private boolean changedSince(Map<String, String> params) {
        return Long.parseLong(params.getOrDefault("version", "0")) < version.get();
    }

    /** Puts the users under the caller's special attention (type 1) or takes them off it (type 0). */
    private String attend(String uid, Map<String, String> params) throws JSONException {
        String[] users = params.getOrDefault("userIds", "").split(",");
        for (String user : users) {
            if (server.account(user) == null) {
                return code(CODE_NOT_ALLOWED).toString();
            }
        }
        for (String user : users) {
            if ("0".equals(params.get("type"))) {
                listOf(attention, uid).remove(user);
            } else {
                listOf(attention, uid).add(user);
            }
        }
        version.incrementAndGet();
        return code(CODE_OK).toString();
    }

    /** Adds a user to the caller's blacklist or removes them: 0 done, 1 already so (or not there), 11 no such user. */
    private int blacklist(String uid, String user, boolean add) {
        if (server.account(user) == null || user.equals(uid)) {
            return CODE_NOT_ALLOWED;
        }
        if (add ? !listOf(blacklists, uid).add(user) : !listOf(blacklists, uid).remove(user)) {
            return 1;
        }
        version.incrementAndGet();
        return CODE_OK;
    }

    /** The caller's blacklist with each user's card, when it changed since the client's version (else code 4). */
    private String blacklist(String uid, Map<String, String> params) throws JSONException {
        if (!changedSince(params)) {
            return code(4).toString();
        }
        JSONArray list = new JSONArray();
        for (String user : new ArrayList<>(blacklistOf(uid))) {
            PacketProtos.Ptf_VCard card = OrgApi.of(server).vcard(user);
            list.put(new JSONObject().put("uid", user).put("nick", card.getNickName()).put("ec", card.getEmployeeCode())
                    .put("cc", card.getCompanyCode()).put("sign", card.getSign()).put("photo", card.getPhotoName()));
        }
        return code(CODE_OK).put("version", version.get()).put("data", list).toString();
    }

    private static Set<String> listOf(Map<String, Set<String>> lists, String uid) {
        return lists.computeIfAbsent(uid, k -> Collections.synchronizedSet(new LinkedHashSet<>()));
    }

    /** The signed-in user of a request that the server holds, or null after answering 403. */
    private ImServer.Account caller(HttpExchange exchange) throws IOException {
        ImServer.Account me = server.account(server.uidOf(exchange));
        if (me == null) {
            ImServer.reply(exchange, 403, "application/json;charset=UTF-8", new byte[0]);
        }
        return me;
    }

    private static void reply(HttpExchange exchange, JSONObject json) throws IOException {
        ImServer.replyJson(exchange, json.toString());
    }

    private static JSONObject code(int code) throws JSONException {
        return new JSONObject().put("code", code);
    }

    /** The name a user gave another (their remark), else null. */
    public String remarkOf(String uid, String other) {
        String remark = remarks.getOrDefault(uid, Collections.emptyMap()).get(other);
        return remark == null || remark.isEmpty() ? null : remark;
    }

    /** A user's group (contacts or friends) as the lists carry it: each person by the user's remark, else their name. */
    private JSONObject group(String uid, String kind, String name, Set<String> members, String items) throws JSONException {
        JSONArray list = new JSONArray();
        for (String member : new ArrayList<>(members)) {
            ImServer.Account account = server.account(member);
            String remark = remarkOf(uid, member);
            list.put(new JSONObject().put("userId", member).put("nickName", remark != null ? remark : account == null ? "" : account.name));
        }
        return new JSONObject().put("groupId", kind + "-" + uid).put("groupName", name)
                .put(kind.equals("roster") ? "itemCount" : "friendCount", list.length()).put(items, list);
    }

    private void addContact(HttpExchange exchange) throws IOException {
        Map<String, String> params = ImServer.params(exchange);
        ImServer.Account me = caller(exchange);
        if (me == null) {
            return;
        }
        try {
            String other = params.get("userIdToAdd");
            if (server.account(other) == null) {
                reply(exchange, code(CODE_NOT_ALLOWED));
                return;
            }
            save(me.uid, other);
            reply(exchange, code(CODE_OK).put("data", new JSONObject().put("groupId", "roster-" + me.uid)));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private void removeContact(HttpExchange exchange) throws IOException {
        Map<String, String> params = ImServer.params(exchange);
        ImServer.Account me = caller(exchange);
        if (me == null) {
            return;
        }
        listOf(contacts, me.uid).remove(params.get("userIdToDel"));
        version.incrementAndGet();
        ImServer.replyJson(exchange, "{\"code\":0}");
    }

    /** The caller's contacts group, when the lists changed since the client's version (else code 4). */
    private void contacts(HttpExchange exchange) throws IOException {
        Map<String, String> params = ImServer.params(exchange);
        ImServer.Account me = caller(exchange);
        if (me == null) {
            return;
        }
        try {
            if (Long.parseLong(params.getOrDefault("version", "0")) >= version.get()) {
                reply(exchange, code(4));
                return;
            }
            reply(exchange, code(CODE_OK).put("data", new JSONObject().put("version", version.get())
                    .put("rosterGroups", new JSONArray().put(group(me.uid, "roster", CONTACTS_GROUP,
                            contactsOf(me.uid), "rosterItems")))));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** The caller's friends group, when the lists changed since the client's version. */
    private void friends(HttpExchange exchange) throws IOException {
        Map<String, String> params = ImServer.params(exchange);
        ImServer.Account me = caller(exchange);
        if (me == null) {
            return;
        }
        try {
            JSONObject data = new JSONObject().put("version", version.get());
            if (Long.parseLong(params.getOrDefault("version", "0")) < version.get()) {
                data.put("friendGroups", new JSONArray().put(group(me.uid, "friend", FRIENDS_GROUP,
                        friendsOf(me.uid), "friendItems")));
            }
            reply(exchange, code(CODE_OK).put("data", data));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private boolean requested(String from, String to) {
        for (Request request : requests.values()) {
            if (!request.handled && request.from.equals(from) && request.to.equals(to)) {
                return true;
            }
        }
        return false;
    }

    private JSONObject person(String caller, ImServer.Account account) throws JSONException {
        PacketProtos.Ptf_VCard card = OrgApi.of(server).vcard(account.uid);
        return new JSONObject().put("userId", account.uid).put("nickName", account.name)
                .put("companyCode", account.company).put("companyName", OrgApi.of(server).companyName(account.company))
                .put("authType", CompanyApi.of(server).authType(account.company)).put("photoName", card.getPhotoName()).put("open", true)
                .put("hasSendAddRequest", requested(caller, account.uid));
    }

    /** Other users found by their mobile number or work number. */
    private void searchUser(HttpExchange exchange) throws IOException {
        Map<String, String> params = ImServer.params(exchange);
        ImServer.Account me = caller(exchange);
        if (me == null) {
            return;
        }
        String text = params.getOrDefault("searchText", "");
        try {
            JSONArray found = new JSONArray();
            for (ImServer.Account account : server.accounts()) {
                if (!account.uid.equals(me.uid) && (account.mobile.equals(text) || account.username.equalsIgnoreCase(text))) {
                    found.put(person(me.uid, account));
                }
            }
            reply(exchange, code(CODE_OK).put("data", new JSONObject().put("dataList", found)));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private void searchByUserId(HttpExchange exchange) throws IOException {
        Map<String, String> params = ImServer.params(exchange);
        ImServer.Account me = caller(exchange);
        if (me == null) {
            return;
        }
        ImServer.Account account = server.account(params.get("userId"));
        try {
            reply(exchange, account == null ? code(CODE_NOT_ALLOWED) : code(CODE_OK).put("data", person(me.uid, account)));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** A friend request from the signed-in user. */
    private void request(HttpExchange exchange) throws IOException {
        Map<String, String> params = ImServer.params(exchange);
        ImServer.Account me = caller(exchange);
        if (me == null) {
            return;
        }
        ImServer.Account other = server.account(params.get("friendUserId"));
        try {
            if (other == null || other.uid.equals(me.uid)) {
                reply(exchange, code(CODE_NOT_ALLOWED));
                return;
            }
            if (friendsOf(me.uid).contains(other.uid)) {
                reply(exchange, code(CODE_ALREADY));
                return;
            }
            if (!listOf(friendBlacklists, other.uid).contains(me.uid)) {
                request(me, other, params.getOrDefault("reason", ""));
            }
            reply(exchange, code(CODE_OK));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** Keeps a friend request and sends it to its receiver as a friend-add message from the requester. */
    public Request request(ImServer.Account from, ImServer.Account to, String reason) throws JSONException {
        Request request = new Request("req" + requestIds.incrementAndGet(), from.uid, to.uid, reason);
        requests.put(request.id, request);
        String body = new JSONObject().put("uid", from.uid).put("n", from.name)
                .put("p", OrgApi.of(server).vcard(from.uid).getPhotoName()).put("rs", reason)
                .put("cpn", OrgApi.of(server).companyName(from.company)).put("au", CompanyApi.of(server).authType(from.company))
                .put("reqid", request.id).toString();
        String session = from.uid.compareTo(to.uid) < 0 ? from.uid + "_" + to.uid : to.uid + "_" + from.uid;
        server.post(PacketProtos.Ptf_ChatMessage.newBuilder().setChatMsgHeader(PacketProtos.Ptf_ChatMessageHeader
                .newBuilder().setSessionId(session).setCreator(from.uid).setCreatorNickname(from.name)
                .setSubType(SUB_TYPE_FRIEND_ADD).setBody(body)).build());
        return request;
    }

    private void tellNewFriend(String uid, String friend) {
        tellFriendChange(uid, friend, FRIEND_ADDED);
    }

    private void tellFriendChange(String uid, String friend, int action) {
        server.sendTo(uid, TYPE_FRIEND_CHANGE_NOTIFY, PacketProtos.Ptf_FriendChangeNotify.newBuilder()
                .setAction(action).setGroupId("friend-" + uid).setGroupName(FRIENDS_GROUP)
                .setVcard(OrgApi.of(server).vcard(friend)).build());
    }

    /**
     * What became of the requests of the ids (their receiver's and sender's to ask): a request it
     * does not hold is answered expired (3).
     */
    private void requestStatus(HttpExchange exchange) throws IOException {
        Map<String, String> params = ImServer.params(exchange);
        ImServer.Account me = caller(exchange);
        if (me == null) {
            return;
        }
        try {
            JSONArray data = new JSONArray();
            for (String id : params.getOrDefault("requestIdList", "").split(",")) {
                Request request = requests.get(id);
                boolean theirs = request != null && (request.to.equals(me.uid) || request.from.equals(me.uid));
                if (!id.isEmpty()) {
                    data.put(new JSONObject().put("requestId", id).put("status", theirs ? request.status : 3));
                }
            }
            reply(exchange, code(CODE_OK).put("data", data));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** The receiver accepts (status 0) a request: each becomes the other's friend, and both are told. */
    private void confirm(HttpExchange exchange) throws IOException {
        Map<String, String> params = ImServer.params(exchange);
        ImServer.Account me = caller(exchange);
        if (me == null) {
            return;
        }
        Request request = requests.get(params.get("inviteRequestId"));
        try {
            if (request == null || !request.to.equals(me.uid)) {
                reply(exchange, code(CODE_NOT_ALLOWED));
                return;
            }
            if (request.handled) {
                reply(exchange, code(CODE_ALREADY));
                return;
            }
            request.handled = true;
            request.status = "0".equals(params.get("status")) ? 1 : 2;
            if (!"0".equals(params.get("status"))) {
                listOf(friendBlacklists, me.uid).add(request.from);
            } else {
                listOf(friends, request.from).add(request.to);
                listOf(friends, request.to).add(request.from);
                version.incrementAndGet();
                tellNewFriend(request.from, request.to);
                tellNewFriend(request.to, request.from);
            }
            reply(exchange, code(CODE_OK));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
