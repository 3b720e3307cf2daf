/*
 * Carries a success entry of a server-pushed service message and chooses both its display text and
 * its type code from whom the entry is about. Parsing, JSON output and Parcel copying follow the
 * same pattern as the other sub-messages, over ten string fields. getMessageDigest and
 * getMessageType both compare uid with creatorUid. The digest also compares uid with the logged-in
 * account's uid, so its result depends on the session at call time as well as on the fields. The
 * three-way digest and the two-way type do not line up one to one: two digest cases share a type
 * code.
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
 * TCP服务端下行消息——子消息——虚拟团队审核成功消息
 *
 */
public class AuditVirtualTeamSuccessServiceMessageSubJex extends ServiceMessageSubJex {

    public static final String TAG = AuditVirtualTeamSuccessServiceMessageSubJex.class.getSimpleName();

    public String uid;
    public String nick;
    public String companyCode;
    public String companyName;
    public String vtName;
    public String creatorUid;
    public String creatorName;
    public String creatorCompanyCode;
    public String creatorCompanyName;
    public String vtId;

    /**
     * Reads ten string keys plus "tp"; absent strings become "". Because uid and creatorUid both
     * become "" when missing, a body lacking both keys lands in the creator branch of the digest
     * and type methods.
     */
    public static AuditVirtualTeamSuccessServiceMessageSubJex parseMessageSubJexFromJsonBody(JSONObject jsonObject) {
        LogX.i(TAG, "parseMessageSubJexFromJsonBody()");
        AuditVirtualTeamSuccessServiceMessageSubJex messageSubJex = new AuditVirtualTeamSuccessServiceMessageSubJex();
        messageSubJex.setType(jsonObject.optInt("tp"));
        messageSubJex.setUid(jsonObject.optString("uid"));
        messageSubJex.setNick(jsonObject.optString("nn"));
        messageSubJex.setCompanyCode(jsonObject.optString("cc"));
        messageSubJex.setCompanyName(jsonObject.optString("cn"));
        messageSubJex.setVtName(jsonObject.optString("vtn"));
        messageSubJex.setCreatorName(jsonObject.optString("cr"));
        messageSubJex.setCreatorCompanyCode(jsonObject.optString("ccc"));
        messageSubJex.setCreatorCompanyName(jsonObject.optString("ccn"));
        messageSubJex.setCreatorUid(jsonObject.optString("cuid"));
        messageSubJex.setVtId(jsonObject.optString("vti"));
        return messageSubJex;
    }

    @Override
    public String getMessageDigest() {
        // Three cases are checked in order, each a format string filled positionally. If uid
        // equals creatorUid, the text uses vtName only. Otherwise, if uid equals the logged-in
        // account's uid, it uses creatorCompanyName, creatorName and vtName. Failing both, the
        // fallback below applies. TextUtils.equals is true for two nulls and for two empty
        // strings, so unset or unparsed ids take the first case. LoginAccountManager.getAccount()
        // is called only when the first test fails. Example: uid "u2", creatorUid "u1" and a
        // logged-in uid "u2" take the second case.
        if (TextUtils.equals(this.uid, this.creatorUid)) {
            // 用户即创建者
            return ProtocolEngine.getContext().getString(R.string.audit_virtual_team_success_format, vtName);
        } else if (TextUtils.equals(this.uid, LoginAccountManager.getAccount().getUid())) {
            // 用户为当前登录账号
            return ProtocolEngine.getContext().getString(
                    R.string.audit_virtual_team_and_add_success_format, creatorCompanyName, creatorName, vtName);
        } else {
            // Neither the creator nor the logged-in user: the text names the entry's own
            // companyName, nick and vtName, in that order.
            return ProtocolEngine.getContext().getString(
                    R.string.audit_virtual_team_and_invite_success_format, companyName, nick, vtName);
        }
    }

    @Override
    public int getMessageType() {
        // Uses only the first test from getMessageDigest: 65 when uid equals creatorUid, otherwise
        // 56. The logged-in-user case and the fallback case therefore share 56 and are told apart
        // only by the digest.
        if (TextUtils.equals(this.uid, this.creatorUid)) {
            // 用户即创建者
            return 65;
        } else {
            return 56;
        }
    }

