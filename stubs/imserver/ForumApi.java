// Stand-in for the messenger server's blog API that the friend circle and the forum use
// (blog/createBlogStatus.do, status/userTimeline.do, status/homeTimeline.do,
// status/getSquareStatus.do, blog/getBlogStatusInfo.do, blog/getBlogCommentList.do,
// blog/addPraise.do, blog/cancelPraise.do, status/addPraise.do, status/cancelPraise.do,
// blog/addComment.do, blog/removeComment.do, blog/deleteBlogStatus.do, and the forum's boards:
// blog/getBlogTopicList.do, topic/queryAdmin.do; the friend circle's square, by heat or time,
// blog/getPublicBlogStatusList.do, with the boards as its recommended topics,
// blog/getRecommendTopicList.do, and the classifications its caller adds,
// blog/getTopicClassifyList.do, with the topics its caller adds to them, blog/getBlogTopicList.do,
// blog/getBlogTopicInfo.do, and the posts in a topic, blog/getBlogStatusByTopic.do; the own page's latest pictures,
// status/getLatestPictures.do, the user's topics with theirs): it keeps the topics (statuses) that users post,
// with their pictures (file ids from the file store), praises and comments, numbers them, and lists
// them newest first. A topic posted to one of the forum's boards (which its caller adds; it holds
// no board admins) is a forum post, listed on the forum's square, the others on the friend
// circle's. Nothing is held for review: every topic is published (audited) at once. Only the
// author deletes a topic, and only a comment's author or the topic's author deletes a comment.
// It keeps the notices of what others did to a user's topics and comments (a like, a comment or
// an answer to theirs), lists them newest first (notice/getList.do, forum posts' or the friend
// circle's) and clears them (notice/delete.do). A topic or a comment is thumbed down and back
// (blog/addThumbsDown.do, blog/cancelThumbsDown.do: a user's thumbs-down takes back their like and
// a like takes back their thumbs-down); the topics by heat are listed a page at a time
// (status/getHotStatus.do), and the forum's essence, the topics marked as such (it marks none:
// status/getEssenseStatus.do); the user's own cover is kept (blog/cover.do) and given with the
// timelines; the topics of the friend circle or the forum's boards are searched by name
// (blog/searchTopic.do); the users a user follows are kept (blog/createFollower.do,
// blog/deleteFollower.do) and their posts listed (blog/getFollowBlogStatusList.do).
package imserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

public final class ForumApi {

    /** A topic (status) with what was said and done to it. */
    private static final class Topic {
        final JSONObject fields;
        final List<JSONObject> comments = new ArrayList<>();
        final Map<String, String> praises = new java.util.LinkedHashMap<>();

        Topic(JSONObject fields) {
            this.fields = fields;
        }
    }

    private static final Map<ImServer, ForumApi> APIS = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    /** The forum's classification (classifyId) of its boards. */
    private static final long FORUM_CLASSIFY = -1;

    private final ImServer server;
    private final TreeMap<Long, Topic> topics = new TreeMap<>();
    private final Map<Long, JSONObject> boards = new java.util.LinkedHashMap<>();
    private final Map<Long, JSONObject> classifies = new java.util.LinkedHashMap<>();
    /** The friend circle's topics, each in a classification (its classifyId). */
    private final Map<Long, JSONObject> subjects = new java.util.LinkedHashMap<>();
    private final AtomicLong ids = new AtomicLong();
    /** Who thumbed down each topic or comment (by its id: the two share one sequence). */
    private final Map<Long, java.util.Set<String>> thumbsDown = new java.util.HashMap<>();
    /** Each user's cover (a file's address). */
    private final Map<String, String> covers = new java.util.HashMap<>();
    /** Whom each user follows. */
    private final Map<String, java.util.Set<String>> follows = new java.util.HashMap<>();
    /** Each user's notices (as the app reads one), oldest first. */
    private final Map<String, List<JSONObject>> notices = new java.util.HashMap<>();

    private ForumApi(ImServer server) {
        this.server = server;
    }

