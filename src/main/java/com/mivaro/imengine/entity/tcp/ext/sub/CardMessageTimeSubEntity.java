/*
 * Carries a card-message item that holds a timestamp and remark text, and moves it between a JSON
 * body, a JSON object and an Android Parcel. The static parser builds an instance from a JSON
 * body, and toJsonObject writes the same three keys back. The Parcel constructor restores the
 * fields in the exact order writeToParcel writes them, after the base class's own part.
 */
package com.mivaro.imengine.entity.tcp.ext.sub;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

public class CardMessageTimeSubEntity extends CardMessageSubEntity {

    public static final String TAG = CardMessageTimeSubEntity.class.getSimpleName();

    /**
     * These keys are used by both the parser and toJsonObject, so renaming one changes reading and
     * writing together.
     */
    private static final String KEY_CMSE_TIME = "ts";
    private static final String KEY_CMSE_REMARKS = "remarks";

    public long time;
    public String remarks;

    /**
     * Missing keys do not fail: optString yields an empty string and optLong yields 0. An empty
     * body {} therefore gives type "", time 0 and remarks "", never null strings.
     */
    public static CardMessageTimeSubEntity parseCardMessageSubEntityFromJsonBody(JSONObject body) {

        LogX.i(TAG, "parseCardMessageSubEntityFromJsonBody()");

        CardMessageTimeSubEntity cmse = new CardMessageTimeSubEntity();
        cmse.setType(body.optString("tp"));
        cmse.setTime(body.optLong(KEY_CMSE_TIME));
        cmse.setRemarks(body.optString(KEY_CMSE_REMARKS));

        return cmse;
    }

    public String getRemarks() {
        return remarks;
    }

    public long getTime() {
        return time;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public JSONObject toJsonObject() {

        JSONObject object = new JSONObject();

        try {
            // putOpt skips null values, so a remarks field that was never set is left out of the
            // output. time is a primitive and is always written, even when it is 0. Any
            // JSONException is logged, and the partly filled object is still returned.
            object.putOpt("tp", type);
            object.putOpt(KEY_CMSE_TIME, time);
            object.putOpt(KEY_CMSE_REMARKS, remarks);
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }

        return object;
    }

    @Override
    public String toString() {
        return "CardMessageTimeSubEntity{" +
                "mType='" + type + '\'' +
                ", mTime='" + time + '\'' +
                ", mRemarks='" + remarks + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The base part must go first, and the field order must stay time then remarks to match
        // the Parcel constructor. Changing only one side misreads every value after the change.
        super.writeToParcel(out, flags);

        out.writeLong(time);
        out.writeString(remarks);
    }

    public static final Parcelable.Creator<CardMessageTimeSubEntity> CREATOR =
            new Parcelable.Creator<CardMessageTimeSubEntity>() {

                @Override
                public CardMessageTimeSubEntity createFromParcel(Parcel in) {
                    return new CardMessageTimeSubEntity(in);
                }

                @Override
                public CardMessageTimeSubEntity[] newArray(int size) {
                    return new CardMessageTimeSubEntity[size];
                }
            };

    public CardMessageTimeSubEntity() {
        super();
    }

    /**
     * super(in) must consume the base part before the two reads below, mirroring writeToParcel.
     */
    public CardMessageTimeSubEntity(Parcel in) {
        super(in);

        time = in.readLong();
        remarks = in.readString();
    }
}
