// Stand-in for the passport's QR code login (ids/qrLoginMobile*): a computer asks for a login code
// and shows it as a QR code; the phone of a signed-in user scans it, then authorizes or cancels the
// login. It holds the codes it issued (newCode, as a computer's login page would ask for one) and
// what each phone did with them, and answers with the res_code that HttpQrLoginMobile*Task read:
// 0 done, 1 no signed-in user, 2 scanned by another user, 3 a code it does not hold (expired).
package imserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class QrLoginApi {

    private static final Map<ImServer, QrLoginApi> APIS = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    private static final class Code {
        String scannedBy;
        String authorizedBy;
    }

    private final ImServer server;
    private final Map<String, Code> codes = new ConcurrentHashMap<>();

    private QrLoginApi(ImServer server) {
        this.server = server;
    }

    public static void register(ImServer server) {
        QrLoginApi api = new QrLoginApi(server);
        APIS.put(server, api);
        server.handle("/ids/qrLoginMobileScan", exchange -> api.scan(exchange, false));
        server.handle("/ids/qrLoginMobileCommonAuthorize", exchange -> api.scan(exchange, true));
        server.handle("/ids/qrLoginMobileCancel", api::cancel);
    }

    public static QrLoginApi of(ImServer server) {
        return APIS.get(server);
    }

    /** Issues a login code of a system (e.g. "suningIM") and returns the text of its QR code. */
    public String newCode(String systemCode) throws IOException {
        String uuid = UUID.randomUUID().toString().replace("-", "");
        codes.put(uuid, new Code());
        return server.startHttp() + "/ids/qrLogin?systemCode=" + systemCode + "&uuid=" + uuid;
    }

    /** The user that authorized the login of a code, or null. */
    public String authorizedBy(String uuid) {
        Code code = codes.get(uuid);
        return code == null ? null : code.authorizedBy;
    }

    /** Whether the code is still held (not cancelled). */
    public boolean holds(String uuid) {
        return codes.containsKey(uuid);
    }

    /** A user scans a code, and authorizes its login too where asked. */
    private void scan(HttpExchange exchange, boolean authorize) throws IOException {
        String uid = server.uidOf(exchange);
        Code code = codes.get(String.valueOf(ImServer.params(exchange).get("uuid")));
        int result;
        synchronized (this) {
            result = check(uid, code);
            if (result == 0) {
                code.scannedBy = uid;
                if (authorize) {
                    code.authorizedBy = uid;
                }
            }
        }
        reply(exchange, result);
    }

    private void cancel(HttpExchange exchange) throws IOException {
        String uid = server.uidOf(exchange);
        String uuid = String.valueOf(ImServer.params(exchange).get("uuid"));
        int result;
        synchronized (this) {
            result = check(uid, codes.get(uuid));
            if (result == 0) {
                codes.remove(uuid);
            }
        }
        reply(exchange, result);
    }

    private static int check(String uid, Code code) {
        if (uid == null) {
            return 1;
        }
        if (code == null) {
            return 3;
        }
        return code.scannedBy != null && !code.scannedBy.equals(uid) ? 2 : 0;
    }

    private static void reply(HttpExchange exchange, int resCode) throws IOException {
        ImServer.replyJson(exchange, "{\"res_code\":" + resCode + "}");
    }
}
