// Stand-in for the messenger server's virtual team API (center/vt/getAllVirtualTeam.do,
// getVirtualTeamById.do, getVirtualTeamGroup.do): it holds the virtual teams its caller gives (a
// name, the creator and the members, accounts of the server) and answers a member the teams that
// user is in, a team by its id and its members (it holds no groups within a team, so each group
// query lists none and the team's top level lists every member). A user is answered no team that
// the user is not in; a user in none is answered none.
package imserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class VirtualTeamApi {

    /** A team: its name, creator and members (the creator among them). */
    private static final class Team {
        final String id;
        final String name;
        final String creator;
        final List<String> members = new ArrayList<>();

        Team(String id, String name, String creator) {
            this.id = id;
            this.name = name;
            this.creator = creator;
        }
    }

    /** Role codes as the app reads them: 1 a member, 2 the creator. */
    private static final int ROLE_MEMBER = 1;
    private static final int ROLE_CREATOR = 2;

    private static final Map<ImServer, VirtualTeamApi> APIS = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    private final ImServer server;
    private final Map<String, Team> teams = new LinkedHashMap<>();

    private VirtualTeamApi(ImServer server) {
        this.server = server;
    }

    public static void register(ImServer server) {
        VirtualTeamApi api = new VirtualTeamApi(server);
        APIS.put(server, api);
        server.handle("/center/vt/getAllVirtualTeam.do", api::all);
        server.handle("/center/vt/getVirtualTeamById.do", api::byId);
        server.handle("/center/vt/getVirtualTeamGroup.do", api::group);
    }

    /** The virtual teams of a server (after its startHttp). */
    public static VirtualTeamApi of(ImServer server) {
        return APIS.get(server);
    }

    /** Holds a team made by the creator, with the members given besides. */
    public synchronized void addTeam(String id, String name, String creator, String... members) {
        Team team = new Team(id, name, creator);
        team.members.add(creator);
        team.members.addAll(Arrays.asList(members));
        teams.put(id, team);
    }

    private JSONObject view(Team team, String uid) throws JSONException {
        return new JSONObject().put("vtId", team.id).put("vtName", team.name).put("count", team.members.size())
                .put("role", uid.equals(team.creator) ? ROLE_CREATOR : ROLE_MEMBER)
                .put("qrEnable", false).put("validate", false);
    }

    /** The team of the request's vtId when the signed-in user is in it; else null. */
    private Team own(String uid, Map<String, String> params) {
        Team team = teams.get(String.valueOf(params.get("vtId")));
        return uid != null && team != null && team.members.contains(uid) ? team : null;
    }

    private static void answer(HttpExchange exchange, JSONObject data) throws IOException {
        try {
            ImServer.replyJson(exchange, data == null ? "{\"code\":1,\"desc\":\"no such team\"}"
                    : new JSONObject().put("code", 0).put("data", data).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private synchronized void all(HttpExchange exchange) throws IOException {
        ImServer.params(exchange);
        String uid = server.uidOf(exchange);
        try {
            JSONArray list = new JSONArray();
            for (Team team : teams.values()) {
                if (uid != null && team.members.contains(uid)) {
                    list.put(view(team, uid));
                }
            }
            answer(exchange, uid == null ? null : new JSONObject().put("vt", list));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private synchronized void byId(HttpExchange exchange) throws IOException {
        String uid = server.uidOf(exchange);
        Team team = own(uid, ImServer.params(exchange));
        try {
            answer(exchange, team == null ? null : view(team, uid));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private synchronized void group(HttpExchange exchange) throws IOException {
        Map<String, String> params = ImServer.params(exchange);
        String uid = server.uidOf(exchange);
        Team team = own(uid, params);
        try {
            JSONArray members = new JSONArray();
            if (team != null && "0".equals(params.get("pgId"))) {
                for (String member : team.members) {
                    ImServer.Account account = server.account(member);
                    members.put(new JSONObject().put("userId", member).put("name", server.nameOf(member))
                            .put("companyCode", account == null ? "" : account.company)
                            .put("role", member.equals(team.creator) ? ROLE_CREATOR : ROLE_MEMBER));
                }
            }
            answer(exchange, team == null ? null : new JSONObject().put("group", new JSONArray()).put("members", members));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
