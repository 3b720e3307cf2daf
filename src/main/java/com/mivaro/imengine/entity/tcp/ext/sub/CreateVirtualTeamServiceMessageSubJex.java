/*
 * Models a service message announcing that a virtual team was created, possibly with an invited
 * member. It carries the member's uid, nick and company, the team id and name, and the creator's
 * uid, name, company and employee code. It parses from a JSON body of short keys, writes back with
 * the same keys in toJsonBody, and round-trips through a Parcel. getMessageDigest chooses between
 * a self-created format and an invitation format.
 */
package com.mivaro.imengine.entity.tcp.ext.sub;

import android.os.Parcel;
import android.text.TextUtils;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateVirtualTeamServiceMessageSubJex extends ServiceMessageSubJex {
    /**
     * Rebuilds instances through the Parcel constructor, which depends on writeToParcel keeping
     * the same field order.
     */
    public static final Creator<CreateVirtualTeamServiceMessageSubJex> CREATOR = new Creator<CreateVirtualTeamServiceMessageSubJex>() {
        @Override
        public CreateVirtualTeamServiceMessageSubJex createFromParcel(Parcel in) {
            return new CreateVirtualTeamServiceMessageSubJex(in);
        }

        @Override
        public CreateVirtualTeamServiceMessageSubJex[] newArray(int size) {
            return new CreateVirtualTeamServiceMessageSubJex[size];
        }
    };
    public static final String TAG = CreateVirtualTeamServiceMessageSubJex.class.getSimpleName();
    // uid
    public String uid;
    // nick
    public String nick;
    // companyCode
    public String companyCode;
    // companyName
    public String companyName;
    // vtId
    public String vtId;
    // vtName
    public String vtName;
    // creatorUid
    public String creatorUid;
    // creatorName
    public String creatorName;
    // creatorCompanyCode
    public String creatorCompanyCode;
    // creatorCompanyName
    public String creatorCompanyName;
    // creatorEmployeeCode
    public String creatorEmployeeCode;

    public CreateVirtualTeamServiceMessageSubJex() {
    }

    /**
     * The superclass is read first, then eleven strings in a fixed order that writeToParcel
     * repeats exactly. Inserting a field in only one of the two methods would misassign every
     * later field.
     */
    public CreateVirtualTeamServiceMessageSubJex(Parcel in) {
        super(in);
        uid = in.readString();
        nick = in.readString();
        companyCode = in.readString();
        companyName = in.readString();
        vtId = in.readString();
        vtName = in.readString();
        creatorUid = in.readString();
        creatorName = in.readString();
        creatorCompanyCode = in.readString();
        creatorCompanyName = in.readString();
        creatorEmployeeCode = in.readString();
    }

    /**
     * The key for creatorName is "cr", while "ccn" and "cec" hold the creator's company name and
     * employee code. Missing keys give empty strings and a missing "tp" gives 0, so parsing never
     * throws and no parsed field is null.
     */
    public static CreateVirtualTeamServiceMessageSubJex parseMessageSubJexFromJsonBody(JSONObject jsonObject) {
        LogX.i(TAG, "parseMessageSubJexFromJsonBody()");
        CreateVirtualTeamServiceMessageSubJex messageJex = new CreateVirtualTeamServiceMessageSubJex();
        messageJex.setType(jsonObject.optInt("tp"));
        messageJex.setUid(jsonObject.optString("uid"));
        messageJex.setNick(jsonObject.optString("nn"));
        messageJex.setCompanyCode(jsonObject.optString("cc"));
        messageJex.setCompanyName(jsonObject.optString("cn"));
        messageJex.setVtId(jsonObject.optString("vti"));
        messageJex.setVtName(jsonObject.optString("vtn"));
        messageJex.setCreatorName(jsonObject.optString("cr"));
        messageJex.setCreatorCompanyCode(jsonObject.optString("ccc"));
        messageJex.setCreatorCompanyName(jsonObject.optString("ccn"));
        messageJex.setCreatorUid(jsonObject.optString("cuid"));
        messageJex.setCreatorEmployeeCode(jsonObject.optString("cec"));
        return messageJex;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCreatorCompanyCode() {
        return creatorCompanyCode;
    }

    public String getCreatorCompanyName() {
        return creatorCompanyName;
    }

    public String getCreatorEmployeeCode() {
        return creatorEmployeeCode;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public String getCreatorUid() {
        return creatorUid;
    }

    @Override
    public String getMessageDigest() {
        // The choice rests on uid versus creatorUid, and TextUtils.equals counts two nulls as
        // equal. If they match, the format receives creatorName, creatorEmployeeCode and vtName.
        // If not, it receives creatorCompanyName, creatorName, nick and vtName. Either way, vtId
        // and the company code fields do not affect the digest.
        return TextUtils.equals(uid, creatorUid)
                ? ProtocolEngine.getContext().getString(R.string.create_virtual_team_format, creatorName, creatorEmployeeCode, vtName)
                : ProtocolEngine.getContext().getString(R.string.create_virtual_team_and_invite_format, creatorCompanyName, creatorName, nick, vtName);
    }

    @Override
    public int getMessageType() {
        // A fixed type code that does not depend on the parsed "tp" value.
        return 53;
    }

    public String getNick() {
        return nick;
    }

    public String getUid() {
        return uid;
    }

    public String getVtId() {
        return vtId;
    }

    public String getVtName() {
        return vtName;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCreatorCompanyCode(String creatorCompanyCode) {
        this.creatorCompanyCode = creatorCompanyCode;
    }

    public void setCreatorCompanyName(String creatorCompanyName) {
        this.creatorCompanyName = creatorCompanyName;
    }

    public void setCreatorEmployeeCode(String creatorEmployeeCode) {
        this.creatorEmployeeCode = creatorEmployeeCode;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public void setCreatorUid(String creatorUid) {
        this.creatorUid = creatorUid;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVtId(String vtId) {
        this.vtId = vtId;
    }

    public void setVtName(String vtName) {
        this.vtName = vtName;
    }

    @Override
    public String toJsonBody() {
        // Writes the same keys the parser reads, so parsing this output gives back the same field
        // values. Null fields set through setters are left out by putOpt. On a JSONException the
        // method logs it and returns null, because jsonBody is assigned only after toString.
        JSONObject jsonObject = null;
        String jsonBody = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.putOpt("tp", type);
            jsonObject.putOpt("uid", uid);
            jsonObject.putOpt("nn", nick);
            jsonObject.putOpt("cc", companyCode);
            jsonObject.putOpt("cn", companyName);
            jsonObject.putOpt("vti", vtId);
            jsonObject.putOpt("vtn", vtName);
            jsonObject.putOpt("cr", creatorName);
            jsonObject.putOpt("ccc", creatorCompanyCode);
            jsonObject.putOpt("ccn", creatorCompanyName);
            jsonObject.putOpt("cuid", creatorUid);
            jsonObject.putOpt("cec", creatorEmployeeCode);
            jsonBody = jsonObject.toString();
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return jsonBody;
    }

    @Override
    public String toString() {
        return "CreateVirtualTeamServiceMessageSubJex{" +
                "mUid='" + uid + '\'' +
                ", mNick='" + nick + '\'' +
                ", mCompanyCode='" + companyCode + '\'' +
                ", mCompanyName='" + companyName + '\'' +
                ", mVtId='" + vtId + '\'' +
                ", mVtName='" + vtName + '\'' +
                ", mCreatorUid='" + creatorUid + '\'' +
                ", mCreatorName='" + creatorName + '\'' +
                ", mCreatorCompanyCode='" + creatorCompanyCode + '\'' +
                ", mCreatorCompanyName='" + creatorCompanyName + '\'' +
                ", mCreatorEmployeeCode='" + creatorEmployeeCode + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: superclass, the member fields, vtId,
        // vtName, then the five creator fields.
        super.writeToParcel(dest, flags);
        dest.writeString(uid);
        dest.writeString(nick);
        dest.writeString(companyCode);
        dest.writeString(companyName);
        dest.writeString(vtId);
        dest.writeString(vtName);
        dest.writeString(creatorUid);
        dest.writeString(creatorName);
        dest.writeString(creatorCompanyCode);
        dest.writeString(creatorCompanyName);
        dest.writeString(creatorEmployeeCode);
    }
}
