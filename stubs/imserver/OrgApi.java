// Stand-in for the messenger server's organisation, people-search and card APIs
// (center/organization/*, center/user/search.do, center/user/editVCard.do, the search of companies
// by name or code, center/sop/searchCompany.do: a company is the root unit of its tree, and what the full cards
// that PassportApi answers hold of a staff member): it holds the units and staff that its caller gives it (a staff
// member is an ImServer account, placed in a unit, with its card fields) and answers the tree, the
// search and the cards from them, in the formats that the engine parses; a user's edits of their
// own card are stored. A member of a company adds a person to one of its units
// (company/addOrgMember.do: a new account of the server, known by its work number in the company,
// with the card's duty, email and sex) or a sub-unit under one (company/addOrg.do); the tree then
// shows them; it changes a person's card or unit (updateOrgMember.do), takes a person off the
// tree (removeOrgMember.do), renames or moves a unit (updateOrg.do), removes an empty one
// (removeOrg.do) and renames the company's root (renameCompany.do). Asked for the applications to join a company of a mobile number
// (company/queryUserJoinApply.do), it answers that its person is in a company already (4), the
// companies that its applications wait at (0, held by CompanyApi) or that none waits (1). Asked for the
// user's admin auths (company/getAdminAuthInfo.do), it answers that an admin of the user's company is
// its main admin with the company's management (EADMIN-COMP), and anyone else no admin. It answers
// the email addresses on the cards of a group's members (or of the users named) for a mail to them
// (user/getEmails.do), and a user's reset of their portrait to the default one: the card keeps no
// portrait of its own (user/createDefaultHeadImage.do). A signed-in user reads a person's full or small
// card by their uid (center/user/getVCard.do, smallVCards.do: the card's fields under their names, with
// the small card's), code 11 for a uid it does not hold. The companies of the accounts it starts
// with let their people send a duu by phone and SMS (the handshake tells the app).
package imserver;

