/*
 * Holds one service message about an applicant and a virtual team that goes to an administrator
 * for approval. parseMessageSubJexFromJsonBody fills the fields from short JSON keys through the
 * setters. toJsonBody writes the same keys back from the fields. writeToParcel and the Parcel
 * constructor move the same fields across Android parcels in one fixed order, after the superclass
 * state. getMessageDigest builds a localized one-line summary, choosing its format by comparing
 * the applicant's company code with the logged-in account's.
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
 * [IM协议]服务消息[虚拟团队通知管理员审批]子实体
 */
public class VtNotifyAdminCheckServiceMessageSubJex extends ServiceMessageSubJex {
    /**
     * Log tag taken from the simple class name, so it follows the class if it is renamed.
     */
    public static final String TAG = VtNotifyAdminCheckServiceMessageSubJex.class.getSimpleName();

    /**
     * 虚拟团队ID
     */
    public String mVtId;

    /**
     * 虚拟团队名称
     */
    public String mVtName;

    /**
     * 申请通知的唯一标识
     */
    public String mUuid;

    /**
     * 申请信息
     */
    public String mInfo;

    /**
     * 申请人 uid
     */
    public String mUid;

    /**
     * 公司代号
     */
    public String mCompanyCode;

    /**
     * 公司全称
     */
    public String mCompanyName;

    /**
     * 申请人昵称
     */
    public String mUserName;

    /**
     * 申请人主账号工号
     */
    public String mEmployeeCode;

    /**
     * 申请人主账号手机号码
     */
    public String mMobile;

    /**
     * 申请人主账号唯一标识
     */
    public String mId;

    /**
     * 审批权限
     */
    public int mAuthType;

    /**
     * Starts empty for parseMessageSubJexFromJsonBody to fill: string fields are null and
     * mAuthType is 0 until set.
     */
    public VtNotifyAdminCheckServiceMessageSubJex() {
        super();
    }

    /**
     * 解析消息子JEX
     */
    public static VtNotifyAdminCheckServiceMessageSubJex parseMessageSubJexFromJsonBody(JSONObject jsonBody) {
        // Builds a new instance on every call. jsonBody must be non-null, but missing keys never
        // throw because the opt readers fall back to defaults.
        LogX.i(TAG, "parseMessageSubJexFromJsonBody()");
        VtNotifyAdminCheckServiceMessageSubJex mj = new VtNotifyAdminCheckServiceMessageSubJex();

        // optInt gives 0 when "tp" is absent or cannot be converted, so such a body yields type 0
        // rather than an error.
        mj.setType(jsonBody.optInt("tp"));
        // optString gives an empty string, not null, for an absent key. TextUtils.isEmpty in
        // getMessageDigest treats that the same as null, so a missing "cc" still takes the first
        // branch.
        mj.setVtId(jsonBody.optString("vti"));
        mj.setVtName(jsonBody.optString("vtn"));
        mj.setUuid(jsonBody.optString("uuid"));
        mj.setInfo(jsonBody.optString("info"));
        mj.setUid(jsonBody.optString("uid"));
        mj.setCompanyCode(jsonBody.optString("cc"));
        mj.setCompanyName(jsonBody.optString("cn"));
        mj.setUserName(jsonBody.optString("nn"));
        mj.setEmployeeCode(jsonBody.optString("ec"));
        mj.setMobile(jsonBody.optString("mb"));
        mj.setId(jsonBody.optString("id"));
        // The approval permission arrives as an integer under "au" and defaults to 0 when absent.
        mj.setAuthType(jsonBody.optInt("au"));

        return mj;
    }

    //--------------------------------------------------------------------------------

    public int getAuthType() {
        return mAuthType;
    }

    /**
     * These accessors do no checks. The parser goes through the setters, while toJsonBody and the
     * parcel code read and write the fields directly.
     */
    public void setAuthType(int authType) {
        this.mAuthType = authType;
    }

    public String getCompanyCode() {
        return mCompanyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.mCompanyCode = companyCode;
    }

    public String getCompanyName() {
        return mCompanyName;
    }

    public void setCompanyName(String companyName) {
        this.mCompanyName = companyName;
    }

    public String getEmployeeCode() {
        return mEmployeeCode;
    }

