/*
 * Fetches the contact roster, grouped into contact groups, but only when the server holds a newer
 * roster version than the one stored locally. The constructor reads the stored version and
 * setParameters sends it. getRoster posts to the contact URL and parses the reply only on HTTP
 * 200. Parsing builds one RosterGroupBx per group with its members and saves the id of the group
 * named like the localized favorite-contacts string. It then stores the server's version, so the
 * next request sends that value.
 */
package com.mivaro.snmessenger.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.model.RosterGroupBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.RosterGroupBx;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.manager.VersionProvider;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ServerInterface;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRoster extends HttpTemplate {

    /**
     * Read once at construction, so a version stored by a later parse is only seen by a new
     * GetRoster instance.
     */
    private long mVersion;

    public GetRoster() {
        mVersion = VersionProvider.getInstance().getVersion("version_provider_roster");
    }

    @Override
    public String getServerUrl() {
        return ServerInterface.CONTACT_URL;
    }

    @Override
    protected List<NameValuePair> setParameters() {
        List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        postParameters.add(new BasicNameValuePair("version", String
                .valueOf(mVersion)));
        return postParameters;
    }

    /**
     * Returns null for a non-200 status, a non-zero code, a missing data object, a server version
     * that is not newer, or any exception, which is printed and swallowed. A caller therefore
     * cannot tell "roster unchanged" from a failed request.
     */
    public ArrayList<RosterGroupBx> getRoster() {
        ArrayList<RosterGroupBx> result = null;
        try {
            String mResponseData = executeHttpPost(getServerUrl());
            if (getStatusCode() == 200) {
                result = parseResult(mResponseData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private ArrayList<RosterGroupBx> parseResult(String response)
            throws JSONException {
        // Parsed only to reject malformed JSON early
        JSONObject result = new JSONObject(response);
        int code = getCode(response);
        ArrayList<RosterGroupBx> list = null;
        if (code != 0) {
            // A non-zero code is logged with the account uid, URL, HTTP status and log message,
            // and no groups are parsed.
            LogX.customData4HttpAccessError(XmppAccountManager.getAccount().getUid(), getServerUrl(), getStatusCode(), getLogMessage());
            return null;
        }
        JSONObject data = getData(response);
        if (data == null) {
            return null;
        }
        // A missing version becomes -1, so the branch below is skipped and null returned unless
        // the stored version is itself below -1.
        long version = data.optLong("version", -1);

        // Example: stored 5, server 7 gives a parsed list and stores 7. Server 5 or 4 returns null
        // and leaves 5 in place.
        if (version > mVersion) {
            Context context = SnApp.getAppContext();
            String defaultGroupName = context.getString(R.string.favorite_contacts);
            // rosterGroups, groupId, groupName, itemCount, userId and nickName are read with get
            // methods, so a missing key throws JSONException and getRoster returns null.
            JSONArray grouplist = data.getJSONArray("rosterGroups");
            list = new ArrayList<>();
            for (int i = 0; i < grouplist.length(); i++) {
                JSONObject groupJson = (JSONObject) grouplist.get(i);
                RosterGroupBx rosterGroupBx = new RosterGroupBx();
                RosterGroupBean rosterGroup = new RosterGroupBean();

                String tempStr = groupJson.getString("groupId");
                rosterGroup.setGroupId(tempStr);

                tempStr = groupJson.getString("groupName");
                rosterGroup.setGroupName(tempStr);

                // The comparison uses the group name in the device's current locale. If several
                // groups match, each write replaces the last, so the final matching group's id is
                // kept.
                if (TextUtils.equals(defaultGroupName, tempStr)) {
                    SharedPreferences prefs = SharedPreferencesManager.getAccountSharedPreferences(context);
                    prefs.edit().putString("roster_default_group_id", rosterGroup.getGroupId()).apply();
                }

                int itemCount = groupJson.getInt("itemCount");
                rosterGroup.setItemCount(itemCount);
                rosterGroupBx.setRosterGroup(rosterGroup);
                // Members are read only when itemCount is positive. A group with itemCount 0 keeps
                // no member list at all, and for a positive count the loop follows the array
                // length, not itemCount.
                if (itemCount > 0) {
                    ArrayList<SmallStaffBean> memberList = new ArrayList<>();
                    SmallStaffBean member = null;
                    JSONArray rosteritems = groupJson.getJSONArray("rosterItems");
                    for (int j = 0; j < rosteritems.length(); j++) {
                        JSONObject rosteritem = (JSONObject) rosteritems.get(j);
                        member = new SmallStaffBean();
                        // Each member carries its own group's id so it can be traced back to the
                        // group after the lists are flattened or stored.
                        member.setGroupId(rosterGroup.getGroupId());
                        member.setJid(rosteritem.getString("userId"));
                        member.setNick(rosteritem.getString("nickName"));
                        memberList.add(member);
                    }
                    rosterGroupBx.setGroupMembers(memberList);
                }
                list.add(rosterGroupBx);
            }
            // The version is stored only once all groups are parsed. A parse exception above
            // leaves the old version, so the next call asks for the roster again.
            VersionProvider.getInstance().setVersion("version_provider_roster", version);
        }
        return list;
    }

}
