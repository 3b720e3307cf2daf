/*
 * Pairs a session id with a maximum sequence number and parcels them as a string then a long.
 * toString renders the pair as a JSON object instead of a field dump.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class MaxSequenceEntity extends ProtocolEntity {

    public String mSessionId;//会话id

    public long mMaxSequence;//已读最大序列号

    public MaxSequenceEntity() {
    }

    public long getMaxSequence() {
        return mMaxSequence;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public void setMaxSequence(long maxSequence) {
        mMaxSequence = maxSequence;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    @Override
    public String toString() {
        // For session id "s1" and sequence 42, the result is a JSON object with sessionId "s1" and
        // maxSequence 42. A null session id is left out, because JSONObject.put with a null value
        // removes the key.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("sessionId", mSessionId);
            jsonObject.put("maxSequence", mMaxSequence);
        } catch (JSONException e) {
            // Literal keys with a string and a long value give put no invalid input, so this
            // branch is not expected. If reached, whatever was already put is still returned.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * The simple class name for log output; as a static field it is not parcelled.
     */
    public static final String logTag = MaxSequenceEntity.class.getSimpleName();

    public static final Parcelable.Creator<MaxSequenceEntity> CREATOR = new Parcelable.Creator<MaxSequenceEntity>() {

        @Override
        public MaxSequenceEntity createFromParcel(Parcel source) {
            return new MaxSequenceEntity(source);
        }

        @Override
        public MaxSequenceEntity[] newArray(int size) {
            return new MaxSequenceEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mSessionId);
        // The string must come before the long, matching the read order in the Parcel constructor.
        dest.writeLong(this.mMaxSequence);
    }

    public MaxSequenceEntity(Parcel in) {
        this.mSessionId = in.readString();
        this.mMaxSequence = in.readLong();
    }
}
