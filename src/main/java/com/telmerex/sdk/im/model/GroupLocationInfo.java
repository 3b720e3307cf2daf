/*
 * Group location message. Longitude, latitude and address strings are read from content.location
 * of an incoming group message and saved as a flat JSON object in the CONTENT column, while the
 * member list and group name come from the shared group base.
 */
package com.telmerex.sdk.im.model;

import android.content.ContentValues;

import com.telmerex.sdk.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupLocationInfo extends BaseChatGroupInfo {
    public String longitude = "";
    public String latitude = "";
    public String address = "";

    public GroupLocationInfo() {

    }

    public GroupLocationInfo(String from, String toGroupId, String longitude, String latitude,
                             String address) {
        super(from, toGroupId);
        this.msgType = MsgType.location;
        this.longitude = longitude;
        this.latitude = latitude;
        this.address = address;
        // Forces group addressing, since the base constructor leaves mType at user.
        this.mType = Type.group;
    }

    public GroupLocationInfo(JSONObject object) throws JSONException {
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
        // The stored JSON drops the location wrapper, and a null field is left out because
        // org.json removes a key that is put with null. If building the object fails, CONTENT
        // becomes empty.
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
