// Stand-in for the IM node server that the engine (com.mivaro.imengine.tcp.Connection) talks to:
// a small working server on this machine, speaking the engine's own TCP protocol (4-byte length,
// 2-byte type, protobuf body from src/main/proto; a single 0xFF byte is a heartbeat). It binds
// clients by the ticket it issued (a user's binding on another device of the same kind is told,
// error 107, and unbound), stores and numbers chat messages per session (with the sender's name), answers each
// with a receipt and delivers it to the session's other members; it passes a member's receipts
// (read, recalled) on to the others, keeping what each read (the session list gives it; a mention's
// sender is told its read count, MessageQueryApi's), and answers the cards of its accounts and a user's sessions
// (the list, or one: 10009); it takes sessions off a user's list when asked (10011), or all of
// them (10017).
// Started by tests or the start command; the engine reaches it through the server address
// setting (util.ServerAddress).
package imserver;

import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.mivaro.im.server.node.protobuf.PacketProtos;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ImServer implements AutoCloseable {

    public static final int TYPE_HEARTBEAT = 1;
    public static final int TYPE_ERROR = 10;
    public static final int TYPE_BIND = 30;
    public static final int TYPE_BIND_RSP = 31;
    public static final int TYPE_BIND_ERR = 32;
    public static final int TYPE_CHAT_MESSAGE = 1001;
    public static final int TYPE_RECEIPT = 9001;
    public static final int TYPE_RECEIPT_REPLY = 9002;
    /** A receipt's status telling messages read (the engine's AmpMessageEntity.AMP_STATUS_READ). */
    static final int RECEIPT_READ = 1;
    public static final int TYPE_VCARD_REQ = 10001;
    public static final int TYPE_VCARD_RSP = 10003;
    public static final int TYPE_SESSIONS_QUERY = 10039;
    public static final int TYPE_SESSIONS_RESULT = 10040;
    public static final int TYPE_SESSION_REQ = 10009;
    public static final int TYPE_SESSION_RSP = 10010;
    public static final int TYPE_DEL_SESSIONS_REQ = 10011;
    public static final int TYPE_DEL_SESSIONS_RSP = 10012;
    public static final int TYPE_CLEAN_SESSIONS_REQ = 10017;
    public static final int TYPE_CLEAN_SESSIONS_RSP = 10018;

    /** Error code of a bind whose user or ticket is not known. */
    public static final int BIND_ERR_BAD_TICKET = 101;
    /** Error code sent to a user's earlier binding when the user binds from another device. */
    public static final int BIND_ERR_REPLACED = 107;
    /** Error code of a message to a session the sender is not a member of. */
    public static final int ERR_NOT_MEMBER = 403;

    private final ServerSocket serverSocket;
    private final Thread acceptThread;
    private volatile boolean closed;

    private final Map<String, String> tickets = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private HttpServer http;
    private final Map<String, Set<String>> rooms = new ConcurrentHashMap<>();
    private final Map<String, List<PacketProtos.Ptf_ChatMessage>> history = new ConcurrentHashMap<>();
    /** Sessions each user took off their list, with the message count then: a newer message brings one back. */
    private final Map<String, Map<String, Integer>> deleted = new ConcurrentHashMap<>();
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private final SecureRandom random = new SecureRandom();

    public ImServer() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        acceptThread = new Thread(this::acceptLoop, "ImServer-accept");
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public String host() {
        return serverSocket.getInetAddress().getHostAddress();
    }

    private String randomHex() {
        byte[] bytes = new byte[12];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** Registers a user and returns the ticket it binds with (what the handshake hands out). */
    public String issueToken(String uid) {
        String ticket = randomHex();
        tickets.put(uid, ticket);
        return ticket;
    }

    /**
     * Starts the HTTP side (the APIs registered here, each in its own file: the sign-in and the
     * handshake that hands a logged-in user the node address and a ticket in PassportApi) and
     * returns its base address, e.g. "http://127.0.0.1:43567".
     */
    public synchronized String startHttp() throws IOException {
        if (http == null) {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            http.createContext("/", this::handleHttp);
            http.start();
            PassportApi.register(this);
            SyncApi.register(this);
            FileApi.register(this);
            ChatApi.register(this);
            OrgApi.register(this);
            CompanyApi.register(this);
            RoomApi.register(this);
            ContactsApi.register(this);
            CalendarApi.register(this);
            WorkbenchApi.register(this);
            MiniProgramApi.register(this);
            QrLoginApi.register(this);
            FaceApi.register(this);
            RoomQrApi.register(this);
            SettingsApi.register(this);
            FavoriteApi.register(this);
            ServiceNumberApi.register(this);
            ForumApi.register(this);
            MeetingApi.register(this);
            LiveApi.register(this);
            WalletApi.register(this);
            DuuApi.register(this);
            DingApi.register(this);
            RoomSettingsApi.register(this);
            GroupShareApi.register(this);
            RoomRecordsApi.register(this);
            LaterApi.register(this);
            ReportApi.register(this);
            FeedbackApi.register(this);
            WorkTaskApi.register(this);
            RoomNoticeApi.register(this);
            SessionGroupApi.register(this);
            EmojiApi.register(this);
            TodoApi.register(this);
            AgentApi.register(this);
            CloudApi.register(this);
            VoteApi.register(this);
            VirtualTeamApi.register(this);
            DeepSeekApi.register(this);
            ScreenCastApi.register(this);
            MedalApi.register(this);
            OfficeLocationApi.register(this);
            EmojiPacketApi.register(this);
            MessageQueryApi.register(this);
            CardApi.register(this);
            ReminderApi.register(this);
            PlayApi.register(this);
            VideoPortalApi.register(this);
            SomoApi.register(this);
        }
        return "http://" + host() + ":" + http.getAddress().getPort();
    }

    /** An account the server holds, as its caller gives it. */
    public static final class Account {
        public final String uid;
        public final String company;
        public final String username;
        public final String mobile;
        public final String name;
        public final String password;

        public Account(String uid, String company, String username, String mobile, String name, String password) {
            this.uid = uid;
            this.company = company;
            this.username = username;
            this.mobile = mobile;
            this.name = name;
            this.password = password;
        }
    }

    private final Map<String, Account> accounts = new ConcurrentHashMap<>();

    /** Holds an account (replacing one of the same uid). */
    public void addAccount(Account account) {
        accounts.put(account.uid, account);
    }

    /** The account of a uid, or null. */
    public Account account(String uid) {
        return uid == null ? null : accounts.get(uid);
    }

    /** The name of a uid's account, else the uid itself. */
    public String nameOf(String uid) {
        Account account = account(uid);
        return account == null ? uid : account.name;
    }

    /** Every account held. */
    public List<Account> accounts() {
        return new ArrayList<>(accounts.values());
    }

    private final Map<String, Set<String>> grants = new ConcurrentHashMap<>();

    /**
     * Grants a user functions of the app (the names FunctionManager checks, e.g. "BBS"), as the
     * company's settings would; the handshake hands them to the app.
     */
    public void grant(String uid, String... functions) {
        grants.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet()).addAll(Arrays.asList(functions));
    }

    /** The functions granted to a user. */
    public Set<String> grants(String uid) {
        Set<String> granted = uid == null ? null : grants.get(uid);
        return granted == null ? Collections.emptySet() : new HashSet<>(granted);
    }

    /**
     * Serves the HTTP calls under a path (the longest registered prefix of a request's path takes it).
     * Call after startHttp.
     */
    public synchronized void handle(String path, com.sun.net.httpserver.HttpHandler handler) {
        http.createContext(path, handler);
    }

    /** A signed-in user's call answered from its parameters, as JSON text. */
    public interface Answer {
        String answer(String uid, Map<String, String> params) throws org.json.JSONException;
    }

    /**
     * Serves a path's calls with an answer, one at a time on the lock: code 1 where no one is signed in, 2 where
     * the call is bad, with the reason under textKey.
     */
    public void route(String path, Object lock, String textKey, Answer answer) {
        handle(path, exchange -> {
            String uid = uidOf(exchange);
            Map<String, String> params = params(exchange);
            String reply;
            try {
                synchronized (lock) {
                    reply = uid == null ? "{\"code\":1,\"" + textKey + "\":\"not signed in\"}" : answer.answer(uid, params);
                }
            } catch (org.json.JSONException | RuntimeException e) {
                reply = "{\"code\":2,\"" + textKey + "\":\"bad request\"}";
            }
            replyJson(exchange, reply);
        });
    }

    /** The query's and the form body's parameters of a request (the body is read once, here). */
    public static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new java.util.LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String body = type != null && type.startsWith("application/x-www-form-urlencoded")
                ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) : null;
        for (String source : new String[]{query, body}) {
            if (source == null) {
                continue;
            }
            for (String pair : source.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return params;
    }

    /** Answers a request with a body of the given type. */
    public static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Answers a request with JSON. */
    public static void replyJson(HttpExchange exchange, String json) throws IOException {
        reply(exchange, 200, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /** The signed-in user of a request, from its login cookie; null when it has none. */
    public String uidOf(HttpExchange exchange) throws IOException {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", Collections.emptyList())) {
            for (String part : header.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && SESSION_COOKIE.equals(kv[0])) {
                    String uid = sessions.get(URLDecoder.decode(kv[1], "UTF-8"));
                    if (uid != null) {
                        return uid;
                    }
                }
            }
        }
        return null;
    }

    /** Name of the login cookie that the handshake reads the user from. */
    public static final String SESSION_COOKIE = "imsid";

    /** A login session of the user (what the passport login leaves as the SESSION_COOKIE). */
    public String issueSession(String uid) {
        String session = randomHex();
        sessions.put(session, uid);
        return session;
    }

    private final Map<String, com.sun.net.httpserver.HttpHandler> defaults = new ConcurrentHashMap<>();
    private final Map<Integer, PacketHandler> packetDefaults = new ConcurrentHashMap<>();

    /**
     * Answers the HTTP calls of a path (exactly) that no API registered with handle() serves: what
     * the server says while it holds nothing of the kind.
     */
    public void handleDefault(String path, com.sun.net.httpserver.HttpHandler handler) {
        defaults.put(path, handler);
    }

    /** Answers the TCP requests of a type that no handler registered with handlePacket serves. */
    public void handleDefaultPacket(int type, PacketHandler handler) {
        packetDefaults.put(type, handler);
    }

    private void handleHttp(HttpExchange exchange) throws IOException {
        com.sun.net.httpserver.HttpHandler handler = defaults.get(exchange.getRequestURI().getPath());
        if (handler != null) {
            handler.handle(exchange);
            return;
        }
        reply(exchange, 404, "application/json;charset=UTF-8", "{\"code\":404}".getBytes(StandardCharsets.UTF_8));
    }

    /** The side of a TCP client that a packet handler answers through. */
    public interface Peer {
        /** The bound user, or null before the bind. */
        String uid();

        void send(int type, GeneratedMessageV3 message);
    }

    /** Answers one TCP request type (its protobuf body) for a client. */
    public interface PacketHandler {
        void handle(Peer peer, byte[] body) throws IOException;
    }

    private final Map<Integer, PacketHandler> packetHandlers = new ConcurrentHashMap<>();

    /** Serves the TCP requests of a type that the server itself does not serve. */
    public void handlePacket(int type, PacketHandler handler) {
        packetHandlers.put(type, handler);
    }

    /** Sends a packet to every bound connection of a user. */
    public void sendTo(String uid, int type, GeneratedMessageV3 message) {
        for (Client c : clients) {
            if (uid.equals(c.uid)) {
                c.send(type, message);
            }
        }
    }

    /** Sends a packet to a user's bound connections other than the one given: his other devices. */
    public void sendToOthers(String uid, Peer except, int type, GeneratedMessageV3 message) {
        for (Client c : clients) {
            if (c != except && uid.equals(c.uid)) {
                c.send(type, message);
            }
        }
    }

    /**
     * Stores a message that the server itself makes in a session (a notice from its creator to the
     * session's members), numbered after the session's messages, and delivers it to the other members.
     */
    public PacketProtos.Ptf_ChatMessage post(PacketProtos.Ptf_ChatMessage message) {
        PacketProtos.Ptf_ChatMessage stored = store(message);
        PacketProtos.Ptf_ChatMessageHeader h = stored.getChatMsgHeader();
        for (String member : members(h.getSessionId())) {
            if (!member.equals(h.getCreator())) {
                sendTo(member, TYPE_CHAT_MESSAGE, stored);
            }
        }
        return stored;
    }

    private final java.util.concurrent.atomic.AtomicLong lastMessageTime = new java.util.concurrent.atomic.AtomicLong();

    /**
     * The time a message or notice is stamped with: the clock, but always after the one stamped
     * before, as the clients order a session's messages (and count the unread) by it.
     */
    public long messageTime() {
        return lastMessageTime.updateAndGet(last -> Math.max(System.currentTimeMillis(), last + 1));
    }

    /**
     * Stores a message that the server itself makes in a session, numbered after the session's messages
     * (and given an id of its own where it has none: the clients keep one message of an id).
     */
    public PacketProtos.Ptf_ChatMessage store(PacketProtos.Ptf_ChatMessage message) {
        PacketProtos.Ptf_ChatMessageHeader h = message.getChatMsgHeader();
        synchronized (history) {
            List<PacketProtos.Ptf_ChatMessage> list = history.computeIfAbsent(h.getSessionId(), k -> new ArrayList<>());
            PacketProtos.Ptf_ChatMessage stored = message.toBuilder().setHeader(message.getHeader().getId().isEmpty()
                    ? message.getHeader().toBuilder().setId(randomHex()).build() : message.getHeader())
                    .setChatMsgHeader(h.toBuilder().setSeqId(list.size() + 1).setCreateTime(messageTime())).build();
            list.add(stored);
            return stored;
        }
    }

    /** Creates a group session with the given members. */
    public void addRoom(String roomId, String... members) {
        rooms.put(roomId, new HashSet<>(Arrays.asList(members)));
    }

    /** The messages stored for a session, in sequence order. */
    public List<PacketProtos.Ptf_ChatMessage> history(String sessionId) {
        List<PacketProtos.Ptf_ChatMessage> list = history.get(sessionId);
        return list == null ? Collections.emptyList() : new ArrayList<>(list);
    }

    /** The messages each user deleted from their copy of a session: uid -> session -> sequence numbers. */
    private final Map<String, Map<String, Set<Long>>> removed = new ConcurrentHashMap<>();

    /** Deletes messages start..end of a session from a member's copy (the other members keep theirs). */
    public boolean deleteMessages(String uid, String sessionId, long start, long end) {
        if (!members(sessionId).contains(uid)) {
            return false;
        }
        synchronized (history) {
            Set<Long> seqs = removed.computeIfAbsent(uid, k -> new ConcurrentHashMap<>())
                    .computeIfAbsent(sessionId, k -> ConcurrentHashMap.newKeySet());
            for (long seq = Math.max(1, start); seq <= Math.min(end, history(sessionId).size()); seq++) {
                seqs.add(seq);
            }
        }
        return true;
    }

    /** The messages of a session that a member has not deleted from their copy, in sequence order. */
    public List<PacketProtos.Ptf_ChatMessage> history(String sessionId, String uid) {
        Set<Long> seqs = removed.getOrDefault(uid, Map.of()).getOrDefault(sessionId, Set.of());
        List<PacketProtos.Ptf_ChatMessage> list = history(sessionId);
        list.removeIf(m -> seqs.contains(m.getChatMsgHeader().getSeqId()));
        return list;
    }

    /** The messages of each session that each user told read (a read receipt): uid -> session -> sequence numbers. */
    private final Map<String, Map<String, Set<Long>>> reads = new ConcurrentHashMap<>();

    /** Whether a user has told a message of a session read. */
    public boolean hasRead(String uid, String sessionId, long seq) {
        return reads.getOrDefault(uid, Map.of()).getOrDefault(sessionId, Set.of()).contains(seq);
    }

    /** The messages of a session that a user has told read, as a sequence region ("1-3,5-5"), or "". */
    String readRegion(String uid, String sessionId) {
        StringBuilder region = new StringBuilder();
        long start = -1;
        long end = -1;
        for (long seq : new java.util.TreeSet<>(reads.getOrDefault(uid, Map.of()).getOrDefault(sessionId, Set.of()))) {
            if (seq != end + 1) {
                if (start > 0) {
                    region.append(region.length() == 0 ? "" : ",").append(start).append('-').append(end);
                }
                start = seq;
            }
            end = seq;
        }
        if (start > 0) {
            region.append(region.length() == 0 ? "" : ",").append(start).append('-').append(end);
        }
        return region.toString();
    }

    /** The sessions holding messages that a user is a member of. */
    List<String> sessionsOf(String uid) {
        List<String> sessions = new ArrayList<>();
        for (String sessionId : history.keySet()) {
            if (members(sessionId).contains(uid)) {
                sessions.add(sessionId);
            }
        }
        return sessions;
    }

    /** Users bound at the moment. */
    public Set<String> boundUsers() {
        Set<String> users = new HashSet<>();
        for (Client c : clients) {
            if (c.uid != null) {
                users.add(c.uid);
            }
        }
        return users;
    }

    /** Members of a session: a room's members, or the two users of a "a_b" one-to-one session. */
    Set<String> members(String sessionId) {
        Set<String> room = rooms.get(sessionId);
        if (room != null) {
            return room;
        }
        int sep = sessionId.indexOf('_');
        if (sep <= 0 || sep == sessionId.length() - 1) {
            return Collections.emptySet();
        }
        Set<String> pair = new HashSet<>(Arrays.asList(sessionId.substring(0, sep), sessionId.substring(sep + 1)));
        pair.addAll(joined.getOrDefault(sessionId, Collections.emptySet()));
        return pair;
    }

    private final Map<String, Set<String>> joined = new ConcurrentHashMap<>();
    private final List<java.util.function.Consumer<PacketProtos.Ptf_ChatMessage>> chatListeners = new CopyOnWriteArrayList<>();

    /** Makes a user a member of a one-to-one session besides its two users (e.g. its agent), or no longer. */
    public void join(String sessionId, String uid, boolean member) {
        Set<String> users = joined.computeIfAbsent(sessionId, k -> ConcurrentHashMap.newKeySet());
        if (member) {
            users.add(uid);
        } else {
            users.remove(uid);
        }
    }

    /** Is told each chat message that a member sends, once it is stored and delivered. */
    public void onChat(java.util.function.Consumer<PacketProtos.Ptf_ChatMessage> listener) {
        chatListeners.add(listener);
    }

    private void acceptLoop() {
        while (!closed) {
            try {
                Socket socket = serverSocket.accept();
                Client client = new Client(socket);
                clients.add(client);
                client.start();
            } catch (IOException e) {
                if (!closed) {
                    System.err.println("ImServer: accept failed: " + e);
                }
                return;
            }
        }
    }

    @Override
    public void close() throws IOException {
        closed = true;
        if (http != null) {
            http.stop(0);
        }
        serverSocket.close();
        for (Client c : clients) {
            c.close();
        }
        clients.clear();
    }

    /** Writes one frame: length (type + body), type, body; type 1 is the single heartbeat byte. */
    public static byte[] frame(int type, GeneratedMessageV3 message) {
        if (type == TYPE_HEARTBEAT) {
            return new byte[]{(byte) 0xFF};
        }
        byte[] body = message.toByteArray();
        ByteBuffer buf = ByteBuffer.allocate(6 + body.length);
        buf.putInt(body.length + 2);
        buf.putShort((short) type);
        buf.put(body);
        return buf.array();
    }

    /** Reads one frame: {type, body}; the heartbeat gives type 1 and an empty body. */
    public static Object[] readFrame(DataInputStream in) throws IOException {
        byte head = in.readByte();
        if (head == (byte) 0xFF) {
            return new Object[]{TYPE_HEARTBEAT, new byte[0]};
        }
        byte[] rest = new byte[5];
        in.readFully(rest);
        int length = ((head & 0xFF) << 24) | ((rest[0] & 0xFF) << 16) | ((rest[1] & 0xFF) << 8) | (rest[2] & 0xFF);
        int type = ((rest[3] & 0xFF) << 8) | (rest[4] & 0xFF);
        if (length < 2 || length > 10 * 1024 * 1024) {
            throw new IOException("bad frame length " + length);
        }
        byte[] body = new byte[length - 2];
        in.readFully(body);
        return new Object[]{type, body};
    }

    private class Client extends Thread implements Peer {
        final Socket socket;
        final OutputStream out;
        volatile String uid;
        volatile String deviceId;
        volatile String resource;

        Client(Socket socket) throws IOException {
            super("ImServer-client");
            setDaemon(true);
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        @Override
        public String uid() {
            return uid;
        }

        @Override
        public synchronized void send(int type, GeneratedMessageV3 message) {
            try {
                out.write(frame(type, message));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            clients.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (!closed) {
                    Object[] f = readFrame(in);
                    handle((Integer) f[0], (byte[]) f[1]);
                }
            } catch (IOException e) {
                // the client went away
            } finally {
                close();
            }
        }

        void handle(int type, byte[] body) throws IOException {
            PacketHandler handler = packetHandlers.getOrDefault(type, packetDefaults.get(type));
            if (handler != null) {
                handler.handle(this, body);
                return;
            }
            switch (type) {
                case TYPE_HEARTBEAT:
                    send(TYPE_HEARTBEAT, null);
                    break;
                case TYPE_BIND:
                    bind(PacketProtos.Ptf_Bind.parseFrom(body));
                    break;
                case TYPE_CHAT_MESSAGE:
                    chat(PacketProtos.Ptf_ChatMessage.parseFrom(body));
                    break;
                case TYPE_SESSIONS_QUERY:
                    sessions(PacketProtos.Ptf_MySessionsMultiQuery.parseFrom(body));
                    break;
                case TYPE_SESSION_REQ:
                    session(PacketProtos.Ptf_MySessionReq.parseFrom(body));
                    break;
                case TYPE_DEL_SESSIONS_REQ:
                    delete(PacketProtos.Ptf_DelMySessionReq.parseFrom(body));
                    break;
                case TYPE_CLEAN_SESSIONS_REQ:
                    clean(PacketProtos.Ptf_CleanMySessionReq.parseFrom(body));
                    break;
                case TYPE_RECEIPT:
                    receipt(PacketProtos.Ptf_Receipt.parseFrom(body));
                    break;
                case TYPE_VCARD_REQ:
                    vcards(PacketProtos.Ptf_VCardReq.parseFrom(body));
                    break;
                default:
                    // a request this server does not serve: tell the client (with the request's
                    // header, field 1 of every packet), so it does not wait for a reply
                    send(TYPE_ERROR, PacketProtos.Ptf_Error.newBuilder().setHeader(headerOf(body))
                            .setCode(501).setMessage("unsupported packet type " + type).build());
            }
        }

        PacketProtos.Ptf_Header headerOf(byte[] body) {
            try {
                // field 1 alone: the other fields differ by packet type
                List<com.google.protobuf.ByteString> header = com.google.protobuf.UnknownFieldSet.parseFrom(body)
                        .getField(1).getLengthDelimitedList();
                return header.isEmpty() ? PacketProtos.Ptf_Header.getDefaultInstance()
                        : PacketProtos.Ptf_Header.parseFrom(header.get(0));
            } catch (InvalidProtocolBufferException e) {
                return PacketProtos.Ptf_Header.getDefaultInstance();
            }
        }

        void bind(PacketProtos.Ptf_Bind bind) {
            String ticket = tickets.get(bind.getUserId());
            if (ticket == null || !ticket.equals(bind.getTicket())) {
                send(TYPE_BIND_ERR, PacketProtos.Ptf_BindErr.newBuilder().setHeader(bind.getHeader())
                        .setCode(BIND_ERR_BAD_TICKET).setMessage("unknown user or ticket")
                        .setDeviceId(bind.getDeviceId()).setPlatform(bind.getPlatform()).build());
                return;
            }
            uid = bind.getUserId();
            deviceId = bind.getDeviceId();
            resource = bind.getResource();
            for (Client c : clients) {
                // the user's binding on another device of the kind (resource: mobile, pad) is
                // replaced: told who took its place, and unbound (its client closes the connection)
                if (c != this && uid.equals(c.uid) && resource.equals(c.resource) && !deviceId.equals(c.deviceId)) {
                    c.send(TYPE_BIND_ERR, PacketProtos.Ptf_BindErr.newBuilder().setCode(BIND_ERR_REPLACED)
                            .setMessage("logged in on another device").setDeviceId(deviceId)
                            .setDeviceDesc(bind.getDeviceDesc()).setPlatform(bind.getPlatform()).build());
                    c.uid = null;
                }
            }
            send(TYPE_BIND_RSP, PacketProtos.Ptf_BindRsp.newBuilder().setHeader(bind.getHeader())
                    .setDeviceToken(bind.getDeviceId()).build());
        }

        /**
         * The bound user's sessions with a message newer than the query's timestamp, in one page;
         * the result's timestamp is the newest message time seen (the client's next query starts
         * there).
         */
        void sessions(PacketProtos.Ptf_MySessionsMultiQuery query) {
            if (uid == null) {
                send(TYPE_ERROR, PacketProtos.Ptf_Error.newBuilder().setHeader(query.getHeader())
                        .setCode(ERR_NOT_MEMBER).setMessage("not bound").build());
                return;
            }
            PacketProtos.Ptf_MySessionsMultiResult.Builder result = PacketProtos.Ptf_MySessionsMultiResult
                    .newBuilder().setHeader(query.getHeader()).setPageNo(1).setTotalPages(1);
            long newest = query.getTimestamp();
            synchronized (history) {
                for (Map.Entry<String, List<PacketProtos.Ptf_ChatMessage>> e : history.entrySet()) {
                    List<PacketProtos.Ptf_ChatMessage> list = e.getValue();
                    if (list.isEmpty() || !members(e.getKey()).contains(uid)
                            || list.size() <= deleted.getOrDefault(uid, Map.of()).getOrDefault(e.getKey(), 0)) {
                        continue;
                    }
                    long last = list.get(list.size() - 1).getChatMsgHeader().getCreateTime();
                    if (last <= query.getTimestamp()) {
                        continue;
                    }
                    newest = Math.max(newest, last);
                    result.addSessions(session(e.getKey(), list));
                }
            }
            result.setTotalSize(result.getSessionsCount()).setTimestamp(newest);
            send(TYPE_SESSIONS_RESULT, result.build());
        }

        PacketProtos.Ptf_Session.Builder session(String sessionId, List<PacketProtos.Ptf_ChatMessage> list) {
            PacketProtos.Ptf_Session.Builder session = PacketProtos.Ptf_Session.newBuilder();
            for (PacketProtos.Ptf_ChatMessage m : list) {
                // the messages that mention the user, since the user last cleared them (MessageQueryApi's)
                if (!uid.equals(m.getChatMsgHeader().getCreator()) && MessageQueryApi.of(ImServer.this).mentions(uid,
                        sessionId, m.getChatMsgHeader().getCreateTime(), m.getAtIdsList())) {
                    session.addAtId(m.getChatMsgHeader().getSeqId());
                }
            }
            // a group's newest notice, and whether the user has read it (RoomNoticeApi's)
            PacketProtos.Ptf_RoomNotice notice = RoomNoticeApi.of(ImServer.this) == null ? null
                    : RoomNoticeApi.of(ImServer.this).newest(uid, sessionId);
            if (notice != null) {
                session.setNoticeId(notice.getNoticeId()).setNoticeStatus(notice.getReadStatus());
            }
            // the messages the user has told read
            session.setReadSequenceRegion(readRegion(uid, sessionId));
            return session.setSessionId(sessionId)
                    .setType(rooms.containsKey(sessionId) ? 1 : 0)
                    .setStartSequence(1).setEndSequence(list.size()).setMaxSequence(list.size())
                    .setLastActiveTime(list.isEmpty() ? 0 : list.get(list.size() - 1).getChatMsgHeader().getCreateTime());
        }

        /**
         * One session of the bound user (a room of theirs, or one with messages), as in the session
         * list; a session the server does not hold for the user is answered with an error.
         */
        void session(PacketProtos.Ptf_MySessionReq req) {
            PacketProtos.Ptf_MySessionRsp.Builder rsp = PacketProtos.Ptf_MySessionRsp.newBuilder().setHeader(req.getHeader());
            synchronized (history) {
                List<PacketProtos.Ptf_ChatMessage> list = history(req.getSessionId());
                if (uid != null && (!list.isEmpty() || rooms.containsKey(req.getSessionId()))
                        && members(req.getSessionId()).contains(uid)) {
                    rsp.setSession(session(req.getSessionId(), list));
                }
            }
            if (!rsp.hasSession()) {
                send(TYPE_ERROR, PacketProtos.Ptf_Error.newBuilder().setHeader(req.getHeader())
                        .setCode(404).setMessage("no session " + req.getSessionId()).build());
                return;
            }
            send(TYPE_SESSION_RSP, rsp.build());
        }

        /** Takes sessions off the bound user's list until a newer message comes in them. */
        void delete(PacketProtos.Ptf_DelMySessionReq req) {
            if (uid == null) {
                send(TYPE_ERROR, PacketProtos.Ptf_Error.newBuilder().setHeader(req.getHeader())
                        .setCode(ERR_NOT_MEMBER).setMessage("not bound").build());
                return;
            }
            synchronized (history) {
                for (String sessionId : req.getSessionIdList()) {
                    deleted.computeIfAbsent(uid, k -> new ConcurrentHashMap<>()).put(sessionId, history(sessionId).size());
                }
            }
            send(TYPE_DEL_SESSIONS_RSP, PacketProtos.Ptf_DelMySessionRsp.newBuilder().setHeader(req.getHeader()).build());
        }

        /** Takes all the bound user's sessions off the user's list until a newer message comes in them. */
        void clean(PacketProtos.Ptf_CleanMySessionReq req) {
            if (uid == null) {
                send(TYPE_ERROR, PacketProtos.Ptf_Error.newBuilder().setHeader(req.getHeader())
                        .setCode(ERR_NOT_MEMBER).setMessage("not bound").build());
                return;
            }
            synchronized (history) {
                for (String sessionId : history.keySet()) {
                    if (members(sessionId).contains(uid)) {
                        deleted.computeIfAbsent(uid, k -> new ConcurrentHashMap<>()).put(sessionId, history(sessionId).size());
                    }
                }
            }
            send(TYPE_CLEAN_SESSIONS_RSP, PacketProtos.Ptf_CleanMySessionRsp.newBuilder().setHeader(req.getHeader()).build());
        }

        /** The cards (name, company, work number) of the asked users that the server holds. */
        void vcards(PacketProtos.Ptf_VCardReq req) {
            PacketProtos.Ptf_VCardRsp.Builder rsp = PacketProtos.Ptf_VCardRsp.newBuilder().setHeader(req.getHeader());
            for (String asked : req.getUidsMap().keySet()) {
                Account a = account(asked);
                if (a != null) {
                    rsp.addVcards(OrgApi.of(ImServer.this) == null ? PassportApi.vcard(a) : OrgApi.of(ImServer.this).vcard(asked));
                }
            }
            send(TYPE_VCARD_RSP, rsp.build());
        }

        /**
         * A member's receipt of messages of a session (read, recalled...): passed on, as from that
         * member, to the session's other members, and answered where the member waits for it; the
         * senders of the mentions it reads are told their read counts.
         */
        void receipt(PacketProtos.Ptf_Receipt receipt) {
            String sessionId = receipt.getMsgHeader().getSessionId();
            Set<String> members = members(sessionId);
            if (uid == null || !members.contains(uid)) {
                send(TYPE_ERROR, PacketProtos.Ptf_Error.newBuilder().setHeader(receipt.getHeader())
                        .setCode(ERR_NOT_MEMBER).setMessage("not a member of " + sessionId).build());
                return;
            }
            PacketProtos.Ptf_MessageHeader from = receipt.getMsgHeader().toBuilder().setCreator(uid)
                    .setCreateTime(System.currentTimeMillis()).build();
            if (receipt.getStatus() == RECEIPT_READ) {
                // the messages read, as far as the session holds them
                Set<Long> read = reads.computeIfAbsent(uid, k -> new ConcurrentHashMap<>())
                        .computeIfAbsent(sessionId, k -> ConcurrentHashMap.newKeySet());
                long held = history(sessionId).size();
                Set<Long> newly = new HashSet<>();
                for (String region : receipt.getSeqRegion().split(",")) {
                    String[] ends = region.trim().split("-");
                    try {
                        for (long seq = Math.max(1, Long.parseLong(ends[0].trim()));
                                seq <= Math.min(held, Long.parseLong(ends[ends.length - 1].trim())); seq++) {
                            if (read.add(seq)) {
                                newly.add(seq);
                            }
                        }
                    } catch (NumberFormatException e) {
                        // not a region
                    }
                }
                // the senders of the mentions newly read are told their read counts (MessageQueryApi's)
                if (MessageQueryApi.of(ImServer.this) != null) {
                    MessageQueryApi.of(ImServer.this).read(uid, sessionId, newly);
                }
            }
            if (receipt.getStatus() == 4 || receipt.getAtMeSeqsCount() > 0) {
                // a recall, or a read of mentions, waits for the answer
                send(TYPE_RECEIPT_REPLY, PacketProtos.Ptf_ReceiptReply.newBuilder().setHeader(receipt.getHeader())
                        .setMsgHeader(from).setSeqRegion(receipt.getSeqRegion()).setStatus(receipt.getStatus()).build());
            }
            PacketProtos.Ptf_Receipt passed = receipt.toBuilder().setMsgHeader(from).build();
            for (Client c : clients) {
                if (c != this && c.uid != null && members.contains(c.uid)) {
                    c.send(TYPE_RECEIPT, passed);
                }
            }
        }

        void chat(PacketProtos.Ptf_ChatMessage message) {
            PacketProtos.Ptf_ChatMessageHeader h = message.getChatMsgHeader();
            String sessionId = h.getSessionId();
            Set<String> members = members(sessionId);
            if (uid == null || !members.contains(uid)) {
                send(TYPE_ERROR, PacketProtos.Ptf_Error.newBuilder().setHeader(message.getHeader())
                        .setCode(ERR_NOT_MEMBER).setMessage("not a member of " + sessionId).build());
                return;
            }
            PacketProtos.Ptf_ChatMessage stored;
            synchronized (history) {
                List<PacketProtos.Ptf_ChatMessage> list = history.computeIfAbsent(sessionId, k -> new ArrayList<>());
                long seq = list.size() + 1;
                stored = message.toBuilder().setChatMsgHeader(h.toBuilder().setSeqId(seq)
                        .setCreator(uid).setCreatorNickname(nameOf(uid)).setCreateTime(messageTime())).build();
                list.add(stored);
            }
            PacketProtos.Ptf_ChatMessageHeader sh = stored.getChatMsgHeader();
            send(TYPE_RECEIPT_REPLY, PacketProtos.Ptf_ReceiptReply.newBuilder().setHeader(message.getHeader())
                    .setMsgHeader(PacketProtos.Ptf_MessageHeader.newBuilder().setSessionId(sessionId)
                            .setCreator(uid).setCreateTime(sh.getCreateTime()).setChatType(sh.getChatType()))
                    .setSeqRegion(String.valueOf(sh.getSeqId())).setStatus(0).build());
            for (Client c : clients) {
                // no one-to-one message reaches a receiver who blacklisted the sender
                if (c != this && c.uid != null && members.contains(c.uid)
                        && (rooms.containsKey(sessionId) || !ContactsApi.blocks(ImServer.this, c.uid, uid))) {
                    c.send(TYPE_CHAT_MESSAGE, stored);
                }
            }
            for (java.util.function.Consumer<PacketProtos.Ptf_ChatMessage> listener : chatListeners) {
                listener.accept(stored);
            }
        }
    }
}
