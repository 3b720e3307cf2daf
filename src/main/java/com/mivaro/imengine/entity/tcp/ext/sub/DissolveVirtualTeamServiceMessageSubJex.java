/*
 * Models a service message reporting that a virtual team was dissolved, carrying the team id and
 * name. It parses from the "tp", "vti" and "vtn" JSON keys and serializes back with the same keys.
 * It round-trips through a Parcel by writing the superclass state and then the two strings, and
 * its digest formats a localized string around vtName.
 */
package com.mivaro.imengine.entity.tcp.ext.sub;

import android.os.Parcel;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

public class DissolveVirtualTeamServiceMessageSubJex extends ServiceMessageSubJex {
    /**
     * Rebuilds instances through the Parcel constructor, which must read fields in writeToParcel's
     * order.
     */
    public static final Creator<DissolveVirtualTeamServiceMessageSubJex> CREATOR = new Creator<DissolveVirtualTeamServiceMessageSubJex>() {
        @Override
        public DissolveVirtualTeamServiceMessageSubJex createFromParcel(Parcel in) {
            return new DissolveVirtualTeamServiceMessageSubJex(in);
        }

        @Override
        public DissolveVirtualTeamServiceMessageSubJex[] newArray(int size) {
            return new DissolveVirtualTeamServiceMessageSubJex[size];
        }
    };
    public static final String TAG = DissolveVirtualTeamServiceMessageSubJex.class
            .getSimpleName();
    // vtId
    public String vtId;
    // vtName
    public String vtName;

    public DissolveVirtualTeamServiceMessageSubJex() {
    }

    /**
     * Reads the superclass first, then vtId and vtName, in the order writeToParcel wrote them.
     */
    public DissolveVirtualTeamServiceMessageSubJex(Parcel in) {
        super(in);
        vtId = in.readString();
        vtName = in.readString();
    }

    /**
     * Missing keys give empty strings and a missing "tp" gives 0. The parser never throws and
     * leaves no field null.
     */
    public static DissolveVirtualTeamServiceMessageSubJex parseMessageSubJexFromJsonBody(JSONObject jsonObject) {
        LogX.i(TAG, "parseMessageSubJexFromJsonBody()");
        DissolveVirtualTeamServiceMessageSubJex messageJex = new DissolveVirtualTeamServiceMessageSubJex();
        messageJex.setType(jsonObject.optInt("tp"));
        messageJex.setVtId(jsonObject.optString("vti"));
        messageJex.setVtName(jsonObject.optString("vtn"));
        return messageJex;
    }

    @Override
    public String getMessageDigest() {
        // Only the team name is passed to the format, so vtId does not affect the digest.
        return ProtocolEngine.getContext().getString(R.string.dissolve_virtual_team_format, vtName);
    }

    @Override
    public int getMessageType() {
        // A fixed type code that does not depend on the parsed "tp" value.
        return 61;
    }

    public String getVtId() {
        return vtId;
    }

    public String getVtName() {
        return vtName;
    }

    public void setVtId(String vtId) {
        this.vtId = vtId;
    }

    public void setVtName(String vtName) {
        this.vtName = vtName;
    }

    @Override
    public String toJsonBody() {
        // putOpt leaves out the key of any null field. If a JSONException occurs, it is logged and
        // null is returned.
        JSONObject jsonObject = null;
        String jsonBody = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.putOpt("tp", type);
            jsonObject.putOpt("vti", vtId);
            jsonObject.putOpt("vtn", vtName);
            jsonBody = jsonObject.toString();
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return jsonBody;
    }

    @Override
    public String toString() {
        return "DissolveVirtualTeamServiceMessageSubJex{" +
                "mVtId='" + vtId + '\'' +
                ", mVtName='" + vtName + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must keep the same order as the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(vtId);
        dest.writeString(vtName);
    }
}
