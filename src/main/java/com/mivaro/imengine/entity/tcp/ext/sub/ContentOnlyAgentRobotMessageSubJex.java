/*
 * Holds an agent robot message whose body is only a list of text items. It can be built from a
 * JSON body with "tp" and "content" keys, or rebuilt from a Parcel. It converts back to JSON
 * through toJsonBody and to a Parcel through writeToParcel, and getMessageDigest joins the item
 * texts into one preview string. The Parcel constructor must read the superclass state and then
 * the list, in the same order that writeToParcel writes them.
 */
package com.mivaro.imengine.entity.tcp.ext.sub;

import android.os.Parcel;
import android.text.TextUtils;

import com.mivaro.imengine.util.LogX;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentOnlyAgentRobotMessageSubJex extends AgentRobotMessageSubJex {
    /**
     * Rebuilds instances from a Parcel through the Parcel constructor, so it relies on the write
     * and read order staying matched.
     */
    public static final Creator<ContentOnlyAgentRobotMessageSubJex> CREATOR = new Creator<ContentOnlyAgentRobotMessageSubJex>() {
        @Override
        public ContentOnlyAgentRobotMessageSubJex createFromParcel(Parcel in) {
            return new ContentOnlyAgentRobotMessageSubJex(in);
        }

        @Override
        public ContentOnlyAgentRobotMessageSubJex[] newArray(int size) {
            return new ContentOnlyAgentRobotMessageSubJex[size];
        }
    };
    public static final String TAG = ContentOnlyAgentRobotMessageSubJex.class.getSimpleName();

    // content
    public ArrayList<AgentRobotMessageTextItem> content;

    public ContentOnlyAgentRobotMessageSubJex() {
    }

    /**
     * The superclass reads its own fields first. readArrayList then needs
     * AgentRobotMessageTextItem's class loader to rebuild the items that writeList stored.
     */
    public ContentOnlyAgentRobotMessageSubJex(Parcel in) {
        super(in);
        content = in.readArrayList(AgentRobotMessageTextItem.class.getClassLoader());
    }

    /**
     * Unlike the sibling parsers, this one can throw. A "content" value that is not an array makes
     * getJSONArray throw, and an entry that is not an object makes getJSONObject throw, and the
     * JSONException goes to the caller.
     */
    public static ContentOnlyAgentRobotMessageSubJex parseMessageJexFromJsonBody(JSONObject jsonObject) throws JSONException {
        ContentOnlyAgentRobotMessageSubJex messageJex = new ContentOnlyAgentRobotMessageSubJex();
        messageJex.setType(jsonObject.optInt("tp"));
        // If the key is absent, content stays null. If the key holds an empty array, content
        // becomes an empty list, and toJsonBody later writes these two cases differently.
        if (jsonObject.has("content")) {
            JSONArray contentItemList = jsonObject.getJSONArray("content");
            ArrayList<AgentRobotMessageTextItem> contentItems = new ArrayList<>();
            if (contentItemList != null && contentItemList.length() > 0) {
                for (int index = 0; index < contentItemList.length(); index++) {
                    AgentRobotMessageTextItem ms = AgentRobotMessageTextItem.parseMessageSubJexFromJsonObject(contentItemList.getJSONObject(index));
                    // Entries for which the item parser returns null are dropped, so the list can
                    // be shorter than the JSON array.
                    if (ms != null) {
                        contentItems.add(ms);
                    }
                }
            }
            messageJex.setContent(contentItems);
        }
        return messageJex;
    }

    public ArrayList<AgentRobotMessageTextItem> getContent() {
        return content;
    }

    @Override
    public String getMessageDigest() {
        // Null content yields an empty digest. An empty list yields the same result, because the
        // loop never appends.
        if (content == null) return "";
        StringBuilder digest = new StringBuilder();
        // Texts are joined with no separator and empty or null texts are skipped. For example,
        // items "Hi", "" and " there" give "Hi there".
        for (AgentRobotMessageTextItem item : content) {
            if (TextUtils.isEmpty(item.getText())) continue;
            digest.append(item.getText());
        }
        return digest.toString();
    }

    @Override
    public int getMessageType() {
        // A fixed type code that does not depend on the "tp" value parsed into type.
        return 80;
    }

    public void setContent(ArrayList<AgentRobotMessageTextItem> content) {
        this.content = content;
    }

    @Override
    public String toJsonBody() {
        JSONObject jsonObject = null;
        String jsonBody = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.putOpt("tp", type);
            JSONArray contentArray = new JSONArray();
            // When content is null, the "content" key is left out entirely. An empty list is
            // written as [], and null items are skipped.
            if (content != null) {
                for (AgentRobotMessageTextItem item : content) {
                    if (item == null) continue;
                    contentArray.put(item.toJsonObject());
                }
                jsonObject.putOpt("content", contentArray);
            }
            jsonBody = jsonObject.toString();
        } catch (JSONException e) {
            // On a JSONException the method logs it and returns null, because jsonBody is only set
            // after toString succeeds.
            LogX.e(TAG, e);
        }
        return jsonBody;
    }

    @Override
    public String toString() {
        return "ContentOnlyAgentRobotMessageSubJex{" +
                "mContent=" + content +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Must come after the superclass write, matching the read order in the Parcel constructor.
        dest.writeList(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
