// Stand-in for the messenger server's work card service (snim-web/cm/*). A work card is sent to a
// user by a server's app (an approval, a notice...): nothing in the client creates one, so the stand-in
// holds the cards that its caller sends as such an app would (send(...)): each is delivered to the user
// as a work card message (sub type 102) in the one-to-one session of its sender and, to the user's
// devices that are online, as the card notify (18032) that the app reads for a new card, and held with its
// content (the head and body that the chat shows), whether it reminds the user, and its approval flow
// (nodes, each with its approvers). It answers a card's message with its content as a chat shows it
// (getCardMessageInfo.do), the user's cards with their contents a page at a time as the login's sync
// refreshes them (getCardMessageList.do), how many of the user's cards the user has not read (as the
// user's read receipts tell ImServer) and whether a comment on them is unseen (getUnReadMessage.do), the
// unread cards that remind the user (getRemindCardInfoList.do), and a card's flow with each approver's
// comments, counted and unseen (getCardCommentList.do; a page of one approver's: getMoreCardCommentList.do).
// It takes a user's comment on an approver of a node (addCardComment.do) and its removal by its author
// (deleteCardComment.do), and keeps what a card's button submits (submitCardMessage.do: its address and
// parameters), as the card's app would be told of it.
package imserver;

import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class CardApi {

    /** The sub type of a work card message (the engine's MessageResolver.SUB_TYPE_WORK_CARD). */
    private static final int SUB_TYPE_WORK_CARD = 102;
    /** The card notify that the engine reads for a new card (Ptf_CardNotify). */
    private static final int TYPE_CARD_NOTIFY = 18032;

    private static final Map<ImServer, CardApi> APIS = Collections.synchronizedMap(new WeakHashMap<>());

    /** A node of a card's approval flow: its id, name, status and approvers. */
    public static final class Node {
        final String id;
        final String name;
        final String status;
        final List<String> approvers;

        public Node(String id, String name, String status, String... approvers) {
            this.id = id;
            this.name = name;
            this.status = status;
            this.approvers = List.of(approvers);
        }
    }

    private static final class Card {
        final String id;
        final String sender;
        final String receiver;
        final String sessionId;
        final long seq;
        final String businessType;
        final String content;
        final boolean remind;
        final long createTime;
        final List<Node> nodes;

        Card(String id, String sender, String receiver, String sessionId, long seq, String businessType, String content,
                boolean remind, long createTime, List<Node> nodes) {
            this.id = id;
            this.sender = sender;
            this.receiver = receiver;
            this.sessionId = sessionId;
            this.seq = seq;
            this.businessType = businessType;
            this.content = content;
            this.remind = remind;
            this.createTime = createTime;
            this.nodes = nodes;
        }
    }

    /** A comment on an approver of a node. */
    private static final class Comment {
        final String id;
        final String nodeId;
        final String approverId;
        final String author;
        final String text;
        final long createTime;
        /** The users who have been shown it. */
        final Set<String> seen = new HashSet<>();

        Comment(String id, String nodeId, String approverId, String author, String text, long createTime) {
            this.id = id;
            this.nodeId = nodeId;
            this.approverId = approverId;
            this.author = author;
            this.text = text;
            this.createTime = createTime;
            seen.add(author);
        }
    }

    private final ImServer server;
    private final Map<String, Card> cards = new LinkedHashMap<>();
    private final List<Comment> comments = new ArrayList<>();
    /** What the cards' buttons submitted: user, address and parameters, in order. */
    private final List<String[]> submitted = new ArrayList<>();
    private long commentIds;

    private CardApi(ImServer server) {
        this.server = server;
    }

    public static void register(ImServer server) {
        CardApi api = new CardApi(server);
        APIS.put(server, api);
        server.route("/snim-web/cm/getCardMessageInfo.do", api, "msg", (uid, params) -> {
            Card card = api.cards.get(params.get("cardId"));
            return card == null || !api.holds(uid, card) ? "{\"code\":3,\"msg\":\"no such card\"}"
                    : new JSONObject().put("code", 0).put("data", api.body(card, true)).toString();
        });
        server.route("/snim-web/cm/getCardMessageList.do", api, "msg", api::cardList);
        server.route("/snim-web/cm/getUnReadMessage.do", api, "msg", (uid, params) -> new JSONObject().put("code", 0)
                .put("data", new JSONObject().put("cardCount", api.unread(uid).size()).put("hasUnReadMessage", api.unseen(uid))).toString());
        server.route("/snim-web/cm/getRemindCardInfoList.do", api, "msg", api::remindList);
        server.route("/snim-web/cm/getCardCommentList.do", api, "msg", api::commentList);
        server.route("/snim-web/cm/getMoreCardCommentList.do", api, "msg", api::moreComments);
        server.route("/snim-web/cm/addCardComment.do", api, "msg", api::addComment);
        server.route("/snim-web/cm/deleteCardComment.do", api, "msg", (uid, params) -> {
            boolean removed = api.comments.removeIf(c -> c.id.equals(params.get("commentId")) && c.author.equals(uid));
            return "{\"code\":" + (removed ? 0 : 3) + "}";
        });
        server.handle("/snim-web/cm/submitCardMessage.do", api::submit);
    }

    /** The work cards of a server whose HTTP side has started. */
    public static CardApi of(ImServer server) {
        return APIS.get(server);
    }

    /**
     * Sends a user a work card from a sender (an app's account), as a server's app does: a card of an
     * id, business type and content (the head and body, as JSON), reminding the user or not, with its
     * approval flow. The card message goes to the one-to-one session of the two, and the card notify
     * (18032) to the receiver's devices that are online.
     */
    public synchronized void send(String sender, String receiver, String cardId, String businessType, String content,
            boolean remind, Node... nodes) throws JSONException {
        String sessionId = sender.compareTo(receiver) < 0 ? sender + "_" + receiver : receiver + "_" + sender;
        JSONObject body = new JSONObject().put("cId", cardId).put("bId", cardId).put("bType", businessType)
                .put("ctr", sender).put("uType", "1").put("w", remind);
        PacketProtos.Ptf_ChatMessage stored = server.post(PacketProtos.Ptf_ChatMessage.newBuilder()
                .setHeader(PacketProtos.Ptf_Header.newBuilder())
                .setChatMsgHeader(PacketProtos.Ptf_ChatMessageHeader.newBuilder().setSessionId(sessionId).setCreator(sender)
                        .setCreatorNickname(server.nameOf(sender)).setSubType(SUB_TYPE_WORK_CARD).setBody(body.toString())).build());
        cards.put(cardId, new Card(cardId, sender, receiver, sessionId, stored.getChatMsgHeader().getSeqId(), businessType,
                content, remind, stored.getChatMsgHeader().getCreateTime(), List.of(nodes)));
        server.sendTo(receiver, TYPE_CARD_NOTIFY, PacketProtos.Ptf_CardNotify.newBuilder().setHeader(PacketProtos.Ptf_Header.newBuilder())
                .setCardId(cardId).setBusinessId(cardId).setBusinessType(businessType).setCreator(sender).setUserType(1)
                .setCardMessage(content).setWarn(remind).setCreateTime(stored.getChatMsgHeader().getCreateTime())
                .setReceivedTime(stored.getChatMsgHeader().getCreateTime()).build());
    }

    /** What the cards' buttons submitted, in order: user, address and parameters. */
    public synchronized List<String[]> submitted() {
        return new ArrayList<>(submitted);
    }

    /** Whether a user may see a card: its receiver, its sender or one of its approvers. */
    private boolean holds(String uid, Card card) {
        if (uid.equals(card.receiver) || uid.equals(card.sender)) {
            return true;
        }
        for (Node node : card.nodes) {
            if (node.approvers.contains(uid)) {
                return true;
            }
        }
        return false;
    }

    /** A card's message as the client parses it (WorkCardMessageJex), with its content or without. */
    private String body(Card card, boolean withContent) throws JSONException {
        JSONObject body = new JSONObject().put("cId", card.id).put("bId", card.id).put("bType", card.businessType)
                .put("ctr", card.sender).put("uType", "1").put("w", card.remind).put("ct", card.createTime);
        return (withContent ? body.put("cm", card.content) : body).toString();
    }

    /** The cards sent to a user that the user has not read, oldest first. */
    private List<Card> unread(String uid) {
        List<Card> unread = new ArrayList<>();
        for (Card card : cards.values()) {
            if (uid.equals(card.receiver) && !server.hasRead(uid, card.sessionId, card.seq)) {
                unread.add(card);
            }
        }
        return unread;
    }

    /** Whether a comment on a card of the user's is one the user has not been shown. */
    private boolean unseen(String uid) {
        for (Comment comment : comments) {
            Card card = cardOf(comment.nodeId);
            if (card != null && holds(uid, card) && !comment.seen.contains(uid)) {
                return true;
            }
        }
        return false;
    }

    private Card cardOf(String nodeId) {
        for (Card card : cards.values()) {
            for (Node node : card.nodes) {
                if (node.id.equals(nodeId)) {
                    return card;
                }
            }
        }
        return null;
    }

    /** The user's cards (sent to them), a page of them (pageNo from 1, pageSize), each with its content. */
    private String cardList(String uid, Map<String, String> params) throws JSONException {
        List<Card> mine = new ArrayList<>();
        for (Card card : cards.values()) {
            if (uid.equals(card.receiver)) {
                mine.add(card);
            }
        }
        int size = Math.max(1, Integer.parseInt(params.getOrDefault("pageSize", "20")));
        int from = (Math.max(1, Integer.parseInt(params.getOrDefault("pageNo", "1"))) - 1) * size;
        JSONArray data = new JSONArray();
        for (Card card : mine.subList(Math.min(from, mine.size()), Math.min(from + size, mine.size()))) {
            data.put(new JSONObject().put("sessionId", card.sessionId).put("seqId", card.seq).put("cardMessage", body(card, true)));
        }
        return new JSONObject().put("code", 0).put("query", from + size < mine.size()).put("data", data).toString();
    }

    /** The unread cards that remind the user, newest first, a page of them, with their total. */
    private String remindList(String uid, Map<String, String> params) throws JSONException {
        List<Card> reminding = new ArrayList<>();
        for (Card card : unread(uid)) {
            if (card.remind) {
                reminding.add(0, card);
            }
        }
        int size = Math.max(1, Integer.parseInt(params.getOrDefault("pageSize", "20")));
        int from = (Math.max(1, Integer.parseInt(params.getOrDefault("pageNo", "1"))) - 1) * size;
        JSONArray data = new JSONArray();
        for (Card card : reminding.subList(Math.min(from, reminding.size()), Math.min(from + size, reminding.size()))) {
            data.put(new JSONObject().put("id", card.id).put("cardId", card.id).put("businessId", card.id)
                    .put("businessType", card.businessType).put("creator", card.sender).put("userType", "1")
                    .put("cardMessage", card.content).put("warn", true).put("hasUnReadMessage", true)
                    .put("createTime", card.createTime).put("receivedTime", card.createTime));
        }
        return new JSONObject().put("code", 0).put("total", reminding.size()).put("data", data).toString();
    }

    /** The comments on an approver of a node, oldest first. */
    private List<Comment> commentsOn(String nodeId, String approverId) {
        List<Comment> on = new ArrayList<>();
        for (Comment comment : comments) {
            if (comment.nodeId.equals(nodeId) && comment.approverId.equals(approverId)) {
                on.add(comment);
            }
        }
        return on;
    }

    private JSONObject json(Comment comment) throws JSONException {
        return new JSONObject().put("commentId", comment.id).put("comment", comment.text).put("userId", comment.author)
                .put("userName", server.nameOf(comment.author)).put("createTime", comment.createTime);
    }

    /** A card's flow: each node with its approvers, each with the first comments on them (pageSize), their count and how many the user had not seen. */
    private String commentList(String uid, Map<String, String> params) throws JSONException {
        Card card = cards.get(params.get("cardId"));
        if (card == null || !holds(uid, card)) {
            return "{\"code\":3,\"msg\":\"no such card\"}";
        }
        int size = Math.max(1, Integer.parseInt(params.getOrDefault("pageSize", "20")));
        JSONArray nodes = new JSONArray();
        for (Node node : card.nodes) {
            JSONArray approvers = new JSONArray();
            for (String approver : node.approvers) {
                List<Comment> on = commentsOn(node.id, approver);
                JSONArray list = new JSONArray();
                int unseen = 0;
                for (Comment comment : on) {
                    if (list.length() < size) {
                        list.put(json(comment));
                    }
                    unseen += comment.seen.add(uid) ? 1 : 0;
                }
                approvers.put(new JSONObject().put("userId", approver).put("userName", server.nameOf(approver))
                        .put("commentCount", on.size()).put("unReadCount", unseen).put("commentList", list));
            }
            nodes.put(new JSONObject().put("nodeId", node.id).put("nodeName", node.name).put("status", node.status)
                    .put("cardProcesserList", approvers));
        }
        return new JSONObject().put("code", 0).put("data", nodes).toString();
    }

    /** A page (pageNo from 1, pageSize) of the comments on an approver of a node, with their count. */
    private String moreComments(String uid, Map<String, String> params) throws JSONException {
        Card card = cardOf(params.get("nodeId"));
        if (card == null || !holds(uid, card)) {
            return "{\"code\":3,\"msg\":\"no such node\"}";
        }
        List<Comment> on = commentsOn(params.get("nodeId"), params.get("approverId"));
        int size = Math.max(1, Integer.parseInt(params.getOrDefault("pageSize", "20")));
        int from = (Math.max(1, Integer.parseInt(params.getOrDefault("pageNo", "1"))) - 1) * size;
        JSONArray list = new JSONArray();
        for (Comment comment : on.subList(Math.min(from, on.size()), Math.min(from + size, on.size()))) {
            comment.seen.add(uid);
            list.put(json(comment));
        }
        return new JSONObject().put("code", 0).put("data", new JSONObject().put("commentList", list)
                .put("commentCount", on.size())).toString();
    }

    /** A user's comment on an approver of a node of a card the user holds (an approver of that node). */
    private String addComment(String uid, Map<String, String> params) throws JSONException {
        Card card = cardOf(params.get("nodeId"));
        String text = params.getOrDefault("comment", "");
        Node node = null;
        for (Node n : card == null ? List.<Node>of() : card.nodes) {
            node = n.id.equals(params.get("nodeId")) ? n : node;
        }
        if (node == null || !holds(uid, card) || !node.approvers.contains(params.get("approverId")) || text.isEmpty()) {
            return "{\"code\":3,\"msg\":\"no such approver or no comment\"}";
        }
        comments.add(new Comment("c" + (++commentIds), node.id, params.get("approverId"), uid, text, server.messageTime()));
        return "{\"code\":0}";
    }

    /** Keeps what a card's button submits (a JSON body: approveUrl, method, params) for the card's app. */
    private synchronized void submit(HttpExchange exchange) throws IOException {
        String uid = server.uidOf(exchange);
        try {
            JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (uid == null || body.optString("approveUrl").isEmpty()) {
                ImServer.replyJson(exchange, "{\"code\":1,\"msg\":\"no user or address\"}");
                return;
            }
            submitted.add(new String[]{uid, body.optString("approveUrl"), body.optString("params")});
            ImServer.replyJson(exchange, "{\"code\":0}");
        } catch (JSONException e) {
            ImServer.replyJson(exchange, "{\"code\":2,\"msg\":\"bad request\"}");
        }
    }
}
