/*
 * Models an approval duu message and converts it between a JSON body and an Android Parcel. The
 * message has a mobile link, a desktop link, an operator and a text.
 * parseDuuMessageJexFromJsonBody and toJsonBody form the JSON pair over the keys mlink, pclink,
 * operator and text. The Parcel constructor and writeToParcel form the IPC pair and must keep one
 * field order. The text field doubles as the message digest.
 */
package com.mivaro.imengine.entity.tcp.ext.duu;

import android.os.Parcel;

import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

public class ApprovalDuuMessageJex extends DuuMessageJex {
    public static final String TAG = ApprovalDuuMessageJex.class.getSimpleName();

    /**
     * Recreates instances from a Parcel through the Parcel constructor, as Parcelable requires for
     * unparcelling this type.
     */
    public static final Creator<ApprovalDuuMessageJex> CREATOR = new Creator<ApprovalDuuMessageJex>() {
        public ApprovalDuuMessageJex createFromParcel(Parcel source) {
            return new ApprovalDuuMessageJex(source);
        }

        public ApprovalDuuMessageJex[] newArray(int size) {
            return new ApprovalDuuMessageJex[size];
        }
    };

    public String mLink;
    public String pcLink;
    public String operator;
    public String text;

    /**
     * optString maps absent keys to empty strings, so a body of {} yields four empty fields.
     * Malformed JSON is logged and the method returns null rather than throwing.
     */
    public static ApprovalDuuMessageJex parseDuuMessageJexFromJsonBody(String jsonBody) {
        LogX.i(TAG, "parseDuuMessageJexFromJsonBody() ---- " + jsonBody);

        ApprovalDuuMessageJex approvalDuuMessageJex = new ApprovalDuuMessageJex();
        try {
            JSONObject jsonObject = new JSONObject(jsonBody);
            approvalDuuMessageJex.setMLink(jsonObject.optString("mlink"));
            approvalDuuMessageJex.setPcLink(jsonObject.optString("pclink"));
            approvalDuuMessageJex.setOperator(jsonObject.optString("operator"));
            approvalDuuMessageJex.setText(jsonObject.optString("text"));
            return approvalDuuMessageJex;
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return null;
    }

    public ApprovalDuuMessageJex() {
    }

    /**
     * Reads in the order writeToParcel writes: mLink, pcLink, operator, text. All four are
     * strings, so swapping two lines would exchange their values with no error.
     */
    public ApprovalDuuMessageJex(Parcel in) {
        super(in);
        mLink = in.readString();
        pcLink = in.readString();
        operator = in.readString();
        text = in.readString();
    }

    public String getMLink() {
        return mLink;
    }

    @Override
    public String getMessageDigest() {
        return text;
    }

    @Override
    public int getMessageType() {
        // Type code 2 marks the approval kind; text and audio return 0 and 1.
        return 2;
    }

    public String getOperator() {
        return operator;
    }

    public String getPcLink() {
        return pcLink;
    }

    public String getText() {
        return text;
    }

    public void setMLink(String mlink) {
        mLink = mlink;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setPcLink(String pclink) {
        pcLink = pclink;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toJsonBody() {
        // Null fields are omitted because org.json's put removes a key whose value is null.
        // Reparsing such a body yields empty strings for them. The method returns null only if a
        // put throws.
        String dingMsgJsonBody = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mlink", mLink);
            jsonObject.put("pclink", pcLink);
            jsonObject.put("operator", operator);
            jsonObject.put("text", text);
            dingMsgJsonBody = jsonObject.toString();
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return dingMsgJsonBody;
    }

    @Override
    public String toString() {
        return "ApprovalDuuMessageJex{" +
                "mMLink='" + mLink + '\'' +
                ", mPclink='" + pcLink + '\'' +
                ", mOperator='" + operator + '\'' +
                ", mText='" + text + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mLink);
        dest.writeString(pcLink);
        dest.writeString(operator);
        dest.writeString(text);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
