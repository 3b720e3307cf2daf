package com.mivaro.imengine.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Error 603: the user is already a member of another voice room; the message holds its id (JSON: rId).
 */
public class VRoomMemberExistErrorEntity extends ErrorEntity {

    public String roomId;

    public VRoomMemberExistErrorEntity(ErrorEntity errorEntity) {
        super(errorEntity);
        try {
            JSONObject json = new JSONObject(errorEntity.getMessage());
            roomId = json.optString("rId");
        } catch (JSONException | NullPointerException e) {
            // a message that is no JSON object leaves the details unset
        }
    }

    public String getRoomId() {
        return roomId;
    }
}
