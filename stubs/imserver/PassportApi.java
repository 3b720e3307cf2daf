// Stand-in for the passport (sign-in) service and the IM server's login calls: the password login
// (the password arrives encrypted with the public key that ships as im_public_key.pem; this
// stand-in holds its private half, decrypts it and checks it against the account it holds), the
// password check of an account (mobile/verifyPassword.do, the password encrypted the same way),
// the handshake that hands a signed-in user the node address, a bind ticket, the functions
// granted to the user (and the space of each group's shared files, MUC_FILE_SIZE), whether its caller whitelisted the user for reported messages and whether the user's company lets its people send a duu by phone and SMS (OrgApi's), the lookup of the cards of a mobile number (phone login), and the full vcards of
// the accounts it holds (TCP). It records each user's logins (when, from which address, the device
// number and resource the login names) and answers from them the login history
// (device/getUserLoginLog.do, newest first) and the devices that logged in (device/getDeviceList.do:
// one per device number, at its latest login; device/removeDevice.do takes a device off). It sends
// codes to mobile numbers (held where a test reads them, as the phone would show them) and checks
// them, registers a company with its user as admin, activates an account with a password, moves an
// account to a new mobile number and unregisters an account of no company; an account can be held
// as not activated, as trusting only the devices verified with a code, or with a mobile number
// that conflicts with another account's, and the login answers so. It hands a signed-in user a
// token that names them to a web page (user/getUserIdentityToken.do), held with its user for the
// page's server to look up. Started with the HTTP side of ImServer, reached through the server
// address setting.
package imserver;

import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

public final class PassportApi {

    public static final int TYPE_FULL_VCARD_REQ = 10037;
    public static final int TYPE_FULL_VCARD_RSP = 10038;

    /** Wrong passwords in a row after which no tries remain. */
    public static final int MAX_TRIES = 5;

    /** The private half of the key pair made for this stand-in (PKCS#8). */
    private static final String PRIVATE_KEY = ""
            + "MIIEvgIBADANBgkqhkiG9w0BAQEFAASCBKgwggSkAgEAAoIBAQC/NVzMtSCtZoUC"
            + "fE0cf/pnCV6yA0vBMSpRyoJc5J6N78ml9umTFkNmb4TNGlYend1sv75OfZPjK18F"
            + "G3GBuLAxy7G0ICl7Hid8QTaMX4HGeItXJbgNY47okdzvqHiwfUOdRD45zF4gnChx"
            + "sAHVQx2b3OkLOq6nvHa05fJdLRJ+6BdfLakt9/zn+Ix/Sindq/WJbxvauUtEdPZt"
            + "bhRTsBjx9fWdrsCcW8rQT70G61Q2sx5ar5F4TNK8ogBiMVjB/cid3wDCCZVDnYB2"
            + "DC2xfa7uvSQddcGljqp/WKc4yiWpFJ27EcK/316uv/1w1bqeNxU7t+TLqeOons9N"
            + "VyxeVriPAgMBAAECggEAD68EcgexXhSSRTmFtOUlpVBco7FaUPoD0W2qjIzcGVXz"
            + "B/MqBlYr9SA6/mML1iF3L7WSmistKqCi5jvxolHp2EvJXOlk1z2j832arqAiEiUb"
            + "fzlC0L/uN7liXyFGG2pK74Cd5TotxlliUxQiy/STXl0cAgwwMBk1vqTV4NRGBIHh"
            + "dup0gLoGzsiMU+GiDaUhHxowbcvWtbAXg1xFOLl8+w+wDI4OsNfwM0c+EG+VJnqU"
            + "PslagxSNuTEub/UE06F7L7M9PtvWYEy7ym0Ih2i+bDnHSQIYwmrX02MbfJlCSBQx"
            + "qhqkskg956Ovqj6xDUpFGIQrsISduD5Z0vsUaUm7cQKBgQDtJByc0RZ/VRYnAH03"
            + "F93SmVCCARASY5ByLDGfUr8xXhEMg7OgCBnA7XXvul3qpobxAiMxy02DJTSU07MI"
            + "MWKJH66SPx/ohg7PeuvjHl5kfMQ7XkY9PRc5AnT6ImDc8phoh1VMHRza5jBg47iX"
            + "WwDGLnfyPIQQnTj1VI7TUfN+EwKBgQDOah8deD+FCl8dX89Ggi6VVd/MsVwMq07A"
            + "x9jSaS6BEVaeV22XOxQZiyzxt5FRbNSX4ReFsi9fFypPGawqoFhndWznyru1MRM2"
            + "DzjDDs3dOqARlq2/SICOZLDUqpinuQ2fD/xL9b/46+96+JcuKNLMG/2XA8ocayds"
            + "rmQkCVU7FQKBgQCpMqLXoLeUknkDyu2MaZLzuEAhAfEdrbxaOf4N11RjPOKdMzru"
            + "a9k0Njl3mll4Gukc/JFv7caYU+t4ZLPQnKvZeqlr32480amvj9zOZ9ShjgPU+CbV"
            + "eske/AnKjszd2Jm1uxm4/OyhoqvR9ai3FU8wF+etBlCUKhmBsZtWW5qH0QKBgQCa"
            + "8AtlCoLbcTqOCQHEEim3TJtNwX+vvtLBYAE/h1Yx6XrUJhoL33up5M8arUi2DvPR"
            + "AVOvtl1aij/m2gVihbN2DS1vG70kN68M8AYSXEVonv3R1gGbSGe++pPFPjySARTZ"
            + "ZZ1iwxeTWD4NVxXbvybjsMr8FQsbo88XBBwE9MB2NQKBgDEF5Nq0KVzaxtEduaow"
            + "+JmShEc0P8EELs4KqrUIP5xoK2vfsTVslZB7cFJLDBefhq0Uw8FffByrxarNUtUE"
            + "3mJHyfLYpm18KUS0f26R9WaOhz7sxfhQ1XV8zuwMSqgioZ25XXZAvT8W1SnU1uZl"
            + "sU9XZyUJ4DxmSL1JkrFzMFcr";

