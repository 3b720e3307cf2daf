package com.mivaro.imengine.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Error 1003 of a meeting join: the user is already a member of that meeting; the message names it (JSON: tp, mId, md, rt).
 */
public class MeetingMemberExistsErrorEntity extends ErrorEntity {

    public int type;
    public String meetingId;
    public int mode;
    public int roomType;

    public MeetingMemberExistsErrorEntity(ErrorEntity errorEntity) {
        super(errorEntity);
        try {
            JSONObject json = new JSONObject(errorEntity.getMessage());
            type = json.optInt("tp");
            meetingId = json.optString("mId");
            mode = json.optInt("md");
            roomType = json.optInt("rt");
        } catch (JSONException | NullPointerException e) {
            // a message that is no JSON object leaves the details unset
        }
    }

    public int getType() {
        return type;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public int getMode() {
        return mode;
    }

    public int getRoomType() {
        return roomType;
    }
}
