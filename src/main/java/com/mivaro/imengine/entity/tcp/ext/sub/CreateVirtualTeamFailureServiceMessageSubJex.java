/*
 * Models a service message reporting that creating a virtual team failed, with the affected user,
 * their company, the team name and the creator. Instances come from a JSON body with short keys
 * ("uid", "nn", "cc", "cn", "vtn", "ccc", "cuid") or from a Parcel. They go back out through
 * toJsonBody, which uses the same keys, and writeToParcel. getMessageDigest picks one of two
 * localized formats, depending on whether the user is the creator.
 */
package com.mivaro.imengine.entity.tcp.ext.sub;

import android.os.Parcel;
import android.text.TextUtils;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateVirtualTeamFailureServiceMessageSubJex extends ServiceMessageSubJex {
    /**
     * Rebuilds instances through the Parcel constructor, so the read and write order must stay
     * matched.
     */
    public static final Creator<CreateVirtualTeamFailureServiceMessageSubJex> CREATOR = new Creator<CreateVirtualTeamFailureServiceMessageSubJex>() {
        @Override
        public CreateVirtualTeamFailureServiceMessageSubJex createFromParcel(Parcel in) {
            return new CreateVirtualTeamFailureServiceMessageSubJex(in);
        }

        @Override
        public CreateVirtualTeamFailureServiceMessageSubJex[] newArray(int size) {
            return new CreateVirtualTeamFailureServiceMessageSubJex[size];
        }
    };
    public static final String TAG = CreateVirtualTeamFailureServiceMessageSubJex.class.getSimpleName();
    // uid
    public String uid;
    // nick
    public String nick;
    // companyCode
    public String companyCode;
    // companyName
    public String companyName;
    // vtName
    public String vtName;
    // creatorUid
    public String creatorUid;
    // creatorCompanyCode
    public String creatorCompanyCode;

    public CreateVirtualTeamFailureServiceMessageSubJex() {
    }

    /**
     * The superclass state is read first, then the seven strings in the exact order writeToParcel
     * writes them. The JSON key order differs from this, and reordering either Parcel method alone
     * would shift every field.
     */
    public CreateVirtualTeamFailureServiceMessageSubJex(Parcel in) {
        super(in);
        uid = in.readString();
        nick = in.readString();
        companyCode = in.readString();
        companyName = in.readString();
        vtName = in.readString();
        creatorUid = in.readString();
        creatorCompanyCode = in.readString();
    }

    /**
     * Missing keys give empty strings and a missing "tp" gives 0, so this never throws. Fields
     * parsed here are never null, which means toJsonBody writes every key back, even empty ones.
     */
    public static CreateVirtualTeamFailureServiceMessageSubJex parseMessageSubJexFromJsonBody(JSONObject jsonObject) {
        LogX.i(TAG, "parseMessageSubJexFromJsonBody()");
        CreateVirtualTeamFailureServiceMessageSubJex messageJex = new CreateVirtualTeamFailureServiceMessageSubJex();
        messageJex.setType(jsonObject.optInt("tp"));
        messageJex.setUid(jsonObject.optString("uid"));
        messageJex.setNick(jsonObject.optString("nn"));
        messageJex.setCompanyCode(jsonObject.optString("cc"));
        messageJex.setCompanyName(jsonObject.optString("cn"));
        messageJex.setVtName(jsonObject.optString("vtn"));
        messageJex.setCreatorCompanyCode(jsonObject.optString("ccc"));
        messageJex.setCreatorUid(jsonObject.optString("cuid"));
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

    public String getCreatorUid() {
        return creatorUid;
    }

    @Override
    public String getMessageDigest() {
        // TextUtils.equals treats two nulls as equal, so an instance with neither uid nor
        // creatorUid set takes the first branch. For example, uid "u1" with creatorUid "u1"
        // formats only vtName. With creatorUid "u2", the second format gets companyName, nick and
        // then vtName twice, in the third and fourth argument positions.
        return TextUtils.equals(uid, creatorUid)
                ? ProtocolEngine.getContext().getString(R.string.create_virtual_team_failure_format, vtName)
                : ProtocolEngine.getContext().getString(R.string.create_virtual_team_and_invite_failure_format,
                companyName, nick, vtName, vtName);
    }

    @Override
    public int getMessageType() {
        // A fixed type code that does not depend on the parsed "tp" value.
        return 55;
    }

    public String getNick() {
        return nick;
    }

    public String getUid() {
        return uid;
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

    public void setCreatorUid(String creatorUid) {
        this.creatorUid = creatorUid;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVtName(String vtName) {
        this.vtName = vtName;
    }

    @Override
    public String toJsonBody() {
        // putOpt leaves out the key of any null field. This matters only for instances filled
        // through setters, because parsed fields are at least empty strings. On a JSONException
        // the method logs it and returns null.
        JSONObject jsonObject = null;
        String jsonBody = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.putOpt("tp", type);
            jsonObject.putOpt("uid", uid);
            jsonObject.putOpt("nn", nick);
            jsonObject.putOpt("cc", companyCode);
            jsonObject.putOpt("cn", companyName);
            jsonObject.putOpt("vtn", vtName);
            jsonObject.putOpt("ccc", creatorCompanyCode);
            jsonObject.putOpt("cuid", creatorUid);
            jsonBody = jsonObject.toString();
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return jsonBody;
    }

    @Override
    public String toString() {
        return "CreateVirtualTeamFailureServiceMessageSubJex{" +
                "mUid='" + uid + '\'' +
                ", mNick='" + nick + '\'' +
                ", mCompanyCode='" + companyCode + '\'' +
                ", mCompanyName='" + companyName + '\'' +
                ", mVtName='" + vtName + '\'' +
                ", mCreatorUid='" + creatorUid + '\'' +
                ", mCreatorCompanyCode='" + creatorCompanyCode + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must mirror the Parcel constructor: superclass first, then uid, nick, companyCode,
        // companyName, vtName, creatorUid and creatorCompanyCode.
        super.writeToParcel(dest, flags);
        dest.writeString(uid);
        dest.writeString(nick);
        dest.writeString(companyCode);
        dest.writeString(companyName);
        dest.writeString(vtName);
        dest.writeString(creatorUid);
        dest.writeString(creatorCompanyCode);
    }
}