    public void setEmployeeCode(String employeeCode) {
        this.mEmployeeCode = employeeCode;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getInfo() {
        return mInfo;
    }

    public void setInfo(String info) {
        this.mInfo = info;
    }

    public String getMobile() {
        return mMobile;
    }

    public void setMobile(String mobile) {
        this.mMobile = mobile;
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        this.mUid = uid;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        this.mUserName = userName;
    }

    public String getUuid() {
        return mUuid;
    }

    public void setUuid(String uuid) {
        this.mUuid = uuid;
    }

    public String getVtId() {
        return mVtId;
    }

    public void setVtId(String vtId) {
        this.mVtId = vtId;
    }

    public String getVtName() {
        return mVtName;
    }

    public void setVtName(String vtName) {
        this.mVtName = vtName;
    }

    //--------------------------------------------------------------------------------

    /**
     * 拼装JsonBody
     */
    @Override
    public String toJsonBody() {
        // Uses the same keys the parser reads, so the two stay symmetric only while both key lists
        // match. Returns null if JSONObject reports an error.
        String jsonBody = null;
        try {
            JSONObject jObj = new JSONObject();
            jObj.putOpt("tp", type);
            // putOpt skips a null value, so a field that was never set is left out of the body
            // instead of being written as JSON null. A parsed empty string is still written.
            jObj.putOpt("vti", mVtId);
            jObj.putOpt("vtn", mVtName);
            jObj.putOpt("uuid", mUuid);
            jObj.putOpt("info", mInfo);
            jObj.putOpt("uid", mUid);
            jObj.putOpt("cc", mCompanyCode);
            jObj.putOpt("cn", mCompanyName);
            jObj.putOpt("nn", mUserName);
            jObj.putOpt("ec", mEmployeeCode);
            jObj.putOpt("mb", mMobile);
            jObj.putOpt("id", mId);
            // mAuthType is a primitive, so it is always present, with 0 written when it was never
            // set.
            jObj.putOpt("au", mAuthType);
            jsonBody = jObj.toString();
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return jsonBody;
    }

    @Override
    public int getMessageType() {
        // Fixed type code returned by every instance of this class.
        return 69;
    }

    @Override
    public String getMessageDigest() {
        // The emptiness check runs first, so the logged-in account is looked up only for a
        // non-empty code, and getAccount() must then return an account. The first two branches
        // share one format and differ only in the second argument, mobile versus employee code.
        // For example, cc "A" while logged in under company "A" gives user name, employee code,
        // team name.
        if (TextUtils.isEmpty(mCompanyCode)) {
            // 无公司代号，显示手机号
            return ProtocolEngine.getContext().getString(R.string.name_employee_code_apply_enter_which_virtual_team_format,
                    mUserName, mMobile, mVtName);
        } else if (TextUtils.equals(mCompanyCode, LoginAccountManager.getAccount().getCompanyCode())) {
            // 公司内部用户申请
            return ProtocolEngine.getContext().getString(R.string.name_employee_code_apply_enter_which_virtual_team_format,
                    mUserName, mEmployeeCode, mVtName);
        } else {
            // 外部公司用户申请
            return ProtocolEngine.getContext().getString(R.string.outer_company_apply_enter_virtual_team_format,
                    mCompanyName, mUserName, mMobile, mVtName);
        }
    }

    //--------------------------------------------------------------------------------

    @Override
    public String toString() {
        // Lists only this class's own fields; the inherited type is not included.
        return "VtNotifyAdminCheckServiceMessageSubJex{" +
                "mVtId='" + mVtId + "'" +
                ", mVtName='" + mVtName + "'" +
                ", mUuid='" + mUuid + "'" +
                ", mInfo='" + mInfo + "'" +
                ", mUid='" + mUid + "'" +
                ", mCompanyCode='" + mCompanyCode + "'" +
                ", mCompanyName='" + mCompanyName + "'" +
                ", mUserName='" + mUserName + "'" +
                ", mEmployeeCode='" + mEmployeeCode + "'" +
                ", mMobile='" + mMobile + "'" +
                ", mId='" + mId + "'" +
                ", mAuthType=" + mAuthType +
                "}";
    }

    @Override
    public int describeContents() {
        // writeToParcel writes no file descriptors, so the contents flag is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass state goes first here, and the Parcel constructor also calls super(source)
        // first. The eleven strings and one int must be read back in exactly this order, or every
        // later field shifts.
        super.writeToParcel(dest, flags);
        dest.writeString(mVtId);
        dest.writeString(mVtName);
        dest.writeString(mUuid);
        dest.writeString(mInfo);
        dest.writeString(mUid);
        dest.writeString(mCompanyCode);
        dest.writeString(mCompanyName);
        dest.writeString(mUserName);
        dest.writeString(mEmployeeCode);
        dest.writeString(mMobile);
        dest.writeString(mId);
        dest.writeInt(mAuthType);
    }

    public VtNotifyAdminCheckServiceMessageSubJex(Parcel source) {
        // Mirrors writeToParcel field for field, so a new field has to be added at the same
        // position in both places.
        super(source);
        mVtId = source.readString();
        mVtName = source.readString();
        mUuid = source.readString();
        mInfo = source.readString();
        mUid = source.readString();
        mCompanyCode = source.readString();
        mCompanyName = source.readString();
        mUserName = source.readString();
        mEmployeeCode = source.readString();
        mMobile = source.readString();
        mId = source.readString();
        mAuthType = source.readInt();
    }

    public static final Parcelable.Creator<VtNotifyAdminCheckServiceMessageSubJex> CREATOR
            = new Parcelable.Creator<VtNotifyAdminCheckServiceMessageSubJex>() {
        @Override
        public VtNotifyAdminCheckServiceMessageSubJex createFromParcel(Parcel source) {
            // Lets Android rebuild instances from a parcel through the constructor above.
            return new VtNotifyAdminCheckServiceMessageSubJex(source);
        }

        @Override
        public VtNotifyAdminCheckServiceMessageSubJex[] newArray(int size) {
            // Array factory required by Parcelable.Creator; its elements start null.
            return new VtNotifyAdminCheckServiceMessageSubJex[size];
        }
    };
}
