/*
 * Group voice message holding a media id and a dura string from content.voice. Both are saved as a
 * JSON object in the CONTENT column.
 */
package com.telmerex.sdk.im.model;

import android.content.ContentValues;

import com.telmerex.sdk.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupVoiceInfo extends BaseChatGroupInfo {
    public String mediaId = "";
    public String dura = "";

    public GroupVoiceInfo() {

    }

    public GroupVoiceInfo(String from, String toGroupId, String mediaId, String dura) {
        super(from, toGroupId);
        this.mediaId = mediaId;
        this.msgType = MsgType.voice;
        this.dura = dura;
        // Without this the message would keep the base default of user addressing.
        this.mType = Type.group;
    }

    public GroupVoiceInfo(JSONObject object) throws JSONException {
        super(object);
        if (contentJSON != null) {
            JSONObject videoObject = JSONUtils.getJSONObject(contentJSON, "voice");
            if (videoObject != null) {
                this.mediaId = JSONUtils.getString(videoObject, "mediaId", "");
                // Parsing gives dura a fallback of "0", unlike the field's empty-string default
                // that the no-arg constructor keeps.
                this.dura = JSONUtils.getString(videoObject, "dura", "0");
            }
        }
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = getBaseContentValues();
        JSONObject obj = new JSONObject();
        try {
            obj.put("mediaId", mediaId);
            obj.put("dura", dura);
            values.put(ChatInfoColumns.CONTENT, obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            // CONTENT is written empty if the JSON cannot be built.
            values.put(ChatInfoColumns.CONTENT, "");
        }
        return values;
    }
}
