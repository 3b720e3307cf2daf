/*
 * Models a service message saying a user declined to join a virtual team. It carries the user id,
 * nickname, company code and name, and the team id and name. The static parser fills an instance
 * from a JSON body, toJsonBody writes the same keys back as a string, and the Parcel constructor
 * restores the fields in the order writeToParcel writes them after the base part. getMessageDigest
 * picks a same-company or cooperative format by comparing the message's company code with the
 * logged-in account's code.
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

public class ConfirmJoinVirtualTeamDisagreeServiceMessageSubJex extends ServiceMessageSubJex {

    public static final String TAG = ConfirmJoinVirtualTeamDisagreeServiceMessageSubJex.class.getSimpleName();

    /**
     * These keys use the same strings as the agree message, but here the team id is handled before
     * the team name in JSON and in the parcel.
     */
    private static final String KEY_USER_ID = "uid";
    private static final String KEY_NICK_NAME = "nn";
    private static final String KEY_COMPANY_CODE = "cc";
    private static final String KEY_COMPANY_NAME = "cn";
    private static final String KEY_VIRTUAL_TEAM_ID = "vti";
    private static final String KEY_VIRTUAL_TEAM_NAME = "vtn";

    public String uid;
    public String nick;
    public String companyCode;
    public String companyName;
    public String vtId;
    public String vtName;

    /**
     * Absent keys yield type 0 and empty strings through optInt and optString, so an empty body
     * never leaves a string field null.
     */
    public static ConfirmJoinVirtualTeamDisagreeServiceMessageSubJex parseMessageSubJexFromJsonBody(JSONObject body) {

        LogX.i(TAG, "parseMessageSubJexFromJsonBody()");

        ConfirmJoinVirtualTeamDisagreeServiceMessageSubJex subJex = new ConfirmJoinVirtualTeamDisagreeServiceMessageSubJex();
        subJex.setType(body.optInt("tp"));
        subJex.setUid(body.optString(KEY_USER_ID));
        subJex.setNick(body.optString(KEY_NICK_NAME));
        subJex.setCompanyCode(body.optString(KEY_COMPANY_CODE));
        subJex.setCompanyName(body.optString(KEY_COMPANY_NAME));
        subJex.setVtId(body.optString(KEY_VIRTUAL_TEAM_ID));
        subJex.setVtName(body.optString(KEY_VIRTUAL_TEAM_NAME));

        return subJex;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public String getCompanyName() {
        return companyName;
    }

    /**
     * TextUtils.equals is null-safe and counts two nulls as equal. A match, such as "c1" against
     * "c1", formats with nick and vtName. A mismatch, such as "c1" against "c2", formats with
     * companyName, nick and vtName, in that order. Both the account and the context are fetched on
     * every call.
     */
    @Override
    public String getMessageDigest() {

        return TextUtils.equals(companyCode, LoginAccountManager.getAccount().getCompanyCode()) ?
                ProtocolEngine.getContext().getString(R.string.confirm_join_virtual_team_disagree_format, nick, vtName) :
                ProtocolEngine.getContext().getString(R.string.cooperative_user_confirm_join_virtual_team_disagree_format,
                        companyName, nick, vtName);
    }

    public String getNick() {
        return nick;
    }

    @Override
    public int getMessageType() {
        return 58;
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

        // json is left null if a JSONException is raised, so the caller sees null instead of
        // partial output.
        String json = null;

        try {
            JSONObject object = new JSONObject();
            // putOpt drops null values, so a partly set instance built by the no-arg constructor
            // writes only its non-null keys. A parsed instance writes all of them.
            object.putOpt("tp", type);
            object.putOpt(KEY_USER_ID, uid);
            object.putOpt(KEY_NICK_NAME, nick);
            object.putOpt(KEY_COMPANY_CODE, companyCode);
            object.putOpt(KEY_COMPANY_NAME, companyName);
            object.putOpt(KEY_VIRTUAL_TEAM_ID, vtId);
            object.putOpt(KEY_VIRTUAL_TEAM_NAME, vtName);
            json = object.toString();
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }

        return json;
    }

    @Override
    public String toString() {
        return "ConfirmJoinVirtualTeamDisagreeServiceMessageSubJex{" +
                "mUid='" + uid + '\'' +
                ", mNick='" + nick + '\'' +
                ", mCompanyCode='" + companyCode + '\'' +
                ", mCompanyName='" + companyName + '\'' +
                ", mVtId='" + vtId + '\'' +
                ", mVtName='" + vtName + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The base part goes first, then uid, nick, companyCode, companyName, vtId and vtName. The
        // Parcel constructor reads this exact sequence, so a change on only one side misassigns
        // every later field.
        super.writeToParcel(out, flags);

        out.writeString(uid);
        out.writeString(nick);
        out.writeString(companyCode);
        out.writeString(companyName);
        out.writeString(vtId);
        out.writeString(vtName);
    }

    public static final Parcelable.Creator<ConfirmJoinVirtualTeamDisagreeServiceMessageSubJex> CREATOR =
            new Parcelable.Creator<ConfirmJoinVirtualTeamDisagreeServiceMessageSubJex>() {

                @Override
                public ConfirmJoinVirtualTeamDisagreeServiceMessageSubJex createFromParcel(Parcel in) {
                    return new ConfirmJoinVirtualTeamDisagreeServiceMessageSubJex(in);
                }

                @Override
                public ConfirmJoinVirtualTeamDisagreeServiceMessageSubJex[] newArray(int size) {
                    return new ConfirmJoinVirtualTeamDisagreeServiceMessageSubJex[size];
                }
            };

    public ConfirmJoinVirtualTeamDisagreeServiceMessageSubJex() {
        super();
    }

    /**
     * super(in) must run first so the base part is consumed before these reads, which mirror
     * writeToParcel, including vtId before vtName.
     */
    public ConfirmJoinVirtualTeamDisagreeServiceMessageSubJex(Parcel in) {
        super(in);

        uid = in.readString();
        nick = in.readString();
        companyCode = in.readString();
        companyName = in.readString();
        vtId = in.readString();
        vtName = in.readString();
    }
}
