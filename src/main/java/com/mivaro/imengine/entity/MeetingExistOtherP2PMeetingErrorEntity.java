package com.mivaro.imengine.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Error 1005/605 when the user is already in a point-to-point call: the message names it (JSON: tp, cId).
 */
public class MeetingExistOtherP2PMeetingErrorEntity extends ErrorEntity {

    public int type;
    public String callId;

    public MeetingExistOtherP2PMeetingErrorEntity(ErrorEntity errorEntity) {
        super(errorEntity);
        try {
            JSONObject json = new JSONObject(errorEntity.getMessage());
            type = json.optInt("tp");
            callId = json.optString("cId");
        } catch (JSONException | NullPointerException e) {
            // a message that is no JSON object leaves the details unset
        }
    }

    public int getType() {
        return type;
    }

    public String getCallId() {
        return callId;
    }
}
