/*
 * Holds four on/off calendar settings (show reject, reject remind, sync mobile calendar, show
 * commission) and moves them between a JSON string, a Parcel and the object. Parsing is handed to
 * HttpEntityResolver. toJsonString writes each flag as 1 or 0, and the Parcel uses the same 1/0
 * ints in the same order as the JSON keys.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.resolver.HttpEntityResolver;
import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

public class KalendarSettingEntity implements Parcelable {

    public static final String TAG = KalendarSettingEntity.class.getSimpleName();

    public boolean isRejectRemind() {
        return mRejectRemind;
    }

    public boolean isShowReject() {
        return mShowReject;
    }

    public boolean isSyncMobileKalendar() {
        return mSyncMobileKalendar;
    }

    public void setRejectRemind(final boolean rejectRemind) {
        mRejectRemind = rejectRemind;
    }

    public void setShowReject(final boolean showReject) {
        mShowReject = showReject;
    }

    public void setSyncMobileKalendar(final boolean syncMobileKalendar) {
        mSyncMobileKalendar = syncMobileKalendar;
    }

    public boolean mShowReject;

    public boolean mRejectRemind;

    public boolean mSyncMobileKalendar;

    public boolean isShowCommission() {
        return mShowCommission;
    }

    public void setShowCommission(final boolean showCommission) {
        mShowCommission = showCommission;
    }

    public boolean mShowCommission;

    public static KalendarSettingEntity parseJsonString(final String jsonString) {
        if (jsonString == null) {
            return null;
        }
        LogX.i(TAG, "parseJsonString() ---- " + jsonString);
        KalendarSettingEntity entity = null;
        // Malformed text makes new JSONObject throw. The exception is logged and null is returned,
        // so callers get null both for null input and for bad JSON.
        try {
            entity = HttpEntityResolver.parseKalendarSettingEntity(new JSONObject(jsonString));
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return entity;
    }

    public String toJsonString() {
        String jsonString = null;
        JSONObject jsonObject = new JSONObject();
        try {
            // Each boolean becomes an int. For example, showReject true with the rest false gives
            // {"showReject":1,"rejectRemind":0,"syncMobileKalendar":0,"showCommission":0}. putOpt
            // skips a null name or value, which cannot happen here because all four keys and
            // values are set.
            jsonObject.putOpt("showReject", isShowReject() ? 1 : 0);
            jsonObject.putOpt("rejectRemind", isRejectRemind() ? 1 : 0);
            jsonObject.putOpt("syncMobileKalendar", isSyncMobileKalendar() ? 1 : 0);
            jsonObject.putOpt("showCommission", isShowCommission() ? 1 : 0);
            jsonString = jsonObject.toString();
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return jsonString;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "KalendarSettingEntity{" +
                "mShowReject=" + mShowReject +
                ", mRejectRemind=" + mRejectRemind +
                ", mSyncMobileKalendar=" + mSyncMobileKalendar +
                ", mShowCommission=" + mShowCommission +
                '}';
    }

    public static final Parcelable.Creator<KalendarSettingEntity> CREATOR = new Parcelable.Creator<KalendarSettingEntity>() {
        @Override
        public KalendarSettingEntity createFromParcel(Parcel source) {
            return new KalendarSettingEntity(source);
        }

        @Override
        public KalendarSettingEntity[] newArray(int size) {
            return new KalendarSettingEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The four flags go out as 1/0 ints in this order. The Parcel constructor reads them back
        // in the same order and treats only 1 as true.
        dest.writeInt(this.mShowReject ? 1 : 0);
        dest.writeInt(this.mRejectRemind ? 1 : 0);
        dest.writeInt(this.mSyncMobileKalendar ? 1 : 0);
        dest.writeInt(this.mShowCommission ? 1 : 0);
    }

    public KalendarSettingEntity() {
    }

    public KalendarSettingEntity(Parcel in) {
        this.mShowReject = in.readInt() == 1;
        this.mRejectRemind = in.readInt() == 1;
        this.mSyncMobileKalendar = in.readInt() == 1;
        this.mShowCommission = in.readInt() == 1;
    }

}
