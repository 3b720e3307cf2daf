/*
 * Downloads the user's contact groups and their members, but only when the server has a newer
 * roster than the one stored locally. The request sends the stored roster version. getContacts
 * posts it, and on HTTP 200 parseResult checks the reply code and version. It then builds one
 * ContactSubgroup per roster group through parseGroup and records the new version in
 * VersionProvider.
 */
package com.mivaro.snmessenger.http;

import com.mivaro.imengine.entity.SmallVcard;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.StringUtils;
import com.mivaro.snmessenger.ServerInterface;
import com.mivaro.snmessenger.contacts.ContactSubgroup;
import com.mivaro.snmessenger.util.JsonUtil;
import com.mivaro.snmessenger.util.UserUtils;
import com.mivaro.snmessenger.util.VersionProvider;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取联系人
 */
public class GetContactList extends HttpTemplate {

    private static final String TAG = GetContactList.class.getSimpleName();

    private List<ContactSubgroup> mContactList = null;
    /**
     * Read once when the object is created, so the version sent is the one stored at construction
     * time.
     */
    private long mVersion = VersionProvider.getInstance().getVersion(
            "version_provider_roster");

    /**
     * On a fresh instance this returns null when the HTTP status is not 200, when parseResult
     * returns null, or when any exception is thrown; otherwise it returns the newly parsed groups.
     */
    public List<ContactSubgroup> getContacts() {
        String responseData = "";
        try {
            responseData = executeHttpPost(getServerUrl());
            if (getStatusCode() == 200) {
                mContactList = parseResult(responseData);
            }
        } catch (Exception e) {
            LogX.e(TAG, e);
        }
        return mContactList;
    }

    private List<ContactSubgroup> parseResult(String response) throws JSONException {
        ArrayList<ContactSubgroup> resultList = new ArrayList<ContactSubgroup>();

        // 校验响应是否为合法的JSON
        new JSONObject(response);
        int code = getCode(response);
        if (code != 0) {
            LogX.customData4HttpAccessError(UserUtils.currentLoginName(), getServerUrl(),
                    getStatusCode(), getLogMessage());
            // A nonzero code is logged as an access error and reported as null, the same as "no
            // update".
            return null;
        } else {
            JSONObject json = getData(response);
            if(json==null){
                return null;
            }
            long version = JsonUtil.getLong(json, "version");
            // Compared with the currently stored version rather than mVersion, and a reply version
            // equal to or below it means nothing changed. With 5 stored, a reply of 5 gives null,
            // while a reply of 6 parses the groups and stores 6.
            if (version <= VersionProvider.getInstance().getVersion(
                    "version_provider_roster")) {
                LogX.i(TAG, "parseResult() ---- Roster group is not updated.");
                return null;
            }
            // A missing rosterGroups array throws JSONException, which getContacts catches and
            // answers with null.
            JSONArray grouplist = json.getJSONArray("rosterGroups");
            for (int i = 0; i < grouplist.length(); i++) {
                JSONObject group = (JSONObject) grouplist.get(i);
                resultList.add(parseGroup(group));
            }
            // Stored only once all groups are parsed, so a reply that fails to parse leaves the old
            // version and the next fetch asks again.
            VersionProvider.getInstance().setVersion("version_provider_roster",
                    version);
        }

        return resultList;
    }

    /**
     * Builds one subgroup from its id, name and item count, then adds a SmallVcard for each roster
     * item. The count comes from the reply and is not checked against the number of items.
     */
    private ContactSubgroup parseGroup(JSONObject temp) throws JSONException {
        String groupId = JsonUtil.getStringOrNull(temp, "groupId");
        String groupName = JsonUtil.getStringOrNull(temp, "groupName");
        int count = JsonUtil.getInt(temp, "itemCount");
        ContactSubgroup subgroup = new ContactSubgroup(groupId, groupName, count);
        JSONArray rosteritems = temp.getJSONArray("rosterItems");
        List<SmallVcard> users = new ArrayList<SmallVcard>();
        for (int i = 0; i < rosteritems.length(); i++) {
            JSONObject rosteritem = (JSONObject) rosteritems.get(i);
            String nickName = JsonUtil.getStringOrNull(rosteritem, "nickName");
            String userId = JsonUtil.getStringOrNull(rosteritem, "userId");
            // Ids containing @ are passed through StringUtils.parseName; ids without @ are kept as
            // they are.
            if (userId.contains("@")) {
                userId = StringUtils.parseName(userId);
            }
            SmallVcard vcard = new SmallVcard(userId, nickName, -1L);
            users.add(vcard);
        }
        subgroup.setGroupMembers(users);
        return subgroup;
    }

    @Override
    public String getServerUrl() {
        return ServerInterface.CONTACT_URL;
    }

    @Override
    protected List<NameValuePair> setParameters() {
        List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        // Sends the roster version read at construction, stored in mVersion.
        postParameters.add(new BasicNameValuePair("version", String.valueOf(mVersion)));
        return postParameters;
    }

}