import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class OrgApi {

    /** A unit of a company's tree; the root has no parent. */
    public static final class Unit {
        public final String id;
        public final String name;
        public final String parentId;
        public final String company;

        Unit(String id, String name, String parentId, String company) {
            this.id = id;
            this.name = name;
            this.parentId = parentId;
            this.company = company;
        }
    }

    /**
     * A staff member: an account of the server, its unit and its card fields, named as the cards
     * name them (duty, email, sex, province, city, otherPhone, sign, photoName...).
     */
    public static final class Staff {
        public final String uid;
        public final String unitId;
        public final Map<String, String> card = new java.util.concurrent.ConcurrentHashMap<>();
        /**
         * The card's version: it rises with every change, so the clients fetch it again; versions
         * are stamps that rise across the servers of a process, as the clients' caches outlive one.
         */
        public volatile long version = VERSIONS.incrementAndGet();

        /** Changes a field of the card. */
        public synchronized void set(String field, String value) {
            card.put(field, value);
            version = VERSIONS.incrementAndGet();
        }

        Staff(String uid, String unitId) {
            this.uid = uid;
            this.unitId = unitId;
        }
    }

    private static final java.util.concurrent.atomic.AtomicLong VERSIONS =
            new java.util.concurrent.atomic.AtomicLong(PassportApi.VCARD_VERSION);

    private static final Map<ImServer, OrgApi> APIS = Collections.synchronizedMap(new WeakHashMap<>());

    private final ImServer server;
    private final Map<String, Unit> units = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, Staff> staff = Collections.synchronizedMap(new LinkedHashMap<>());
    private final java.util.Set<String> openCompanies = java.util.concurrent.ConcurrentHashMap.newKeySet();
    /** The companies whose people may send a duu by phone and SMS (the handshake tells the app). */
    private final java.util.Set<String> duuWayCompanies = java.util.concurrent.ConcurrentHashMap.newKeySet();

    private OrgApi(ImServer server) {
        this.server = server;
    }

    /** Serves the organisation calls on the server's HTTP side. */
    public static void register(ImServer server) {
        OrgApi api = new OrgApi(server);
        APIS.put(server, api);
        // the companies of the accounts it starts with (the start command's among them) have those ways
        for (ImServer.Account account : server.accounts()) {
            api.duuWayCompanies.add(account.company);
        }
        server.handle("/center/organization/getMobileLocation.do", api::locate);
        server.handle("/center/organization/getOrgAndEmp.do", api::children);
        server.handle("/center/user/search.do", api::search);
        server.handle("/center/user/editVCard.do", api::editCard);
        server.handle("/center/sop/searchCompany.do", api::searchCompany);
        server.handle("/center/company/addOrgMember.do", api::addMember);
        server.handle("/center/company/addOrg.do", api::addOrg);
        server.handle("/center/company/queryUserJoinApply.do", api::joinApplies);
        server.handle("/center/company/updateOrgMember.do", api::updateMember);
        server.handle("/center/company/removeOrgMember.do", api::removeMember);
        server.handle("/center/company/updateOrg.do", api::updateOrg);
        server.handle("/center/company/removeOrg.do", api::removeOrg);
        server.handle("/center/company/renameCompany.do", api::renameCompany);
        server.handle("/center/company/getAdminAuthInfo.do", api::adminAuths);
        server.route("/center/user/getEmails.do", api.staff, "desc", api::emails);
        server.route("/center/user/createDefaultHeadImage.do", api.staff, "desc", (uid, p) -> {
            if (Boolean.parseBoolean(p.get("updateVCard"))) {
                api.staff.computeIfAbsent(uid, id -> new Staff(id, null)).set("photoName", "");
            }
            return "{\"code\":0,\"data\":{\"photoName\":\"\"}}";
        });
        server.route("/center/user/getVCard.do", api, "msg", (uid, params) -> api.card(params.get("userId"), true));
        server.route("/center/user/smallVCards.do", api, "msg", (uid, params) -> api.card(params.get("userId"), false));
    }

    /** The email addresses on the cards of a group's members (roomId) or of the users named (userIds), comma-separated. */
    private String emails(String uid, Map<String, String> p) throws JSONException {
        java.util.Collection<String> users = p.containsKey("roomId") ? server.members(p.get("roomId"))
                : java.util.Arrays.asList(p.getOrDefault("userIds", "").split(","));
        List<String> emails = new ArrayList<>();
        for (String user : users) {
            Staff member = staff.get(user);
            if (member != null && !member.card.getOrDefault("email", "").isEmpty()) {
                emails.add(member.card.get("email"));
            }
        }
        return new JSONObject().put("code", 0).put("data", String.join(",", emails)).toString();
    }

    /** The organisation a server holds. */
    public static OrgApi of(ImServer server) {
        return APIS.get(server);
    }

    /** Holds a unit (parentId null for the company's root). */
    public Unit addUnit(String id, String name, String parentId, String company) {
        Unit unit = new Unit(id, name, parentId, company);
        units.put(id, unit);
        return unit;
    }

    /** Places an account of the server in a unit; its card fields go in the returned staff's card. */
    public Staff addStaff(String uid, String unitId) {
        Staff member = new Staff(uid, unitId);
        staff.put(uid, member);
        return member;
    }

    /** Opens a company: its people may add friends outside it (the handshake tells the app). */
    public void open(String company) {
        openCompanies.add(company);
    }

    /** company -> the uids of its admins. */
    private final Map<String, java.util.Set<String>> admins = new java.util.concurrent.ConcurrentHashMap<>();

    /** Makes an account an admin of its company. */
    public void addAdmin(String company, String uid) {
        admins.computeIfAbsent(company, k -> java.util.concurrent.ConcurrentHashMap.newKeySet()).add(uid);
    }

    /** Takes an account off its company's admins. */
    public void removeAdmin(String company, String uid) {
        java.util.Set<String> held = admins.get(company);
        if (held != null) {
            held.remove(uid);
        }
    }

    /** The admins of a company. */
    public java.util.Set<String> admins(String company) {
        return admins.getOrDefault(company, java.util.Set.of());
    }

    /** Whether a company is open. */
    public boolean isOpen(String company) {
        return openCompanies.contains(company);
    }

    /** Whether a company's people may send a duu by phone and SMS. */
    public boolean hasDuuWays(String company) {
        return duuWayCompanies.contains(company);
    }

    /** The staff record of an account, or null. */
    public Staff staff(String uid) {
        return staff.get(uid);
    }

    /** The unit of an id, or null. */
    public Unit unit(String id) {
        return id == null ? null : units.get(id);
    }

    /** The name of a company (its root unit's, whose id is the company's code), or "" when none is held. */
    public String companyName(String company) {
        Unit root = unit(company);
        return root != null && root.parentId == null ? root.name : "";
    }

    /** The small card of an account (name, work number, company, signature, photo), or null. */
    public PacketProtos.Ptf_VCard vcard(String uid) {
        ImServer.Account account = server.account(uid);
        return account == null ? null : fullVcard(account).getSmallVCard();
    }

    /** An account's full card: the account's (PassportApi), with its unit and its card fields. */
    public PacketProtos.Ptf_FullVCard fullVcard(ImServer.Account account) {
        PacketProtos.Ptf_FullVCard.Builder full = PassportApi.fullVcard(account).toBuilder()
                .setCompanyName(companyName(account.company)).setAuthType(CompanyApi.of(server).authType(account.company));
        Staff member = staff(account.uid);
        if (member == null) {
            return full.build();
        }
        PacketProtos.Ptf_VCard.Builder small = full.getSmallVCard().toBuilder().setVersion(member.version);
        for (Map.Entry<String, String> field : member.card.entrySet()) {
            for (com.google.protobuf.Message.Builder card : new com.google.protobuf.Message.Builder[]{full, small}) {
                com.google.protobuf.Descriptors.FieldDescriptor f = card.getDescriptorForType().findFieldByName(field.getKey());
                if (f != null && f.getJavaType() == com.google.protobuf.Descriptors.FieldDescriptor.JavaType.STRING) {
                    card.setField(f, field.getValue());
                }
            }
        }
        Unit unit = unit(member.unitId);
        return full.setSmallVCard(small).setOrgName(unit == null ? "" : unit.name).setFullVersion(member.version).build();
    }

    /** A person's card as the card calls answer it: the full card's fields (when asked) and the small card's. */
    private String card(String uid, boolean full) throws JSONException {
        ImServer.Account account = server.account(uid);
        if (account == null) {
            return new JSONObject().put("code", 11).toString();
        }
        PacketProtos.Ptf_FullVCard card = fullVcard(account);
        JSONObject data = new JSONObject();
        for (com.google.protobuf.MessageOrBuilder part : full ? List.of(card, card.getSmallVCard())
                : List.<com.google.protobuf.MessageOrBuilder>of(card.getSmallVCard())) {
            for (com.google.protobuf.Descriptors.FieldDescriptor f : part.getDescriptorForType().getFields()) {
                if (f.getJavaType() != com.google.protobuf.Descriptors.FieldDescriptor.JavaType.MESSAGE) {
                    data.put(f.getName(), part.getField(f));
                }
            }
        }
        return new JSONObject().put("code", 0).put("data", data).toString();
    }

    /** The signed-in user's admin type and auths: an admin of their company is its main admin, who manages the company. */
    void adminAuths(HttpExchange exchange) throws IOException {
        ImServer.Account account = server.account(server.uidOf(exchange));
        boolean admin = account != null && admins(account.company).contains(account.uid);
        try {
            JSONObject auths = new JSONObject();
            if (admin) {
                auths.put("EADMIN-COMP", "1");
            }
            ImServer.replyJson(exchange, new JSONObject().put("code", 0).put("adminType", admin ? 2 : 0)
                    .put("auths", auths).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** The signed-in user changes fields of their own card (vCardJson); the card's version rises. */
    void editCard(HttpExchange exchange) throws IOException {
        Map<String, String> params = ImServer.params(exchange);
        String uid = server.uidOf(exchange);
        if (server.account(uid) == null) {
            ImServer.reply(exchange, 403, "application/json;charset=UTF-8", new byte[0]);
            return;
        }
        try {
            JSONObject fields = new JSONObject(params.getOrDefault("vCardJson", "{}"));
            Staff member = staff.computeIfAbsent(uid, id -> new Staff(id, null));
            for (java.util.Iterator<String> it = fields.keys(); it.hasNext(); ) {
                String field = it.next();
                member.set(field, fields.getString(field));
            }
            ImServer.replyJson(exchange, new JSONObject().put("code", 0).toString());
        } catch (JSONException e) {
            ImServer.replyJson(exchange, "{\"code\":1}");
        }
    }

    /** The companies (root units) whose name or code holds the search key, a page (pageNo from 1) at a time. */
    void searchCompany(HttpExchange exchange) throws IOException {
        Map<String, String> params = ImServer.params(exchange);
        String key = params.getOrDefault("searchKey", "").trim().toLowerCase(java.util.Locale.ROOT);
        if (server.uidOf(exchange) == null || key.isEmpty()) {
            ImServer.replyJson(exchange, "{\"code\":1}");
            return;
        }
        List<Unit> found = new ArrayList<>();
        synchronized (units) {
            for (Unit unit : units.values()) {
                if (unit.parentId == null && (unit.name.toLowerCase(java.util.Locale.ROOT).contains(key)
                        || unit.company.toLowerCase(java.util.Locale.ROOT).contains(key))) {
                    found.add(unit);
                }
            }
        }
        int pageNo = Math.max(1, Integer.parseInt(params.getOrDefault("pageNo", "1")));
        int pageSize = Math.max(1, Integer.parseInt(params.getOrDefault("pageSize", "20")));
        int from = Math.min(found.size(), (pageNo - 1) * pageSize);
        int to = Math.min(found.size(), from + pageSize);
        try {
            JSONArray list = new JSONArray();
            for (Unit company : found.subList(from, to)) {
                list.put(new JSONObject().put("companyCode", company.company).put("companyName", company.name));
            }
            ImServer.replyJson(exchange, new JSONObject().put("code", 0).put("data", new JSONObject()
                    .put("companyList", list).put("ifLastPage", to == found.size())).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** The units from the root down to the given one. */
    List<Unit> path(Unit unit) {
        List<Unit> path = new ArrayList<>();
        for (Unit u = unit; u != null; u = unit(u.parentId)) {
            path.add(0, u);
        }
        return path;
    }

    JSONObject unitJson(Unit unit) throws JSONException {
        Unit parent = unit(unit.parentId);
        return new JSONObject().put("orgId", unit.id).put("orgName", unit.name)
                .put("parentId", unit.parentId == null ? "" : unit.parentId)
                .put("parentOrgId", unit.parentId == null ? "" : unit.parentId)
                .put("parentName", parent == null ? "" : parent.name).put("companyCode", unit.company);
    }

    /** A person as the tree and the search list them. */
    JSONObject personJson(ImServer.Account account) throws JSONException {
        Staff member = staff(account.uid);
        Unit unit = member == null ? null : unit(member.unitId);
        JSONObject json = new JSONObject().put("userId", account.uid).put("nickName", account.name)
                .put("employeeCode", account.username).put("companyCode", account.company)
                .put("companyName", companyName(account.company)).put("mobile", account.mobile).put("orgId", unit == null ? "" : unit.id)
                .put("orgName", unit == null ? "" : unit.name).put("status", "0");
        if (server.boundUsers().contains(account.uid)) {
            json.put("presence", new JSONArray().put(new JSONObject().put("uid", account.uid).put("av", true)
                    .put("pt", "Android").put("rsc", "mobile")));
        }
        if (member != null) {
            json.put("duty", member.card.getOrDefault("duty", ""))
                    .put("email", member.card.getOrDefault("email", ""))
                    .put("sign", member.card.getOrDefault("sign", ""))
                    .put("photoName", member.card.getOrDefault("photoName", ""));
        }
        return json;
    }

    /** The sub-units and the members of a unit. */
    JSONObject childrenJson(Unit unit) throws JSONException {
        JSONArray orgs = new JSONArray();
        for (Unit u : new ArrayList<>(units.values())) {
            if (unit.id.equals(u.parentId)) {
                orgs.put(unitJson(u));
            }
        }
        JSONArray emps = new JSONArray();
        for (Staff s : new ArrayList<>(staff.values())) {
            ImServer.Account account = server.account(s.uid);
            if (unit.id.equals(s.unitId) && account != null) {
                emps.put(personJson(account));
            }
        }
        return new JSONObject().put("org", orgs).put("emp", emps);
    }

    /**
     * Where a person (type EMP) or a unit (type ORG) sits: the path from the root to the unit that
     * holds it ("parents") and what that unit holds ("brothers": its sub-units and members; for a
     * root unit, the company's roots). Code 20001 when it is in no unit held here.
     */
    void locate(HttpExchange exchange) throws IOException {
        Map<String, String> params = ImServer.params(exchange);
        if (server.uidOf(exchange) == null) {
            ImServer.reply(exchange, 403, "application/json;charset=UTF-8", new byte[0]);
            return;
        }
        String id = params.get("empId");
        boolean isUnit = "ORG".equals(params.get("type"));
        Staff member = isUnit ? null : staff(id);
        Unit located = isUnit ? unit(id) : null;
        Unit holder = member != null ? unit(member.unitId) : located != null ? unit(located.parentId) : null;
        try {
            if (holder == null && located == null) {
                ImServer.replyJson(exchange, new JSONObject().put("code", 20001).toString());
                return;
            }
            JSONArray parents = new JSONArray();
            JSONObject brothers;
            if (holder != null) {
                for (Unit u : path(holder)) {
                    parents.put(unitJson(u));
                }
                brothers = childrenJson(holder);
            } else {
                JSONArray roots = new JSONArray();
                for (Unit u : new ArrayList<>(units.values())) {
                    if (u.parentId == null && u.company.equals(located.company)) {
                        roots.put(unitJson(u));
                    }
                }
                brothers = new JSONObject().put("org", roots).put("emp", new JSONArray());
            }
            ImServer.replyJson(exchange, new JSONObject().put("code", 0).put("parents", parents)
                    .put("brothers", brothers).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** The sub-units ("org") and members ("emp") of a unit; empty lists for a unit not held. */
    void children(HttpExchange exchange) throws IOException {
        Map<String, String> params = ImServer.params(exchange);
        if (server.uidOf(exchange) == null) {
            ImServer.reply(exchange, 403, "application/json;charset=UTF-8", new byte[0]);
            return;
        }
        Unit unit = unit(params.get("orgId"));
        try {
            ImServer.replyJson(exchange, unit == null ? new JSONObject().put("org", new JSONArray())
                    .put("emp", new JSONArray()).toString() : childrenJson(unit).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /**
     * The people of the caller's company whose name or work number holds the search text (and,
     * with containOrg, the units whose name holds it), one page of them, with the count of all; and the
     * group whose number the text is, where it may be found by it (RoomApi's).
     */
    void search(HttpExchange exchange) throws IOException {
        Map<String, String> params = ImServer.params(exchange);
        ImServer.Account me = server.account(server.uidOf(exchange));
        if (me == null) {
            ImServer.reply(exchange, 403, "application/json;charset=UTF-8", new byte[0]);
            return;
        }
        String text = params.getOrDefault("searchText", "").toLowerCase();
        int pageNo = Math.max(1, Integer.parseInt(params.getOrDefault("pageNo", "1")));
        int pageSize = Integer.parseInt(params.getOrDefault("pageSize", "20"));
        List<ImServer.Account> found = new ArrayList<>();
        for (ImServer.Account account : server.accounts()) {
            if (!text.isEmpty() && me.company.equals(account.company)
                    && (account.name.toLowerCase().contains(text) || account.username.toLowerCase().contains(text))) {
                found.add(account);
            }
        }
        found.sort((a, b) -> a.uid.compareTo(b.uid));
        try {
            JSONArray users = new JSONArray();
            for (int i = (pageNo - 1) * pageSize; i < Math.min(found.size(), pageNo * pageSize); i++) {
                users.put(personJson(found.get(i)));
            }
            JSONObject data = new JSONObject().put("userList", users).put("count", found.size());
            if (Boolean.parseBoolean(params.get("containOrg"))) {
                JSONArray orgs = new JSONArray();
                for (Unit u : new ArrayList<>(units.values())) {
                    if (!text.isEmpty() && me.company.equals(u.company) && u.name.toLowerCase().contains(text)) {
                        orgs.put(unitJson(u));
                    }
                }
                data.put("orgList", orgs);
            }
            JSONObject room = RoomApi.of(server).foundByNumber(me.uid, text);
            if (room != null) {
                data.put("room", room);
            }
            ImServer.replyJson(exchange, new JSONObject().put("code", 0).put("data", data).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** The unit of the caller's company that a request names, or null. */
    private Unit ownUnit(String uid, String unitId) {
        ImServer.Account me = server.account(uid);
        Unit unit = unit(unitId);
        return me == null || unit == null || !unit.company.equals(me.company) ? null : unit;
    }

    /** Adds a person to a unit: code 1 when the unit is not of the caller's company, 2 when the work number is taken. */
    void addMember(HttpExchange exchange) throws IOException {
        Map<String, String> p = ImServer.params(exchange);
        Unit unit = ownUnit(server.uidOf(exchange), p.get("orgId"));
        String code = p.getOrDefault("employeeCode", "");
        if (unit == null || code.isEmpty() || p.getOrDefault("nickName", "").isEmpty()) {
            ImServer.replyJson(exchange, "{\"code\":1,\"errorMsg\":\"no such unit of yours\"}");
            return;
        }
        String uid = code + "@" + unit.company;
        for (ImServer.Account account : server.accounts()) {
            if (account.uid.equals(uid) || (account.company.equals(unit.company) && account.username.equals(code))) {
                ImServer.replyJson(exchange, "{\"code\":2,\"errorMsg\":\"the work number is taken\"}");
                return;
            }
        }
        server.addAccount(new ImServer.Account(uid, unit.company, code, p.getOrDefault("mobile", ""), p.get("nickName"), ""));
        Staff member = addStaff(uid, unit.id);
        for (String field : new String[]{"duty", "email", "sex"}) {
            if (p.get(field) != null) {
                member.set(field, p.get(field));
            }
        }
        ImServer.replyJson(exchange, "{\"code\":0}");
    }

    /** Adds a sub-unit under a unit of the caller's company; answers its id. */
    void addOrg(HttpExchange exchange) throws IOException {
        Map<String, String> p = ImServer.params(exchange);
        Unit parent = ownUnit(server.uidOf(exchange), p.get("parentOrgId"));
        String name = p.getOrDefault("orgName", "");
        if (parent == null || name.isEmpty()) {
            ImServer.replyJson(exchange, "{\"code\":1}");
            return;
        }
        String id = parent.id + "-" + (units.size() + 1);
        while (units.containsKey(id)) {
            id = id + "0";
        }
        addUnit(id, name, parent.id, parent.company);
        try {
            ImServer.replyJson(exchange, new JSONObject().put("code", 0).put("orgId", id).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /**
     * Code 4 when the mobile number's person is in a unit of a company; else 0 with the companies
     * (name, admin) that its applications to join wait at (CompanyApi), or 1 when none waits.
     */
    void joinApplies(HttpExchange exchange) throws IOException {
        String mobile = ImServer.params(exchange).get("mobile");
        JSONArray waiting = new JSONArray();
        try {
            for (ImServer.Account account : server.accounts()) {
                if (account.mobile.equals(mobile) && staff(account.uid) != null) {
                    ImServer.replyJson(exchange, "{\"code\":4}");
                    return;
                }
                for (CompanyApi.Application a : account.mobile.equals(mobile)
                        ? CompanyApi.of(server).waitingJoins(account.uid) : List.<CompanyApi.Application>of()) {
                    Unit company = unit(a.company);
                    java.util.Iterator<String> admins = admins(a.company).iterator();
                    waiting.put(new JSONObject().put("companyName", company == null ? a.company : company.name)
                            .put("companyAdmin", admins.hasNext() ? server.nameOf(admins.next()) : ""));
                }
            }
            ImServer.replyJson(exchange, waiting.length() == 0 ? "{\"code\":1}" : new JSONObject().put("code", 0)
                    .put("data", new JSONObject().put("count", waiting.length()).put("dataList", waiting)).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** The account of a work number in the caller's company, or null. */
    private ImServer.Account byCode(String uid, String code) {
        ImServer.Account me = server.account(uid);
        for (ImServer.Account account : server.accounts()) {
            if (me != null && account.company.equals(me.company) && account.username.equals(code)) {
                return account;
            }
        }
        return null;
    }

    /** Changes the name, mobile number, card and unit of a person of the caller's company. */
    void updateMember(HttpExchange exchange) throws IOException {
        Map<String, String> p = ImServer.params(exchange);
        String uid = server.uidOf(exchange);
        ImServer.Account account = byCode(uid, p.getOrDefault("employeeCode", ""));
        Unit unit = ownUnit(uid, p.get("orgId"));
        if (account == null || unit == null || staff(account.uid) == null) {
            ImServer.replyJson(exchange, "{\"code\":1,\"errorMsg\":\"no such person of yours\"}");
            return;
        }
        server.addAccount(new ImServer.Account(account.uid, account.company, account.username,
                p.getOrDefault("mobile", account.mobile), p.getOrDefault("nickName", account.name), account.password));
        Staff before = staff(account.uid);
        Staff member = addStaff(account.uid, unit.id);
        member.card.putAll(before.card);
        for (String field : new String[]{"duty", "email", "sex"}) {
            if (p.get(field) != null) {
                member.set(field, p.get(field));
            }
        }
        ImServer.replyJson(exchange, "{\"code\":0}");
    }

    /** Takes a person of the caller's company off the tree (the account stays). */
    void removeMember(HttpExchange exchange) throws IOException {
        ImServer.Account account = byCode(server.uidOf(exchange), ImServer.params(exchange).getOrDefault("employeeCode", ""));
        boolean removed = account != null && staff.remove(account.uid) != null;
        ImServer.replyJson(exchange, removed ? "{\"code\":0}" : "{\"code\":1}");
    }

    /** Renames a unit of the caller's company, or moves it under another of its units. */
    void updateOrg(HttpExchange exchange) throws IOException {
        Map<String, String> p = ImServer.params(exchange);
        String uid = server.uidOf(exchange);
        Unit unit = ownUnit(uid, p.get("orgId"));
        String parentId = p.get("parentOrgId");
        Unit parent = parentId == null || parentId.isEmpty() ? null : ownUnit(uid, parentId);
        if (unit == null || (parent == null && unit.parentId != null) || p.getOrDefault("orgName", "").isEmpty()) {
            ImServer.replyJson(exchange, "{\"code\":1}");
            return;
        }
        units.put(unit.id, new Unit(unit.id, p.get("orgName"), parent == null ? null : parent.id, unit.company));
        ImServer.replyJson(exchange, "{\"code\":0}");
    }

    /** Removes a unit of the caller's company that holds no units and no people (code 2 when it does). */
    void removeOrg(HttpExchange exchange) throws IOException {
        Unit unit = ownUnit(server.uidOf(exchange), ImServer.params(exchange).get("orgId"));
        if (unit == null) {
            ImServer.replyJson(exchange, "{\"code\":1}");
            return;
        }
        for (Unit u : new ArrayList<>(units.values())) {
            if (unit.id.equals(u.parentId)) {
                ImServer.replyJson(exchange, "{\"code\":2}");
                return;
            }
        }
        for (Staff s : new ArrayList<>(staff.values())) {
            if (unit.id.equals(s.unitId)) {
                ImServer.replyJson(exchange, "{\"code\":2}");
                return;
            }
        }
        units.remove(unit.id);
        ImServer.replyJson(exchange, "{\"code\":0}");
    }

    /** Renames the root unit of the caller's company. */
    void renameCompany(HttpExchange exchange) throws IOException {
        ImServer.Account me = server.account(server.uidOf(exchange));
        String name = ImServer.params(exchange).getOrDefault("companyName", "");
        boolean renamed = false;
        for (Unit u : new ArrayList<>(units.values())) {
            if (me != null && !name.isEmpty() && u.parentId == null && u.company.equals(me.company)) {
                units.put(u.id, new Unit(u.id, name, null, u.company));
                renamed = true;
            }
        }
        ImServer.replyJson(exchange, renamed ? "{\"code\":0}" : "{\"code\":1}");
    }
}
