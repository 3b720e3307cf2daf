// Stand-in for the messenger server's wallet signature (center/redPacket/getWalletSign.do), which
// hands a signed-in user the merchant parameters that the wallet plug-in logs in with
// (GetWalletCallParametersRunnable splits them; "sign" among them is the wallet's signKey). It holds
// no merchant key and signs nothing: it answers, as "k1=v1&k2=v2" in data, the merchant settings that
// its caller gave it for the user (of(server).merchant); a user it holds none for, or a request
// from no signed-in user, is refused with a non-zero code. Nothing it answers passes a payment check.
// The wallet shows the user's portrait from the address that center/redPacket/getImgUrl.do answers:
// where the file store serves the portrait of the user's card ("" for a card without one).
package imserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class WalletApi {

    private static final Map<ImServer, WalletApi> APIS = Collections.synchronizedMap(new WeakHashMap<>());

    /** Code of a refused signature: no merchant settings are held for the user. */
    public static final int CODE_REFUSED = 1;

    private final ImServer server;
    /** The merchant settings of each user, in the order given: uid -> (name -> value). */
    private final Map<String, Map<String, String>> merchants = new ConcurrentHashMap<>();

    private WalletApi(ImServer server) {
        this.server = server;
    }

    public static void register(ImServer server) {
        WalletApi api = new WalletApi(server);
        APIS.put(server, api);
        server.handle("/center/redPacket/getWalletSign.do", api::walletSign);
        server.handle("/center/redPacket/getImgUrl.do", api::imgUrl);
    }

    public static WalletApi of(ImServer server) {
        return APIS.get(server);
    }

    /** Holds the merchant settings of a user (appId, merchantNo, sign, ...), as the company's wallet would. */
    public void merchant(String uid, Map<String, String> settings) {
        merchants.put(uid, new LinkedHashMap<>(settings));
    }

    private void imgUrl(HttpExchange exchange) throws IOException {
        String uid = server.uidOf(exchange);
        if (uid == null) {
            ImServer.replyJson(exchange, "{\"code\":" + CODE_REFUSED + "}");
            return;
        }
        com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_VCard card = OrgApi.of(server).vcard(uid);
        String photo = card == null ? "" : card.getPhotoName();
        ImServer.replyJson(exchange, "{\"code\":0,\"data\":" + WorkbenchApi.quote(photo.isEmpty() ? ""
                : server.startHttp() + "/center/im/downloadObject.do?fileType=temporary&requestId=" + photo) + "}");
    }

    private void walletSign(HttpExchange exchange) throws IOException {
        String uid = server.uidOf(exchange);
        Map<String, String> settings = uid == null ? null : merchants.get(uid);
        if (settings == null || settings.isEmpty()) {
            ImServer.replyJson(exchange, "{\"code\":" + CODE_REFUSED + "}");
            return;
        }
        StringBuilder data = new StringBuilder();
        for (Map.Entry<String, String> e : settings.entrySet()) {
            data.append(data.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        ImServer.replyJson(exchange, "{\"code\":0,\"data\":" + WorkbenchApi.quote(data.toString()) + "}");
    }
}
