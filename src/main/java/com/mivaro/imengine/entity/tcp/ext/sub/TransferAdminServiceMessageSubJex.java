/*
 * Customer-service sub-body for handing a virtual team admin role to the receiver, with type code
 * 64. It carries a uid, nick, company code and name, the team name, and the creator's uid and
 * company code. Parsing and toJsonBody use the keys tp, uid, nn, cc, cn, vtn, ccc and cuid. The
 * digest fills a localized format string with the nick and team name. In a Parcel, the superclass
 * fields go first, then the seven strings in a fixed order.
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
 * 客服消息->转让管理员身份消息
 */
public class TransferAdminServiceMessageSubJex extends ServiceMessageSubJex {
    public static final String className = TransferAdminServiceMessageSubJex.class.getSimpleName();

    public String uid;
    public String nick;
    public String companyCode;
    public String companyName;
    public String vtName;
    public String creatorUid;
    public String creatorCompanyCode;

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

    /**
     * 返回消息Digest
     *
     * @return Digest
     */
    @Override
    public String getMessageDigest() {
        // Arguments are passed as nick then vtName to the format resource; after parsing, a
        // missing nn or vtn key gives an empty string, so the digest still formats with a blank
        // there.
        return ProtocolEngine.getContext().getString(R.string
                .who_transfer_virtual_team_admin_to_you_format, nick, vtName);
    }

    public static TransferAdminServiceMessageSubJex parseMessageSubJexFromJsonBody(JSONObject jsonBody) {
        LogX.i(className, "parseMessageSubJexFromJsonBody()");
        TransferAdminServiceMessageSubJex messageSubJex = new TransferAdminServiceMessageSubJex();
        // Every field uses opt getters, so no key is required and a missing key never throws; text
        // fields default to an empty string and the type to 0.
        messageSubJex.setType(jsonBody.optInt("tp"));
        messageSubJex.setUid(jsonBody.optString("uid"));
        messageSubJex.setNick(jsonBody.optString("nn"));
        messageSubJex.setCompanyCode(jsonBody.optString("cc"));
        messageSubJex.setCompanyName(jsonBody.optString("cn"));
        messageSubJex.setVtName(jsonBody.optString("vtn"));
        // The order of these two reads does not matter for JSON, unlike the Parcel, where
        // creatorUid is written before creatorCompanyCode.
        messageSubJex.setCreatorCompanyCode(jsonBody.optString("ccc"));
        messageSubJex.setCreatorUid(jsonBody.optString("cuid"));
        return messageSubJex;
    }

    /**
     * 返回消息类型码
     *
     * @return TYPE
     */
    @Override
    public int getMessageType() {
        // Fixed code for this message kind, independent of the tp value stored in type.
        return 64;
    }

    /**
     * 将当前消息子体转为JsonBody String
     *
     * @return jsonBody String
     */
    @Override
    public String toJsonBody() {
        // Stays null if building the JSON fails; the error is only logged.
        String jsonBody = null;
        try {
            JSONObject jsonObject = new JSONObject();
            // putOpt leaves out null strings, so fields never set are omitted; after parsing they
            // hold empty strings and are all written.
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
            LogX.e(className, e);
        }
        return jsonBody;
    }

    @Override
    public String toString() {
        // Lists the seven string fields but not the inherited type.
        final StringBuilder sb = new StringBuilder();
        sb.append("TransferAdminServiceMessageSubJex{");
        sb.append("mUid='").append(uid).append('\'');
        sb.append(", mNick='").append(nick).append('\'');
        sb.append(", mCompanyCode='").append(companyCode).append('\'');
        sb.append(", mCompanyName='").append(companyName).append('\'');
        sb.append(", mVtName='").append(vtName).append('\'');
        sb.append(", mCreatorUid='").append(creatorUid).append('\'');
        sb.append(", mCreatorCompanyCode='").append(creatorCompanyCode).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields come first, and the seven strings follow in an order the Parcel
        // constructor must repeat exactly, since the data carries no names.
        super.writeToParcel(dest, flags);
        dest.writeString(uid);
        dest.writeString(nick);
        dest.writeString(companyCode);
        dest.writeString(companyName);
        dest.writeString(vtName);
        dest.writeString(creatorUid);
        dest.writeString(creatorCompanyCode);
    }

    @SuppressWarnings("WeakerAccess")
    public TransferAdminServiceMessageSubJex() {
        super();
    }

    @SuppressWarnings("unused")
    public TransferAdminServiceMessageSubJex(Parcel in) {
        // Reads the superclass part before these fields, mirroring writeToParcel.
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
     * Required by the Parcelable contract for rebuilding instances and arrays from a Parcel.
     */
    public static final Creator<TransferAdminServiceMessageSubJex> CREATOR =
            new Creator<TransferAdminServiceMessageSubJex>() {

                public TransferAdminServiceMessageSubJex createFromParcel(Parcel in) {
                    return new TransferAdminServiceMessageSubJex(in);
                }

                public TransferAdminServiceMessageSubJex[] newArray(int size) {
                    return new TransferAdminServiceMessageSubJex[size];
                }
            };
}
