/*
 * One-to-one location message that holds longitude, latitude and address as strings. Incoming
 * messages supply them under content.location; when the message is saved they are packed into a
 * flat JSON object in the CONTENT column.
 */
package com.telmerex.sdk.im.model;

import android.content.ContentValues;

import com.telmerex.sdk.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatLocationInfo extends BaseChatUserInfo {

    public String longitude = "";
    public String latitude = "";
    public String address = "";

    public ChatLocationInfo() {

    }

    /**
     * msgType is set here because the base constructor leaves it null.
     */
    public ChatLocationInfo(String from, String to, String longitude, String latitude,
                            String address) {
        super(from, to);
        this.msgType = MsgType.location;
        this.longitude = longitude;
        this.latitude = latitude;
        this.address = address;
    }

    public ChatLocationInfo(JSONObject object) throws JSONException {
        super(object);
        if (contentJSON != null) {
            JSONObject locationObject = JSONUtils.getJSONObject(contentJSON, "location");
            if (locationObject != null) {
                this.longitude = JSONUtils.getString(locationObject, "longitude", "");
                this.latitude = JSONUtils.getString(locationObject, "latitude", "");
                this.address = JSONUtils.getString(locationObject, "address", "");
            }
        }
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = getBaseContentValues();
        // The stored form drops the location wrapper that incoming JSON uses, so longitude is a
        // top-level key in this object. With org.json, putting a null field value removes that key
        // instead of storing null.
        JSONObject obj = new JSONObject();
        try {
            obj.put("longitude", longitude);
            obj.put("latitude", latitude);
            obj.put("address", address);
            values.put(ChatInfoColumns.CONTENT, obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            values.put(ChatInfoColumns.CONTENT, "");
        }
        return values;
    }

}
