/*
 * Holds a robot-agent message made of two lists of text items under the JSON keys "content" and
 * "linkedList", and moves it between JSON and an Android Parcel. The static parser builds an
 * instance from a received JSON object, and toJsonBody writes the same keys back. The Parcel
 * constructor and writeToParcel copy both lists after the parent's fields. The digest is built
 * from content items only, and the message type is fixed at 82.
 */
package com.mivaro.imengine.entity.tcp.ext.sub;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivaro.imengine.util.LogX;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带链接的客服机器人消息
 * 
 */
public class LinkAgentRobotMessageSubJex extends AgentRobotMessageSubJex {

    /**
     * Each list stays null when its key is absent from the parsed JSON, and becomes an empty list
     * when the key holds an empty array; toJsonBody omits the key for a null list but writes an
     * empty array for an empty one.
     */
    public ArrayList<AgentRobotMessageTextItem> contentItems;
    public ArrayList<AgentRobotMessageTextItem> linkItems;

    /**
     * Throws JSONException when a present key does not hold an array or an element is not a JSON
     * object, so one bad entry fails the whole parse; items the item parser returns as null are
     * dropped.
     */
    public static LinkAgentRobotMessageSubJex parseMessageJexFromJsonBody(JSONObject jsonObject) throws JSONException {
        LinkAgentRobotMessageSubJex item = new LinkAgentRobotMessageSubJex();
        // A missing "tp" gives type 0 through optInt's default.
        item.setType(jsonObject.optInt("tp"));

        if (jsonObject.has("content")) {
            JSONArray jsonArray = jsonObject.getJSONArray("content");
            ArrayList<AgentRobotMessageTextItem> list = new ArrayList<AgentRobotMessageTextItem>();
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemObject = jsonArray.getJSONObject(i);
                    AgentRobotMessageTextItem itemSub = AgentRobotMessageTextItem
                            .parseMessageSubJexFromJsonObject(itemObject);
                    if (itemSub != null) {
                        list.add(itemSub);
                    }
                }
            }
            item.setContent(list);
        }

        if (jsonObject.has("linkedList")) {
            JSONArray jsonArray = jsonObject.getJSONArray("linkedList");
            ArrayList<AgentRobotMessageTextItem> list = new ArrayList<AgentRobotMessageTextItem>();
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemObject = jsonArray.getJSONObject(i);
                    AgentRobotMessageTextItem itemSub = AgentRobotMessageTextItem
                            .parseMessageSubJexFromJsonObject(itemObject);
                    if (itemSub != null) {
                        list.add(itemSub);
                    }
                }
            }
            item.setLinkList(list);
        }

        return item;
    }

    public LinkAgentRobotMessageSubJex() {
    }

    /**
     * Reads must follow writeToParcel exactly: parent fields first, then content, then links; a
     * list written as null reads back as null.
     */
    public LinkAgentRobotMessageSubJex(Parcel in) {
        super(in);
        contentItems = in.readArrayList(AgentRobotMessageTextItem.class.getClassLoader());
        linkItems = in.readArrayList(AgentRobotMessageTextItem.class.getClassLoader());
    }

    @Override
    public String getMessageDigest() {
        // Joins every content item's text with no separator and skips empty texts, so "Go to ", ""
        // and "help" give "Go to help"; link items never contribute.
        if (contentItems == null) {
            return "";
        }
        StringBuilder digest = new StringBuilder();
        for (AgentRobotMessageTextItem item : contentItems) {
            if (TextUtils.isEmpty(item.getText())) {
                continue;
            }
            digest.append(item.getText());
        }
        return digest.toString();
    }

    @Override
    public int getMessageType() {
        return 82;
    }

    public ArrayList<AgentRobotMessageTextItem> getContent() {
        return contentItems;
    }

    public ArrayList<AgentRobotMessageTextItem> getLinkList() {
        return linkItems;
    }

    public void setContent(ArrayList<AgentRobotMessageTextItem> contentItems) {
        this.contentItems = contentItems;
    }

    public void setLinkList(ArrayList<AgentRobotMessageTextItem> linkItems) {
        this.linkItems = linkItems;
    }

    /**
     * @see Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * @see Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first so that super(in) in the Parcel constructor reads them before the
        // lists.
        super.writeToParcel(dest, flags);
        dest.writeList(contentItems);
        dest.writeList(linkItems);
    }

    /**
     * 序列化创建器
     */
    public static final Creator<LinkAgentRobotMessageSubJex> CREATOR = new Creator<LinkAgentRobotMessageSubJex>() {

        @Override
        public LinkAgentRobotMessageSubJex createFromParcel(Parcel in) {
            return new LinkAgentRobotMessageSubJex(in);
        }

        @Override
        public LinkAgentRobotMessageSubJex[] newArray(int size) {
            return new LinkAgentRobotMessageSubJex[size];
        }
    };

    public static final String simpleClassName = LinkAgentRobotMessageSubJex.class.getSimpleName();

    @Override
    public String toJsonBody() {
        String jsonBody = null;
        try {
            JSONObject jsonObject = new JSONObject();
            // putOpt skips null values, so only the non-null lists below produce keys.
            jsonObject.putOpt("tp", type);

            JSONArray contentsJsonArray = new JSONArray();
            if (this.contentItems != null) {
                for (AgentRobotMessageTextItem item : contentItems) {
                    if (item == null) {
                        continue;
                    }
                    contentsJsonArray.put(item.toJsonObject());
                }
                jsonObject.putOpt("content", contentsJsonArray);
            }

            if (this.linkItems != null) {
                JSONArray linkJsonArray = new JSONArray();
                for (AgentRobotMessageTextItem item : linkItems) {
                    if (item == null) {
                        continue;
                    }
                    linkJsonArray.put(item.toJsonObject());
                }
                jsonObject.putOpt("linkedList", linkJsonArray);
            }

            jsonBody = jsonObject.toString();

        } catch (JSONException e) {
            LogX.e(simpleClassName, e);
        }
        // Returns null when building the JSON fails; the exception is only logged.
        return jsonBody;
    }

    @Override
    public String toString() {
        return "LinkAgentRobotMessageSubJex{" + "mContent=" + contentItems + ", mLinkList=" + linkItems + '}';
    }
}
