// Stand-in for the messenger server's company calls that join people and companies: a company's
// homepage (center/sop/getCompanyInfo.do: the root unit that OrgApi holds, and whether the
// caller's company trusts it), the lookup of a company by its code as an invitation
// (company/getCompanyInfoByInviteCode.do), the application of a user without a company to join one
// (company/joinCompany.do) and of a company's admin for the mutual trust of another company
// (company/applyCompanyTrust.do), each sent to the admins of the company applied to as an approval
// system message; the status of those applications (sysmsg/querySysMsgStatus.do: 2 waiting, 0
// agreed, 1 refused) and an admin's answer to one (sysmsg/comfirmApply.do), which joins the user
// to the company's root unit or makes the two companies trust each other, and is told to the
// applicant as a notice system message from that admin; and the end of a mutual
// trust (company/relieveCompanyTrust.do). It holds the admins that a company's main admin (an admin
// that OrgApi holds) adds from its staff (company/addAdmins.do) and removes (removeAdmin.do), lists
// them after its main admins (queryAdmins.do), and lets the main admin hand that role to one of its
// staff (transferAdmin.do). A company's certification, as its certifier gives it (type, shop name,
// industry, address), is held and answered in its homepage. A signed-in user registers the company
// of the sign-up form (company/companyRegister.do: its name, code, industry, scale and location) under
// his password and is its admin; an admin adds a person of a name and mobile number to his company
// (company/addEmployee.do), whose account is then activated with a password; and a new user joins
// the company of a code with the operation code that the check of his mobile handed out
// (company/joinCompanyAnonymous.do). Started with the HTTP side of ImServer.
package imserver;

