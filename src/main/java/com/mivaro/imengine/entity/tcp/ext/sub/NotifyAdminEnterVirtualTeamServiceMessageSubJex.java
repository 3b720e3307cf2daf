/*
 * Models a service message about a virtual team, carrying the team id and name plus identity
 * fields for two people, labelled by the field comments as the shared-to person and the sharer.
 * The JSON parser, toJsonBody, writeToParcel and the Parcel constructor each handle the same
 * thirteen fields, the first three methods under short JSON keys, with the Parcel order fixed.
 * getMessageDigest builds a localized sentence from string resources, formatting each person
 * according to whether their company code is present and whether it matches the logged-in
 * account's company.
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

public class NotifyAdminEnterVirtualTeamServiceMessageSubJex extends ServiceMessageSubJex {

    public static final String TAG = NotifyAdminEnterVirtualTeamServiceMessageSubJex.class.getSimpleName();

    /**
     * Parcelable factory that delegates to the Parcel constructor, so it relies on the field order
     * shared with writeToParcel.
     */
    public static final Parcelable.Creator<NotifyAdminEnterVirtualTeamServiceMessageSubJex> CREATOR = new Parcelable.Creator<NotifyAdminEnterVirtualTeamServiceMessageSubJex>() {
        @Override
        public NotifyAdminEnterVirtualTeamServiceMessageSubJex createFromParcel(Parcel in) {
            return new NotifyAdminEnterVirtualTeamServiceMessageSubJex(in);
        }

        @Override
        public NotifyAdminEnterVirtualTeamServiceMessageSubJex[] newArray(int size) {
            return new NotifyAdminEnterVirtualTeamServiceMessageSubJex[size];
        }
    };

    /**
     * Every field is read with optInt or optString, so a missing key gives 0 or an empty string
     * rather than an exception, and the method never returns null.
     */
    public static NotifyAdminEnterVirtualTeamServiceMessageSubJex parseMessageSubJexFromJsonBody(JSONObject jsonBody) {
        LogX.i(TAG, "parseMessageSubJexFromJsonBody()");

        NotifyAdminEnterVirtualTeamServiceMessageSubJex subjex = new NotifyAdminEnterVirtualTeamServiceMessageSubJex();
        subjex.setType(jsonBody.optInt("tp"));

        subjex.setVtId(jsonBody.optString("vti"));
        subjex.setVtName(jsonBody.optString("vtn"));

        subjex.setUid(jsonBody.optString("uid"));
        subjex.setCompanyCode(jsonBody.optString("cc"));
        subjex.setCompanyName(jsonBody.optString("cn"));
        subjex.setUserName(jsonBody.optString("nn"));
        subjex.setEmployeeCode(jsonBody.optString("ec"));
        subjex.setMobile(jsonBody.optString("mb"));

        subjex.setShareCompanyCode(jsonBody.optString("scc"));
        subjex.setShareCompanyName(jsonBody.optString("scn"));
        subjex.setShareUserName(jsonBody.optString("snn"));
        subjex.setShareEmployeeCode(jsonBody.optString("sec"));
        subjex.setShareMobile(jsonBody.optString("smb"));

        return subjex;
    }

    // 被分享人信息
    public String vtId;
    public String vtName;
    public String uid;
    public String companyCode;
    public String companyName;
    public String userName;
    public String employeeCode;
    public String mobile;

    // 分享人信息
    public String shareCompanyCode;
    public String shareCompanyName;
    public String shareUserName;
    public String shareEmployeeCode;
    public String shareMobile;

    public NotifyAdminEnterVirtualTeamServiceMessageSubJex() {
        super();
    }

    /**
     * Returns the fixed type code 70 for this message kind.
     */
    @Override
    public int getMessageType() {
        return 70;
    }

    /**
     * Chooses a format for each person case by case. An empty or null company code selects the
     * personal format with name and mobile. A code equal to the logged-in account's company code
     * selects the inner format with name and employee code. Any other code selects the outer
     * format with company name, name and mobile. For example, company code "C1" while the
     * account's code is "C2" takes the outer branch. The shared-to and sharer strings are then
     * passed with vtName into the final resource string.
     */
    @Override
    public String getMessageDigest() {
        String receiver = "";
        if (TextUtils.isEmpty(companyCode)) {
            receiver = ProtocolEngine.getContext().getString(
                    R.string.personal_name_mobile_format, userName, mobile);
        } else if (TextUtils.equals(companyCode, LoginAccountManager.getAccount().getCompanyCode())) {
            receiver = ProtocolEngine.getContext().getString(
                    R.string.inner_name_employee_code_format, userName, employeeCode);
        } else {
            receiver = ProtocolEngine.getContext().getString(
                    R.string.outer_company_name_username_mobile_format,
                    companyName, userName, mobile);
        }

        String sender = "";
        if (TextUtils.isEmpty(shareCompanyCode)) {
            sender = ProtocolEngine.getContext().getString(
                    R.string.personal_name_mobile_format, shareUserName, shareMobile);
        } else if (TextUtils.equals(shareCompanyCode, LoginAccountManager.getAccount().getCompanyCode())) {
            sender = ProtocolEngine.getContext().getString(
                    R.string.inner_name_employee_code_format, shareUserName, shareEmployeeCode);
        } else {
            sender = ProtocolEngine.getContext().getString(
                    R.string.outer_company_name_username_mobile_format,
                    shareCompanyName, shareUserName, shareMobile);
        }

        return ProtocolEngine.getContext().getString(
                R.string.a_scan_b_qrcode_enter_virtual_team,
                receiver, sender, vtName);
    }

    /**
     * Null fields end up absent from the output either way: putOpt skips null values, and
     * JSONObject.put with a null value removes the key. A parsed object holds empty strings
     * instead, so those keys are written as "". A JSONException is logged and null returned.
     */
    @Override
    public String toJsonBody() {
        String jsonBody = null;
        try {
            JSONObject body = new JSONObject();
            body.putOpt("tp", type);
            body.putOpt("vti", vtId);
            body.putOpt("vtn", vtName);

            body.putOpt("uid", uid);
            body.putOpt("cc", companyCode);
            body.putOpt("cn", companyName);
            body.putOpt("nn", userName);
            body.putOpt("ec", employeeCode);
            body.put("mb", mobile);

            body.put("scc", shareCompanyCode);
            body.put("scn", shareCompanyName);
            body.put("snn", shareUserName);
            body.put("sec", shareEmployeeCode);
            body.put("smb", shareMobile);

            jsonBody = body.toString();
        } catch (JSONException ex) {
            LogX.e(TAG, ex);
        }
        return jsonBody;
    }

    @Override
    public String toString() {
        return "NotifyAdminEnterVirtualTeamServiceMessageSubJex{" +
                "mVtId='" + vtId + '\'' +
                ", mVtName='" + vtName + '\'' +
                ", mUid='" + uid + '\'' +
                ", mCompanyCode='" + companyCode + '\'' +
                ", mCompanyName='" + companyName + '\'' +
                ", mUserName='" + userName + '\'' +
                ", mEmployeeCode='" + employeeCode + '\'' +
                ", mMobile='" + mobile + '\'' +
                ", mShareCompanyCode='" + shareCompanyCode + '\'' +
                ", mShareCompanyName='" + shareCompanyName + '\'' +
                ", mShareUserName='" + shareUserName + '\'' +
                ", mShareEmployeeCode='" + shareEmployeeCode + '\'' +
                ", mShareMobile='" + shareMobile + '\'' +
                '}';
    }

    /**
     * The thirteen strings follow the superclass fields in a fixed order (team, shared-to person,
     * then sharer), which the Parcel constructor mirrors exactly. A new field must be added at the
     * same position on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(vtId);
        dest.writeString(vtName);
        dest.writeString(uid);
        dest.writeString(companyCode);
        dest.writeString(companyName);
        dest.writeString(userName);
        dest.writeString(employeeCode);
        dest.writeString(mobile);
        dest.writeString(shareCompanyCode);
        dest.writeString(shareCompanyName);
        dest.writeString(shareUserName);
        dest.writeString(shareEmployeeCode);
        dest.writeString(shareMobile);
    }

    /**
     * Reads the strings back in the order writeToParcel wrote them; any mismatch shifts every
     * later field.
     */
    public NotifyAdminEnterVirtualTeamServiceMessageSubJex(Parcel in) {
        super(in);
        this.vtId = in.readString();
        this.vtName = in.readString();
        this.uid = in.readString();
        this.companyCode = in.readString();
        this.companyName = in.readString();
        this.userName = in.readString();
        this.employeeCode = in.readString();
        this.mobile = in.readString();

        this.shareCompanyCode = in.readString();
        this.shareCompanyName = in.readString();
        this.shareUserName = in.readString();
        this.shareEmployeeCode = in.readString();
        this.shareMobile = in.readString();
    }

    public String getVtId() {
        return vtId;
    }

    public void setVtId(String vtId) {
        this.vtId = vtId;
    }

    public String getVtName() {
        return vtName;
    }

    public void setVtName(String vtName) {
        this.vtName = vtName;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Returns the value stored by setEmployeeCode, which the inner format in the digest uses for
     * the shared-to person.
     */
    public String getEmployCode() {
        return employeeCode;
    }

    public void setEmployeeCode(String employeeCode) {
        this.employeeCode = employeeCode;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getShareCompanyCode() {
        return shareCompanyCode;
    }

    public void setShareCompanyCode(String shareCompanyCode) {
        this.shareCompanyCode = shareCompanyCode;
    }

    public String getShareCompanyName() {
        return shareCompanyName;
    }

    public void setShareCompanyName(String shareCompanyName) {
        this.shareCompanyName = shareCompanyName;
    }

    public String getShareUserName() {
        return shareUserName;
    }

    public void setShareUserName(String shareUserName) {
        this.shareUserName = shareUserName;
    }

    /**
     * Returns the value stored by setShareEmployeeCode, which the inner format in the digest uses
     * for the sharer.
     */
    public String getShareEmployCode() {
        return shareEmployeeCode;
    }

    public void setShareEmployeeCode(String shareEmployeeCode) {
        this.shareEmployeeCode = shareEmployeeCode;
    }

    public String getShareMobile() {
        return shareMobile;
    }

    public void setShareMobile(String shareMobile) {
        this.shareMobile = shareMobile;
    }
}