    public static void register(ImServer server) {
        ForumApi api = new ForumApi(server);
        APIS.put(server, api);
        api.route("/center/blog/createBlogStatus.do", api::create);
        api.route("/center/status/userTimeline.do", api::userTimeline);
        api.route("/center/status/getLatestPictures.do", api::userTimeline);
        api.route("/center/status/homeTimeline.do", api::homeTimeline);
        api.route("/center/blog/getBlogStatusInfo.do", api::info);
        api.route("/center/blog/getBlogCommentList.do", api::comments);
        api.route("/center/status/getSquareStatus.do", api::square);
        api.route("/center/blog/getBlogTopicList.do", api::boards);
        api.route("/center/blog/getPublicBlogStatusList.do", api::publicList);
        api.route("/center/blog/getBlogTopicInfo.do", api::subjectInfo);
        api.route("/center/blog/getBlogStatusByTopic.do", api::subjectStatuses);
        api.route("/center/blog/getTopicClassifyList.do", (uid, p) -> new JSONObject().put("code", 0)
                .put("data", new JSONObject().put("classifyList", new JSONArray(api.classifies.values()))).toString());
        api.route("/center/blog/getRecommendTopicList.do", (uid, p) -> new JSONObject().put("code", 0)
                .put("data", new JSONObject().put("topics", new JSONArray(api.boards.values()))).toString());
        api.route("/center/topic/queryAdmin.do", (uid, p) -> "{\"code\":0,\"data\":{\"topics\":[]}}");
        api.route("/center/blog/addPraise.do", (uid, p) -> api.praise(uid, p, true));
        api.route("/center/blog/cancelPraise.do", (uid, p) -> api.praise(uid, p, false));
        api.route("/center/status/addPraise.do", (uid, p) -> api.praise(uid, p, true));
        api.route("/center/status/cancelPraise.do", (uid, p) -> api.praise(uid, p, false));
        api.route("/center/blog/addComment.do", api::comment);
        api.route("/center/blog/removeComment.do", api::uncomment);
        api.route("/center/blog/deleteBlogStatus.do", api::delete);
        api.route("/center/notice/getList.do", api::notices);
        api.route("/center/notice/delete.do", api::clearNotices);
        api.route("/center/blog/addThumbsDown.do", (uid, p) -> api.thumbDown(uid, p, true));
        api.route("/center/blog/cancelThumbsDown.do", (uid, p) -> api.thumbDown(uid, p, false));
        api.route("/center/status/getHotStatus.do", api::hot);
        api.route("/center/status/getEssenseStatus.do", api::essence);
        api.route("/center/blog/cover.do", (uid, p) -> {
            api.covers.put(uid, p.get("coverId"));
            return "{\"code\":0}";
        });
        api.route("/center/blog/searchTopic.do", api::searchTopics);
        api.route("/center/blog/createFollower.do", (uid, p) -> api.follow(uid, p, true));
        api.route("/center/blog/deleteFollower.do", (uid, p) -> api.follow(uid, p, false));
        api.route("/center/blog/getFollowBlogStatusList.do", api::followed);
    }

    /** The blog API of a server (after its startHttp). */
    public static ForumApi of(ImServer server) {
        return APIS.get(server);
    }

