package com.mivaro.imengine.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Error 1005/605 when the user is already in a live meeting: the message names that meeting (JSON: tp, rId, and the
 * room's number as roomNo, the key the live-room replies use).
 */
public class MeetingExistOtherLiveMeetingErrorEntity extends ErrorEntity {

    public int type;
    public String roomId;
    public String roomNumber;

    public MeetingExistOtherLiveMeetingErrorEntity(ErrorEntity errorEntity) {
        super(errorEntity);
        try {
            JSONObject json = new JSONObject(errorEntity.getMessage());
            type = json.optInt("tp");
            roomId = json.optString("rId");
            roomNumber = json.optString("roomNo");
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

    public String getRoomNumber() {
        return roomNumber;
    }
}
