/*
 * Describes a service message saying a user has left a virtual team: the user's id and nickname,
 * an optional company name, and the team's id and name. The JSON keys read by
 * parseMessageSubJexFromJsonBody ("tp", "uid", "nn", "cn", "vti", "vtn") are the same ones
 * toJsonBody writes, so a parsed message round-trips. getMessageDigest turns the fields into
 * display text through string resources looked up on the context returned by
 * ProtocolEngine.getContext(), so that context must be available when a digest is requested.
 * Parcel writes and reads put the superclass state first and then the five strings in one fixed
 * order.
 */
package com.mivaro.imengine.entity.tcp.ext.sub;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

public class QuitVirtualTeamServiceMessageSubJex extends ServiceMessageSubJex {

    public static final String logTag = QuitVirtualTeamServiceMessageSubJex.class.getSimpleName();

    public String uid;                  // 退团用户 ID

    public String nick;                 // 退团用户昵称

    public String companyName;          // 公司名字

    public String vtId;                 // 虚拟团队 ID

    public String vtName;               // 虚拟团队名字

    //===============<Methods>======================================================================

    public static QuitVirtualTeamServiceMessageSubJex parseMessageSubJexFromJsonBody(JSONObject jsonBody) {
        LogX.i(logTag, "parseMessageSubJexFromJsonBody()");

        // Absent keys give "" for the strings and 0 for the type, never null.
        QuitVirtualTeamServiceMessageSubJex quitVirtualTeamServiceMessageSubJex = new QuitVirtualTeamServiceMessageSubJex();
        quitVirtualTeamServiceMessageSubJex.setType(jsonBody.optInt("tp"));
        quitVirtualTeamServiceMessageSubJex.setUid(jsonBody.optString("uid"));
        quitVirtualTeamServiceMessageSubJex.setNick(jsonBody.optString("nn"));
        quitVirtualTeamServiceMessageSubJex.setCompanyName(jsonBody.optString("cn"));
        quitVirtualTeamServiceMessageSubJex.setVtId(jsonBody.optString("vti"));
        quitVirtualTeamServiceMessageSubJex.setVtName(jsonBody.optString("vtn"));
        return quitVirtualTeamServiceMessageSubJex;
    }

    public String getCompanyName() {
        return companyName;
    }

    @Override
    public String getMessageDigest() {
        // An empty or null company name selects the personal format with two arguments, nick then
        // vtName; otherwise the company format takes three, companyName, nick, vtName. For
        // example, a body without "cn" parses companyName as "" and so takes the personal branch.
        if (TextUtils.isEmpty(companyName)) {
            return ProtocolEngine.getContext().getString(R.string.personal_quit_virtual_team_format, nick, vtName);
        } else {
            return ProtocolEngine.getContext().getString(R.string.quit_virtual_team_format, companyName, nick, vtName);
        }
    }

    @Override
    public int getMessageType() {
        return 60;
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
        // Returns null when a JSONException is thrown; a null field is skipped by putOpt, so it is
        // absent from the output rather than present as JSON null.
        String jsonBody = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("tp", type);
            jsonObject.putOpt("uid", uid);
            jsonObject.putOpt("nn", nick);
            jsonObject.putOpt("cn", companyName);
            jsonObject.putOpt("vti", vtId);
            jsonObject.putOpt("vtn", vtName);
            jsonBody = jsonObject.toString();
        } catch (JSONException e) {
            LogX.e(logTag, e);
        }
        return jsonBody;
    }

    @Override
    public String toString() {
        return "QuitVirtualTeamServiceMessageSubJex{" +
                "mUid='" + uid + '\'' +
                ", mNick='" + nick + '\'' +
                ", mCompanyName='" + companyName + '\'' +
                ", mVtId='" + vtId + '\'' +
                ", mVtName='" + vtName + '\'' +
                '}';
    }

    //===============<Methods of Parcelable>=========================================================

    public static final Parcelable.Creator<QuitVirtualTeamServiceMessageSubJex> CREATOR = new Parcelable.Creator<QuitVirtualTeamServiceMessageSubJex>() {
        @Override
        public QuitVirtualTeamServiceMessageSubJex createFromParcel(Parcel source) {
            return new QuitVirtualTeamServiceMessageSubJex(source);
        }

        @Override
        public QuitVirtualTeamServiceMessageSubJex[] newArray(int size) {
            return new QuitVirtualTeamServiceMessageSubJex[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order (uid, nick, companyName, vtId, vtName) must stay in step with the
        // Parcel constructor; swapping two writes here would swap those values on the reading
        // side.
        super.writeToParcel(dest, flags);
        dest.writeString(this.uid);
        dest.writeString(this.nick);
        dest.writeString(this.companyName);
        dest.writeString(this.vtId);
        dest.writeString(this.vtName);
    }

    /**
     * Leaves every field null; the parser fills them through the setters.
     */
    public QuitVirtualTeamServiceMessageSubJex() {
    }

    /**
     * Reads in the exact order writeToParcel wrote, after super(in) has consumed the superclass
     * part.
     */
    public QuitVirtualTeamServiceMessageSubJex(Parcel in) {
        super(in);
        this.uid = in.readString();
        this.nick = in.readString();
        this.companyName = in.readString();
        this.vtId = in.readString();
        this.vtName = in.readString();
    }

    //===============<Methods of Parcelable>=========================================================

}
