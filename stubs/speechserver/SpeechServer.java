// Stand-in for the speech SDK's cloud service (recognition and synthesis over WebSocket, and the
// invoke-info upload over HTTP), which is not reachable from this machine. It speaks the same
// protocol as the SDK code in com.mivaro.aivoice, on a local port that the "aivoice.server" setting
// points the SDK at. It has no speech engine: synthesis writes each UTF-8 byte of the text as a
// short 16-bit PCM tone whose loudness carries the byte, and recognition reads such tones back,
// so text synthesized here is recognized as the same text.
package speechserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechServer implements AutoCloseable {

    public static final int OK = 2000000;
    public static final int REQUEST_PARAMETER_INVALID = 4000001;
    public static final int AUTH_FAILED = 4000003;
    public static final int UNSUPPORTED_SAMPLE_RATE = 4000004;
    public static final int NO_AVAILABLE_AUDIO = 4000006;

    /** The engine version reported by the invoke-info upload. */
    public volatile String engineVersion = "1.0.0";

    /** Counts of finished synthesis and recognition tasks, and of uploads received. */
    public final AtomicInteger ttsTasks = new AtomicInteger();
    public final AtomicInteger asrTasks = new AtomicInteger();
    public final AtomicInteger uploads = new AtomicInteger();
    /** The body of the last invoke-info upload. */
    public volatile String lastUpload;

    private static final int AMPLITUDE_STEP = 100;
    private static final int BLOCK_MILLIS = 10;
    private static final int CHUNK_BYTES = 3200;

    private final ServerSocket serverSocket;
    private volatile boolean running = true;

    public SpeechServer() throws IOException {
        this(0);
    }

    public SpeechServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "speech-server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** The value for the "aivoice.server" setting. */
    public String hostAndPort() {
        return "127.0.0.1:" + getPort();
    }

    @Override
    public void close() throws IOException {
        running = false;
        serverSocket.close();
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket socket = serverSocket.accept();
                Thread t = new Thread(() -> serve(socket), "speech-server-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            String head = readHead(in);
            if (head == null) {
                return;
            }
            String[] lines = head.split("\r\n");
            String[] requestLine = lines[0].split(" ");
            String method = requestLine[0];
            String target = requestLine.length > 1 ? requestLine[1] : "/";
            Map<String, String> headers = new HashMap<>();
            for (int i = 1; i < lines.length; i++) {
                int colon = lines[i].indexOf(':');
                if (colon > 0) {
                    headers.put(lines[i].substring(0, colon).trim().toLowerCase(Locale.US), lines[i].substring(colon + 1).trim());
                }
            }
            String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
            Map<String, String> query = parseQuery(target.contains("?") ? target.substring(target.indexOf('?') + 1) : "");
            if ("websocket".equalsIgnoreCase(headers.get("upgrade"))) {
                acceptWebSocket(out, headers.get("sec-websocket-key"));
                WebSocket ws = new WebSocket(in, out);
                if (path.startsWith("/asr")) {
                    new AsrTask(ws, query).run();
                } else if (path.startsWith("/tts")) {
                    new TtsTask(ws, query).run();
                } else {
                    ws.close(1008, "unknown service");
                }
            } else if ("POST".equals(method) && path.endsWith("/sdk/ttsInfo")) {
                int length = Integer.parseInt(headers.getOrDefault("content-length", "0"));
                byte[] body = readFully(in, length);
                lastUpload = new String(body, StandardCharsets.UTF_8);
                uploads.incrementAndGet();
                JSONObject reply = new JSONObject();
                try {
                    new JSONObject(lastUpload).getString("deviceId");
                    reply.put("status", 200).put("message", "ok").put("version", engineVersion);
                } catch (JSONException e) {
                    reply.put("status", 400).put("message", "bad request");
                }
                writeHttp(out, 200, reply.toString());
            } else {
                writeHttp(out, 404, "{\"status\":404}");
            }
        } catch (IOException | JSONException e) {
            // connection dropped
        }
    }

    /**
     * A task on one socket: authorized and connected, started by a message without the task's data field
     * (its settings: the sample rate and the task's own), then fed messages with it.
     */
    private abstract class Task {
        final WebSocket ws;
        final Map<String, String> query;
        final String dataField;
        final String taskId = UUID.randomUUID().toString();
        int sampleRate;

        Task(WebSocket ws, Map<String, String> query, String dataField) {
            this.ws = ws;
            this.query = query;
            this.dataField = dataField;
        }

        /** Takes the task's own settings from its start message. */
        abstract void start(JSONObject msg);

        /** Answers a message carrying the task's data. */
        abstract void data(JSONObject msg) throws IOException, JSONException;

        void run() throws IOException, JSONException {
            if (!authorized(query)) {
                ws.sendText(status("1", AUTH_FAILED, "auth failed", null).toString());
                ws.awaitClose();
                return;
            }
            ws.sendText(status("1", OK, "connected", taskId).toString());
            String text;
            while ((text = ws.readText()) != null) {
                JSONObject msg = new JSONObject(text);
                if (!taskId.equals(msg.optString("taskId"))) {
                    ws.sendText(status("3", REQUEST_PARAMETER_INVALID, "unknown taskId", taskId).toString());
                } else if (!msg.has(dataField)) {
                    sampleRate = parseRate(msg.optString("rate"));
                    if (sampleRate == 0) {
                        ws.sendText(status("2", UNSUPPORTED_SAMPLE_RATE, "unsupported sample rate", taskId).toString());
                        continue;
                    }
                    start(msg);
                    ws.sendText(status("2", OK, "started", taskId).toString());
                } else {
                    data(msg);
                }
            }
        }
    }

    // ---- recognition -------------------------------------------------------------------------

    private class AsrTask extends Task {
        final ByteArrayOutputStream audio = new ByteArrayOutputStream();
        boolean realTime;
        /** asrMode 1: each result carries only the text recognized since the previous one. */
        boolean incremental;
        int sentLength;

        AsrTask(WebSocket ws, Map<String, String> query) {
            super(ws, query, "index");
        }

        @Override
        void start(JSONObject msg) {
            realTime = msg.optInt("isReal") == 1;
            incremental = msg.optInt("asrMode") == 1;
        }

        @Override
        void data(JSONObject msg) throws IOException, JSONException {
            String data = msg.optString("data");
            if (!data.isEmpty()) {
                audio.write(Base64.getDecoder().decode(data));
            }
            boolean last = msg.optInt("index") == 2;
            if (last && audio.size() == 0) {
                ws.sendText(status("3", NO_AVAILABLE_AUDIO, "no available audio", taskId).toString());
            } else if (last || realTime) {
                String recognized = decode(audio.toByteArray(), sampleRate);
                String sentences = incremental
                        ? recognized.substring(Math.min(sentLength, recognized.length())) : recognized;
                sentLength = recognized.length();
                JSONObject result = status("3", OK, "ok", taskId);
                result.put("isLast", last ? 1 : 0);
                result.put("data", new JSONArray().put(new JSONObject().put("sentences", sentences)));
                ws.sendText(result.toString());
                if (last) {
                    asrTasks.incrementAndGet();
                }
            }
        }
    }

    // ---- synthesis ---------------------------------------------------------------------------

    private class TtsTask extends Task {
        String format;

        TtsTask(WebSocket ws, Map<String, String> query) {
            super(ws, query, "text");
        }

        @Override
        void start(JSONObject msg) {
            format = msg.optString("format", "pcm");
        }

        @Override
        void data(JSONObject msg) throws IOException, JSONException {
            if (msg.optString("text").isEmpty()) {
                ws.sendText(status("3", REQUEST_PARAMETER_INVALID, "empty text", taskId).toString());
                return;
            }
            byte[] pcm = encode(msg.getString("text"), sampleRate);
            byte[] audio = "pcm".equals(format) ? pcm : wav(pcm, sampleRate);
            for (int off = 0; off < audio.length; off += CHUNK_BYTES) {
                int len = Math.min(CHUNK_BYTES, audio.length - off);
                byte[] chunk = new byte[len];
                System.arraycopy(audio, off, chunk, 0, len);
                JSONObject reply = status("3", OK, "ok", taskId);
                reply.put("isLast", off + len >= audio.length ? 1 : 0);
                reply.put("data", Base64.getEncoder().encodeToString(chunk));
                ws.sendText(reply.toString());
            }
            ttsTasks.incrementAndGet();
        }
    }

    // ---- the stand-in's audio code -----------------------------------------------------------

    /** 16-bit little-endian mono PCM: one tone block per UTF-8 byte, loudness (byte + 1) * 100. */
    public static byte[] encode(String text, int sampleRate) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        int samplesPerBlock = sampleRate * BLOCK_MILLIS / 1000;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte b : bytes) {
            int amplitude = ((b & 0xff) + 1) * AMPLITUDE_STEP;
            for (int i = 0; i < samplesPerBlock; i++) {
                int sample = (i % 2 == 0) ? amplitude : -amplitude;
                out.write(sample & 0xff);
                out.write((sample >> 8) & 0xff);
            }
        }
        return out.toByteArray();
    }

    /** Reads back what encode wrote; anything else (silence, speech, compressed audio) gives nothing. */
    public static String decode(byte[] audio, int sampleRate) {
        int offset = 0;
        if (audio.length >= 44 && audio[0] == 'R' && audio[1] == 'I' && audio[2] == 'F' && audio[3] == 'F') {
            offset = 44;
        }
        int blockBytes = sampleRate * BLOCK_MILLIS / 1000 * 2;
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        for (int start = offset; start + blockBytes <= audio.length; start += blockBytes) {
            // Only a clean tone block counts: every sample at the same loudness, alternating in
            // sign. Speech, noise or compressed audio gives no text.
            int first = (short) ((audio[start] & 0xff) | (audio[start + 1] << 8));
            boolean tone = first != 0;
            for (int i = start; tone && i < start + blockBytes; i += 2) {
                int sample = (short) ((audio[i] & 0xff) | (audio[i + 1] << 8));
                int expected = ((i - start) / 2) % 2 == 0 ? first : -first;
                tone = sample == expected;
            }
            int value = Math.round(Math.abs(first) / (float) AMPLITUDE_STEP) - 1;
            if (tone && value >= 0 && value <= 255) {
                text.write(value);
            }
        }
        return new String(text.toByteArray(), StandardCharsets.UTF_8);
    }

    private static byte[] wav(byte[] pcm, int sampleRate) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeAscii(out, "RIFF");
        writeInt(out, 36 + pcm.length);
        writeAscii(out, "WAVEfmt ");
        writeInt(out, 16);
        writeShort(out, 1);
        writeShort(out, 1);
        writeInt(out, sampleRate);
        writeInt(out, sampleRate * 2);
        writeShort(out, 2);
        writeShort(out, 16);
        writeAscii(out, "data");
        writeInt(out, pcm.length);
        out.write(pcm, 0, pcm.length);
        return out.toByteArray();
    }

    private static void writeAscii(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.US_ASCII);
        out.write(b, 0, b.length);
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        writeShort(out, v & 0xffff);
        writeShort(out, (v >> 16) & 0xffff);
    }

    private static void writeShort(ByteArrayOutputStream out, int v) {
        out.write(v & 0xff);
        out.write((v >> 8) & 0xff);
    }

    // ---- protocol helpers --------------------------------------------------------------------

    /** The SDK's sample-rate values; 0 for anything else. */
    private static int parseRate(String rate) {
        if ("8KHz".equals(rate)) {
            return 8000;
        }
        if ("16KHz".equals(rate)) {
            return 16000;
        }
        return 0;
    }

    private static boolean authorized(Map<String, String> query) {
        String appId = query.get("appId");
        String accessKey = query.get("accessKey");
        return appId != null && !appId.isEmpty() && accessKey != null && !accessKey.isEmpty();
    }

    private static JSONObject status(String msgType, int code, String text, String taskId) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("msgType", msgType);
        o.put("statusCode", code);
        o.put("statusText", text);
        if (taskId != null) {
            o.put("taskId", taskId);
        }
        return o;
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            head.write(c);
            byte[] b = head.toByteArray();
            int n = b.length;
            if (n >= 4 && b[n - 4] == '\r' && b[n - 3] == '\n' && b[n - 2] == '\r' && b[n - 1] == '\n') {
                return new String(b, 0, n - 4, StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }

    private static byte[] readFully(InputStream in, int length) throws IOException {
        byte[] b = new byte[length];
        int off = 0;
        while (off < length) {
            int n = in.read(b, off, length - off);
            if (n < 0) {
                throw new IOException("truncated body");
            }
            off += n;
        }
        return b;
    }

    private static void writeHttp(OutputStream out, int code, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        String head = "HTTP/1.1 " + code + (code == 200 ? " OK" : " Not Found") + "\r\n"
                + "Content-Type: application/json; charset=utf-8\r\n"
                + "Content-Length: " + body.length + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private static void acceptWebSocket(OutputStream out, String key) throws IOException {
        String accept;
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            accept = Base64.getEncoder().encodeToString(
                    sha1.digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        String head = "HTTP/1.1 101 Switching Protocols\r\n"
                + "Upgrade: websocket\r\n"
                + "Connection: Upgrade\r\n"
                + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }

    /** The server side of one WebSocket connection (RFC 6455): unfragmented text frames. */
    private static final class WebSocket {
        private final InputStream in;
        private final OutputStream out;
        private boolean closed;

        WebSocket(InputStream in, OutputStream out) {
            this.in = in;
            this.out = out;
        }

        /** The next text message, or null once the client has closed the connection. */
        String readText() throws IOException {
            while (true) {
                int b0 = in.read();
                int b1 = in.read();
                if (b0 < 0 || b1 < 0) {
                    return null;
                }
                int opcode = b0 & 0x0f;
                long len = b1 & 0x7f;
                if (len == 126) {
                    len = (in.read() << 8) | in.read();
                } else if (len == 127) {
                    len = 0;
                    for (int i = 0; i < 8; i++) {
                        len = (len << 8) | in.read();
                    }
                }
                byte[] mask = (b1 & 0x80) != 0 ? readFully(in, 4) : null;
                byte[] payload = readFully(in, (int) len);
                if (mask != null) {
                    for (int i = 0; i < payload.length; i++) {
                        payload[i] ^= mask[i % 4];
                    }
                }
                if (opcode == 0x8) {
                    if (!closed) {
                        sendFrame(0x8, payload.length >= 2 ? new byte[]{payload[0], payload[1]} : new byte[0]);
                        closed = true;
                    }
                    return null;
                } else if (opcode == 0x9) {
                    sendFrame(0xA, payload);
                } else if (opcode == 0x1) {
                    return new String(payload, StandardCharsets.UTF_8);
                }
            }
        }

        /** Waits for the client to close after an error reply. */
        void awaitClose() throws IOException {
            while (readText() != null) {
                // ignore anything sent after the error
            }
        }

        void sendText(String text) throws IOException {
            sendFrame(0x1, text.getBytes(StandardCharsets.UTF_8));
        }

        void close(int code, String reason) throws IOException {
            byte[] r = reason.getBytes(StandardCharsets.UTF_8);
            byte[] payload = new byte[2 + r.length];
            payload[0] = (byte) (code >> 8);
            payload[1] = (byte) code;
            System.arraycopy(r, 0, payload, 2, r.length);
            sendFrame(0x8, payload);
            closed = true;
        }

        private synchronized void sendFrame(int opcode, byte[] payload) throws IOException {
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            frame.write(0x80 | opcode);
            if (payload.length < 126) {
                frame.write(payload.length);
            } else if (payload.length < 65536) {
                frame.write(126);
                frame.write(payload.length >> 8);
                frame.write(payload.length & 0xff);
            } else {
                frame.write(127);
                for (int i = 7; i >= 0; i--) {
                    frame.write((int) ((long) payload.length >> (8 * i)) & 0xff);
                }
            }
            frame.write(payload, 0, payload.length);
            out.write(frame.toByteArray());
            out.flush();
        }
    }
}
