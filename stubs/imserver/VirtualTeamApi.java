// Stand-in for the messenger server's virtual team API (center/vt/*.do) and its IM requests (the
// team QR code's check and join, 15025 and 15027; the QR code and validation switches, 15021 and
// 15023). It holds the teams, each with its members, their roles (0 a member, 1 an admin, 2 the
// main admin), team nicknames and duties, its groups (a tree under the team, group 0), its
// switches and QR code; the audits of its making (the team's own by the admins of its creator's
// company, and each invited member's by the admins of that member's company: 1 waiting, 2
// refused, 3 agreed; a company without admins held agrees at once); the invitations an admin sent
// to members to confirm; the join requests of those who scanned its code where joins are checked,
// each to be audited by an admin (its audit log: whether it was decided). A user is answered only
// the teams the user is in. Who is told of a change gets a notice, a service message (its "tp"
// the app reads) in the chat of the two: the admins of a company of a team to audit, the invited
// member, the inviter of a member's answer, the admins of a join request, its applicant of the
// decision, the members of a member's removal, quitting or the team's end, the new main admin.
package imserver;

import com.mivaro.im.server.node.protobuf.PacketProtos;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class VirtualTeamApi {

    /** Roles as the app reads them. */
    public static final int ROLE_MEMBER = 0;
    public static final int ROLE_ADMIN = 1;
    public static final int ROLE_MAIN_ADMIN = 2;
    /** States of an audit, an invitation or a join request, as the app reads them. */
    public static final int WAITING = 1;
    public static final int REFUSED = 2;
    public static final int AGREED = 3;

    /** The chat message sub type of a service message, and the "tp" of each notice. */
    private static final int SUB_TYPE_SERVICE = 5;
    private static final int TP_CREATE = 20;
    private static final int TP_AUDIT_FAILURE = 21;
    private static final int TP_CREATE_FAILURE = 22;
    private static final int TP_AUDIT_SUCCESS = 23;
    private static final int TP_ADD_MEMBER = 24;
    private static final int TP_CONFIRM_DISAGREE = 25;
    private static final int TP_DELETE_MEMBER = 26;
    private static final int TP_QUIT = 27;
    private static final int TP_DISSOLVE = 28;
    private static final int TP_ADD_SUCCESS = 29;
    private static final int TP_CONFIRM_AGREE = 30;
    private static final int TP_TRANSFER_ADMIN = 31;
    private static final int TP_ADMIN_CHECK = 34;
    private static final int TP_APPLY_AGREE = 36;
    private static final int TP_APPLY_REJECT = 37;

    /** IM packet types of the QR code and validation switches and of the code's check and join. */
    private static final int TYPE_QR_ENABLE_REQ = 15021;
    private static final int TYPE_QR_ENABLE_NOTIFY = 15022;
    private static final int TYPE_VALIDATE_ENABLE_REQ = 15023;
    private static final int TYPE_VALIDATE_ENABLE_NOTIFY = 15024;
    private static final int TYPE_CHECK_REQ = 15025;
    private static final int TYPE_CHECK_RSP = 15026;
    private static final int TYPE_INVITE_REQ = 15027;
    private static final int TYPE_INVITE_RSP = 15028;

    /** Codes of the answers: no such team, no right to it, a group that holds an admin. */
    private static final int NO_TEAM = -10001;
    private static final int NOT_IN_TEAM = -10002;
    private static final int ILLEGAL_USER = 10001;
    private static final int NO_RIGHT = 10002;
    private static final int GROUP_HOLDS_ADMIN = 10003;

    /** A team: its name, reason, members with their roles, groups and what waits on others. */
    private static final class Team {
        final String id;
        String name;
        final String creator;
        final String reason;
        final Map<String, Integer> roles = new LinkedHashMap<>();
        final Map<String, Integer> groupOf = new HashMap<>();
        final Map<String, String> nicks = new HashMap<>();
        final Map<String, String> duties = new HashMap<>();
        /** group id -> {parent id, name} */
        final Map<Integer, Object[]> groups = new LinkedHashMap<>();
        /** "" the team's own audit, else an invited member's. */
        final Map<String, Integer> audits = new LinkedHashMap<>();
        /** invited member -> {inviter, state, group id} */
        final Map<String, Object[]> invitations = new LinkedHashMap<>();
        boolean qrEnable;
        boolean validate;
        final String uuid = UUID.randomUUID().toString().replace("-", "");

        Team(String id, String name, String creator, String reason) {
            this.id = id;
            this.name = name;
            this.creator = creator;
            this.reason = reason;
            roles.put(creator, ROLE_MAIN_ADMIN);
        }

        boolean admin(String uid) {
            return roles.getOrDefault(uid, ROLE_MEMBER) != ROLE_MEMBER;
        }
    }

    /** A join request of one who scanned a team's code: its applicant, words and state. */
    public static final class Request {
        public final String id;
        public final String vtId;
        public final String from;
        final String info;
        final String uuid;
        public volatile int state = WAITING;

        Request(String id, String vtId, String from, String info, String uuid) {
            this.id = id;
            this.vtId = vtId;
            this.from = from;
            this.info = info;
            this.uuid = uuid;
        }
    }

    private static final Map<ImServer, VirtualTeamApi> APIS = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    private final ImServer server;
    private final Map<String, Team> teams = new LinkedHashMap<>();
    private final Map<String, Request> requests = new LinkedHashMap<>();
    private int ids;

    private VirtualTeamApi(ImServer server) {
        this.server = server;
    }

    public static void register(ImServer server) {
        VirtualTeamApi api = new VirtualTeamApi(server);
        APIS.put(server, api);
        api.serve("/center/vt/getAllVirtualTeam.do", api::all);
        api.serve("/center/vt/getVirtualTeamById.do", api::byId);
        api.serve("/center/vt/getVirtualTeamGroup.do", api::group);
        api.serve("/center/vt/getMembers.do", api::members);
        api.serve("/center/vt/getMobileLocation.do", api::locate);
        api.serve("/center/vt/searchMembers.do", api::searchUsers);
        api.serve("/center/vt/fuzzySearchVirtualTeamMember.do", api::searchMembers);
        api.serve("/center/vt/createVirtualTeam.do", api::create);
        api.serve("/center/vt/inviteVirtualTeam.do", api::invite);
        api.serve("/center/vt/auditVirtualTeamDetail.do", api::auditDetail);
        api.serve("/center/vt/auditVirtualTeam.do", api::audit);
        api.serve("/center/vt/batchAddVirtualTeamMember.do", api::batchAdd);
        api.serve("/center/vt/joinVirtualTeamStatus.do", api::joinStatus);
        api.serve("/center/vt/confirmJoinVirtualTeam.do", api::confirmJoin);
        api.serve("/center/vt/queryVirtualTeamAuditLog.do", api::auditLog);
        api.serve("/center/vt/auditVirtualTeamMember.do", api::auditMember);
        api.serve("/center/vt/deleteVirtualTeamMember.do", api::deleteMembers);
        api.serve("/center/vt/quitVirtualTeam.do", api::quit);
        api.serve("/center/vt/dissolveVirtualTeam.do", api::dissolve);
        api.serve("/center/vt/grantVirtualTeamAuthority.do", api::grant);
        api.serve("/center/vt/addVirtualTeamAdmin.do", (uid, p) -> api.setAdmins(uid, p, ROLE_ADMIN));
        api.serve("/center/vt/deleteVirtualTeamAdmin.do", (uid, p) -> api.setAdmins(uid, p, ROLE_MEMBER));
        api.serve("/center/vt/modifyVirtualTeamInfo.do", api::rename);
        api.serve("/center/vt/modifyVirtualTeamMemberInfo.do", api::memberInfo);
        api.serve("/center/vt/addVirtualTeamGroup.do", api::addGroup);
        api.serve("/center/vt/modifyVirtualTeamGroup.do", api::renameGroup);
        api.serve("/center/vt/deleteVirtualTeamGroup.do", api::deleteGroup);
        api.serve("/center/vt/getVirtualTeamQrCode.do", api::qrCode);
        server.handlePacket(TYPE_QR_ENABLE_REQ, (peer, body) -> api.qrEnable(peer, PacketProtos.Ptf_VtQrEnableReq.parseFrom(body)));
        server.handlePacket(TYPE_VALIDATE_ENABLE_REQ, (peer, body) -> api.validateEnable(peer, PacketProtos.Ptf_VtValidateEnableReq.parseFrom(body)));
        server.handlePacket(TYPE_CHECK_REQ, (peer, body) -> api.check(peer, PacketProtos.Ptf_VtCheckReq.parseFrom(body)));
        server.handlePacket(TYPE_INVITE_REQ, (peer, body) -> api.join(peer, PacketProtos.Ptf_VtInviteReq.parseFrom(body)));
    }

    /** The virtual teams of a server (after its startHttp). */
    public static VirtualTeamApi of(ImServer server) {
        return APIS.get(server);
    }

    /** A signed-in user's call on the team API, answered as JSON. */
    private interface Call {
        JSONObject answer(String uid, Map<String, String> params) throws JSONException;
    }

    private void serve(String path, Call call) {
        server.route(path, this, "desc", (uid, p) -> call.answer(uid, p).toString());
    }

    private static JSONObject code(int code) throws JSONException {
        return new JSONObject().put("code", code);
    }

    private static JSONObject data(Object data) throws JSONException {
        return code(0).put("data", data);
    }

    /** Holds a team made by the creator (its main admin), with the members given besides. */
    public synchronized void addTeam(String id, String name, String creator, String... members) {
        Team team = new Team(id, name, creator, "");
        for (String member : members) {
            team.roles.put(member, ROLE_MEMBER);
        }
        teams.put(id, team);
    }

    /** Turns a team's QR code and the check of who joins by it on or off, as its main admin does. */
    public synchronized void setSwitches(String vtId, boolean qrEnable, boolean validate) {
        teams.get(vtId).qrEnable = qrEnable;
        teams.get(vtId).validate = validate;
    }

    /** The members of a team, each with their role; empty where it is not held. */
    public synchronized Map<String, Integer> roles(String vtId) {
        Team team = teams.get(vtId);
        return team == null ? Map.of() : new LinkedHashMap<>(team.roles);
    }

    /** The ids of the teams held, in the order made. */
    public synchronized List<String> teamIds() {
        return new ArrayList<>(teams.keySet());
    }

    /** The state of a member's audit in a team's making ("" the team's own), or null. */
    public synchronized Integer audit(String vtId, String member) {
        Team team = teams.get(vtId);
        return team == null ? null : team.audits.get(member);
    }

    /** A join request held, or null. */
    public synchronized Request request(String id) {
        return requests.get(id);
    }

    // ---------------------------------------------------------------- what the answers carry

    private String companyOf(String uid) {
        ImServer.Account account = server.account(uid);
        return account == null || account.company == null ? "" : account.company;
    }

    private String companyName(String company) {
        OrgApi.Unit unit = company.isEmpty() ? null : OrgApi.of(server).unit(company);
        return unit == null ? company : unit.name;
    }

    /** A user as the app's member entity reads one. */
    private JSONObject user(String uid) throws JSONException {
        ImServer.Account account = server.account(uid);
        String company = companyOf(uid);
        return new JSONObject().put("userId", uid).put("name", server.nameOf(uid)).put("companyCode", company)
                .put("companyName", companyName(company)).put("mobile", account == null ? "" : account.mobile)
                .put("employeeCode", account == null ? "" : account.username);
    }

    private JSONObject member(Team team, String uid) throws JSONException {
        return user(uid).put("role", team.roles.get(uid)).put("nickName", team.nicks.getOrDefault(uid, ""))
                .put("duty", team.duties.getOrDefault(uid, ""));
    }

    private JSONObject view(Team team, String uid) throws JSONException {
        return new JSONObject().put("vtId", team.id).put("vtName", team.name).put("count", team.roles.size())
                .put("role", team.roles.getOrDefault(uid, ROLE_MEMBER))
                .put("qrEnable", team.qrEnable).put("validate", team.validate);
    }

    /** The team of the request's vtId when the signed-in user is in it; else null. */
    private Team own(String uid, Map<String, String> params) {
        Team team = teams.get(String.valueOf(params.get("vtId")));
        return uid != null && team != null && team.roles.containsKey(uid) ? team : null;
    }

    private static List<String> list(String csv) {
        List<String> list = new ArrayList<>();
        for (String item : (csv == null ? "" : csv).split(",")) {
            if (!item.trim().isEmpty() && !list.contains(item.trim())) {
                list.add(item.trim());
            }
        }
        return list;
    }

    private static int number(String value) {
        try {
            return Integer.parseInt(value);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** Tells a user of something, as a service message from another in the chat of the two. */
    private void tell(String from, String to, JSONObject body) {
        if (from.equals(to)) {
            return;
        }
        String session = from.compareTo(to) < 0 ? from + "_" + to : to + "_" + from;
        server.post(PacketProtos.Ptf_ChatMessage.newBuilder().setChatMsgHeader(PacketProtos.Ptf_ChatMessageHeader.newBuilder()
                .setSessionId(session).setCreator(from).setCreatorNickname(server.nameOf(from))
                .setSubType(SUB_TYPE_SERVICE).setBody(body.toString())).build());
    }

    private JSONObject notice(int tp, Team team) throws JSONException {
        return new JSONObject().put("tp", tp).put("vti", team.id).put("vtn", team.name);
    }

    /** A notice about a user: who (uid, name, company) in which team. */
    private JSONObject notice(int tp, Team team, String uid) throws JSONException {
        String company = companyOf(uid);
        return notice(tp, team).put("uid", uid).put("nn", server.nameOf(uid)).put("cc", company).put("cn", companyName(company));
    }

    /** A notice about a user that the team's creator made: the creator's name, company and work number besides. */
    private JSONObject byCreator(int tp, Team team, String uid) throws JSONException {
        ImServer.Account creator = server.account(team.creator);
        String company = companyOf(team.creator);
        return notice(tp, team, uid).put("cuid", team.creator).put("cr", server.nameOf(team.creator)).put("ccc", company)
                .put("ccn", companyName(company)).put("cec", creator == null ? "" : creator.username);
    }

    // ---------------------------------------------------------------- teams and their members

    private JSONObject all(String uid, Map<String, String> p) throws JSONException {
        JSONArray list = new JSONArray();
        for (Team team : teams.values()) {
            if (team.roles.containsKey(uid)) {
                list.put(view(team, uid));
            }
        }
        return data(new JSONObject().put("vt", list));
    }

    private JSONObject byId(String uid, Map<String, String> p) throws JSONException {
        Team team = own(uid, p);
        return team == null ? code(NO_TEAM) : data(view(team, uid));
    }

    /** The groups right under a group (0: the team), when it has any, and the members in it. */
    private JSONObject group(String uid, Map<String, String> p) throws JSONException {
        Team team = own(uid, p);
        if (team == null) {
            return code(NO_TEAM);
        }
        int groupId = number(p.get("pgId"));
        JSONArray groups = new JSONArray();
        for (Map.Entry<Integer, Object[]> group : team.groups.entrySet()) {
            if ((Integer) group.getValue()[0] == groupId) {
                groups.put(new JSONObject().put("groupId", group.getKey()).put("groupName", group.getValue()[1]));
            }
        }
        JSONArray members = new JSONArray();
        for (String member : team.roles.keySet()) {
            if (team.groupOf.getOrDefault(member, 0) == groupId) {
                members.put(member(team, member));
            }
        }
        // a group with no groups under it is answered without the list of them
        JSONObject data = new JSONObject().put("members", members);
        return data(groups.length() == 0 ? data : data.put("group", groups));
    }

    /** Where the caller is in the team: the groups and members of the caller's group, and that group and those above it. */
    private JSONObject locate(String uid, Map<String, String> p) throws JSONException {
        Team team = own(uid, p);
        if (team == null) {
            return code(NO_TEAM);
        }
        int at = team.groupOf.getOrDefault(uid, 0);
        JSONArray parents = new JSONArray();
        for (int id = at; team.groups.containsKey(id); id = (Integer) team.groups.get(id)[0]) {
            parents.put(new JSONObject().put("groupId", id).put("groupName", team.groups.get(id)[1])
                    .put("parentId", team.groups.get(id)[0]));
        }
        JSONObject brothers = group(uid, Map.of("vtId", team.id, "pgId", String.valueOf(at))).getJSONObject("data");
        return code(0).put("brothers", brothers).put("parents", parents);
    }

    private JSONObject members(String uid, Map<String, String> p) throws JSONException {
        Team team = own(uid, p);
        if (team == null) {
            return code(NO_TEAM);
        }
        JSONArray members = new JSONArray();
        for (String member : team.roles.keySet()) {
            members.put(member(team, member));
        }
        return data(new JSONObject().put("members", members));
    }

    /** The users of any company whose work number or mobile number is the text. */
    private JSONObject searchUsers(String uid, Map<String, String> p) throws JSONException {
        String text = p.getOrDefault("searchText", "").trim();
        JSONArray found = new JSONArray();
        for (ImServer.Account account : server.accounts()) {
            if (text.equals(account.mobile) || text.equals(account.username)) {
                found.put(user(account.uid).put("nickName", account.name));
            }
        }
        return data(new JSONObject().put("dataList", found));
    }

    /** A team's members whose name, nickname, work number or mobile number holds the key: 10002 for none. */
    private JSONObject searchMembers(String uid, Map<String, String> p) throws JSONException {
        Team team = own(uid, p);
        if (team == null) {
            return code(NO_TEAM);
        }
        String key = p.getOrDefault("key", "").toLowerCase();
        JSONArray found = new JSONArray();
        for (String member : team.roles.keySet()) {
            ImServer.Account account = server.account(member);
            String words = (server.nameOf(member) + " " + team.nicks.getOrDefault(member, "")
                    + (account == null ? "" : " " + account.username + " " + account.mobile)).toLowerCase();
            if (words.contains(key)) {
                found.put(member(team, member));
            }
        }
        return found.length() == 0 ? code(NO_RIGHT) : code(0).put("data", found);
    }

    // ---------------------------------------------------------------- making a team and its audits

    /**
     * A team is made with its creator in it; each member given is invited, to join when the admins
     * of the member's company agree (those of the creator's company, through the team's own audit).
     */
    private JSONObject create(String uid, Map<String, String> p) throws JSONException {
        String name = p.getOrDefault("vtName", "").trim();
        if (name.isEmpty()) {
            return code(ILLEGAL_USER);
        }
        Team team = new Team("vt" + (++ids), name, uid, p.getOrDefault("reason", ""));
        teams.put(team.id, team);
        team.audits.put("", WAITING);
        askAudit(team, "");
        inviteAll(team, list(p.get("members")));
        return data(new JSONObject().put("vtId", team.id));
    }

    /** An admin invites members of other companies to the team, as its making did: 10002 where each was invited before. */
    private JSONObject invite(String uid, Map<String, String> p) throws JSONException {
        Team team = own(uid, p);
        if (team == null) {
            return code(NO_TEAM);
        }
        if (!team.admin(uid)) {
            return code(1);
        }
        return code(inviteAll(team, list(p.get("members"))) == 0 ? NO_RIGHT : 0);
    }

    /** Invites the members not in the team nor invited before; how many. */
    private int inviteAll(Team team, List<String> members) throws JSONException {
        int invited = 0;
        for (String member : members) {
            if (server.account(member) != null && !team.roles.containsKey(member) && !team.audits.containsKey(member)) {
                invited++;
                team.audits.put(member, WAITING);
                if (!companyOf(member).equals(companyOf(team.creator))) {
                    askAudit(team, member);
                } else if (team.audits.getOrDefault("", AGREED) == AGREED) {
                    decide(team, member, AGREED, team.creator);
                }
            }
        }
        return invited;
    }

    /** The admins of the company of an audit ("" the creator's) are asked; where there are none, it is agreed. */
    private void askAudit(Team team, String member) throws JSONException {
        String about = member.isEmpty() ? team.creator : member;
        java.util.Set<String> admins = OrgApi.of(server).admins(companyOf(about));
        if (admins.isEmpty() || member.isEmpty() && admins.contains(team.creator)) {
            decide(team, member, AGREED, team.creator);
            return;
        }
        for (String admin : admins) {
            tell(team.creator, admin, byCreator(TP_CREATE, team, about));
        }
    }

    /** An audit is decided: an agreed member joins; the team's own refusal ends the team. */
    private void decide(Team team, String member, int state, String by) throws JSONException {
        team.audits.put(member, state);
        if (member.isEmpty()) {
            tell(by, team.creator, byCreator(state == AGREED ? TP_AUDIT_SUCCESS : TP_CREATE_FAILURE, team, team.creator));
            for (Map.Entry<String, Integer> audit : new ArrayList<>(team.audits.entrySet())) {
                String invited = audit.getKey();
                if (!invited.isEmpty() && audit.getValue() == WAITING && companyOf(invited).equals(companyOf(team.creator))) {
                    decide(team, invited, state, by);
                }
            }
            if (state == REFUSED) {
                teams.remove(team.id);
            }
        } else if (state == AGREED) {
            team.roles.putIfAbsent(member, ROLE_MEMBER);
            tell(by, member, byCreator(TP_AUDIT_SUCCESS, team, member));
        } else {
            tell(by, team.creator, byCreator(TP_AUDIT_FAILURE, team, member));
        }
    }

    /** The admin's audit of the team's making, for a member of theirs or (none given) the team's own. */
    private JSONObject auditDetail(String uid, Map<String, String> p) throws JSONException {
        Team team = teams.get(p.getOrDefault("vtId", ""));
        String member = p.getOrDefault("member", "");
        if (team == null) {
            return code(NO_TEAM);
        }
        if (!team.audits.containsKey(member)) {
            return code(NO_RIGHT);
        }
        JSONArray members = new JSONArray();
        for (String invited : team.audits.keySet()) {
            if (!invited.isEmpty() && (member.isEmpty() || member.equals(invited))) {
                members.put(user(invited));
            }
        }
        ImServer.Account creator = server.account(team.creator);
        return data(user(team.creator).put("vtId", team.id).put("vtName", team.name).put("reason", team.reason)
                .put("creatorEmployeeCode", creator == null ? "" : creator.username)
                .put("audited", team.audits.get(member)).put("members", members));
    }

    /** An admin of the company concerned agrees (flag 1) or refuses: 0, 1 decided before, 10002 no right. */
    private JSONObject audit(String uid, Map<String, String> p) throws JSONException {
        Team team = teams.get(p.getOrDefault("vtId", ""));
        String member = p.getOrDefault("member", "");
        if (team == null) {
            return code(NO_TEAM);
        }
        if (!team.audits.containsKey(member)
                || !OrgApi.of(server).admins(companyOf(member.isEmpty() ? team.creator : member)).contains(uid)) {
            return code(NO_RIGHT);
        }
        if (team.audits.get(member) != WAITING) {
            return code(1);
        }
        decide(team, member, "1".equals(p.get("flag")) ? AGREED : REFUSED, uid);
        return code(0);
    }

    // ---------------------------------------------------------------- members an admin adds

    /**
     * An admin adds members to a group: those of the admin's company join, each told; the others
     * are invited, to confirm it.
     */
    private JSONObject batchAdd(String uid, Map<String, String> p) throws JSONException {
        Team team = own(uid, p);
        if (team == null) {
            return code(NO_TEAM);
        }
        if (!team.admin(uid)) {
            return code(NO_RIGHT);
        }
        int groupId = Math.max(0, number(p.get("groupId")));
        for (String member : list(p.get("members"))) {
            if (server.account(member) == null || team.roles.containsKey(member)) {
                continue;
            }
            if (companyOf(member).equals(companyOf(uid))) {
                team.roles.put(member, ROLE_MEMBER);
                team.groupOf.put(member, groupId);
                tell(uid, member, notice(TP_ADD_SUCCESS, team, uid));
            } else {
                team.invitations.put(member, new Object[]{uid, WAITING, groupId});
                ImServer.Account inviter = server.account(uid);
                tell(uid, member, notice(TP_ADD_MEMBER, team, uid).put("cec", inviter == null ? "" : inviter.username).put("au", 0));
            }
        }
        return data(new JSONObject().put("failNumber", 0));
    }

    /** The invitation of the caller to a team: who invited, why, and its state. */
    private JSONObject joinStatus(String uid, Map<String, String> p) throws JSONException {
        Team team = teams.get(p.getOrDefault("vtId", ""));
        Object[] invitation = team == null ? null : team.invitations.get(uid);
        if (invitation == null) {
            return code(team == null ? NO_TEAM : NO_RIGHT);
        }
        String inviter = (String) invitation[0];
        OrgApi.Staff staff = OrgApi.of(server).staff(inviter);
        OrgApi.Unit unit = staff == null ? null : OrgApi.of(server).unit(staff.unitId);
        return data(user(inviter).put("vtId", team.id).put("vtName", team.name).put("reason", team.reason)
                .put("creatorEmployeeCode", user(inviter).get("employeeCode")).put("orgName", unit == null ? "" : unit.name)
                .put("audited", invitation[1]));
    }

    /** The invited member agrees (1) or not; the inviter is told. */
    private JSONObject confirmJoin(String uid, Map<String, String> p) throws JSONException {
        Team team = teams.get(p.getOrDefault("vtId", ""));
        Object[] invitation = team == null ? null : team.invitations.get(uid);
        if (invitation == null) {
            return code(team == null ? NO_TEAM : NO_RIGHT);
        }
        if ((Integer) invitation[1] != WAITING) {
            return code(1);
        }
        boolean agree = "1".equals(p.get("agree"));
        invitation[1] = agree ? AGREED : REFUSED;
        if (agree) {
            team.roles.putIfAbsent(uid, ROLE_MEMBER);
            team.groupOf.put(uid, (Integer) invitation[2]);
        }
        tell(uid, (String) invitation[0], notice(agree ? TP_CONFIRM_AGREE : TP_CONFIRM_DISAGREE, team, uid));
        return code(0);
    }

    // ---------------------------------------------------------------- join requests by the QR code

    /**
     * One who scanned a team's code asks to join it: where the team checks joins, the request is
     * held and its admins are told; else the user joins at once. Null where the user is in it.
     */
    public synchronized Request apply(String vtId, String uid, String info, String uuid) {
        Team team = teams.get(vtId);
        if (team == null || team.roles.containsKey(uid)) {
            return null;
        }
        Request request = new Request("req" + (++ids), vtId, uid, info, uuid);
        requests.put(request.id, request);
        if (!team.validate) {
            request.state = AGREED;
            team.roles.put(uid, ROLE_MEMBER);
            return request;
        }
        ImServer.Account account = server.account(uid);
        try {
            for (Map.Entry<String, Integer> admin : team.roles.entrySet()) {
                if (admin.getValue() != ROLE_MEMBER) {
                    tell(uid, admin.getKey(), notice(TP_ADMIN_CHECK, team, uid).put("uuid", uuid).put("info", info)
                            .put("ec", account == null ? "" : account.username).put("mb", account == null ? "" : account.mobile)
                            .put("id", request.id).put("au", 0));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return request;
    }

    /** Whether a join request was decided ("isAudit", beside the code). */
    private JSONObject auditLog(String uid, Map<String, String> p) throws JSONException {
        Request request = requests.get(p.getOrDefault("id", ""));
        return request == null ? code(NO_RIGHT) : code(0).put("isAudit", request.state != WAITING);
    }

    /** An admin of the team agrees (flag 1) to a join request or refuses it; the applicant is told. */
    private JSONObject auditMember(String uid, Map<String, String> p) throws JSONException {
        Request request = requests.get(p.getOrDefault("id", ""));
        Team team = request == null ? null : teams.get(request.vtId);
        if (team == null) {
            return code(NO_TEAM);
        }
        if (!team.admin(uid)) {
            return code(NO_RIGHT);
        }
        if (request.state != WAITING) {
            return code(1);
        }
        boolean agree = "1".equals(p.get("flag"));
        request.state = agree ? AGREED : REFUSED;
        if (agree) {
            team.roles.putIfAbsent(request.from, ROLE_MEMBER);
        }
        tell(uid, request.from, notice(agree ? TP_APPLY_AGREE : TP_APPLY_REJECT, team));
        return code(0);
    }

    private JSONObject qrCode(String uid, Map<String, String> p) throws JSONException {
        Team team = own(uid, p);
        if (team == null) {
            return code(NO_TEAM);
        }
        try {
            return data(new JSONObject().put("qr", server.startHttp() + "/qr?dy_at=3&uuid=" + team.uuid));
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    private Team byUuid(String uuid) {
        for (Team team : teams.values()) {
            if (team.uuid.equals(uuid)) {
                return team;
            }
        }
        return null;
    }

    /** The check of a scanned code: 901 no such team, 903 its code is off; one who need not be checked joins. */
    synchronized void check(ImServer.Peer peer, PacketProtos.Ptf_VtCheckReq req) {
        Team team = byUuid(req.getUuid());
        int error = team == null ? 901 : team.qrEnable ? 0 : 903;
        if (error != 0) {
            peer.send(ImServer.TYPE_ERROR, PacketProtos.Ptf_Error.newBuilder().setHeader(req.getHeader()).setCode(error)
                    .setMessage("virtual team code " + error).build());
            return;
        }
        boolean member = team.roles.containsKey(peer.uid());
        if (!member && !team.validate) {
            apply(team.id, peer.uid(), "", req.getUuid());
        }
        peer.send(TYPE_CHECK_RSP, PacketProtos.Ptf_VtCheckRsp.newBuilder().setHeader(req.getHeader()).setIsMember(member)
                .setValidate(team.validate).setVtId(team.id).setVtName(team.name).build());
    }

    synchronized void join(ImServer.Peer peer, PacketProtos.Ptf_VtInviteReq req) {
        Team team = teams.get(req.getVtId());
        if (team == null || !team.uuid.equals(req.getUuid()) || apply(team.id, peer.uid(), req.getValidateInfo(), req.getUuid()) == null) {
            peer.send(ImServer.TYPE_ERROR, PacketProtos.Ptf_Error.newBuilder().setHeader(req.getHeader()).setCode(901)
                    .setMessage("no such virtual team").build());
            return;
        }
        peer.send(TYPE_INVITE_RSP, PacketProtos.Ptf_VtInviteRsp.newBuilder().setHeader(req.getHeader()).build());
    }

    /** The main admin turns the team's QR code on or off; each member's devices are told. */
    synchronized void qrEnable(ImServer.Peer peer, PacketProtos.Ptf_VtQrEnableReq req) {
        Team team = teams.get(req.getVtId());
        if (team == null || team.roles.get(peer.uid()) == null || team.roles.get(peer.uid()) != ROLE_MAIN_ADMIN) {
            peer.send(ImServer.TYPE_ERROR, PacketProtos.Ptf_Error.newBuilder().setHeader(req.getHeader()).setCode(NO_RIGHT)
                    .setMessage("not the main admin").build());
            return;
        }
        team.qrEnable = req.getQrEnable();
        PacketProtos.Ptf_VtQrEnableNotify notify = PacketProtos.Ptf_VtQrEnableNotify.newBuilder().setHeader(req.getHeader())
                .setVtId(team.id).setQrEnable(team.qrEnable).build();
        peer.send(TYPE_QR_ENABLE_NOTIFY, notify);
        for (String member : team.roles.keySet()) {
            if (!member.equals(peer.uid())) {
                server.sendTo(member, TYPE_QR_ENABLE_NOTIFY, notify);
            }
        }
    }

    /** The main admin turns the check of who joins by the code on or off. */
    synchronized void validateEnable(ImServer.Peer peer, PacketProtos.Ptf_VtValidateEnableReq req) {
        Team team = teams.get(req.getVtId());
        if (team == null || team.roles.get(peer.uid()) == null || team.roles.get(peer.uid()) != ROLE_MAIN_ADMIN) {
            peer.send(ImServer.TYPE_ERROR, PacketProtos.Ptf_Error.newBuilder().setHeader(req.getHeader()).setCode(NO_RIGHT)
                    .setMessage("not the main admin").build());
            return;
        }
        team.validate = req.getValidate();
        PacketProtos.Ptf_VtValidateEnableNotify notify = PacketProtos.Ptf_VtValidateEnableNotify.newBuilder()
                .setHeader(req.getHeader()).setVtId(team.id).setValidate(team.validate).build();
        peer.send(TYPE_VALIDATE_ENABLE_NOTIFY, notify);
        for (String member : team.roles.keySet()) {
            if (!member.equals(peer.uid())) {
                server.sendTo(member, TYPE_VALIDATE_ENABLE_NOTIFY, notify);
            }
        }
    }

    // ---------------------------------------------------------------- leaving and ending a team

    /** An admin removes members (not the main admin); each is told. */
    private JSONObject deleteMembers(String uid, Map<String, String> p) throws JSONException {
        Team team = own(uid, p);
        if (team == null) {
            return code(NO_TEAM);
        }
        if (!team.admin(uid)) {
            return code(NO_RIGHT);
        }
        for (String member : list(p.get("members"))) {
            if (team.roles.containsKey(member) && team.roles.get(member) != ROLE_MAIN_ADMIN) {
                team.roles.remove(member);
                team.groupOf.remove(member);
                tell(uid, member, notice(TP_DELETE_MEMBER, team));
            }
        }
        return code(0);
    }

    /** A member leaves (the main admin may not: 10002); the admins are told. */
    private JSONObject quit(String uid, Map<String, String> p) throws JSONException {
        Team team = own(uid, p);
        if (team == null) {
            return code(NO_TEAM);
        }
        if (team.roles.get(uid) == ROLE_MAIN_ADMIN) {
            return code(NO_RIGHT);
        }
        team.roles.remove(uid);
        team.groupOf.remove(uid);
        for (String admin : team.roles.keySet()) {
            if (team.admin(admin)) {
                tell(uid, admin, notice(TP_QUIT, team, uid));
            }
        }
        return code(0);
    }

    /** The main admin ends the team; its members are told. */
    private JSONObject dissolve(String uid, Map<String, String> p) throws JSONException {
        Team team = own(uid, p);
        if (team == null) {
            return code(NO_TEAM);
        }
        if (team.roles.get(uid) != ROLE_MAIN_ADMIN) {
            return code(NO_RIGHT);
        }
        teams.remove(team.id);
        for (String member : team.roles.keySet()) {
            tell(uid, member, notice(TP_DISSOLVE, team));
        }
        return code(0);
    }

    // ---------------------------------------------------------------- admins and their rights

    /** The main admin hands the team to a member of the same company, who is told; the giver becomes a member. */
    private JSONObject grant(String uid, Map<String, String> p) throws JSONException {
        Team team = own(uid, p);
        String member = p.getOrDefault("member", "");
        if (team == null) {
            return code(NO_TEAM);
        }
        if (team.roles.get(uid) != ROLE_MAIN_ADMIN) {
            return code(NO_RIGHT);
        }
        if (!team.roles.containsKey(member)) {
            return code(NOT_IN_TEAM);
        }
        if (!companyOf(member).equals(companyOf(uid)) || member.equals(uid)) {
            return code(ILLEGAL_USER);
        }
        team.roles.put(uid, ROLE_MEMBER);
        team.roles.put(member, ROLE_MAIN_ADMIN);
        ImServer.Account giver = server.account(uid);
        tell(uid, member, notice(TP_TRANSFER_ADMIN, team, uid).put("cuid", uid)
                .put("ccc", companyOf(uid)).put("cec", giver == null ? "" : giver.username));
        return code(0);
    }

    /** The main admin makes members admins (role 1) or members again (role 0). */
    private JSONObject setAdmins(String uid, Map<String, String> p, int role) throws JSONException {
        Team team = teams.get(p.getOrDefault("vtId", ""));
        if (team == null) {
            return code(NO_TEAM);
        }
        if (team.roles.get(uid) == null || team.roles.get(uid) != ROLE_MAIN_ADMIN) {
            return code(NO_RIGHT);
        }
        List<String> members = list(p.get("members"));
        for (String member : members) {
            if (!team.roles.containsKey(member)) {
                return code(NOT_IN_TEAM);
            }
            if (team.roles.get(member) == ROLE_MAIN_ADMIN) {
                return code(ILLEGAL_USER);
            }
        }
        for (String member : members) {
            team.roles.put(member, role);
        }
        return code(0);
    }

    private JSONObject rename(String uid, Map<String, String> p) throws JSONException {
        Team team = own(uid, p);
        String name = p.getOrDefault("vtName", "").trim();
        if (team == null) {
            return code(NO_TEAM);
        }
        if (!team.admin(uid) || name.isEmpty()) {
            return code(NO_RIGHT);
        }
        team.name = name;
        return code(0);
    }

    /** A member's own team nickname, or (an admin's) another member's duty. */
    private JSONObject memberInfo(String uid, Map<String, String> p) throws JSONException {
        Team team = own(uid, p);
        if (team == null) {
            return code(NO_TEAM);
        }
        if (p.containsKey("nickName")) {
            team.nicks.put(uid, p.get("nickName"));
        }
        String member = p.get("member");
        if (member != null) {
            if (!team.admin(uid)) {
                return code(NO_RIGHT);
            }
            if (!team.roles.containsKey(member)) {
                return code(NOT_IN_TEAM);
            }
            team.duties.put(member, p.getOrDefault("duty", ""));
        }
        return code(0);
    }

    // ---------------------------------------------------------------- groups

    private JSONObject addGroup(String uid, Map<String, String> p) throws JSONException {
        Team team = own(uid, p);
        int parent = number(p.get("pgId"));
        String name = p.getOrDefault("groupName", "").trim();
        if (team == null) {
            return code(NO_TEAM);
        }
        if (!team.admin(uid) || name.isEmpty() || parent != 0 && !team.groups.containsKey(parent)) {
            return code(NO_RIGHT);
        }
        int id = ++ids;
        team.groups.put(id, new Object[]{parent, name});
        return data(new JSONObject().put("groupId", id));
    }

    private JSONObject renameGroup(String uid, Map<String, String> p) throws JSONException {
        Team team = own(uid, p);
        Object[] group = team == null ? null : team.groups.get(number(p.get("groupId")));
        String name = p.getOrDefault("groupName", "").trim();
        if (group == null || !team.admin(uid) || name.isEmpty()) {
            return code(team == null ? NO_TEAM : NO_RIGHT);
        }
        group[1] = name;
        return code(0);
    }

    /** A group goes (not one that holds an admin: 10003); its members and groups move to its parent. */
    private JSONObject deleteGroup(String uid, Map<String, String> p) throws JSONException {
        Team team = own(uid, p);
        int id = number(p.get("groupId"));
        Object[] group = team == null ? null : team.groups.get(id);
        if (group == null || !team.admin(uid)) {
            return code(team == null ? NO_TEAM : NO_RIGHT);
        }
        for (Map.Entry<String, Integer> member : team.groupOf.entrySet()) {
            if (member.getValue() == id && team.admin(member.getKey())) {
                return code(GROUP_HOLDS_ADMIN);
            }
        }
        team.groupOf.replaceAll((member, in) -> in == id ? (Integer) group[0] : in);
        for (Object[] other : team.groups.values()) {
            if ((Integer) other[0] == id) {
                other[0] = group[0];
            }
        }
        team.groups.remove(id);
        return code(0);
    }
}
