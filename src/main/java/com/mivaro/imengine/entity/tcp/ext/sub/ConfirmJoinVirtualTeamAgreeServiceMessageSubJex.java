/*
 * Models a service message saying a user agreed to join a virtual team. It carries the user id,
 * nickname, company code and name, and the team name and id. The static parser fills an instance
 * from a JSON body, toJsonBody writes the same keys back as a string, and the Parcel constructor
 * reads the fields in the order writeToParcel writes them after the base part. getMessageDigest
 * compares the message's company code with the logged-in account's code to pick one of two
 * localized formats.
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

public class ConfirmJoinVirtualTeamAgreeServiceMessageSubJex extends ServiceMessageSubJex {

    public static final String TAG = ConfirmJoinVirtualTeamAgreeServiceMessageSubJex.class.getSimpleName();

    /**
     * These keys are shared by the parser and toJsonBody; changing one alters both reading and
     * writing.
     */
    private static final String KEY_USER_ID = "uid";
    private static final String KEY_NICK_NAME = "nn";
    private static final String KEY_COMPANY_CODE = "cc";
    private static final String KEY_COMPANY_NAME = "cn";
    private static final String KEY_VIRTUAL_TEAM_NAME = "vtn";
    private static final String KEY_VIRTUAL_TEAM_ID = "vti";

    public String uid;
    public String nick;
    public String companyCode;
    public String companyName;
    public String vtName;
    public String vtId;

    /**
     * Missing keys give type 0 and empty strings through optInt and optString, so the parsed
     * string fields are never null.
     */
    public static ConfirmJoinVirtualTeamAgreeServiceMessageSubJex parseMessageSubJexFromJsonBody(JSONObject body) {

        LogX.i(TAG, "parseMessageSubJexFromJsonBody()");

        ConfirmJoinVirtualTeamAgreeServiceMessageSubJex subJex = new ConfirmJoinVirtualTeamAgreeServiceMessageSubJex();
        subJex.setType(body.optInt("tp"));
        subJex.setUid(body.optString(KEY_USER_ID));
        subJex.setNick(body.optString(KEY_NICK_NAME));
        subJex.setCompanyCode(body.optString(KEY_COMPANY_CODE));
        subJex.setCompanyName(body.optString(KEY_COMPANY_NAME));
        subJex.setVtName(body.optString(KEY_VIRTUAL_TEAM_NAME));
        subJex.setVtId(body.optString(KEY_VIRTUAL_TEAM_ID));

        return subJex;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public String getCompanyName() {
        return companyName;
    }

    /**
     * TextUtils.equals is null-safe and treats two nulls as equal. For example, a companyCode of
     * "c1" with an account code of "c1" selects the same-company format filled with nick and
     * vtName. An account code of "c2" selects the cooperative format with companyName, nick and
     * vtName, in that argument order. The account and the context are looked up on every call.
     */
    @Override
    public String getMessageDigest() {

        return TextUtils.equals(companyCode, LoginAccountManager.getAccount()
                .getCompanyCode()) ? ProtocolEngine.getContext().getString(R.string.confirm_join_virtual_team_agree_format,
                nick, vtName) :
                ProtocolEngine.getContext().getString(R.string.cooperative_user_confirm_join_virtual_team_agree_format,
                        companyName, nick, vtName);
    }

    public String getNick() {
        return nick;
    }

    @Override
    public int getMessageType() {
        return 63;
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

        // json remains null when a JSONException occurs, so the caller receives null rather than a
        // partial body.
        String json = null;

        try {
            JSONObject object = new JSONObject();
            // putOpt skips null fields, so an instance that was never parsed may serialize with
            // fewer keys than it has fields.
            object.putOpt("tp", type);
            object.putOpt(KEY_USER_ID, uid);
            object.putOpt(KEY_NICK_NAME, nick);
            object.putOpt(KEY_COMPANY_CODE, companyCode);
            object.putOpt(KEY_COMPANY_NAME, companyName);
            object.putOpt(KEY_VIRTUAL_TEAM_NAME, vtName);
            object.putOpt(KEY_VIRTUAL_TEAM_ID, vtId);
            json = object.toString();
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }

        return json;
    }

    @Override
    public String toString() {
        return "ConfirmJoinVirtualTeamAgreeServiceMessageSubJex{" +
                "mUid='" + uid + '\'' +
                ", mNick='" + nick + '\'' +
                ", mCompanyCode='" + companyCode + '\'' +
                ", mCompanyName='" + companyName + '\'' +
                ", mVtName='" + vtName + '\'' +
                ", mVtId='" + vtId + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The base part goes first, then the six strings. The Parcel constructor reads them in
        // exactly this order, so reordering only one side shifts every value; nick, for example,
        // would land in uid.
        super.writeToParcel(out, flags);

        out.writeString(uid);
        out.writeString(nick);
        out.writeString(companyCode);
        out.writeString(companyName);
        out.writeString(vtName);
        out.writeString(vtId);
    }

    public static final Parcelable.Creator<ConfirmJoinVirtualTeamAgreeServiceMessageSubJex> CREATOR =
            new Parcelable.Creator<ConfirmJoinVirtualTeamAgreeServiceMessageSubJex>() {

                @Override
                public ConfirmJoinVirtualTeamAgreeServiceMessageSubJex createFromParcel(Parcel in) {
                    return new ConfirmJoinVirtualTeamAgreeServiceMessageSubJex(in);
                }

                @Override
                public ConfirmJoinVirtualTeamAgreeServiceMessageSubJex[] newArray(int size) {
                    return new ConfirmJoinVirtualTeamAgreeServiceMessageSubJex[size];
                }
            };

    public ConfirmJoinVirtualTeamAgreeServiceMessageSubJex() {
        super();
    }

    /**
     * super(in) must consume the base part first; the reads that follow match writeToParcel
     * position for position.
     */
    public ConfirmJoinVirtualTeamAgreeServiceMessageSubJex(Parcel in) {
        super(in);

        uid = in.readString();
        nick = in.readString();
        companyCode = in.readString();
        companyName = in.readString();
        vtName = in.readString();
        vtId = in.readString();
    }
}
