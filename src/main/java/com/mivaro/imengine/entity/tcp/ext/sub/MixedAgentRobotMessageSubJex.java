/*
 * Models an agent-robot message that pairs one image with a list of text items, and converts it
 * between a JSON wire body, a Parcel and a display digest. parseMessageJexFromJsonBody reads only
 * the first entry of "rList" into the image and the text list. toJsonBody writes them back as a
 * one-entry "rList". The Parcel constructor must read the fields in the same order writeToParcel
 * writes them, after the superclass's own fields.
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
 * [新机器人消息结构扩展体] 图文混排
 */

public class MixedAgentRobotMessageSubJex extends AgentRobotMessageSubJex {

    public static final String TAG = MixedAgentRobotMessageSubJex.class.getSimpleName();

    /**
     * Parcelable factory that rebuilds instances through the Parcel constructor, so it depends on
     * the read order kept there.
     */
    public static final Parcelable.Creator<MixedAgentRobotMessageSubJex> CREATOR = new Parcelable.Creator<MixedAgentRobotMessageSubJex>() {
        @Override
        public MixedAgentRobotMessageSubJex createFromParcel(Parcel in) {
            return new MixedAgentRobotMessageSubJex(in);
        }

        @Override
        public MixedAgentRobotMessageSubJex[] newArray(int size) {
            return new MixedAgentRobotMessageSubJex[size];
        }
    };

    /**
     * 扩展体消息内容
     */
    public ArrayList<AgentRobotMessageTextItem> content;

    /**
     * 扩展体消息图片
     */
    public AgentRobotMessageImageItem image;

    /**
     * Builds an instance from a JSON body whose "tp" gives the type, reading only element 0 of
     * "rList" and ignoring any later elements. If "rList" is absent or empty, the result carries
     * just the type, with content and image left null. Once a first result exists, it must hold
     * both an "img" object and a "content" array; otherwise getJSONObject or getJSONArray throws a
     * JSONException, which this method passes to its caller.
     */
    public static MixedAgentRobotMessageSubJex parseMessageJexFromJsonBody(JSONObject jsonBody)
            throws JSONException {
        MixedAgentRobotMessageSubJex subJex = new MixedAgentRobotMessageSubJex();
        subJex.setType(jsonBody.optInt("tp"));

        // 解析rList,目前仅一项
        JSONObject resultBody = null;
        if (jsonBody.has("rList")) {
            JSONArray resultListArray = jsonBody.getJSONArray("rList");
            if (resultListArray != null && resultListArray.length() > 0) {
                resultBody = resultListArray.getJSONObject(0);
            }
        }
        if (null == resultBody) return subJex;

        // 解析图片
        JSONObject imageJsonBody = resultBody.getJSONObject("img");
        AgentRobotMessageImageItem image = AgentRobotMessageImageItem
                .parseSubJexFromJsonObject(imageJsonBody);
        subJex.setImage(image);

        // 解析文本
        JSONArray contentArray = resultBody.getJSONArray("content");
        // An empty "content" array leaves content null rather than an empty list. Items the text
        // parser returns as null are dropped, so the list may be shorter than the array.
        if (contentArray != null && contentArray.length() > 0) {
            ArrayList<AgentRobotMessageTextItem> contentList = new ArrayList<>();
            AgentRobotMessageTextItem item;
            for (int i = 0; i < contentArray.length(); ++i) {
                item = AgentRobotMessageTextItem
                        .parseMessageSubJexFromJsonObject(contentArray.getJSONObject(i));
                if (null == item) continue;
                contentList.add(item);
            }
            subJex.setContent(contentList);
        }
        return subJex;
    }

    public MixedAgentRobotMessageSubJex() {
        super();
    }

    /**
     * Returns the fixed type code 83 for this message kind.
     */
    @Override
    public int getMessageType() {
        return 83;
    }

    /**
     * Joins every non-empty text item with no separator, so items "Hi" and "there" give "Hithere".
     * A null list gives "", and an item with null or empty text is skipped.
     */
    @Override
    public String getMessageDigest() {
        if (null == content) return "";
        StringBuilder builder = new StringBuilder();
        for (AgentRobotMessageTextItem item : content) {
            if (TextUtils.isEmpty(item.getText())) continue;
            builder.append(item.getText());
        }
        return builder.toString();
    }

    /**
     * Writes "content" only when the list is non-null (an empty list writes an empty array) and
     * "img" only when an image is set, skipping null items. It logs and returns null if building
     * the JSON throws.
     */
    @Override
    public String toJsonBody() {
        String jsonBody = null;
        try {
            JSONObject body = new JSONObject();
            body.putOpt("tp", type);

            JSONArray resultListArray = new JSONArray();
            JSONObject result = new JSONObject();

            JSONArray contentArray = new JSONArray();
            if (content != null) {
                for (AgentRobotMessageTextItem item : content) {
                    if (null == item) continue;
                    contentArray.put(item.toJsonObject());
                }
                result.putOpt("content", contentArray);
            }
            if (image != null) {
                result.putOpt("img", image.toJsonObject());
            }
            // The single result object is always wrapped in a one-element "rList", even when it
            // holds neither content nor image, matching the parser, which reads only element 0.
            resultListArray.put(result);
            body.putOpt("rList", resultListArray);
            jsonBody = body.toString();
        } catch (JSONException ex) {
            LogX.e(TAG, ex);
        }
        return jsonBody;
    }

    @Override
    public String toString() {
        return "MixedAgentRobotMessageSubJex{" +
                ", mContent=" + content +
                ", mImage=" + image +
                "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Superclass fields go first, then the text list, then the image. The Parcel constructor reads
     * in exactly this order, so changing one side without the other corrupts the unparcelled
     * object.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(content);
        dest.writeParcelable(image, flags);
    }

    public MixedAgentRobotMessageSubJex(Parcel in) {
        super(in);
        // The text item class loader is passed so the list elements can be recreated when
        // unparcelled.
        this.content =
                in.readArrayList(AgentRobotMessageTextItem.class.getClassLoader());
        this.image =
                in.readParcelable(AgentRobotMessageImageItem.class.getClassLoader());
    }

    public ArrayList<AgentRobotMessageTextItem> getContent() {
        return content;
    }

    public void setContent(ArrayList<AgentRobotMessageTextItem> content) {
        this.content = content;
    }

    public AgentRobotMessageImageItem getImage() {
        return image;
    }

    public void setImage(AgentRobotMessageImageItem image) {
        this.image = image;
    }

}
