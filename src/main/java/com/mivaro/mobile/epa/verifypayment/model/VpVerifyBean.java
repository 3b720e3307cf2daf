/*
 * Carries the outcome of a successful payment password check: the validation id, scene, action,
 * response code and message. It is filled from the response JSON and can be passed between Android
 * components as a Parcelable. The Parcel constructor must read the fields in the same order that
 * writeToParcel writes them.
 */
package com.mivaro.mobile.epa.verifypayment.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.verifypayment.util.VpJsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验密返回数据解析类
 */
public class VpVerifyBean implements Parcelable {
    public String payPwdValidateId;
    public String scene;
    public String action;
    public String responseCode;
    public String responseMsg;

    /**
     * A parse error is logged and leaves the unparsed fields null rather than failing
     * construction.
     */
    public VpVerifyBean(JSONObject jsonObject) {
        try {
            setProperties(jsonObject);
        } catch (JSONException e) {
            LogUtils.e(e);
        }
    }


    public String getPayPwdValidateId() {
        return payPwdValidateId;
    }

    public String getScene() {
        return scene;
    }

    public String getAction() {
        return action;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    public void setProperties(JSONObject jsonObject) throws JSONException {

        // Each field is set only when its key exists. VpJsonUtils.getString turns a JSON null into
        // an empty string, so a missing key leaves the field null while an explicit null gives "".
        if (jsonObject.has("responseCode")) {
            this.responseCode = VpJsonUtils.getString(jsonObject, "responseCode");
        }
        if (jsonObject.has("responseMsg")) {
            this.responseMsg = VpJsonUtils.getString(jsonObject, "responseMsg");
        }
        if (jsonObject.has("payPwdValidateId")) {
            this.payPwdValidateId = VpJsonUtils.getString(jsonObject, "payPwdValidateId");
        }
        if (jsonObject.has("scene")) {
            this.scene = VpJsonUtils.getString(jsonObject, "scene");
        }
        if (jsonObject.has("action")) {
            this.action = VpJsonUtils.getString(jsonObject, "action");
        }
    }

    public VpVerifyBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is payPwdValidateId, scene, action, responseCode, responseMsg; changing it
        // needs the same change in the Parcel constructor.
        dest.writeString(this.payPwdValidateId);
        dest.writeString(this.scene);
        dest.writeString(this.action);
        dest.writeString(this.responseCode);
        dest.writeString(this.responseMsg);
    }


    public VpVerifyBean(Parcel in) {
        this.payPwdValidateId = in.readString();
        this.scene = in.readString();
        this.action = in.readString();
        this.responseCode = in.readString();
        this.responseMsg = in.readString();
    }


    /**
     * Lets the platform rebuild instances through the Parcel constructor and allocate typed
     * arrays.
     */
    public static final Creator<VpVerifyBean> CREATOR = new Creator<VpVerifyBean>() {
        @Override
        public VpVerifyBean createFromParcel(Parcel source) {
            return new VpVerifyBean(source);
        }

        @Override
        public VpVerifyBean[] newArray(int size) {
            return new VpVerifyBean[size];
        }
    };
}
