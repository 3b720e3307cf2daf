/*
 * Models a service message about a virtual team that carries only the team id and name, converting
 * between the JSON keys "tp", "vti" and "vtn", a Parcel and a digest. The digest formats the team
 * name into the admin_reject_enter_virtual_team_format string resource. Parsing uses only opt
 * getters, so it never throws, and the Parcel constructor reads the two strings in the order
 * writeToParcel writes them.
 */
package com.mivaro.imengine.entity.tcp.ext.sub;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyApplyRejectServiceMessageSubJex extends ServiceMessageSubJex {

    public static final String TAG = NotifyApplyRejectServiceMessageSubJex.class.getSimpleName();

    public static final Parcelable.Creator<NotifyApplyRejectServiceMessageSubJex> CREATOR = new Parcelable.Creator<NotifyApplyRejectServiceMessageSubJex>() {
        @Override
        public NotifyApplyRejectServiceMessageSubJex createFromParcel(Parcel in) {
            return new NotifyApplyRejectServiceMessageSubJex(in);
        }

        @Override
        public NotifyApplyRejectServiceMessageSubJex[] newArray(int size) {
            return new NotifyApplyRejectServiceMessageSubJex[size];
        }
    };

    /**
     * A missing "tp" gives type 0, and a missing "vti" or "vtn" gives an empty string, because
     * only the opt getters are used.
     */
    public static NotifyApplyRejectServiceMessageSubJex parseMessageSubJexFromJsonBody(JSONObject jsonBody) {
        LogX.i(TAG, "parseMessageSubJexFromJsonBody()");

        NotifyApplyRejectServiceMessageSubJex subjex = new NotifyApplyRejectServiceMessageSubJex();

        subjex.setType(jsonBody.optInt("tp"));
        subjex.setVtId(jsonBody.optString("vti"));
        subjex.setVtName(jsonBody.optString("vtn"));

        return subjex;
    }

    public String vtId;
    public String vtName;

    public NotifyApplyRejectServiceMessageSubJex() {
        super();
    }

    /**
     * Returns the fixed type code 72 for this message kind.
     */
    @Override
    public int getMessageType() {
        return 72;
    }

    /**
     * Needs the context held by ProtocolEngine to resolve the string resource, with vtName as the
     * only format argument.
     */
    @Override
    public String getMessageDigest() {
        return ProtocolEngine.getContext().getString(R.string.admin_reject_enter_virtual_team_format, vtName);
    }

    /**
     * putOpt leaves out null fields instead of writing JSON nulls; a JSONException is logged and
     * null returned.
     */
    @Override
    public String toJsonBody() {
        String jsonBody = null;
        try {
            JSONObject body = new JSONObject();
            body.putOpt("tp", type);
            body.putOpt("vti", vtId);
            body.putOpt("vtn", vtName);

            jsonBody = body.toString();
        } catch (JSONException ex) {
            LogX.e(TAG, ex);
        }
        return jsonBody;
    }

    @Override
    public String toString() {
        return "NotifyApplyRejectServiceMessageSubJex{" +
                "mVtId='" + vtId + '\'' +
                ", mVtName='" + vtName + '\'' +
                '}';
    }

    /**
     * vtId then vtName follow the superclass fields; the Parcel constructor below must read them
     * back in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(vtId);
        dest.writeString(vtName);
    }

    public NotifyApplyRejectServiceMessageSubJex(Parcel in) {
        super(in);
        this.vtId = in.readString();
        this.vtName = in.readString();
    }

    public String getVtId() {
        return vtId;
    }

    public void setVtId(String vtId) {
        this.vtId = vtId;
    }

    public String getVtName() {
        return vtName;
    }

    public void setVtName(String vtName) {
        this.vtName = vtName;
    }
}
