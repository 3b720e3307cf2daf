/*
 * Common base for group messages, adding the member list and the parsed content object that each
 * group subclass reads its payload from. The JSON constructor runs the shared parser first, so
 * sender, group id, group name and mType are already set when members and msgType are read.
 */
package com.telmerex.sdk.im.model;

import com.telmerex.sdk.utils.JSONUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract public class BaseChatGroupInfo extends BaseChatInfo {

    public String[] members;

    protected JSONObject contentJSON;

    public BaseChatGroupInfo() {
        super();
    }

    public BaseChatGroupInfo(String from, String to) {
        super(from, to);
    }

    public BaseChatGroupInfo(JSONObject object) throws JSONException {
        super(object);
        JSONArray array = JSONUtils.getJSONArray(object, "toGroupMembers");
        if (array != null) {
            this.members = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                this.members[i] = array.getString(i);
            }
        }
        this.contentJSON = JSONUtils.getJSONObject(object, "content");

        String s = JSONUtils.getString(contentJSON, "msgType", "");
        // valueOf needs an exact MsgType constant name such as text; any other value throws
        // IllegalArgumentException, not JSONException.
        this.msgType = MsgType.valueOf(s);
    }

    public GroupInfo toGroupInfo(){
        GroupInfo info = new GroupInfo();
        info.groupId = to;
        info.name = name;
        // The same array is shared with the new GroupInfo, not copied.
        info.members = members;
        return info;
    }

}
