/*
 * Describes a form submission: target URI, request method, extra parameters, hand-back strings, a
 * params type and two flags, one for URI encoding and one for showing the result message.
 * toJsonObject renders it with snake_case keys, and Parcel support lets it move between
 * components. In the Parcel, both booleans travel as the strings true or false and are turned back
 * with Boolean.parseBoolean.
 */
package com.mivaro.imengine.entity.tcp.ext.sub;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交表单实体类
 */

public class SubmitInfo implements Parcelable {
    public String submitUri;
    public String requestMethod;
    /**
     * Serialized as the nested back_params object in JSON and with writeMap in a Parcel.
     */
    public HashMap<String, String> backParams;
    public String handBacks;
    public String optionalHandBacks;
    public boolean uriNeedEncode;
    public boolean showResultMsg;
    public String paramsType;

    public String getSubmitUri() {
        return submitUri;
    }

    public void setSubmitUri(String submitUri) {
        this.submitUri = submitUri;
    }

    public boolean isUriNeedEncode() {
        return uriNeedEncode;
    }

    public void setUriNeedEncode(boolean uriNeedEncode) {
        this.uriNeedEncode = uriNeedEncode;
    }

    public boolean isShowResultMsg() {
        return showResultMsg;
    }

    public void setShowResultMsg(boolean showResultMsg) {
        this.showResultMsg = showResultMsg;
    }

    public String getParamsType() {
        return paramsType;
    }

    public void setParamsType(String paramsType) {
        this.paramsType = paramsType;
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    public HashMap<String, String> getBackParams() {
        return backParams;
    }

    public void setBackParams(HashMap<String, String> backParams) {
        this.backParams = backParams;
    }

    public String getHandBacks() {
        return handBacks;
    }

    public void setHandBacks(String handBacks) {
        this.handBacks = handBacks;
    }

    public String getOptionalHandBacks() {
        return optionalHandBacks;
    }

    public void setOptionalHandBacks(String optionalHandBacks) {
        this.optionalHandBacks = optionalHandBacks;
    }

    /**
     * JSON errors are swallowed, so this always returns an object, which may lack keys that failed
     * to go in.
     */
    public JSONObject toJsonObject() {
        JSONObject jsonBody = new JSONObject();
        try {
            // putOpt leaves out null strings, while the two booleans are always present.
            jsonBody.putOpt("uri", submitUri);
            jsonBody.putOpt("uri_need_encode", uriNeedEncode);
            jsonBody.putOpt("show_result_msg", showResultMsg);
            jsonBody.putOpt("request_method", requestMethod);
            // A null map adds no back_params key at all; an empty map adds an empty object.
            if (backParams != null) {
                JSONObject backParamsObj = new JSONObject();
                for (Map.Entry<String, String> entry : backParams.entrySet()) {
                    // The inner try isolates each entry, so an entry that put rejects is skipped
                    // and the rest still go in.
                    try {
                        backParamsObj.put(entry.getKey(), entry.getValue());
                    } catch (JSONException ignored) {
                    }
                }
                jsonBody.putOpt("back_params", backParamsObj);
            }
            jsonBody.putOpt("handbacks", handBacks);
            jsonBody.putOpt("optional_handbacks", optionalHandBacks);
            jsonBody.putOpt("params_type", paramsType);
        } catch (JSONException ignored) {
        }
        return jsonBody;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(submitUri);
        dest.writeString(requestMethod);
        // writeMap here pairs with readHashMap in the Parcel constructor; the field order on both
        // sides must match.
        dest.writeMap(backParams);
        dest.writeString(handBacks);
        dest.writeString(optionalHandBacks);
        // Booleans are written as strings, so true becomes the string true and
        // Boolean.parseBoolean restores it when read.
        dest.writeString(String.valueOf(uriNeedEncode));
        dest.writeString(String.valueOf(showResultMsg));
        dest.writeString(paramsType);
    }

    public SubmitInfo() {
    }

    public SubmitInfo(Parcel in) {
        submitUri = in.readString();
        requestMethod = in.readString();
        // The map holds String keys and values, which Parcel reads without needing an application
        // class loader.
        backParams = in.readHashMap(HashMap.class.getClassLoader());
        handBacks = in.readString();
        optionalHandBacks = in.readString();
        uriNeedEncode = Boolean.parseBoolean(in.readString());
        showResultMsg = Boolean.parseBoolean(in.readString());
        paramsType = in.readString();
    }

    public static final Creator<SubmitInfo> CREATOR = new Creator<SubmitInfo>() {

        public SubmitInfo createFromParcel(Parcel in) {
            return new SubmitInfo(in);
        }

        public SubmitInfo[] newArray(int size) {
            return new SubmitInfo[size];
        }
    };
}
