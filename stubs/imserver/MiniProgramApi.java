// Stand-in for the mini-program service (snmps-web) that the mini-program host's loader asks for a
// mini-program's info and downloads its package from. It holds the mini-programs its caller gives it
// (of(server).add): the info answer is the one PreLoadReactActivity.getMPInfo reads (code 0 and
// data with the version, the package address and its md5), the package a zip holding the script
// bundle; a mini-program it does not hold is answered with a non-zero code.
package imserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class MiniProgramApi {

    private static final Map<ImServer, MiniProgramApi> APIS = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    private static final String INFO = "/snmps-web/program/infoNew_";
    private static final String PACKAGE = "/snmps-web/package/";

    private static final class Program {
        final String name;
        final String version;
        final byte[] zip;

        Program(String name, String version, byte[] zip) {
            this.name = name;
            this.version = version;
            this.zip = zip;
        }
    }

    private final Map<String, Program> programs = new ConcurrentHashMap<>();

    public static void register(ImServer server) {
        MiniProgramApi api = new MiniProgramApi();
        APIS.put(server, api);
        server.handle(INFO, api::info);
        server.handle(PACKAGE, api::download);
    }

    public static MiniProgramApi of(ImServer server) {
        return APIS.get(server);
    }

    /** Holds a mini-program: its package is a zip of the script bundle (index.android.bundle). */
    public void add(String appId, String name, String version, String script) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("index.android.bundle"));
            zip.write(script.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        programs.put(appId, new Program(name, version, bytes.toByteArray()));
    }

    /** infoNew_{appId}_{version on the device}_{client version}.htm */
    private void info(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(INFO.length());
        String appId = name.substring(0, Math.max(0, name.indexOf('_')));
        Program program = name.endsWith(".htm") ? programs.get(appId) : null;
        if (program == null) {
            ImServer.replyJson(exchange, "{\"code\":1,\"data\":null}");
            return;
        }
        String ossUrl = "http://" + exchange.getRequestHeaders().getFirst("Host") + PACKAGE + appId + "/" + program.version + ".zip";
        ImServer.replyJson(exchange, "{\"code\":0,\"data\":{\"appid\":" + WorkbenchApi.quote(appId)
                + ",\"name\":" + WorkbenchApi.quote(program.name) + ",\"version\":" + WorkbenchApi.quote(program.version)
                + ",\"ossUrl\":" + WorkbenchApi.quote(ossUrl) + ",\"md5code\":\"" + md5(program.zip) + "\"}}");
    }

    /** package/{appId}/{version}.zip */
    private void download(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().substring(PACKAGE.length()).split("/");
        Program program = parts.length == 2 ? programs.get(parts[0]) : null;
        if (program == null || !parts[1].equals(program.version + ".zip")) {
            ImServer.reply(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        ImServer.reply(exchange, 200, "application/zip", program.zip);
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
