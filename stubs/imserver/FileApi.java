// Stand-in for the messenger's file store (the "sdoss" upload and the object download of the
// center's im API): an upload asks for an address (uploadFile.do, uploadEmojiFile.do), puts the
// file there as a multipart form, and confirms it (sdossCallback.do); downloadObject.do then
// serves the stored bytes by the upload's request id or the stored object's key, and fileForward.do
// lets a held file be forwarded. It keeps the files in memory, on this machine, for as long as
// the server runs.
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

    private final Map<String, Upload> byRequest = new ConcurrentHashMap<>();
    private final Map<String, Upload> byObject = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private static final Map<ImServer, FileApi> APIS = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    public static FileApi register(ImServer server) {
        FileApi api = new FileApi();
        APIS.put(server, api);
        server.handle("/center/im/uploadFile.do", api::uploadAddress);
        server.handle("/center/im/uploadEmojiFile.do", api::uploadAddress);
        server.handle(PUT_PATH, api::put);
        server.handle("/center/im/sdossCallback.do", api::confirm);
        server.handle("/center/im/downloadObject.do", api::download);
        server.handle("/center/im/fileForward.do", api::forward);
        return api;
    }

    /** The file store of a server (after its startHttp). */
    static FileApi of(ImServer server) {
        return APIS.get(server);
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

    /** Hands out the address and the authorization that the file is put with. */
    void uploadAddress(HttpExchange exchange) throws IOException {
        Map<String, String> params = ImServer.params(exchange);
        Upload upload = new Upload("req" + randomHex(), "obj" + randomHex(), randomHex(), params);
        byRequest.put(upload.requestId, upload);
        String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + PUT_PATH + upload.requestId;
        ImServer.replyJson(exchange, "{\"code\":0,\"isSdoss\":true,\"url\":\"" + url + "\",\"date\":\""
                + System.currentTimeMillis() + "\",\"authorization\":\"" + upload.authorization
                + "\",\"requestId\":\"" + upload.requestId + "\"}");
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

    /** Confirms a put file under its name; from then on it is served. */
    void confirm(HttpExchange exchange) throws IOException {
        Map<String, String> params = ImServer.params(exchange);
        Upload upload = byRequest.get(String.valueOf(params.get("requestId")));
        if (upload == null || upload.bytes == null || !upload.objectKey.equals(params.get("objectId"))) {
            ImServer.replyJson(exchange, "{\"code\":404,\"desc\":\"no such upload\"}");
            return;
        }
        if (params.get("fileName") != null) {
            upload.fileName = params.get("fileName");
        }
        upload.confirmed = true;
        byObject.put(upload.objectKey, upload);
        ImServer.replyJson(exchange, "{\"code\":0,\"desc\":\"\"}");
    }

    /** The bytes of a confirmed file, by request id or object key. */
    void download(HttpExchange exchange) throws IOException {
        Map<String, String> params = ImServer.params(exchange);
        Upload upload = params.containsKey("requestId") ? byRequest.get(params.get("requestId"))
                : byObject.get(String.valueOf(params.get("objectId")));
        if (upload == null || !upload.confirmed) {
            ImServer.reply(exchange, 404, "application/json;charset=UTF-8",
                    "{\"code\":404}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        ImServer.reply(exchange, 200, "application/octet-stream", upload.bytes);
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

    /** The content of the part named "file" of a multipart form, or null. */
    static byte[] filePart(String contentType, byte[] body) {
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
            if (headers.contains("name=\"file\"")) {
                // the content ends before the CRLF that precedes the next delimiter
                return Arrays.copyOfRange(body, headersEnd + 4, next - 2);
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
