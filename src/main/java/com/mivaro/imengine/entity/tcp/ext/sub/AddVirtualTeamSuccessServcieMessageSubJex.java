/*
 * Describes a notice about joining a virtual team, holding the team id and name and the inviter's
 * name and uid. It round-trips through a JSON body (keys tp, vti, vtn, nn, uid) using toJsonBody
 * and the static parser. It parcels its fields after those of ServiceMessageSubJex. It builds a
 * localized digest from the inviter name and team name, and getMessageType reports code 62.
 */
package com.mivaro.imengine.entity.tcp.ext.sub;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加入虚拟团队消息的扩展部分
 *
 */
public class AddVirtualTeamSuccessServcieMessageSubJex extends ServiceMessageSubJex {

    /**
     * Log tag for JSON errors and parse tracing.
     */
    public static final String TAG = AddVirtualTeamSuccessServcieMessageSubJex.class.getSimpleName();

    /**
     * 加入的虚拟团队ID
     */
    public String mVtId;

    /**
     * 加入的虚拟团队名称
     */
    public String mVtName;

    /**
     * 邀请人名称
     */
    public String mInviterName;

    /**
     * 邀请人Uid
     */
    public String mInviterUid;

    /**
     * Used by the static parser before setters fill the fields.
     */
    public AddVirtualTeamSuccessServcieMessageSubJex() {
    }

    public String getInviterName() {
        return mInviterName;
    }

    public String getInviterUid() {
        return mInviterUid;
    }

    public String getVtId() {
        return mVtId;
    }

    public String getVtName() {
        return mVtName;
    }

    public void setInviterName(String inviterName) {
        mInviterName = inviterName;
    }

    public void setInviterUid(String inviterUid) {
        mInviterUid = inviterUid;
    }

    public void setVtId(String vtId) {
        mVtId = vtId;
    }

    public void setVtName(String vtName) {
        mVtName = vtName;
    }

    @Override
    public String toJsonBody() {
        // Null is returned if building the JSON throws; putOpt leaves out any field that is null.
        String ret = null;
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.putOpt("tp", getType());
            jsonObject.putOpt("vti", mVtId);
            jsonObject.putOpt("vtn", mVtName);
            jsonObject.putOpt("nn", mInviterName);
            // Here nn and uid hold the inviter's data, while the member-added subtype uses the
            // same keys for the invitee.
            jsonObject.putOpt("uid", mInviterUid);

            ret = jsonObject.toString();
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return ret;
    }

    @Override
    public String toString() {
        return "AddVirtualTeamSuccessServcieMessageSubJex{" +
                "mVtId='" + mVtId + '\'' +
                ", mVtName='" + mVtName + '\'' +
                ", mInviterName='" + mInviterName + '\'' +
                ", mInviterUid='" + mInviterUid + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields go first, matching super(in) in the Parcel constructor, followed by
        // four strings in the order that constructor reads them.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mVtId);
        dest.writeString(this.mVtName);
        dest.writeString(this.mInviterName);
        dest.writeString(this.mInviterUid);
    }

    /**
     * Reads team id, team name, inviter name and inviter uid, mirroring writeToParcel.
     */
    public AddVirtualTeamSuccessServcieMessageSubJex(Parcel in) {
        super(in);
        this.mVtId = in.readString();
        this.mVtName = in.readString();
        this.mInviterName = in.readString();
        this.mInviterUid = in.readString();
    }

    /**
     * Creator Android uses to rebuild this subtype from a Parcel.
     */
    public static final Parcelable.Creator<AddVirtualTeamSuccessServcieMessageSubJex> CREATOR = new Parcelable.Creator<AddVirtualTeamSuccessServcieMessageSubJex>() {
        @Override
        public AddVirtualTeamSuccessServcieMessageSubJex createFromParcel(Parcel source) {
            return new AddVirtualTeamSuccessServcieMessageSubJex(source);
        }

        @Override
        public AddVirtualTeamSuccessServcieMessageSubJex[] newArray(int size) {
            return new AddVirtualTeamSuccessServcieMessageSubJex[size];
        }
    };


    /**
     * jsonObject must not be null. Missing keys become empty strings, so a body from toJsonBody
     * with a null team name parses back with mVtName set to "".
     */
    public static AddVirtualTeamSuccessServcieMessageSubJex parseMessageSubJexFromJsonBody(JSONObject jsonObject) {
        LogX.i(TAG, "parseMessageSubJexFromJsonBody()");
        AddVirtualTeamSuccessServcieMessageSubJex value = new AddVirtualTeamSuccessServcieMessageSubJex();
        value.setType(jsonObject.optInt("tp"));
        value.setVtId(jsonObject.optString("vti"));
        value.setVtName(jsonObject.optString("vtn"));
        value.setInviterName(jsonObject.optString("nn"));
        value.setInviterUid(jsonObject.optString("uid"));
        return value;
    }

    @Override
    public String getMessageDigest() {
        String format;
        // Needs the ProtocolEngine context to be set. The format arguments are the inviter name,
        // then the team name.
        format = ProtocolEngine.getContext().getString(R.string.add_virtual_team_success_format, mInviterName, mVtName);
        return format;
    }

    /**
     * Fixed subtype code, distinct from the 57 of the member-added subtype.
     */
    @Override
    public int getMessageType() {
        return 62;
    }
}
