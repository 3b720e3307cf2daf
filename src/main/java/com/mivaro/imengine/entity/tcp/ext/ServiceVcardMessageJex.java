/*
 * Carries a service card made of a photo id, a service code and a title, mapped to the JSON keys
 * "fid", "sc" and "t". Parsing reads those three keys and toJsonBody writes them back under the
 * same keys. The Parcel path writes and reads them after the base fields, in the order photo,
 * srvCode, title. The digest ignores the fields and shows a bracketed localized label.
 */
package com.mivaro.imengine.entity.tcp.ext;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务号服务卡片JEX.
 */
public class ServiceVcardMessageJex extends MessageJex {

    public static final String TAG = ServiceVcardMessageJex.class.getSimpleName();

    public String photo;
    public String srvCode;
    public String title;

    /**
     * 从json的消息体解析成当前对象.
     *
     * @param jsonBody json消息体.
     * @return 消息体对象.
     */
    public static ServiceVcardMessageJex parseMessageJexFromJsonBody(String jsonBody) {
        LogX.i(TAG, "parseMessageJexFromJsonBody() ---- " + jsonBody);

        ServiceVcardMessageJex messageJex = new ServiceVcardMessageJex();

        try {
            JSONObject jsonObject = new JSONObject(jsonBody);
            // optString turns missing keys into empty strings, so a body such as {"t":"A"} yields
            // an empty photo and srvCode and a title of A.
            messageJex.setPhoto(jsonObject.optString("fid"));
            messageJex.setSrvCode(jsonObject.optString("sc"));
            messageJex.setTitle(jsonObject.optString("t"));
        } catch (JSONException e) {
            LogX.e(TAG, e);
            // Invalid JSON gives null, not a partly filled card.
            messageJex = null;
        }

        return messageJex;
    }

    @Override
    public String getMessageDigest() {
        // Needs ProtocolEngine to hold a context when called; the result is the vcard string
        // resource wrapped in square brackets, for example [X] when the resource reads X.
        return "[" + ProtocolEngine.getContext().getString(R.string.vcard) + "]";
    }

    @Override
    public int getMessageType() {
        return 22;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getSrvCode() {
        return srvCode;
    }

    public void setSrvCode(String srvCode) {
        this.srvCode = srvCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toJsonBody() {
        String jsonBody = null;

        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("fid", photo);
            jsonObject.put("sc", srvCode);
            jsonObject.put("t", title);

            // jsonBody stays null if put throws, so callers can receive null from this method.
            jsonBody = jsonObject.toString();
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }

        return jsonBody;
    }

    @Override
    public String toString() {
        return String.format("mPhoto=%s, mSrvCode=%s, mTitle=%s", photo, srvCode, title);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(photo);
        dest.writeString(srvCode);
        dest.writeString(title);
    }

    public ServiceVcardMessageJex() {
    }

    /**
     * Reads the strings in the same order writeToParcel writes them; swapping either side would
     * shift the fields.
     */
    public ServiceVcardMessageJex(Parcel in) {
        super(in);

        photo = in.readString();
        srvCode = in.readString();
        title = in.readString();
    }

    public static final Parcelable.Creator<ServiceVcardMessageJex> CREATOR = new Parcelable.Creator<ServiceVcardMessageJex>() {

        @Override
        public ServiceVcardMessageJex createFromParcel(Parcel in) {
            return new ServiceVcardMessageJex(in);
        }

        @Override
        public ServiceVcardMessageJex[] newArray(int size) {
            return new ServiceVcardMessageJex[size];
        }
    };
}
