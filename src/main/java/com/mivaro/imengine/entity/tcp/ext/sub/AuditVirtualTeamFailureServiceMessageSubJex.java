/*
 * Carries an entry of a server-pushed service message that names a user, that user's company code
 * and name, a vtName, and the creator's uid and company code. It turns these into a one-line
 * localized notice. The static parser and toJsonBody map the same seven short keys plus "tp" in
 * and out. writeToParcel and the Parcel constructor copy the same fields after the superclass
 * state. Only companyName, nick and vtName reach the digest; the remaining fields are carried
 * along unchanged.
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
 * TCP服务端下行消息——子消息——虚拟团队审核失败消息
 *
 */
public class AuditVirtualTeamFailureServiceMessageSubJex extends ServiceMessageSubJex {

    public static final String TAG = AuditVirtualTeamFailureServiceMessageSubJex.class.getSimpleName();

    public String uid;
    public String nick;
    public String companyCode;
    public String companyName;
    public String vtName;
    public String creatorUid;
    public String creatorCompanyCode;

    /**
     * Copies seven string keys into fields. Absent keys give empty strings and an absent "tp"
     * gives 0. The creator fields are read and round-tripped here but play no part in the digest.
     */
    public static AuditVirtualTeamFailureServiceMessageSubJex parseMessageSubJexFromJsonBody(JSONObject jsonObject) {
        LogX.i(TAG, "parseMessageSubJexFromJsonBody()");
        AuditVirtualTeamFailureServiceMessageSubJex messageSubJex = new AuditVirtualTeamFailureServiceMessageSubJex();
        messageSubJex.setType(jsonObject.optInt("tp"));
        messageSubJex.setUid(jsonObject.optString("uid"));
        messageSubJex.setNick(jsonObject.optString("nn"));
        messageSubJex.setCompanyCode(jsonObject.optString("cc"));
        messageSubJex.setCompanyName(jsonObject.optString("cn"));
        messageSubJex.setVtName(jsonObject.optString("vtn"));
        messageSubJex.setCreatorCompanyCode(jsonObject.optString("ccc"));
        messageSubJex.setCreatorUid(jsonObject.optString("cuid"));
        return messageSubJex;
    }

    @Override
    public String getMessageDigest() {
        // The resource is a format string filled positionally with companyName, nick and vtName,
        // in that order. Changing the argument order here or in the resource swaps the words
        // shown. With values parsed from an empty body, all three are empty strings and only the
        // fixed text of the format appears.
        return ProtocolEngine.getContext().getString(R.string.audit_virtual_team_failure_format, companyName, nick, vtName);
    }

    @Override
    public int getMessageType() {
        // Fixed code 54, independent of field values.
        return 54;
    }

    @Override
    public String toJsonBody() {
        // putOpt leaves out null fields but keeps empty strings. An instance with only vtName set
        // therefore omits the other six string keys, while a parsed instance echoes every key.
        // Returns null only when a JSONException is caught.
        String jsonString = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("tp", type);
            jsonObject.putOpt("uid", uid);
            jsonObject.putOpt("nn", nick);
            jsonObject.putOpt("cc", companyCode);
            jsonObject.putOpt("cn", companyName);
            jsonObject.putOpt("vtn", vtName);
            jsonObject.putOpt("ccc", creatorCompanyCode);
            jsonObject.putOpt("cuid", creatorUid);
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

    public String getCreatorCompanyCode() {
        return creatorCompanyCode;
    }

    public void setCreatorCompanyCode(String creatorCompanyCode) {
        this.creatorCompanyCode = creatorCompanyCode;
    }

    @Override
    public String toString() {
        return "AuditVirtualTeamFailureServiceMessageSubJex{" +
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
    public void writeToParcel(Parcel in, int flags) {
        // Superclass state goes first, then seven strings in a fixed order. Here creatorUid
        // precedes creatorCompanyCode, the reverse of the parser's order, which is harmless for
        // JSON. The Parcel constructor, however, must keep exactly this write order.
        super.writeToParcel(in, flags);
        in.writeString(this.uid);
        in.writeString(this.nick);
        in.writeString(this.companyCode);
        in.writeString(this.companyName);
        in.writeString(this.vtName);
        in.writeString(this.creatorUid);
        in.writeString(this.creatorCompanyCode);
    }

    public static final Parcelable.Creator<AuditVirtualTeamFailureServiceMessageSubJex> CREATOR =
            new Parcelable.Creator<AuditVirtualTeamFailureServiceMessageSubJex>() {
                @Override
                public AuditVirtualTeamFailureServiceMessageSubJex createFromParcel(Parcel source) {
                    return new AuditVirtualTeamFailureServiceMessageSubJex(source);
                }

                @Override
                public AuditVirtualTeamFailureServiceMessageSubJex[] newArray(int size) {
                    return new AuditVirtualTeamFailureServiceMessageSubJex[size];
                }
            };

    public AuditVirtualTeamFailureServiceMessageSubJex() {
    }

    public AuditVirtualTeamFailureServiceMessageSubJex(Parcel in) {
        // Must read in the same order writeToParcel writes. Every field is a string, so a
        // misordering would not throw; it would silently place values in the wrong fields.
        super(in);
        this.uid = in.readString();
        this.nick = in.readString();
        this.companyCode = in.readString();
        this.companyName = in.readString();
        this.vtName = in.readString();
        this.creatorUid = in.readString();
        this.creatorCompanyCode = in.readString();
    }

}
