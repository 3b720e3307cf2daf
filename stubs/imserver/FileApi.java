// Stand-in for the messenger's file store (the "sdoss" upload and the object download of the
// center's im API): an upload asks for an address (uploadFile.do, uploadEmojiFile.do), puts the
// file there as a multipart form, and confirms it (sdossCallback.do); downloadObject.do then
// serves the stored bytes by the upload's request id or the stored object's key (a signed-in user who downloads
// a file has received it: getFileReceiveUserList.do and its large-group form list who of the chat's members did);
// getOfflineInfo.do
// answers a stored file's key, size and SHA-1, and transAttachByEmail.do mails stored files to the
// signed-in user's mailbox, which it keeps. A group's online files are uploaded the same way
// (wd/uploadFile.do, then wd/sdossCallback.do, which files the upload in the group and numbers it as
// a document), and wd/getFileList.do lists a group's files to its members, newest first. It keeps the
// files in memory, on this machine, for as long as the server runs; fileForward.do lets a held file be forwarded.
// Its sender recalls a file (im/recall.do): it is no longer held, so no one downloads it. A group's document is
// checked for being still held before it is forwarded (wd/checkValidate.do), copied into another chat's
// documents by a member of both (wd/copyFile.do, a new document there), and opened by a member of its group at
// an address that serves it (wd/getAccessUrl.do).
package imserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileApi {

    /** Where an upload puts its file: this path and the upload's request id. */
    static final String PUT_PATH = "/sdoss/put/";

    /** One upload: what it announced, and the file once it is put and confirmed. */
    static final class Upload {
        final String requestId;
        final String objectKey;
        final String authorization;
        final String fileType;
        final String sender;
        final String receiver;
        volatile String fileName;
        volatile byte[] bytes;
        volatile boolean confirmed;
        /** The signed-in users who downloaded the file (they received it). */
        final java.util.Set<String> receivers = ConcurrentHashMap.newKeySet();

        Upload(String requestId, String objectKey, String authorization, Map<String, String> params) {
            this.requestId = requestId;
            this.objectKey = objectKey;
            this.authorization = authorization;
            this.fileType = params.get("fileType");
            this.sender = params.get("sender");
            this.receiver = params.get("receiver");
            this.fileName = params.get("fileName");
        }
    }

    /** A mail of attached files that the server sent to a user. */
    public static final class Mail {
        public final String to;
        public final String sessionId;
        public final String fileName;
        public final byte[] bytes;

        Mail(String to, String sessionId, String fileName, byte[] bytes) {
            this.to = to;
            this.sessionId = sessionId;
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    private static final Map<ImServer, FileApi> APIS = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());
    private final java.util.List<Mail> mails = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The groups' online files, oldest first: each a document of the list's form, with its group. */
    private final java.util.List<org.json.JSONObject> groupFiles = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final Map<String, Upload> byRequest = new ConcurrentHashMap<>();
    private final Map<String, Upload> byObject = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    public static FileApi register(ImServer server) {
        FileApi api = new FileApi();
        APIS.put(server, api);
        server.handle("/center/im/uploadFile.do", api::uploadAddress);
        server.handle("/center/im/uploadEmojiFile.do", api::uploadAddress);
        server.handle(PUT_PATH, api::put);
        server.handle("/center/im/sdossCallback.do", api::confirm);
        server.handle("/center/im/downloadObject.do", exchange -> api.download(server, exchange));
        server.handle("/center/im/getFileReceiveUserList.do", exchange -> api.receivers(server, exchange, false));
        server.handle("/center/im/getLargeRoomFileReceiveUserList.do", exchange -> api.receivers(server, exchange, true));
        server.handle("/center/im/fileForward.do", api::forward);
        server.handle("/center/im/getOfflineInfo.do", api::offlineInfo);
        server.handle("/center/im/transAttachByEmail.do", exchange -> api.mail(server, exchange));
        server.handle("/center/wd/uploadFile.do", api::wdUploadAddress);
        server.handle("/center/wd/sdossCallback.do", exchange -> api.wdConfirm(server, exchange));
        server.handle("/center/wd/getFileList.do", exchange -> api.wdList(server, exchange));
        server.route("/center/wd/checkValidate.do", api, "msg", (uid, params) ->
                api.held(params.get("requestId")) == null ? "{\"code\":1,\"msg\":\"no such file\"}" : "{\"code\":0}");
        server.route("/center/wd/copyFile.do", api, "msg", (uid, params) -> {
            org.json.JSONObject doc = api.groupFile(server, uid, "docId", params.get("docId"));
            String sessionId = params.getOrDefault("sessionId", "");
            if (doc == null || !server.members(sessionId).contains(uid)) {
                return "{\"code\":403}";
            }
            String docId = "doc" + api.randomHex();
            api.groupFiles.add(new org.json.JSONObject(doc.toString()).put("sessionId", sessionId).put("docId", docId)
                    .put("sender", uid).put("nickName", server.nameOf(uid)).put("createtime", String.valueOf(System.currentTimeMillis())));
            return new org.json.JSONObject().put("code", 0).put("docId", docId)
                    .put("data", new org.json.JSONObject().put("docId", docId)).toString();
        });
        server.handle("/center/wd/getAccessUrl.do", exchange -> {
            Map<String, String> params = ImServer.params(exchange);
            String uid = server.uidOf(exchange);
            org.json.JSONObject doc;
            synchronized (api) {
                doc = uid == null ? null : api.groupFile(server, uid, "requestId", params.get("requestId"));
            }
            ImServer.replyJson(exchange, doc == null ? "{\"code\":403}" : "{\"code\":0,\"data\":{\"accessUrl\":\"http://"
                    + exchange.getRequestHeaders().getFirst("Host") + "/center/im/downloadObject.do?requestId="
                    + doc.optString("requestId") + "\"}}");
        });
        server.route("/center/im/recall.do", api, "msg", (uid, params) -> {
            Upload upload = api.held(params.get("requestId"));
            if (upload == null) {
                return "{\"code\":1,\"msg\":\"no such file\"}";
            }
            if (upload.sender != null && !upload.sender.equals(uid)) {
                return "{\"code\":10003,\"msg\":\"not the sender's\"}";
            }
            api.byRequest.remove(upload.requestId);
            api.byObject.remove(upload.objectKey);
            return "{\"code\":0}";
        });
        return api;
    }

    /** The files a server holds. */
    public static FileApi of(ImServer server) {
        return APIS.get(server);
    }

    /** The mails sent, oldest first. */
    public java.util.List<Mail> mails() {
        return new java.util.ArrayList<>(mails);
    }

    /** A group's document (by a field of its, e.g. its docId) that is still held, in a group of the user's; else null. */
    private org.json.JSONObject groupFile(ImServer server, String uid, String field, String value) {
        for (org.json.JSONObject file : groupFiles) {
            if (file.optString(field).equals(value) && held(file.optString("requestId")) != null
                    && server.members(file.optString("sessionId")).contains(uid)) {
                return file;
            }
        }
        return null;
    }

    /** A confirmed file, by its upload's request id; null when none is held. */
    Upload held(String requestId) {
        Upload upload = requestId == null ? null : byRequest.get(requestId);
        return upload != null && upload.confirmed ? upload : null;
    }

    private String randomHex() {
        byte[] bytes = new byte[8];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** Opens an upload of the request's parameters; gives its put address and authorization as JSON fields. */
    private String newUpload(HttpExchange exchange) throws IOException {
        Map<String, String> params = ImServer.params(exchange);
        Upload upload = new Upload("req" + randomHex(), "obj" + randomHex(), randomHex(), params);
        byRequest.put(upload.requestId, upload);
        String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + PUT_PATH + upload.requestId;
        return "\"isSdoss\":true,\"url\":\"" + url + "\",\"date\":\"" + System.currentTimeMillis()
                + "\",\"authorization\":\"" + upload.authorization + "\",\"requestId\":\"" + upload.requestId + "\"";
    }

    /** Hands out the address and the authorization that the file is put with. */
    void uploadAddress(HttpExchange exchange) throws IOException {
        ImServer.replyJson(exchange, "{\"code\":0," + newUpload(exchange) + "}");
    }

    /** Stores the "file" part of the form put at an upload's address; answers the object's key. */
    void put(HttpExchange exchange) throws IOException {
        Upload upload = byRequest.get(exchange.getRequestURI().getPath().substring(PUT_PATH.length()));
        byte[] body = exchange.getRequestBody().readAllBytes();
        byte[] file = upload == null || !upload.authorization.equals(exchange.getRequestHeaders().getFirst("authorization"))
                ? null : filePart(exchange.getRequestHeaders().getFirst("Content-Type"), body);
        if (file == null) {
            ImServer.reply(exchange, 403, "application/json;charset=UTF-8", "{}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        upload.bytes = file;
        ImServer.replyJson(exchange, "{\"Key\":\"" + upload.objectKey + "\"}");
    }

    /** Confirms the put file that a confirmation names, under its name (from then on it is served); null where none. */
    private Upload confirmed(Map<String, String> params) {
        Upload upload = byRequest.get(String.valueOf(params.get("requestId")));
        if (upload == null || upload.bytes == null || !upload.objectKey.equals(params.get("objectId"))) {
            return null;
        }
        if (params.get("fileName") != null) {
            upload.fileName = params.get("fileName");
        }
        upload.confirmed = true;
        byObject.put(upload.objectKey, upload);
        return upload;
    }

    /** Confirms a put file under its name; from then on it is served. */
    void confirm(HttpExchange exchange) throws IOException {
        ImServer.replyJson(exchange, confirmed(ImServer.params(exchange)) == null
                ? "{\"code\":404,\"desc\":\"no such upload\"}" : "{\"code\":0,\"desc\":\"\"}");
    }

    /** The bytes of a confirmed file, by request id or object key; a signed-in user who downloads it has received it. */
    void download(ImServer server, HttpExchange exchange) throws IOException {
        String uid = server.uidOf(exchange);
        Map<String, String> params = ImServer.params(exchange);
        Upload upload = params.containsKey("requestId") ? byRequest.get(params.get("requestId"))
                : byObject.get(String.valueOf(params.get("objectId")));
        if (upload == null || !upload.confirmed) {
            ImServer.reply(exchange, 404, "application/json;charset=UTF-8",
                    "{\"code\":404}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (uid != null) {
            upload.receivers.add(uid);
        }
        ImServer.reply(exchange, 200, "application/octet-stream", upload.bytes);
    }

    /**
     * Who of a group's members (but the file's sender) received a file of its chat, and who did not, to a member of
     * the group; for a large group, those received or not (isReceived) as cards, a page (from 1) at a time, with both
     * counts.
     */
    void receivers(ImServer server, HttpExchange exchange, boolean large) throws IOException {
        String uid = server.uidOf(exchange);
        Map<String, String> params = ImServer.params(exchange);
        String sessionId = params.get("sessionId");
        Upload upload = held(params.get("requestId"));
        if (uid == null || upload == null || sessionId == null || !server.members(sessionId).contains(uid)) {
            ImServer.replyJson(exchange, "{\"code\":404}");
            return;
        }
        org.json.JSONArray received = new org.json.JSONArray();
        org.json.JSONArray unreceived = new org.json.JSONArray();
        for (String member : server.members(sessionId)) {
            if (!member.equals(upload.sender)) {
                (upload.receivers.contains(member) ? received : unreceived).put(member);
            }
        }
        try {
            org.json.JSONObject data = new org.json.JSONObject();
            if (!large) {
                data.put("receiveUser", received).put("unReceiveUser", unreceived);
            } else {
                org.json.JSONArray asked = "true".equals(params.get("isReceived")) ? received : unreceived;
                int pageNo = Math.max(1, Integer.parseInt(params.getOrDefault("pageNo", "1")));
                int pageSize = Math.max(1, Integer.parseInt(params.getOrDefault("pageSize", "50")));
                org.json.JSONArray cards = new org.json.JSONArray();
                for (int i = (pageNo - 1) * pageSize; i < Math.min(asked.length(), pageNo * pageSize); i++) {
                    cards.put(new org.json.JSONObject().put("userId", asked.getString(i))
                            .put("nickName", server.nameOf(asked.getString(i))));
                }
                data.put("receivedCount", received.length()).put("unReceivedCount", unreceived.length()).put("vCards", cards);
            }
            ImServer.replyJson(exchange, new org.json.JSONObject().put("code", 0).put("data", data).toString());
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    /** Whether a file may be forwarded: it may while the store holds it (by its request id). */
    void forward(HttpExchange exchange) throws IOException {
        Upload upload = byRequest.get(String.valueOf(ImServer.params(exchange).get("requestId")));
        if (upload == null || !upload.confirmed) {
            ImServer.reply(exchange, 404, "application/json;charset=UTF-8",
                    "{\"code\":404}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        ImServer.replyJson(exchange, "{\"code\":0}");
    }

    /** Hands out an upload address for a group's online file (the answer's fields under "data"). */
    void wdUploadAddress(HttpExchange exchange) throws IOException {
        ImServer.replyJson(exchange, "{\"code\":0,\"data\":{" + newUpload(exchange) + "}}");
    }

    /** Confirms a put file and files it among a group's online files, for a member of the group. */
    void wdConfirm(ImServer server, HttpExchange exchange) throws IOException {
        String uid = server.uidOf(exchange);
        Map<String, String> params = ImServer.params(exchange);
        String sessionId = params.get("sessionId");
        Upload upload = uid == null || sessionId == null || !server.members(sessionId).contains(uid) ? null
                : confirmed(params);
        if (upload == null) {
            ImServer.replyJson(exchange, "{\"code\":404,\"desc\":\"no such upload\"}");
            return;
        }
        String docId = "doc" + randomHex();
        try {
            groupFiles.add(new org.json.JSONObject().put("sessionId", sessionId).put("docId", docId)
                    .put("requestId", upload.requestId).put("objectId", upload.objectKey).put("fileName", upload.fileName)
                    .put("fileSize", upload.bytes.length).put("sender", uid).put("nickName", server.nameOf(uid))
                    .put("createtime", String.valueOf(System.currentTimeMillis())));
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
        ImServer.replyJson(exchange, "{\"code\":0,\"data\":{\"docId\":\"" + docId + "\"}}");
    }

    /** A group's online files, newest first, a page (from 1) at a time, to a member of the group. */
    void wdList(ImServer server, HttpExchange exchange) throws IOException {
        String uid = server.uidOf(exchange);
        Map<String, String> params = ImServer.params(exchange);
        String sessionId = params.get("sessionId");
        if (uid == null || sessionId == null || !server.members(sessionId).contains(uid)) {
            ImServer.replyJson(exchange, "{\"code\":403}");
            return;
        }
        java.util.List<org.json.JSONObject> found = new java.util.ArrayList<>();
        for (org.json.JSONObject file : groupFiles) {
            if (sessionId.equals(file.optString("sessionId"))) {
                found.add(0, file);
            }
        }
        int pageIndex = Math.max(1, Integer.parseInt(params.getOrDefault("pageIndex", "1")));
        int pageSize = Math.max(1, Integer.parseInt(params.getOrDefault("pageSize", "20")));
        org.json.JSONArray data = new org.json.JSONArray();
        for (int i = (pageIndex - 1) * pageSize; i < Math.min(found.size(), pageIndex * pageSize); i++) {
            data.put(found.get(i));
        }
        ImServer.replyJson(exchange, "{\"code\":0,\"totalSize\":" + found.size() + ",\"pageCounts\":"
                + ((found.size() + pageSize - 1) / pageSize) + ",\"data\":" + data + "}");
    }

    /** A stored file's object key, size and SHA-1, by the upload's request id. */
    void offlineInfo(HttpExchange exchange) throws IOException {
        Upload upload = byRequest.get(String.valueOf(ImServer.params(exchange).get("requestId")));
        if (upload == null || !upload.confirmed) {
            ImServer.replyJson(exchange, "{\"code\":404}");
            return;
        }
        StringBuilder sha1 = new StringBuilder();
        try {
            for (byte b : java.security.MessageDigest.getInstance("SHA-1").digest(upload.bytes)) {
                sha1.append(String.format("%02x", b));
            }
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        ImServer.replyJson(exchange, "{\"code\":0,\"sha1\":\"" + sha1 + "\",\"objectId\":\"" + upload.objectKey
                + "\",\"fileSize\":" + upload.bytes.length + "}");
    }

    /** Mails stored files (request ids and names, comma-separated) to the signed-in user. */
    void mail(ImServer server, HttpExchange exchange) throws IOException {
        String uid = server.uidOf(exchange);
        Map<String, String> params = ImServer.params(exchange);
        String[] ids = String.valueOf(params.get("fileRequestIds")).split(",");
        String[] names = String.valueOf(params.get("fileNames")).split(",");
        java.util.List<Mail> sent = new java.util.ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            Upload upload = byRequest.get(ids[i]);
            if (uid == null || upload == null || !upload.confirmed) {
                ImServer.replyJson(exchange, "{\"code\":404}");
                return;
            }
            sent.add(new Mail(uid, params.get("sessionId"), i < names.length ? names[i] : upload.fileName, upload.bytes));
        }
        mails.addAll(sent);
        ImServer.replyJson(exchange, "{\"code\":0}");
    }

    /** The content of the part named "file" of a multipart form, or null. */
    static byte[] filePart(String contentType, byte[] body) {
        Part part = part(contentType, body, "file");
        return part == null ? null : part.content;
    }

    /** A part of a multipart form: the file name that its headers give ("" if none) and its content. */
    static final class Part {
        final String fileName;
        final byte[] content;

        Part(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
        }
    }

    /** The part of the name of a multipart form, or null. */
    static Part part(String contentType, byte[] body, String name) {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        byte[] delimiter = ("--" + contentType.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, start + delimiter.length);
            if (headersEnd < 0 || next < 0) {
                return null;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            if (headers.contains("name=\"" + name + "\"")) {
                int file = headers.indexOf("filename=\"");
                // the content ends before the CRLF that precedes the next delimiter
                return new Part(file < 0 ? "" : headers.substring(file + 10, headers.indexOf('"', file + 10)),
                        Arrays.copyOfRange(body, headersEnd + 4, next - 2));
            }
            start = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
