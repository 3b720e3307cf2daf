/*
 * Describes a notice that someone was added to a virtual team, carrying the invitee, their
 * top-level company, the team and the inviter. It converts to a JSON body with short keys and back
 * again through the static parser. The superclass type value goes into that JSON as tp. It parcels
 * its own fields after those of ServiceMessageSubJex. For display, getMessageDigest picks one of
 * two localized strings by comparing the invitee's company code with the logged-in account's, and
 * getMessageType reports code 57.
 */
package com.mivaro.imengine.entity.tcp.ext.sub;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增虚拟员工消息的扩展部分
 *
 */
public class AddVirtualTeamMemberServiceMessageSubJex extends ServiceMessageSubJex {

    /**
     * Log tag for JSON errors and parse tracing.
     */
    public static final String TAG = AddVirtualTeamMemberServiceMessageSubJex.class.getSimpleName();


    /**
     * 一级公司被邀请人UID
     */
    public String mUid;

    /**
     * 被邀请人的昵称
     */
    public String mNick;

    /**
     * 一级公司Code
     */
    public String mCompanyCode;
    /**
     * 一级公司名称
     */
    public String mCompanyName;

    /**
     * 虚拟团队ID
     */
    public String mVtId;

    /**
     * 虚拟团队名称
     */
    public String mVtName;
    /**
     * 邀请人的EmployeeCode
     */
    public String mCreatorEmployeeCode;

    /**
     * 被邀请人的权限
     */
    public int mAuthType;


    public int getAuthType() {
        return mAuthType;
    }

    public String getCompanyCode() {
        return mCompanyCode;
    }

    public String getCompanyName() {
        return mCompanyName;
    }

    public String getCreatorEmployeeCode() {
        return mCreatorEmployeeCode;
    }

    public String getNick() {
        return mNick;
    }

    public String getUid() {
        return mUid;
    }

    public String getVtId() {
        return mVtId;
    }

    public String getVtName() {
        return mVtName;
    }

    public void setAuthType(int authType) {
        mAuthType = authType;
    }

    public void setCompanyCode(String companyCode) {
        mCompanyCode = companyCode;
    }

    public void setCompanyName(String companyName) {
        mCompanyName = companyName;
    }

    public void setCreatorEmployeeCode(String creatorEmployeeCode) {
        mCreatorEmployeeCode = creatorEmployeeCode;
    }

