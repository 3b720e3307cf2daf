package com.mivaro.imengine.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Error 1005/605 when the user is already in a live meeting: the message names that meeting (JSON: tp, rId).
 */
public class MeetingExistOtherLiveMeetingErrorEntity extends ErrorEntity {

    public int type;
    public String roomId;

    public MeetingExistOtherLiveMeetingErrorEntity(ErrorEntity errorEntity) {
        super(errorEntity);
        try {
            JSONObject json = new JSONObject(errorEntity.getMessage());
            type = json.optInt("tp");
            roomId = json.optString("rId");
        } catch (JSONException | NullPointerException e) {
            // a message that is no JSON object leaves the details unset
        }
    }

    public int getType() {
        return type;
    }

    public String getRoomId() {
        return roomId;
    }
}