    @Override
    public String toJsonBody() {
        // Returns null only if a JSONException is caught. putOpt skips null fields but keeps empty
        // strings, so a parsed instance echoes all ten string keys.
        String jsonString = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("tp", type);
            jsonObject.putOpt("uid", uid);
            jsonObject.putOpt("nn", nick);
            jsonObject.putOpt("cc", companyCode);
            jsonObject.putOpt("cn", companyName);
            jsonObject.putOpt("vtn", vtName);
            jsonObject.putOpt("cr", creatorName);
            jsonObject.putOpt("ccc", creatorCompanyCode);
            jsonObject.putOpt("ccn", creatorCompanyName);
            jsonObject.putOpt("cuid", creatorUid);
            jsonObject.putOpt("vti", vtId);
            jsonString = jsonObject.toString();
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return jsonString;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getVtName() {
        return vtName;
    }

    public void setVtName(String vtName) {
        this.vtName = vtName;
    }

    public String getCreatorUid() {
        return creatorUid;
    }

    public void setCreatorUid(String creatorUid) {
        this.creatorUid = creatorUid;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getCreatorCompanyCode() {
        return creatorCompanyCode;
    }

    public void setCreatorCompanyCode(String creatorCompanyCode) {
        this.creatorCompanyCode = creatorCompanyCode;
    }

    public String getCreatorCompanyName() {
        return creatorCompanyName;
    }

    public void setCreatorCompanyName(String creatorCompanyName) {
        this.creatorCompanyName = creatorCompanyName;
    }

    public String getVtId() {
        return vtId;
    }

    public void setVtId(String vtId) {
        this.vtId = vtId;
    }

    @Override
    public String toString() {
        return "AuditVirtualTeamSuccessServiceMessageSubJex{" +
                "mUid='" + uid + '\'' +
                ", mNick='" + nick + '\'' +
                ", mCompanyCode='" + companyCode + '\'' +
                ", mCompanyName='" + companyName + '\'' +
                ", mVtName='" + vtName + '\'' +
                ", mCreatorUid='" + creatorUid + '\'' +
                ", mCreatorName='" + creatorName + '\'' +
                ", mCreatorCompanyCode='" + creatorCompanyCode + '\'' +
                ", mCreatorCompanyName='" + creatorCompanyName + '\'' +
                ", mVtId='" + vtId + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel in, int flags) {
        // Superclass data goes first, then ten strings in this exact order, which the Parcel
        // constructor reads back one for one. Since all are strings, a misordered pair would not
        // fail; it would swap values, for example creatorUid with creatorName, and change which
        // digest case is chosen.
        super.writeToParcel(in, flags);
        in.writeString(this.uid);
        in.writeString(this.nick);
        in.writeString(this.companyCode);
        in.writeString(this.companyName);
        in.writeString(this.vtName);
        in.writeString(this.creatorUid);
        in.writeString(this.creatorName);
        in.writeString(this.creatorCompanyCode);
        in.writeString(this.creatorCompanyName);
        in.writeString(this.vtId);
    }

    public static final Parcelable.Creator<AuditVirtualTeamSuccessServiceMessageSubJex> CREATOR =
            new Parcelable.Creator<AuditVirtualTeamSuccessServiceMessageSubJex>() {
                @Override
                public AuditVirtualTeamSuccessServiceMessageSubJex createFromParcel(Parcel source) {
                    return new AuditVirtualTeamSuccessServiceMessageSubJex(source);
                }

                @Override
                public AuditVirtualTeamSuccessServiceMessageSubJex[] newArray(int size) {
                    return new AuditVirtualTeamSuccessServiceMessageSubJex[size];
                }
            };

    public AuditVirtualTeamSuccessServiceMessageSubJex() {
    }

    public AuditVirtualTeamSuccessServiceMessageSubJex(Parcel in) {
        // Reads in the same order writeToParcel writes, after the superclass state.
        super(in);
        this.uid = in.readString();
        this.nick = in.readString();
        this.companyCode = in.readString();
        this.companyName = in.readString();
        this.vtName = in.readString();
        this.creatorUid = in.readString();
        this.creatorName = in.readString();
        this.creatorCompanyCode = in.readString();
        this.creatorCompanyName = in.readString();
        this.vtId = in.readString();
    }

}