    public void setNick(String nick) {
        mNick = nick;
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    public void setVtId(String vtId) {
        mVtId = vtId;
    }

    public void setVtName(String vtName) {
        mVtName = vtName;
    }

    @Override
    public String toJsonBody() {
        // Stays null if building the JSON throws, so callers must handle a null body.
        String ret = null;
        try {
            JSONObject jsonObject = new JSONObject();

            // putOpt skips null values, so a null string field is left out of the body entirely
            // rather than written as JSON null. The int values tp and au are written on every
            // successful call.
            jsonObject.putOpt("tp", getType());
            jsonObject.putOpt("uid", mUid);
            jsonObject.putOpt("nn", mNick);
            jsonObject.putOpt("cc", mCompanyCode);
            jsonObject.putOpt("cn", mCompanyName);
            jsonObject.putOpt("vti", mVtId);
            jsonObject.putOpt("vtn", mVtName);
            jsonObject.putOpt("cec", mCreatorEmployeeCode);
            jsonObject.putOpt("au", mAuthType);
            ret = jsonObject.toString();
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }


        return ret;
    }

    @Override
    public String toString() {
        return "AddVirtualTeamMemberServiceMessageSubJex{" +
                "mUid='" + mUid + '\'' +
                ", mNick='" + mNick + '\'' +
                ", mCompanyCode='" + mCompanyCode + '\'' +
                ", mCompanyName='" + mCompanyName + '\'' +
                ", mVtId='" + mVtId + '\'' +
                ", mVtName='" + mVtName + '\'' +
                ", mCreatorEmployeeCode='" + mCreatorEmployeeCode + '\'' +
                ", mAuthType=" + mAuthType +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields go first. The Parcel constructor also calls super(in) first, so the
        // subclass fields line up.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mUid);
        dest.writeString(this.mNick);
        dest.writeString(this.mCompanyCode);
        dest.writeString(this.mCompanyName);
        dest.writeString(this.mVtId);
        dest.writeString(this.mVtName);
        dest.writeString(this.mCreatorEmployeeCode);
        dest.writeInt(this.mAuthType);
    }

    /**
     * Creator Android uses to rebuild this subtype from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<AddVirtualTeamMemberServiceMessageSubJex> CREATOR = new Parcelable.Creator<AddVirtualTeamMemberServiceMessageSubJex>() {
        @Override
        public AddVirtualTeamMemberServiceMessageSubJex createFromParcel(Parcel source) {
            return new AddVirtualTeamMemberServiceMessageSubJex(source);
        }

        @Override
        public AddVirtualTeamMemberServiceMessageSubJex[] newArray(int size) {
            return new AddVirtualTeamMemberServiceMessageSubJex[size];
        }
    };

    /**
     * Used by the static parser, which then fills the fields through setters.
     */
    public AddVirtualTeamMemberServiceMessageSubJex() {
    }

    /**
     * Reads in the same order writeToParcel writes: superclass data, then seven strings, then the
     * auth int.
     */
    public AddVirtualTeamMemberServiceMessageSubJex(Parcel in) {
        super(in);
        this.mUid = in.readString();
        this.mNick = in.readString();
        this.mCompanyCode = in.readString();
        this.mCompanyName = in.readString();
        this.mVtId = in.readString();
        this.mVtName = in.readString();
        this.mCreatorEmployeeCode = in.readString();
        this.mAuthType = in.readInt();
    }

    /**
     * Builds an instance from an already parsed object, which must not be null because optInt is
     * called on it directly. Missing keys become empty strings or 0. For example, a null mNick
     * that toJsonBody omitted comes back as "" after a round trip, and a missing au becomes 0.
     */
    public static AddVirtualTeamMemberServiceMessageSubJex parseMessageSubJexFromJsonBody(JSONObject jsonObject) {
        LogX.i(TAG, "parseMessageSubJexFromJsonBody()");
        AddVirtualTeamMemberServiceMessageSubJex value = new AddVirtualTeamMemberServiceMessageSubJex();

        value.setType(jsonObject.optInt("tp"));
        value.setUid(jsonObject.optString("uid"));
        value.setNick(jsonObject.optString("nn"));
        value.setCompanyCode(jsonObject.optString("cc"));
        value.setCompanyName(jsonObject.optString("cn"));
        value.setVtId(jsonObject.optString("vti"));
        value.setVtName(jsonObject.optString("vtn"));
        value.setCreatorEmployeeCode(jsonObject.optString("cec"));
        value.setAuthType(jsonObject.optInt("au"));

        return value;
    }

    /**
     * Needs a logged-in account and an initialized ProtocolEngine context. TextUtils.equals treats
     * two nulls as equal, so a null code on both sides takes the own-company branch.
     */
    @Override
    public String getMessageDigest() {
        String format;
        String myCompanyCode = LoginAccountManager.getAccount().getCompanyCode();
        // Example: an invitee code C1 and an account code C1 fill the first format with the nick,
        // the inviter employee code and the team name. An invitee code C2 instead fills the
        // partner format with the company name, the nick and the team name.
        if (TextUtils.equals(mCompanyCode, myCompanyCode)) {
            // 我的一级公司下的用户邀请
            format = ProtocolEngine.getContext().getString(R.string.add_virtual_team_member_format, mNick, mCreatorEmployeeCode, mVtName);
        } else {
            // 合作用户邀请
            format = ProtocolEngine.getContext().getString(R.string.cooperative_user_add_virtual_team_member_format, mCompanyName, mNick, mVtName);
        }
        return format;
    }

    /**
     * Fixed subtype code for this class, distinct from the 62 returned by the join-success
     * subtype.
     */
    @Override
    public int getMessageType() {
        return 57;
    }
}
