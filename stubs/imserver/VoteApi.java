// Stand-in for the messenger server's vote API (center/vote/createVote.do, getVotelist.do,
// getVoteInfo.do, sendVoteResult.do, queryVoteStatus.do): it keeps the votes that users create
// (title, options, how many choices, end time) and the ballots cast, one per user, of at most as
// many options as the vote allows, while it is open (status 1; 2 once its end time has passed). It
// lists a user's votes a page at a time, newest first: those the user joined (type 1) or created
// (type 2); a user with none is answered none. It lists who chose an option (queryVoteUser.do: each voter
// with the time of their ballot), and a vote's creator removes it (removeVote.do).
package imserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class VoteApi {

    /** A vote and its ballots (each user's chosen option ids). */
    private static final class Vote {
        final String id;
        final String creator;
        final JSONObject fields;
        final List<JSONObject> options = new ArrayList<>();
        final Map<String, List<String>> ballots = new LinkedHashMap<>();
        final Map<String, Long> cast = new LinkedHashMap<>();

        Vote(String id, String creator, JSONObject fields) {
            this.id = id;
            this.creator = creator;
            this.fields = fields;
        }

        int status() {
            long end = fields.optLong("endTime");
            return end > 0 && end < System.currentTimeMillis() ? 2 : 1;
        }
    }

    private final ImServer server;
    private final Map<String, Vote> votes = new LinkedHashMap<>();

    private VoteApi(ImServer server) {
        this.server = server;
    }

    public static void register(ImServer server) {
        VoteApi api = new VoteApi(server);
        api.route("/center/vote/createVote.do", api::create);
        api.route("/center/vote/getVotelist.do", api::list);
        api.route("/center/vote/getVoteInfo.do", (uid, p) -> api.info(uid, votes(api, p)));
        api.route("/center/vote/sendVoteResult.do", api::ballot);
        api.route("/center/vote/queryVoteStatus.do", (uid, p) -> votes(api, p) == null
                ? "{\"code\":1,\"msg\":\"no such vote\"}" : "{\"code\":0}");
        api.route("/center/vote/queryVoteUser.do", api::voters);
        api.route("/center/vote/removeVote.do", (uid, p) -> {
            Vote vote = votes(api, p);
            if (vote == null || !vote.creator.equals(uid)) {
                return "{\"code\":1,\"msg\":\"not allowed\"}";
            }
            api.votes.remove(vote.id);
            return "{\"code\":0}";
        });
    }

    /** Who chose an option of a vote, in the order they voted. */
    private String voters(String uid, Map<String, String> p) throws JSONException {
        Vote vote = votes(this, p);
        if (vote == null) {
            return "{\"code\":1,\"msg\":\"no such vote\"}";
        }
        String objectId = "";
        for (JSONObject option : vote.options) {
            if (option.getString("optionId").equals(p.get("optionId"))) {
                objectId = option.optString("objectId");
            }
        }
        JSONArray result = new JSONArray();
        for (Map.Entry<String, List<String>> ballot : vote.ballots.entrySet()) {
            if (ballot.getValue().contains(p.get("optionId"))) {
                result.put(new JSONObject().put("userId", ballot.getKey()).put("userName", server.nameOf(ballot.getKey()))
                        .put("objectId", objectId).put("subTime", vote.cast.get(ballot.getKey())));
            }
        }
        return new JSONObject().put("code", 0).put("result", result).toString();
    }

    private static Vote votes(VoteApi api, Map<String, String> p) {
        return api.votes.get(String.valueOf(p.get("voteId")));
    }

    private void route(String path, ImServer.Answer answer) {
        server.route(path, votes, "msg", answer);
    }

    private String create(String uid, Map<String, String> p) throws JSONException {
        JSONArray sub = new JSONArray(p.get("sub"));
        if (p.get("voteTitle") == null || p.get("voteTitle").isEmpty() || sub.length() == 0) {
            return "{\"code\":2,\"msg\":\"bad request\"}";
        }
        String id = String.valueOf(votes.size() + 1);
        JSONObject fields = new JSONObject().put("voteTitle", p.get("voteTitle")).put("userId", uid)
                .put("userName", server.nameOf(uid)).put("createTime", System.currentTimeMillis())
                .put("voteType", Integer.parseInt(p.get("voteType")))
                .put("endTime", Long.parseLong(p.get("endTime")))
                .put("voteResType", Integer.parseInt(p.get("voteResType")))
                .put("voteSubType", Integer.parseInt(p.get("voteSubType")))
                .put("sharingMode", Boolean.parseBoolean(p.get("sharingMode")))
                .put("anonYmous", Boolean.parseBoolean(p.get("anonYmous")));
        Vote vote = new Vote(id, uid, fields);
        for (int i = 0; i < sub.length(); i++) {
            JSONObject option = sub.getJSONObject(i);
            vote.options.add(new JSONObject().put("optionId", id + "-" + (i + 1)).put("title", option.optString("title"))
                    .put("objectId", option.optString("objectId")));
        }
        votes.put(id, vote);
        return "{\"code\":0,\"voteId\":\"" + id + "\"}";
    }

    private String list(String uid, Map<String, String> p) throws JSONException {
        int type = Integer.parseInt(p.get("type"));
        List<Vote> mine = new ArrayList<>();
        for (Vote vote : votes.values()) {
            if (type == 2 ? vote.creator.equals(uid) : vote.ballots.containsKey(uid)) {
                mine.add(0, vote);
            }
        }
        int size = Integer.parseInt(p.get("pageSize"));
        int from = Math.min(mine.size(), (Integer.parseInt(p.get("pageNo")) - 1) * size);
        JSONArray result = new JSONArray();
        for (Vote vote : mine.subList(from, Math.min(mine.size(), from + size))) {
            result.put(new JSONObject().put("voteId", vote.id).put("voteTitle", vote.fields.getString("voteTitle"))
                    .put("userId", vote.creator).put("userName", vote.fields.getString("userName"))
                    .put("voteStatus", vote.status()));
        }
        return new JSONObject().put("code", 0).put("count", mine.size()).put("result", result).toString();
    }

    /** A vote as the user sees it: its options' counts and shares, and the user's own choices. */
    private String info(String uid, Vote vote) throws JSONException {
        if (vote == null) {
            return "{\"code\":1,\"msg\":\"no such vote\"}";
        }
        List<String> own = vote.ballots.get(uid);
        int choices = 0;
        for (List<String> ballot : vote.ballots.values()) {
            choices += ballot.size();
        }
        JSONArray sublist = new JSONArray();
        for (JSONObject option : vote.options) {
            String optionId = option.getString("optionId");
            int selected = 0;
            for (List<String> ballot : vote.ballots.values()) {
                selected += ballot.contains(optionId) ? 1 : 0;
            }
            sublist.put(new JSONObject(option.toString()).put("selectNum", selected)
                    .put("totalPercentage", String.valueOf(choices == 0 ? 0 : Math.round(100.0 * selected / choices)))
                    .put("optionSelect", own != null && own.contains(optionId)));
        }
        JSONObject data = new JSONObject(vote.fields.toString()).put("sublist", sublist)
                .put("companyCode", server.account(vote.creator) == null ? "" : server.account(vote.creator).company)
                .put("partakeNum", vote.ballots.size()).put("voteNum", choices)
                .put("userSubStatus", own != null).put("voteStatus", vote.status());
        return new JSONObject().put("code", 0).put("data", data).toString();
    }

    private String ballot(String uid, Map<String, String> p) throws JSONException {
        Vote vote = votes(this, p);
        List<String> chosen = Arrays.asList(String.valueOf(p.get("optionId")).split(","));
        boolean known = true;
        for (String optionId : chosen) {
            boolean found = false;
            for (JSONObject option : vote == null ? new ArrayList<JSONObject>() : vote.options) {
                found |= option.getString("optionId").equals(optionId);
            }
            known &= found;
        }
        if (vote == null || !known || vote.status() != 1 || vote.ballots.containsKey(uid)
                || chosen.size() > vote.fields.getInt("voteType")) {
            return "{\"code\":1,\"msg\":\"not allowed\"}";
        }
        vote.ballots.put(uid, new ArrayList<>(chosen));
        vote.cast.put(uid, System.currentTimeMillis());
        return info(uid, vote);
    }
}