import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class CompanyApi {

    /** The chat message sub type of a system message, and the "tp" of an approval one. */
    public static final int SUB_TYPE_SYSTEM_MESSAGE = 63;
    public static final int SYSTEM_MESSAGE_NOTIFY = 1;
    public static final int SYSTEM_MESSAGE_APPROVAL = 2;
    public static final int WAITING = 2;
    public static final int AGREED = 0;
    public static final int REFUSED = 1;

    /** An application: who applies (uid) for what (type: "joinCompany" or "companyTrust") to which company. */
    public static final class Application {
        public final String id;
        public final String type;
        public final String from;
        public final String company;
        final String password;
        public volatile int status = WAITING;

        Application(String id, String type, String from, String company, String password) {
            this.id = id;
            this.type = type;
            this.from = from;
            this.company = company;
            this.password = password;
        }
    }

    private static final Map<ImServer, CompanyApi> APIS =
            java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    private final ImServer server;
    private final AtomicLong ids = new AtomicLong();
    private final Map<String, Application> applications = new ConcurrentHashMap<>();
    /** Pairs of companies that trust each other, each as "a|b" with a before b. */
    private final Set<String> trusts = ConcurrentHashMap.newKeySet();
    /** company -> the admins its main admin added, who may not manage the company. */
    private final Map<String, Set<String>> admins = new ConcurrentHashMap<>();
    /** company -> its certification: its type (1 Douya, 2 SOP), then its shop name, industry and office address. */
    private final Map<String, Object[]> certifications = new ConcurrentHashMap<>();

    /** A company registered from the sign-up form, as the form gave it, with the user who registered it (its admin). */
    public static final class Registration {
        public final String code;
        public final String name;
        public final String industry;
        public final String scale;
        public final String location;
        public final String admin;

        Registration(String code, String name, String industry, String scale, String location, String admin) {
            this.code = code;
            this.name = name;
            this.industry = industry;
            this.scale = scale;
            this.location = location;
            this.admin = admin;
        }
    }

    /** company code -> the company as its form registered it. */
    private final Map<String, Registration> registrations = new ConcurrentHashMap<>();

    private CompanyApi(ImServer server) {
        this.server = server;
    }

    public static void register(ImServer server) {
        CompanyApi api = new CompanyApi(server);
        APIS.put(server, api);
        server.handle("/center/sop/getCompanyInfo.do", api::companyInfo);
        server.handle("/center/company/getCompanyInfoByInviteCode.do", api::byInviteCode);
        server.handle("/center/company/joinCompany.do", api::join);
        server.handle("/center/company/applyCompanyTrust.do", api::applyTrust);
        server.handle("/center/company/relieveCompanyTrust.do", api::relieveTrust);
        server.handle("/center/sysmsg/querySysMsgStatus.do", api::status);
        server.handle("/center/sysmsg/comfirmApply.do", api::confirm);
        server.handle("/center/company/queryAdmins.do", api::queryAdmins);
        server.handle("/center/company/addAdmins.do", api::addAdmins);
        server.handle("/center/company/removeAdmin.do", api::removeAdmin);
        server.handle("/center/company/transferAdmin.do", api::transferAdmin);
        server.handle("/center/company/companyRegister.do", api::companyRegister);
        server.handle("/center/company/addEmployee.do", api::addEmployee);
        server.handle("/center/company/joinCompanyAnonymous.do", api::joinAnonymous);
    }

    public static CompanyApi of(ImServer server) {
        return APIS.get(server);
    }

    /** Whether two companies trust each other. */
    public boolean trusts(String a, String b) {
        return trusts.contains(a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a);
    }

    /** Makes two companies trust each other, as their admins' agreement does. */
    public void trust(String a, String b) {
        trusts.add(a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a);
    }

    /** Holds a company's certification as its certifier gives it: its type (1 Douya, 2 SOP) and what it names. */
    public void certify(String company, int authType, String shopName, String industry, String officeAddress) {
        certifications.put(company, new Object[]{authType, shopName, industry, officeAddress});
    }

    /** A company's certification type, 0 when it holds none. */
    public int authType(String company) {
        Object[] certification = company == null ? null : certifications.get(company);
        return certification == null ? 0 : (Integer) certification[0];
    }

    /** The applications of a user to join a company that wait for an admin. */
    public java.util.List<Application> waitingJoins(String uid) {
        java.util.List<Application> waiting = new java.util.ArrayList<>();
        for (Application a : applications.values()) {
            if (a.type.equals("joinCompany") && a.from.equals(uid) && a.status == WAITING) {
                waiting.add(a);
            }
        }
        return waiting;
    }

    /** An application held, or null. */
    public Application application(String id) {
        return applications.get(id);
    }

    /** The root unit of a company, or null. */
    private OrgApi.Unit root(String company) {
        OrgApi.Unit unit = company == null ? null : OrgApi.of(server).unit(company);
        return unit != null && unit.parentId == null ? unit : null;
    }

    private void companyInfo(HttpExchange exchange) throws IOException {
        ImServer.Account me = server.account(server.uidOf(exchange));
        Map<String, String> p = ImServer.params(exchange);
        ImServer.Account user = server.account(p.get("userId"));
        // without a company code: the company of the user named
        OrgApi.Unit company = root(p.get("companyCode") == null && user != null ? user.company : p.get("companyCode"));
        Object[] certification = company == null ? null : certifications.getOrDefault(company.company, new Object[]{0, "", "", ""});
        try {
            ImServer.replyJson(exchange, me == null || company == null ? "{\"code\":1}" : new JSONObject().put("code", 0)
                    .put("data", new JSONObject().put("companyCode", company.company).put("companyName", company.name)
                            .put("authType", certification[0]).put("shopName", certification[1]).put("industry", certification[2])
                            .put("officeAddress", certification[3]).put("trust", trusts(me.company, company.company))).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** A company's code serves as its invitation: its name (code 0), or 2 for no such company. */
    private void byInviteCode(HttpExchange exchange) throws IOException {
        OrgApi.Unit company = root(ImServer.params(exchange).get("inviteCode"));
        try {
            ImServer.replyJson(exchange, company == null ? "{\"code\":2}"
                    : new JSONObject().put("code", 0).put("data", new JSONObject().put("companyName", company.name)).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /**
     * The signed-in user without a company applies to join the company of the invitation, with the
     * password to log in to it afterwards: code 1 (the admins decide), 2 no such company, 4 the user
     * is in it already, 3 an application of the user waits.
     */
    private void join(HttpExchange exchange) throws IOException {
        Map<String, String> p = ImServer.params(exchange);
        ImServer.Account me = server.account(server.uidOf(exchange));
        OrgApi.Unit company = root(p.get("inviteCode"));
        int code;
        if (me == null || company == null) {
            code = 2;
        } else if (company.company.equals(me.company)) {
            code = 4;
        } else if (waiting("joinCompany", me.uid, company.company)) {
            code = 3;
        } else {
            String password = p.get("encryptPassword") == null ? null : PassportApi.of(server).decrypt(p.get("encryptPassword"));
            apply("joinCompany", me, company.company, password, me.name + " applies to join " + company.name);
            code = 1;
        }
        ImServer.replyJson(exchange, "{\"code\":" + code + "}");
    }

    private boolean waiting(String type, String from, String company) {
        for (Application a : applications.values()) {
            // a user's own application to join; any of its company's for a trust
            if (a.type.equals(type) && a.status == WAITING && a.company.equals(company) && (a.from.equals(from)
                    || type.equals("companyTrust") && server.account(a.from).company.equals(server.account(from).company))) {
                return true;
            }
        }
        return false;
    }

    /** Holds an application and sends it to each admin of the company as an approval message. */
    public Application apply(String type, ImServer.Account from, String company, String password, String text) throws IOException {
        Application application = new Application("apply" + ids.incrementAndGet(), type, from.uid, company, password);
        applications.put(application.id, application);
        try {
            String body = new JSONObject().put("tp", SYSTEM_MESSAGE_APPROVAL).put("uid", from.uid).put("n", from.name)
                    .put("c", text).put("reqId", application.id).put("type", type).toString();
            for (String admin : OrgApi.of(server).admins(company)) {
                String session = from.uid.compareTo(admin) < 0 ? from.uid + "_" + admin : admin + "_" + from.uid;
                server.post(PacketProtos.Ptf_ChatMessage.newBuilder().setChatMsgHeader(PacketProtos.Ptf_ChatMessageHeader
                        .newBuilder().setSessionId(session).setCreator(from.uid).setCreatorNickname(from.name)
                        .setSubType(SUB_TYPE_SYSTEM_MESSAGE).setBody(body)).build());
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        return application;
    }

    /** The applicant is told an admin's decision, in their chat with that admin, as a notice system message. */
    private void tell(Application a, ImServer.Account admin) throws IOException {
        OrgApi.Unit company = root(a.company);
        String name = company == null ? a.company : company.name;
        String what = a.type.equals("joinCompany") ? "to join " + name : "for mutual trust with " + name;
        String session = a.from.compareTo(admin.uid) < 0 ? a.from + "_" + admin.uid : admin.uid + "_" + a.from;
        try {
            String body = new JSONObject().put("tp", SYSTEM_MESSAGE_NOTIFY)
                    .put("t", "Application " + what + (a.status == AGREED ? " agreed" : " refused"))
                    .put("c", admin.name + (a.status == AGREED ? " agreed to" : " refused") + " your application " + what).toString();
            server.post(PacketProtos.Ptf_ChatMessage.newBuilder().setChatMsgHeader(PacketProtos.Ptf_ChatMessageHeader
                    .newBuilder().setSessionId(session).setCreator(admin.uid).setCreatorNickname(admin.name)
                    .setSubType(SUB_TYPE_SYSTEM_MESSAGE).setBody(body)).build());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /**
     * The main admin of the caller's company applies for the mutual trust of another: code 0, 1 no
     * such company, 2 not an admin, 3 they trust each other already, 4 an application waits.
     */
    private void applyTrust(HttpExchange exchange) throws IOException {
        ImServer.Account me = server.account(server.uidOf(exchange));
        OrgApi.Unit company = root(ImServer.params(exchange).get("companyCode"));
        int code;
        if (company == null || me == null || company.company.equals(me.company)) {
            code = 1;
        } else if (!OrgApi.of(server).admins(me.company).contains(me.uid)) {
            code = 2;
        } else if (trusts(me.company, company.company)) {
            code = 3;
        } else if (waiting("companyTrust", me.uid, company.company)) {
            code = 4;
        } else {
            OrgApi.Unit own = root(me.company);
            apply("companyTrust", me, company.company, null,
                    (own == null ? me.company : own.name) + " applies for mutual trust with " + company.name);
            code = 0;
        }
        ImServer.replyJson(exchange, "{\"code\":" + code + "}");
    }

    /** The main admin of the caller's company ends its trust with another: 0, 2 not an admin, 1 no such trust. */
    private void relieveTrust(HttpExchange exchange) throws IOException {
        ImServer.Account me = server.account(server.uidOf(exchange));
        String other = ImServer.params(exchange).getOrDefault("companyCode", "");
        int code = me == null || !OrgApi.of(server).admins(me.company).contains(me.uid) ? 2
                : trusts.remove(me.company.compareTo(other) < 0 ? me.company + "|" + other : other + "|" + me.company) ? 0 : 1;
        ImServer.replyJson(exchange, "{\"code\":" + code + "}");
    }

    /** The status of each application of the list (requestIdList); those not held are left out. */
    private void status(HttpExchange exchange) throws IOException {
        JSONObject data = new JSONObject();
        try {
            for (String id : ImServer.params(exchange).getOrDefault("requestIdList", "").split(",")) {
                if (applications.containsKey(id)) {
                    data.put(id, applications.get(id).status);
                }
            }
            ImServer.replyJson(exchange, new JSONObject().put("code", 0).put("data", data).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /**
     * An admin of the company applied to agrees (status 0) or refuses (1) a waiting application:
     * code 0; 1 when it was decided before; 2 when the caller is no admin of it.
     */
    private void confirm(HttpExchange exchange) throws IOException {
        Map<String, String> p = ImServer.params(exchange);
        String uid = server.uidOf(exchange);
        Application a = applications.get(p.getOrDefault("reqId", ""));
        int code;
        if (a == null || !OrgApi.of(server).admins(a.company).contains(uid)) {
            code = 2;
        } else if (a.status != WAITING) {
            code = 1;
        } else {
            a.status = "0".equals(p.get("status")) ? AGREED : REFUSED;
            if (a.status == AGREED && a.type.equals("joinCompany")) {
                ImServer.Account user = server.account(a.from);
                server.addAccount(new ImServer.Account(user.uid, a.company, user.uid, user.mobile, user.name,
                        a.password == null ? user.password : a.password));
                OrgApi.of(server).addStaff(user.uid, a.company);
            } else if (a.status == AGREED) {
                trust(a.company, server.account(a.from).company);
            }
            tell(a, server.account(uid));
            code = 0;
        }
        ImServer.replyJson(exchange, "{\"code\":" + code + "}");
    }

    /** The signed-in user if a main admin of his company, else null. */
    private ImServer.Account mainAdmin(HttpExchange exchange) throws IOException {
        ImServer.Account me = server.account(server.uidOf(exchange));
        return me != null && OrgApi.of(server).admins(me.company).contains(me.uid) ? me : null;
    }

    /** The admins that the main admin of a company added. */
    private Set<String> added(String company) {
        return admins.computeIfAbsent(company, k -> ConcurrentHashMap.newKeySet());
    }

    /** The admins of the caller's company: its main admins (user type 2) and those they added (1). */
    private void queryAdmins(HttpExchange exchange) throws IOException {
        ImServer.Account me = server.account(server.uidOf(exchange));
        if (me == null) {
            ImServer.replyJson(exchange, "{\"code\":1}");
            return;
        }
        try {
            org.json.JSONArray list = new org.json.JSONArray();
            for (String admin : OrgApi.of(server).admins(me.company)) {
                list.put(new JSONObject().put("userId", admin).put("nickName", server.nameOf(admin)).put("userType", 2));
            }
            for (String admin : added(me.company)) {
                list.put(new JSONObject().put("userId", admin).put("nickName", server.nameOf(admin)).put("userType", 1));
            }
            ImServer.replyJson(exchange, new JSONObject().put("code", 0).put("adminList", list).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** The main admin makes people of his company its admins (userIds): code 0; 1 when he is none or one is not of it. */
    private void addAdmins(HttpExchange exchange) throws IOException {
        ImServer.Account me = mainAdmin(exchange);
        String[] ids = ImServer.params(exchange).getOrDefault("userIds", "").split(",");
        for (String id : ids) {
            ImServer.Account user = server.account(id);
            if (me == null || user == null || !user.company.equals(me.company)) {
                ImServer.replyJson(exchange, "{\"code\":1}");
                return;
            }
        }
        for (String id : ids) {
            if (!OrgApi.of(server).admins(me.company).contains(id)) {
                added(me.company).add(id);
            }
        }
        ImServer.replyJson(exchange, "{\"code\":0}");
    }

    /** The main admin takes an admin he added off the admins (userId): code 0; 1 when he is none or it is no such admin. */
    private void removeAdmin(HttpExchange exchange) throws IOException {
        ImServer.Account me = mainAdmin(exchange);
        boolean removed = me != null && added(me.company).remove(ImServer.params(exchange).getOrDefault("userId", ""));
        ImServer.replyJson(exchange, "{\"code\":" + (removed ? 0 : 1) + "}");
    }

    /**
     * The main admin (oldAdminId) hands his role to another of his company (newAdminId), who leaves
     * the added admins: code 0; 1 when he is not the main admin or the other is not of his company.
     */
    private void transferAdmin(HttpExchange exchange) throws IOException {
        Map<String, String> p = ImServer.params(exchange);
        ImServer.Account me = mainAdmin(exchange);
        ImServer.Account to = server.account(p.get("newAdminId"));
        if (me == null || !me.uid.equals(p.get("oldAdminId")) || to == null || !to.company.equals(me.company)) {
            ImServer.replyJson(exchange, "{\"code\":1}");
            return;
        }
        added(me.company).remove(to.uid);
        OrgApi.of(server).addAdmin(me.company, to.uid);
        OrgApi.of(server).removeAdmin(me.company, me.uid);
        ImServer.replyJson(exchange, "{\"code\":0}");
    }

    /** The company of a code as its sign-up form registered it, or null. */
    public Registration registration(String code) {
        return code == null ? null : registrations.get(code);
    }

    /** A new account's uid: the next number after those of the accounts held (from 20001), as PassportApi numbers them. */
    private String nextUid() {
        int next = 20001;
        for (ImServer.Account account : server.accounts()) {
            next = Math.max(next, account.uid.matches("\\d+") ? Integer.parseInt(account.uid) + 1 : next);
        }
        return String.valueOf(next);
    }

    /**
     * The signed-in user registers the company that the form gives (companyName, companyCode, industry,
     * scale, location) under his password, and is its first member and admin: errCode 1001; -1 a field
     * is missing, -2 the code is a company's already, -3 so is the name, -4 the password is not his.
     */
    private void companyRegister(HttpExchange exchange) throws IOException {
        Map<String, String> p = ImServer.params(exchange);
        ImServer.Account me = server.account(server.uidOf(exchange));
        String name = p.getOrDefault("companyName", "");
        String code = p.getOrDefault("companyCode", "");
        String password = p.get("encryptPassword") == null ? null : PassportApi.of(server).decrypt(p.get("encryptPassword"));
        boolean nameTaken = false;
        for (ImServer.Account account : server.accounts()) {
            nameTaken |= !name.isEmpty() && name.equals(OrgApi.of(server).companyName(account.company));
        }
        String errCode;
        if (me == null || name.isEmpty() || code.isEmpty()) {
            errCode = "-1";
        } else if (OrgApi.of(server).unit(code) != null) {
            errCode = "-2";
        } else if (nameTaken) {
            errCode = "-3";
        } else if (!me.password.equals(password)) {
            errCode = "-4";
        } else {
            OrgApi.of(server).addUnit(code, name, null, code);
            server.addAccount(new ImServer.Account(me.uid, code, me.username, me.mobile, me.name, me.password));
            OrgApi.of(server).addStaff(me.uid, code);
            OrgApi.of(server).addAdmin(code, me.uid);
            registrations.put(code, new Registration(code, name, p.getOrDefault("industry", ""), p.getOrDefault("scale", ""),
                    p.getOrDefault("location", ""), me.uid));
            errCode = "1001";
        }
        ImServer.replyJson(exchange, "{\"errCode\":\"" + errCode + "\"}");
    }

    /**
     * An admin of the caller's company adds a person (employeeName, mobile) to it, in its root unit: a
     * new account, which its user activates with a password: code 0; 1 a field is missing, 2 the caller
     * is no admin of his company, 3 the mobile number is an account's already.
     */
    private void addEmployee(HttpExchange exchange) throws IOException {
        Map<String, String> p = ImServer.params(exchange);
        ImServer.Account me = server.account(server.uidOf(exchange));
        String name = p.getOrDefault("employeeName", "");
        String mobile = p.getOrDefault("mobile", "");
        boolean registered = false;
        for (ImServer.Account account : server.accounts()) {
            registered |= account.mobile.equals(mobile);
        }
        int code;
        if (me == null || name.isEmpty() || mobile.isEmpty()) {
            code = 1;
        } else if (!OrgApi.of(server).admins(me.company).contains(me.uid) && !added(me.company).contains(me.uid)) {
            code = 2;
        } else if (registered) {
            code = 3;
        } else {
            String uid = nextUid();
            server.addAccount(new ImServer.Account(uid, me.company, uid, mobile, name, ""));
            OrgApi.of(server).addStaff(uid, me.company);
            PassportApi.of(server).holdInactive(uid);
            code = 0;
        }
        ImServer.replyJson(exchange, "{\"code\":" + code + "}");
    }

    /**
     * A new user (mobile, userName, the password he set) joins the company of the code given (inviteCode)
     * in its root unit, with the operation code that the check of his mobile handed out: his account
     * without a company joins it, else a new one is made. Code 0 with his uid; 2 no such company, 5 the
     * operation code is not the one handed out (or the password could not be read).
     */
    private void joinAnonymous(HttpExchange exchange) throws IOException {
        Map<String, String> p = ImServer.params(exchange);
        OrgApi.Unit company = root(p.get("inviteCode"));
        String mobile = p.getOrDefault("mobile", "");
        String password = p.get("encryptPassword") == null ? null : PassportApi.of(server).decrypt(p.get("encryptPassword"));
        if (company == null) {
            ImServer.replyJson(exchange, "{\"code\":2}");
            return;
        }
        if (password == null || !PassportApi.of(server).useOperation(mobile, p.get("operationCode"))) {
            ImServer.replyJson(exchange, "{\"code\":5}");
            return;
        }
        ImServer.Account personal = null;
        for (ImServer.Account account : server.accounts()) {
            personal = account.mobile.equals(mobile) && account.company.isEmpty() ? account : personal;
        }
        String uid = personal != null ? personal.uid : nextUid();
        server.addAccount(new ImServer.Account(uid, company.company, uid, mobile,
                personal != null ? personal.name : p.getOrDefault("userName", ""), password));
        OrgApi.of(server).addStaff(uid, company.company);
        try {
            ImServer.replyJson(exchange, new JSONObject().put("code", 0).put("data", new JSONObject().put("userId", uid)).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
