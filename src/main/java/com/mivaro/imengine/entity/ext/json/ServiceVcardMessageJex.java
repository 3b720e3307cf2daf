/*
 * Converts a service card message between a JSON body, an Android Parcel and three string fields:
 * a photo id under key "fid", a service code under "sc" and a title under "t". Parsing and
 * toJsonBody use the same keys, and writeToParcel and the Parcel constructor share one field
 * order. getMessageType reports the fixed code 22, and getMessageDigest returns a bracketed,
 * localized label that ignores the fields.
 */
package com.mivaro.imengine.entity.ext.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceVcardMessageJex implements MessageJex {
    private static final String TAG = ServiceVcardMessageJex.class.getSimpleName();

    /**
     * Missing keys become empty strings through optString rather than errors. Only a body that is
     * not a JSON object returns null, after the exception is logged.
     */
    public static ServiceVcardMessageJex parseMessageJexFromJsonBody(String body) {
        LogX.i(TAG, "parseMessageJexFromJsonBody() ---- " + body);
        ServiceVcardMessageJex jex = new ServiceVcardMessageJex();
        try {
            final JSONObject jObject = new JSONObject(body);
            jex.setPhoto(jObject.optString("fid"));
            jex.setSrvCode(jObject.optString("sc"));
            jex.setTitle(jObject.optString("t"));
        } catch (JSONException e) {
            LogX.e(TAG, e);
            jex = null;
        }
        return jex;
    }

    @Override
    public String toJsonBody() {
        // Remains null if a put throws, so the caller receives null instead of a partial body.
        String jsonBody = null;
        try {
            final JSONObject json = new JSONObject();
            json.put("fid", mPhoto);
            json.put("sc", mSrvCode);
            json.put("t", mTitle);
            jsonBody = json.toString();
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return jsonBody;
    }

    private String mPhoto;
    private String mSrvCode;
    private String mTitle;

    public ServiceVcardMessageJex() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These writes must stay in the same order as the reads in the Parcel constructor, because
        // Parcel values are matched by position.
        dest.writeString(mPhoto);
        dest.writeString(mSrvCode);
        dest.writeString(mTitle);
    }

    private ServiceVcardMessageJex(Parcel source) {
        mPhoto = source.readString();
        mSrvCode = source.readString();
        mTitle = source.readString();
    }

    public static final Parcelable.Creator<ServiceVcardMessageJex> CREATOR = new Parcelable.Creator<ServiceVcardMessageJex>() {
        @Override
        public ServiceVcardMessageJex createFromParcel(Parcel source) {
            return new ServiceVcardMessageJex(source);
        }

        @Override
        public ServiceVcardMessageJex[] newArray(int size) {
            return new ServiceVcardMessageJex[size];
        }
    };

    public String getPhoto() {
        return mPhoto;
    }

    public void setPhoto(String photo) {
        this.mPhoto = photo;
    }

    public String getSrvCode() {
        return mSrvCode;
    }

    public void setSrvCode(String srvCode) {
        this.mSrvCode = srvCode;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    @Override
    public String toString() {
        return String.format("Photo=%s, SrvCode=%s, Title=%s", mPhoto, mSrvCode, mTitle);
    }

    @Override
    public int getMessageType() {
        return 22;
    }

    @Override
    public String getMessageDigest() {
        // The label is looked up in the app's string resources through the engine's Context at
        // each call, so it follows the current locale.
        return "["+ ProtocolEngine.getContext().getString(R.string.vcard)+"]";
    }
}