    private final ImServer server;
    private final PrivateKey key;
    private final Map<String, Integer> failures = new ConcurrentHashMap<>();

    /** A login of a user: when, from which address, and the device number (null: none named) and resource. */
    private static final class Login {
        final long time;
        final String ip;
        final String deviceNo;
        final String resource;
        boolean removed;

        Login(long time, String ip, String deviceNo, String resource) {
            this.time = time;
            this.ip = ip;
            this.deviceNo = deviceNo;
            this.resource = resource;
        }
    }

    /** uid -> the user's logins, oldest first. */
    private final Map<String, java.util.List<Login>> logins = new ConcurrentHashMap<>();

    private PassportApi(ImServer server) throws IOException {
        this.server = server;
        try {
            key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** The accounts whose handshake says they are on the reported-message (BIU) whitelist, per server. */
    private static final Map<ImServer, java.util.Set<String>> BIU_WHITE_LIST =
            java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    /** Puts a user on the reported-message whitelist, as the company's settings would; the handshake tells the app. */
    public static void whitelistBiu(ImServer server, String uid) {
        BIU_WHITE_LIST.computeIfAbsent(server, k -> ConcurrentHashMap.newKeySet()).add(uid);
    }

    public static void register(ImServer server) throws IOException {
        PassportApi api = new PassportApi(server);
        server.handle("/ids/login", api::login);
        server.handle("/center/handshake.do", api::handshake);
        server.handle("/center/mobile/verifyPassword.do", api::verifyPassword);
        server.handle("/center/user/getVCardsByMobile.do", api::vcardsByMobile);
        server.handle("/center/device/getUserLoginLog.do", api::loginLog);
        server.handle("/center/device/getDeviceList.do", api::deviceList);
        server.handle("/center/device/removeDevice.do", api::removeDevice);
        server.handlePacket(TYPE_FULL_VCARD_REQ, api::fullVcards);
        server.handle("/ids/sendMobileVerifyCode", api::sendCode);
        server.handle("/ids/checkSmsVerifyCode", api::checkCode);
        server.handle("/ids/registerAccount", api::registerAccount);
        server.handle("/center/mobile/changeNumber.do", api::changeNumber);
        server.handle("/ids/setPassword", api::setPassword);
        server.handle("/ids/personalAccountUnregister", api::unregister);
        server.route("/center/user/getUserIdentityToken.do", api.identities, "desc", (uid, p) -> {
            java.security.SecureRandom random = new java.security.SecureRandom();
            String token = String.format("%016x%016x", random.nextLong(), random.nextLong());
            api.identities.put(token, uid);
            return new JSONObject().put("code", 0).put("data", new JSONObject().put("token", token)).toString();
        });
        APIS.put(server, api);
    }

    private static final Map<ImServer, PassportApi> APIS =
            java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    /** The passport of a server. */
    public static PassportApi of(ImServer server) {
        return APIS.get(server);
    }

    /** token -> the user whom an identity token names to a web page. */
    private final Map<String, String> identities = new ConcurrentHashMap<>();

    /** The user whom an identity token names, or null. */
    public String identityOf(String token) {
        return identities.get(token);
    }

    /** Codes a mobile number may be sent in a day. */
    public static final int DAILY_CODES = 10;

    /** mobile -> the code last sent to it, as its phone received it; a passed check takes it. */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, Integer> sent = new ConcurrentHashMap<>();
    /** mobile -> the operation code that a passed check handed out, good for one registration or password. */
    private final Map<String, String> operations = new ConcurrentHashMap<>();

    /** Accounts not yet activated: their user sets a password with a code sent to the mobile first. */
    private final java.util.Set<String> inactive = ConcurrentHashMap.newKeySet();
    /** uid -> the device numbers an account that checks devices trusts. */
    private final Map<String, java.util.Set<String>> trustedDevices = new ConcurrentHashMap<>();
    /** mobile -> "uid deviceNo" of a login from a device not trusted, which a passed check trusts. */
    private final Map<String, String> deviceToTrust = new ConcurrentHashMap<>();
    /** Accounts whose mobile number conflicts with another account's until their user verifies it. */
    private final java.util.Set<String> conflicting = ConcurrentHashMap.newKeySet();

    /** Holds an account as not activated: its cards say so and its user activates it with a password. */
    public void holdInactive(String uid) {
        inactive.add(uid);
    }

    /** Holds an account as one whose logins pass only on devices verified with a code sent to its mobile. */
    public void checkDevices(String uid) {
        trustedDevices.putIfAbsent(uid, ConcurrentHashMap.newKeySet());
    }

    /** Holds an account's mobile number as conflicting with another account's, until its user verifies it. */
    public void holdConflicting(String uid) {
        conflicting.add(uid);
    }

    /** The code last sent to a mobile number and not yet used, as the phone shows it; null when none. */
    public String code(String mobile) {
        return codes.get(mobile);
    }

    /**
     * Sends a fresh six-digit code to a mainland mobile number (errCode 1001, with the sends left
     * today), replacing the one sent before; -1 for no such number, 01001 once today's sends are used.
     */
    private void sendCode(HttpExchange exchange) throws IOException {
        String mobile = ImServer.params(exchange).getOrDefault("mobile", "");
        JSONObject reply = new JSONObject();
        try {
            if (!mobile.matches("1\\d{10}")) {
                reply.put("errCode", "-1");
            } else if (sent.merge(mobile, 1, Integer::sum) > DAILY_CODES) {
                reply.put("errCode", "01001");
            } else {
                codes.put(mobile, String.format("%06d", new java.security.SecureRandom().nextInt(1000000)));
                reply.put("errCode", "1001").put("restNum", DAILY_CODES - sent.get(mobile));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        ImServer.replyJson(exchange, reply.toString());
    }

    /** Checks the code of a mobile number: code 0 with an operation code, once; else 1. */
    private void checkCode(HttpExchange exchange) throws IOException {
        Map<String, String> params = ImServer.params(exchange);
        String mobile = params.getOrDefault("mobile", "");
        JSONObject reply = new JSONObject();
        try {
            if (params.get("verifyCode") != null && codes.remove(mobile, params.get("verifyCode"))) {
                String device = deviceToTrust.remove(mobile);
                if (device != null) {
                    trustedDevices.get(device.split(" ", 2)[0]).add(device.split(" ", 2)[1]);
                }
                String operation = server.issueToken(mobile);
                operations.put(mobile, operation);
                reply.put("code", 0).put("operationCode", operation);
            } else {
                reply.put("code", 1).put("errMsg", "wrong verification code");
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        ImServer.replyJson(exchange, reply.toString());
    }

    /** Whether the operation code is the one a check handed out for the mobile number; it is used up. */
    boolean useOperation(String mobile, String operationCode) {
        return mobile != null && operationCode != null && operations.remove(mobile, operationCode);
    }

    /**
     * Registers a company (companyName) with the mobile number's user as its first member and
     * admin, under the password given (encrypted as the login's): the user's account without a
     * company joins it, else a new account is made. Answers the company code and work number.
     */
    private void registerAccount(HttpExchange exchange) throws IOException {
        Map<String, String> p = ImServer.params(exchange);
        String mobile = p.get("mobile");
        String password = p.get("encryptPassword") == null ? null : decrypt(p.get("encryptPassword"));
        String companyName = p.getOrDefault("companyName", "");
        JSONObject reply = new JSONObject();
        try {
            if (password == null || companyName.isEmpty() || !useOperation(mobile, p.get("operationCode"))) {
                reply.put("code", 1).put("data", new JSONObject().put("errMsg", "verification expired"));
            } else {
                ImServer.Account personal = null;
                int next = 20001;
                for (ImServer.Account account : server.accounts()) {
                    if (account.mobile.equals(mobile) && account.company.isEmpty()) {
                        personal = account;
                    }
                    next = Math.max(next, account.uid.matches("\\d+") ? Integer.parseInt(account.uid) + 1 : next);
                }
                String company = "c" + next;
                String uid = personal != null ? personal.uid : String.valueOf(next);
                String name = personal != null ? personal.name : p.getOrDefault("userName", "");
                ImServer.Account account = new ImServer.Account(uid, company, "1", mobile, name, password);
                server.addAccount(account);
                OrgApi.of(server).addUnit(company, companyName, null, company);
                OrgApi.of(server).addStaff(uid, company);
                OrgApi.of(server).addAdmin(company, uid);
                reply.put("code", 0).put("data", new JSONObject().put("account", uid)
                        .put("companyCode", company).put("employeeCode", account.username));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        ImServer.replyJson(exchange, reply.toString());
    }

    /** Accounts their users unregistered: no login or lookup finds them. */
    private final java.util.Set<String> unregistered = ConcurrentHashMap.newKeySet();

    /** Whether the user of an account unregistered it. */
    public boolean isUnregistered(String uid) {
        return unregistered.contains(uid);
    }

    /** The account a login names: its uid, "workNumber@company" or its mobile number. */
    private ImServer.Account find(String username) {
        for (ImServer.Account account : server.accounts()) {
            if (unregistered.contains(account.uid)) {
                continue;
            }
            if (account.uid.equals(username) || (account.username + "@" + account.company).equals(username)
                    || account.mobile.equals(username)) {
                return account;
            }
        }
        return null;
    }

    String decrypt(String encrypted) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private void login(HttpExchange exchange) throws IOException {
        Map<String, String> params = ImServer.params(exchange);
        ImServer.Account account = find(String.valueOf(params.get("username")));
        String password = params.get("encryptPassword") == null ? null : decrypt(params.get("encryptPassword"));
        JSONObject reply = new JSONObject();
        try {
            if (account == null) {
                reply.put("res_code", 1).put("errorCode", "unknownUsername");
            } else if (!account.password.equals(password)) {
                int failed = failures.merge(account.uid, 1, Integer::sum);
                reply.put("res_code", 1).put("errorCode", "badPassword.msg1")
                        .put("remainTimes", Math.max(0, MAX_TRIES - failed));
            } else if (trustedDevices.containsKey(account.uid)
                    && !trustedDevices.get(account.uid).contains(String.valueOf(params.get("deviceNo")))) {
                // a device the account does not trust: a code goes to its mobile (smsErrCode 1001: sent)
                codes.put(account.mobile, String.format("%06d", new java.security.SecureRandom().nextInt(1000000)));
                deviceToTrust.put(account.mobile, account.uid + " " + params.get("deviceNo"));
                reply.put("res_code", 1).put("errorCode", "unreliableDeviceNo").put("mobile", account.mobile)
                        .put("smsErrCode", "1001");
            } else if (conflicting.contains(account.uid)) {
                ImServer.Account holder = null;
                for (ImServer.Account other : server.accounts()) {
                    if (!other.uid.equals(account.uid) && other.mobile.equals(account.mobile)) {
                        holder = other;
                    }
                }
                OrgApi.Unit company = holder == null ? null : OrgApi.of(server).unit(holder.company);
                reply.put("res_code", 1).put("errorCode", "conflictMobile").put("conflictMobile", account.mobile)
                        .put("holderCompanyName", company == null ? "" : company.name)
                        .put("holderCompanyCode", holder == null ? "" : holder.company)
                        .put("holderEmployeeCode", holder == null ? "" : holder.username);
            } else {
                failures.remove(account.uid);
                logins.computeIfAbsent(account.uid, k -> new java.util.concurrent.CopyOnWriteArrayList<>())
                        .add(new Login(System.currentTimeMillis(), exchange.getRemoteAddress().getAddress().getHostAddress(),
                                params.get("deviceNo"), params.getOrDefault("resource", "")));
                reply.put("res_code", 0).put("id", account.uid);
                exchange.getResponseHeaders().add("Set-Cookie",
                        ImServer.SESSION_COOKIE + "=" + server.issueSession(account.uid) + "; Path=/");
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        ImServer.replyJson(exchange, reply.toString());
    }

    /** The signed-in user's logins, newest first. */
    private void loginLog(HttpExchange exchange) throws IOException {
        String uid = server.uidOf(exchange);
        if (uid == null) {
            ImServer.replyJson(exchange, "{\"code\":1}");
            return;
        }
        JSONArray result = new JSONArray();
        try {
            java.util.List<Login> newestFirst = new java.util.ArrayList<>(logins.getOrDefault(uid, java.util.List.of()));
            java.util.Collections.reverse(newestFirst);
            for (Login login : newestFirst) {
                result.put(new JSONObject().put("userId", uid).put("loginDate", login.time).put("loginIP", login.ip));
            }
            ImServer.replyJson(exchange, new JSONObject().put("code", 0).put("result", result).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** The devices the signed-in user logged in on and did not remove, each at its latest login. */
    private void deviceList(HttpExchange exchange) throws IOException {
        String uid = server.uidOf(exchange);
        if (uid == null) {
            ImServer.replyJson(exchange, "{\"code\":1}");
            return;
        }
        Map<String, Login> devices = new java.util.LinkedHashMap<>();
        for (Login login : logins.getOrDefault(uid, java.util.List.of())) {
            if (login.deviceNo != null && !login.removed) {
                devices.remove(login.deviceNo);
                devices.put(login.deviceNo, login);
            }
        }
        JSONArray result = new JSONArray();
        try {
            for (Login login : devices.values()) {
                result.put(new JSONObject().put("deviceId", login.deviceNo).put("resource", login.resource)
                        .put("loginTime", login.time));
            }
            ImServer.replyJson(exchange, new JSONObject().put("code", 0).put("count", result.length())
                    .put("result", result).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** Takes a device of the signed-in user off the device list. */
    private void removeDevice(HttpExchange exchange) throws IOException {
        String uid = server.uidOf(exchange);
        String deviceId = ImServer.params(exchange).get("deviceId");
        boolean found = false;
        for (Login login : uid == null ? java.util.List.<Login>of() : logins.getOrDefault(uid, java.util.List.of())) {
            if (login.deviceNo != null && login.deviceNo.equals(deviceId)) {
                login.removed = true;
                found = true;
            }
        }
        ImServer.replyJson(exchange, found ? "{\"code\":0}" : "{\"code\":1}");
    }

    /**
     * Moves an account (user, with its password) to a new mobile number (mobile) with the code
     * sent to that number: 0; 10001 a wrong password; 10004 a wrong code; 10005 the account's own
     * number; 10002 the number is another account's (flag 1 takes it all the same). With flag 2 the
     * user verifies the account's own number, whose conflict with another account's then ends.
     */
    private void changeNumber(HttpExchange exchange) throws IOException {
        Map<String, String> p = ImServer.params(exchange);
        ImServer.Account account = find(String.valueOf(p.get("user")));
        String password = p.get("password") == null ? null : decrypt(p.get("password"));
        String mobile = p.getOrDefault("mobile", "");
        int code;
        if (account == null || !account.password.equals(password)) {
            code = 10001;
        } else if (p.get("code") == null || !p.get("code").equals(codes.get(mobile))) {
            code = 10004;
        } else if ("2".equals(p.get("flag")) && mobile.equals(account.mobile)) {
            // flag 2: the user verifies the account's own number, which conflicted with another's
            codes.remove(mobile);
            conflicting.remove(account.uid);
            code = 0;
        } else if (mobile.equals(account.mobile)) {
            code = 10005;
        } else if (!"1".equals(p.get("flag")) && find(mobile) != null) {
            code = 10002;
        } else {
            codes.remove(mobile);
            server.addAccount(new ImServer.Account(account.uid, account.company, account.username, mobile,
                    account.name, account.password));
            code = 0;
        }
        ImServer.replyJson(exchange, "{\"code\":" + code + "}");
    }

    /**
     * Activates an account (userId, of the mobile number) with the password it will log in with and
     * the operation code of the code check: 0; 1 when the check or the account does not match.
     */
    private void setPassword(HttpExchange exchange) throws IOException {
        Map<String, String> p = ImServer.params(exchange);
        ImServer.Account account = server.account(p.get("userId"));
        String password = p.get("encryptPassword") == null ? null : decrypt(p.get("encryptPassword"));
        if (account == null || password == null || !account.mobile.equals(p.get("mobile"))
                || !useOperation(account.mobile, p.get("operationCode"))) {
            ImServer.replyJson(exchange, "{\"code\":1,\"data\":{\"errMsg\":\"verification expired\"}}");
            return;
        }
        server.addAccount(new ImServer.Account(account.uid, account.company, account.username, account.mobile,
                account.name, password));
        inactive.remove(account.uid);
        ImServer.replyJson(exchange, "{\"code\":0}");
    }

    /**
     * The signed-in user unregisters their account of no company, of the mobile number given:
     * code 1001; 1 for an account of a company or another mobile.
     */
    private void unregister(HttpExchange exchange) throws IOException {
        ImServer.Account account = server.account(server.uidOf(exchange));
        boolean done = account != null && account.company.isEmpty()
                && account.mobile.equals(ImServer.params(exchange).get("mobile"));
        if (done) {
            unregistered.add(account.uid);
        }
        ImServer.replyJson(exchange, done ? "{\"code\":1001,\"msg\":\"unregistered\"}" : "{\"code\":1}");
    }

    /** Whether the password is the account's (code 0) or not (10001). */
    private void verifyPassword(HttpExchange exchange) throws IOException {
        Map<String, String> params = ImServer.params(exchange);
        ImServer.Account account = server.account(params.get("user"));
        String password = params.get("password") == null ? null : decrypt(params.get("password"));
        boolean right = account != null && account.password.equals(password);
        ImServer.replyJson(exchange, right ? "{\"code\":0}" : "{\"code\":10001}");
    }

    /** The node address and a bind ticket for the user that the login cookie names. */
    private void handshake(HttpExchange exchange) throws IOException {
        String uid = server.uidOf(exchange);
        ImServer.Account account = server.account(uid);
        JSONObject reply = new JSONObject();
        try {
            reply.put("success", uid != null);
            if (uid != null) {
                reply.put("uid", uid).put("companyCode", account == null ? "" : account.company)
                        .put("companyName", account == null ? "" : OrgApi.of(server).companyName(account.company))
                        .put("ip", server.host()).put("port", server.port()).put("domain", server.host())
                        .put("token", server.issueToken(uid)).put("auths", auths(server, uid))
                        .put("openCompany", account != null && OrgApi.of(server).isOpen(account.company))
                        .put("admin", account != null && OrgApi.of(server).admins(account.company).contains(uid))
                        .put("duuVoip", account != null && OrgApi.of(server).hasDuuWays(account.company))
                        .put("duuSsms", account != null && OrgApi.of(server).hasDuuWays(account.company))
                        .put("adminType", account != null && OrgApi.of(server).admins(account.company).contains(uid) ? "2" : "")
                        .put("inBiuMsgWhiteList", BIU_WHITE_LIST.getOrDefault(server, java.util.Set.of()).contains(uid));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        ImServer.replyJson(exchange, reply.toString());
    }

    /** The space (in GB) of each group's shared files, which the function list gives every user as MUC_FILE_SIZE. */
    static final String GROUP_FILE_SPACE_GB = "1";

    /** The functions granted to a user, as the handshake and the function list give them. */
    static JSONObject auths(ImServer server, String uid) throws JSONException {
        JSONObject auths = new JSONObject().put("MUC_FILE_SIZE", GROUP_FILE_SPACE_GB);
        for (String function : server.grants(uid)) {
            auths.put(function, "1");
        }
        return auths;
    }

    /** The cards of the accounts with a mobile number; none when it holds no such account. */
    private void vcardsByMobile(HttpExchange exchange) throws IOException {
        String mobile = ImServer.params(exchange).get("mobile");
        JSONArray list = new JSONArray();
        try {
            for (ImServer.Account account : server.accounts()) {
                if (account.mobile.equals(mobile) && !unregistered.contains(account.uid)) {
                    list.put(new JSONObject().put("userId", account.uid).put("companyCode", account.company)
                            .put("companyName", OrgApi.of(server).companyName(account.company))
                            .put("employeeCode", account.username).put("mobile", account.mobile)
                            .put("nickName", account.name).put("activated", !inactive.contains(account.uid)));
                }
            }
            ImServer.replyJson(exchange, new JSONObject().put("code", 0)
                    .put("data", new JSONObject().put("dataList", list)).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** Version of the cards built from an account (an account does not change). */
    public static final long VCARD_VERSION = 1;

    /** The small card of an account. */
    public static PacketProtos.Ptf_VCard vcard(ImServer.Account account) {
        return PacketProtos.Ptf_VCard.newBuilder().setUserId(account.uid).setNickName(account.name)
                .setCompanyCode(account.company).setEmployeeCode(account.username).setVersion(VCARD_VERSION).build();
    }

    /** The full card of an account. */
    public static PacketProtos.Ptf_FullVCard fullVcard(ImServer.Account account) {
        return PacketProtos.Ptf_FullVCard.newBuilder().setSmallVCard(vcard(account)).setMobile(account.mobile)
                .setFullVersion(VCARD_VERSION).build();
    }

    /**
     * The full cards of the held accounts asked for whose card is newer than the version the client
     * has: the account's, with what the organisation holds of it (OrgApi).
     */
    private void fullVcards(ImServer.Peer peer, byte[] body) throws IOException {
        PacketProtos.Ptf_FullVCardReq req = PacketProtos.Ptf_FullVCardReq.parseFrom(body);
        if (peer.uid() == null) {
            peer.send(ImServer.TYPE_ERROR, PacketProtos.Ptf_Error.newBuilder().setHeader(req.getHeader())
                    .setCode(ImServer.ERR_NOT_MEMBER).setMessage("not bound").build());
            return;
        }
        PacketProtos.Ptf_FullVCardRsp.Builder rsp = PacketProtos.Ptf_FullVCardRsp.newBuilder().setHeader(req.getHeader());
        for (Map.Entry<String, Long> user : req.getUsersMap().entrySet()) {
            ImServer.Account account = server.account(user.getKey());
            PacketProtos.Ptf_FullVCard card = account == null ? null : OrgApi.of(server).fullVcard(account);
            if (card != null && user.getValue() < card.getFullVersion()) {
                rsp.addFullVcard(card);
            }
        }
        peer.send(TYPE_FULL_VCARD_RSP, rsp.build());
    }
}