    /** Holds a board of the forum. */
    public void addBoard(long id, String name, String description) {
        synchronized (topics) {
            try {
                boards.put(id, new JSONObject().put("_id", id).put("name", name).put("desc", description));
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

    /** Holds a classification of the topics (the topic page's tabs). */
    public void addClassify(long id, String name) {
        synchronized (topics) {
            try {
                classifies.put(id, new JSONObject().put("_id", id).put("name", name));
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

    /** Holds a topic of the friend circle in one of the classifications. */
    public void addTopic(long classifyId, long id, String name, String description) {
        synchronized (topics) {
            try {
                subjects.put(id, new JSONObject().put("_id", id).put("name", name).put("desc", description)
                        .put("classifyId", classifyId).put("admin", new JSONArray()));
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

    private void route(String path, ImServer.Answer answer) {
        server.route(path, topics, "desc", answer);
    }

    private static String[] split(String list) {
        return list == null || list.isEmpty() ? new String[0] : list.split(",");
    }

    private String create(String uid, Map<String, String> p) throws JSONException {
        long id = ids.incrementAndGet();
        JSONObject fields = new JSONObject().put("_id", id).put("userId", uid).put("nick", server.nameOf(uid))
                .put("content", p.get("content")).put("title", p.get("title")).put("create", System.currentTimeMillis());
        for (String key : new String[]{"lat", "lng", "address", "type", "info"}) {
            if (p.containsKey(key)) {
                fields.put(key, p.get(key));
            }
        }
        String[] files = split(p.get("picUrls"));
        String[] sizes = split(p.get("picSizes"));
        String[] rects = split(p.get("picRects"));
        JSONArray pictures = new JSONArray();
        for (int i = 0; i < files.length; i++) {
            pictures.put(new JSONObject().put("photoid", files[i]).put("size", Long.parseLong(sizes[i]))
                    .put("width", Integer.parseInt(rects[2 * i])).put("height", Integer.parseInt(rects[2 * i + 1]))
                    .put("uid", uid).put("nick", server.nameOf(uid)));
        }
        fields.put("pictures", pictures);
        JSONObject board = p.containsKey("topicId") ? boards.get(Long.parseLong(p.get("topicId"))) : null;
        if (p.containsKey("topicId")) {
            fields.put("topics", new JSONArray().put(p.get("topicId")));
        }
        fields.put("isForum", board != null).put("topicName", board == null ? "" : board.optString("name"))
                .put("audited", 1);
        topics.put(id, new Topic(fields));
        return "{\"code\":0,\"data\":{\"statusId\":" + id + "}}";
    }

    /** A topic as the viewer sees it. */
    private JSONObject view(Topic topic, String viewer) throws JSONException {
        JSONObject json = new JSONObject(topic.fields.toString());
        JSONArray praises = new JSONArray();
        for (Map.Entry<String, String> praise : topic.praises.entrySet()) {
            praises.put(new JSONObject().put("uid", praise.getKey()).put("nick", praise.getValue()));
        }
        JSONArray comments = new JSONArray();
        for (JSONObject comment : topic.comments) {
            java.util.Set<String> down = thumbsDown.getOrDefault(comment.optLong("_id"), java.util.Set.of());
            comments.put(new JSONObject(comment.toString()).put("countThumbsDown", down.size()).put("thumbsDown", down.contains(viewer)));
        }
        java.util.Set<String> down = thumbsDown.getOrDefault(topic.fields.optLong("_id"), java.util.Set.of());
        return json.put("praises", praises).put("countPraise", topic.praises.size())
                .put("praise", topic.praises.containsKey(viewer))
                .put("countThumbsDown", down.size()).put("thumbsDown", down.contains(viewer))
                .put("comments", comments).put("countComment", topic.comments.size());
    }

    private String timeline(String viewer, String author, Map<String, String> p) throws JSONException {
        return timeline(viewer, author, null, p);
    }

    /** Topics of the author (or all), forum posts or not (or both), before lastId. */
    private String timeline(String viewer, String author, Boolean forum, Map<String, String> p) throws JSONException {
        long lastId = Long.parseLong(p.getOrDefault("lastId", String.valueOf(Long.MAX_VALUE)));
        int count = Integer.parseInt(p.getOrDefault("count", "20"));
        JSONArray statuses = new JSONArray();
        for (Topic topic : topics.headMap(lastId, false).descendingMap().values()) {
            if (statuses.length() == count) {
                break;
            }
            if ((author == null || author.equals(topic.fields.optString("userId")))
                    && (forum == null || forum == topic.fields.optBoolean("isForum"))) {
                statuses.put(view(topic, viewer));
            }
        }
        return new JSONObject().put("code", 0).put("data", new JSONObject().put("statuses", statuses)).toString();
    }

    /** A timeline's answer with the cover of the user whose page it is, when one is kept. */
    private String withCover(String answer, String owner) throws JSONException {
        JSONObject json = new JSONObject(answer);
        json.getJSONObject("data").putOpt("coverId", covers.get(owner));
        return json.toString();
    }

    private String userTimeline(String uid, Map<String, String> p) throws JSONException {
        return withCover(timeline(uid, p.getOrDefault("uidReq", uid), p), p.getOrDefault("uidReq", uid));
    }

    private String homeTimeline(String uid, Map<String, String> p) throws JSONException {
        return withCover(timeline(uid, null, p), uid);
    }

    private String square(String uid, Map<String, String> p) throws JSONException {
        return timeline(uid, null, Boolean.parseBoolean(p.get("isForum")), p);
    }

    /**
     * The friend circle's topics (or those of a board), a page at a time: by heat (praises and
     * comments, type 0) or newest first.
     */
    private String publicList(String uid, Map<String, String> p) throws JSONException {
        List<Topic> list = new ArrayList<>();
        for (Topic topic : topics.descendingMap().values()) {
            JSONArray boardsOf = topic.fields.optJSONArray("topics");
            if (!topic.fields.optBoolean("isForum") && (p.get("topicId") == null
                    || boardsOf != null && boardsOf.toString().contains("\"" + p.get("topicId") + "\""))) {
                list.add(topic);
            }
        }
        if ("0".equals(p.get("type"))) {
            list.sort((a, b) -> (b.praises.size() + b.comments.size()) - (a.praises.size() + a.comments.size()));
        }
        int size = Integer.parseInt(p.getOrDefault("pageSize", "10"));
        int from = Math.min(list.size(), (Integer.parseInt(p.getOrDefault("pageNo", "1")) - 1) * size);
        JSONArray statuses = new JSONArray();
        for (Topic topic : list.subList(from, Math.min(list.size(), from + size))) {
            statuses.put(view(topic, uid));
        }
        return new JSONObject().put("code", 0).put("data", new JSONObject().put("statuses", statuses)
                .put("stickyStatuses", new JSONArray())).toString();
    }

    private String boards(String uid, Map<String, String> p) throws JSONException {
        JSONArray list = new JSONArray();
        long classify = Long.parseLong(p.get("classifyId"));
        if (classify == FORUM_CLASSIFY) {
            for (JSONObject board : boards.values()) {
                list.put(board);
            }
        }
        for (JSONObject subject : subjects.values()) {
            // a classification's topics; under the last tab (Long.MAX_VALUE) those the user posted in
            if (classify == Long.MAX_VALUE ? posts(subject.optLong("_id"), uid) > 0 : subject.optLong("classifyId") == classify) {
                list.put(subject(subject.optLong("_id")));
            }
        }
        return new JSONObject().put("code", 0).put("data", new JSONObject().put("topics", list)).toString();
    }

    /** How many topics (statuses) were posted in a topic of the friend circle, by the user (or anyone). */
    private int posts(long subject, String uid) {
        int count = 0;
        for (Topic topic : topics.values()) {
            JSONArray in = topic.fields.optJSONArray("topics");
            if (in != null && in.toString().contains("\"" + subject + "\"")
                    && (uid == null || uid.equals(topic.fields.optString("userId")))) {
                count++;
            }
        }
        return count;
    }

    /** A topic of the friend circle with how many posts it holds. */
    private JSONObject subject(long id) throws JSONException {
        JSONObject subject = subjects.get(id);
        return subject == null ? null : new JSONObject(subject.toString()).put("partakeNum", String.valueOf(posts(id, null)));
    }

    private String subjectInfo(String uid, Map<String, String> p) throws JSONException {
        JSONObject subject = subject(Long.parseLong(p.get("topicId")));
        return subject == null ? NO_TOPIC : new JSONObject().put("code", 0).put("data", subject).toString();
    }

    /** A topic of the friend circle and the posts in it, a page at a time (by heat, type 0, or newest first). */
    private String subjectStatuses(String uid, Map<String, String> p) throws JSONException {
        JSONObject subject = subject(Long.parseLong(p.get("topicId")));
        if (subject == null) {
            return NO_TOPIC;
        }
        JSONObject answer = new JSONObject(publicList(uid, p));
        JSONObject data = answer.getJSONObject("data");
        for (java.util.Iterator<String> keys = subject.keys(); keys.hasNext(); ) {
            String key = keys.next();
            data.put(key, subject.get(key));
        }
        return answer.toString();
    }

    private Topic topic(Map<String, String> p) {
        return topics.get(Long.parseLong(p.get("statusId")));
    }

    private static final String NO_TOPIC = "{\"code\":3,\"desc\":\"the topic does not exist\"}";

    private String info(String uid, Map<String, String> p) throws JSONException {
        Topic topic = topic(p);
        return topic == null ? NO_TOPIC : new JSONObject().put("code", 0).put("data", view(topic, uid)).toString();
    }

    private String comments(String uid, Map<String, String> p) throws JSONException {
        Topic topic = topic(p);
        return topic == null ? NO_TOPIC : new JSONObject().put("code", 0)
                .put("data", new JSONObject().put("comments", new JSONArray(topic.comments))).toString();
    }

    private String counts(Topic topic) throws JSONException {
        return new JSONObject().put("code", 0).put("data", new JSONObject().put("countPraise", topic.praises.size())
                .put("countComment", topic.comments.size())
                .put("countThumbsDown", thumbsDown.getOrDefault(topic.fields.optLong("_id"), java.util.Set.of()).size())).toString();
    }

    private String praise(String uid, Map<String, String> p, boolean on) throws JSONException {
        Topic topic = topic(p);
        if (topic == null) {
            return NO_TOPIC;
        }
        if (on) {
            thumbsDown.getOrDefault(topic.fields.optLong("_id"), new java.util.HashSet<>()).remove(uid);
            if (topic.praises.put(uid, server.nameOf(uid)) == null) {
                addNotice(topic.fields.optString("userId"), uid, topic, NOTICE_PRAISED, 0, "", System.currentTimeMillis());
            }
        } else {
            topic.praises.remove(uid);
        }
        return counts(topic);
    }

    /**
     * Thumbs a topic (statusId) or a comment (commentId) down or takes that back; a topic's
     * thumbs-down takes back the user's like of it.
     */
    private String thumbDown(String uid, Map<String, String> p, boolean on) throws JSONException {
        Topic topic = p.containsKey("statusId") ? topic(p) : null;
        long id = topic != null ? topic.fields.optLong("_id") : Long.parseLong(p.getOrDefault("commentId", "0"));
        if (topic == null && !isComment(id)) {
            return NO_TOPIC;
        }
        java.util.Set<String> down = thumbsDown.computeIfAbsent(id, k -> new java.util.HashSet<>());
        if (on) {
            down.add(uid);
            if (topic != null) {
                topic.praises.remove(uid);
            }
        } else {
            down.remove(uid);
        }
        return topic != null ? counts(topic) : new JSONObject().put("code", 0)
                .put("data", new JSONObject().put("countThumbsDown", down.size())).toString();
    }

    private boolean isComment(long id) {
        for (Topic topic : topics.values()) {
            for (JSONObject comment : topic.comments) {
                if (comment.optLong("_id") == id) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Topics of the friend circle or of the forum (isForum) that pass the filter, newest first, from offset. */
    private String page(String uid, Map<String, String> p, List<Topic> list) throws JSONException {
        int offset = Integer.parseInt(p.getOrDefault("offset", "0"));
        int count = Integer.parseInt(p.getOrDefault("count", "20"));
        JSONArray statuses = new JSONArray();
        for (Topic topic : list.subList(Math.min(offset, list.size()), Math.min(list.size(), offset + count))) {
            statuses.put(view(topic, uid));
        }
        return new JSONObject().put("code", 0).put("data", new JSONObject().put("statuses", statuses)).toString();
    }

    private List<Topic> ofKind(Map<String, String> p) {
        boolean forum = Boolean.parseBoolean(p.get("isForum"));
        List<Topic> list = new ArrayList<>();
        for (Topic topic : topics.descendingMap().values()) {
            if (topic.fields.optBoolean("isForum") == forum) {
                list.add(topic);
            }
        }
        return list;
    }

    /** Topics by heat (likes and comments), the hottest first. */
    private String hot(String uid, Map<String, String> p) throws JSONException {
        List<Topic> list = ofKind(p);
        list.sort((a, b) -> (b.praises.size() + b.comments.size()) - (a.praises.size() + a.comments.size()));
        return page(uid, p, list);
    }

    /** The forum's topics marked as its essence. */
    private String essence(String uid, Map<String, String> p) throws JSONException {
        List<Topic> list = ofKind(p);
        list.removeIf(topic -> !topic.fields.optBoolean("essense"));
        return page(uid, p, list);
    }

    /** The forum's boards (isForum) or the friend circle's topics whose names hold the words, a page at a time. */
    private String searchTopics(String uid, Map<String, String> p) throws JSONException {
        String keys = p.getOrDefault("keys", "").toLowerCase(java.util.Locale.ROOT);
        List<JSONObject> found = new ArrayList<>();
        if (Boolean.parseBoolean(p.get("isForum"))) {
            for (JSONObject board : boards.values()) {
                if (board.optString("name").toLowerCase(java.util.Locale.ROOT).contains(keys)) {
                    found.add(board);
                }
            }
        } else {
            for (JSONObject subject : subjects.values()) {
                if (subject.optString("name").toLowerCase(java.util.Locale.ROOT).contains(keys)) {
                    found.add(subject(subject.optLong("_id")));
                }
            }
        }
        int count = Integer.parseInt(p.getOrDefault("count", "20"));
        int from = Math.min(found.size(), (Integer.parseInt(p.getOrDefault("page", "1")) - 1) * count);
        return new JSONObject().put("code", 0).put("data", new JSONObject()
                .put("topics", new JSONArray(found.subList(from, Math.min(found.size(), from + count))))).toString();
    }

    private String follow(String uid, Map<String, String> p, boolean on) {
        java.util.Set<String> mine = follows.computeIfAbsent(uid, k -> new java.util.HashSet<>());
        String followed = p.get("followUserId");
        if (on) {
            mine.add(followed);
        } else {
            mine.remove(followed);
        }
        return "{\"code\":0}";
    }

    /** The friend circle's topics of the users the user follows, a page at a time. */
    private String followed(String uid, Map<String, String> p) throws JSONException {
        java.util.Set<String> mine = follows.getOrDefault(uid, java.util.Set.of());
        List<Topic> list = new ArrayList<>();
        for (Topic topic : topics.descendingMap().values()) {
            if (!topic.fields.optBoolean("isForum") && mine.contains(topic.fields.optString("userId"))) {
                list.add(topic);
            }
        }
        int size = Integer.parseInt(p.getOrDefault("pageSize", "10"));
        int from = Math.min(list.size(), (Integer.parseInt(p.getOrDefault("pageNo", "1")) - 1) * size);
        JSONArray statuses = new JSONArray();
        for (Topic topic : list.subList(from, Math.min(list.size(), from + size))) {
            statuses.put(view(topic, uid));
        }
        return new JSONObject().put("code", 0).put("data", new JSONObject().put("statuses", statuses)).toString();
    }

    private String comment(String uid, Map<String, String> p) throws JSONException {
        Topic topic = topic(p);
        if (topic == null) {
            return NO_TOPIC;
        }
        long id = ids.incrementAndGet();
        long now = System.currentTimeMillis();
        // as the app reads a comment: its writer under replyUid/replyNick, and whom it answers
        // under uid/nick (the topic's author for a plain comment, replyCMTId 0)
        long reply = Long.parseLong(p.getOrDefault("replyCMTId", "0"));
        JSONObject comment = new JSONObject().put("_id", id).put("statusId", topic.fields.optLong("_id"))
                .put("replyUid", uid).put("replyNick", server.nameOf(uid)).put("comment", p.get("comment")).put("create", now)
                .put("replyCMTId", reply).put("uid", topic.fields.optString("userId")).put("nick", topic.fields.optString("nick"));
        for (JSONObject replied : topic.comments) {
            if (replied.optLong("_id") == reply) {
                comment.put("uid", replied.optString("replyUid")).put("nick", replied.optString("replyNick"));
            }
        }
        topic.comments.add(comment);
        addNotice(comment.optString("uid"), uid, topic, NOTICE_COMMENTED, id, p.get("comment"), now);
        return "{\"code\":0,\"data\":{\"cmtId\":" + id + ",\"createTime\":" + now + "}}";
    }

    private String uncomment(String uid, Map<String, String> p) {
        Topic topic = topic(p);
        if (topic == null) {
            return NO_TOPIC;
        }
        long id = Long.parseLong(p.get("commentId"));
        boolean owner = uid.equals(topic.fields.optString("userId"));
        boolean removed = topic.comments.removeIf(c -> c.optLong("_id") == id && (owner || uid.equals(c.optString("replyUid"))));
        return removed ? "{\"code\":0}" : "{\"code\":4,\"desc\":\"no such comment of yours\"}";
    }

    private String delete(String uid, Map<String, String> p) {
        Topic topic = topic(p);
        if (topic == null) {
            return NO_TOPIC;
        }
        if (!uid.equals(topic.fields.optString("userId"))) {
            return "{\"code\":5,\"desc\":\"not your topic\"}";
        }
        topics.remove(topic.fields.optLong("_id"));
        return "{\"code\":0}";
    }

    /** The app's notice types (NotificationBean): a like, a comment. */
    private static final int NOTICE_PRAISED = 1, NOTICE_COMMENTED = 3;

    /** Tells a user what another did to a topic (nothing for what they did themselves). */
    private void addNotice(String to, String from, Topic topic, int type, long commentId, String comment, long time) throws JSONException {
        if (to.isEmpty() || to.equals(from)) {
            return;
        }
        notices.computeIfAbsent(to, k -> new ArrayList<>()).add(new JSONObject().put("_id", ids.incrementAndGet())
                .put("statusId", topic.fields.optLong("_id")).put("cmtId", commentId).put("type", type)
                .put("uid", to).put("nick", server.nameOf(to)).put("statusUid", topic.fields.optString("userId"))
                .put("from", from).put("fnick", server.nameOf(from)).put("content", topic.fields.optString("content"))
                .put("comment", comment == null ? "" : comment).put("create", time)
                .put("isForum", topic.fields.optBoolean("isForum")));
    }

    /** The user's notices of forum posts or of the friend circle, newest first. */
    private String notices(String uid, Map<String, String> p) throws JSONException {
        boolean forum = Boolean.parseBoolean(p.get("isForum"));
        int count = Integer.parseInt(p.getOrDefault("count", "20"));
        JSONArray list = new JSONArray();
        List<JSONObject> mine = notices.getOrDefault(uid, List.of());
        for (int i = mine.size() - 1; i >= 0 && list.length() < count; i--) {
            if (mine.get(i).optBoolean("isForum") == forum) {
                list.put(mine.get(i));
            }
        }
        return new JSONObject().put("code", 0).put("data", new JSONObject().put("notices", list)).toString();
    }

    /** Clears the user's notices of forum posts or of the friend circle. */
    private String clearNotices(String uid, Map<String, String> p) {
        boolean forum = Boolean.parseBoolean(p.get("isForum"));
        notices.getOrDefault(uid, new ArrayList<>()).removeIf(n -> n.optBoolean("isForum") == forum);
        return "{\"code\":0}";
    }
}
