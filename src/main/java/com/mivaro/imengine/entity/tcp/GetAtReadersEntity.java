/*
 * Holds a session id and a map from message sequence id to a readers string. It serializes the map
 * into a Parcel by hand as an entry count followed by long/string pairs. The reader mirrors the
 * writer (session id, count, then that many pairs), so changing one side without the other
 * misaligns every later read.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取@消息的已读用户
 */
public class GetAtReadersEntity extends ProtocolEntity {

    public String sessionId;

    public HashMap<Long, String> atReadersMap;

    public HashMap<Long, String> getAtReadersMap() {
        return atReadersMap;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setAtReadersMap(HashMap<Long, String> atReadersMap) {
        this.atReadersMap = atReadersMap;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public String toString() {
        return String.format("mSessionId=%s, mAtReadersMap=%s", sessionId, atReadersMap);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sessionId);

        if (atReadersMap == null) {
            // the reader always expects a count
            dest.writeInt(0);
            return;
        }

        dest.writeInt(atReadersMap.size());
        for (Map.Entry<Long, String> entry : atReadersMap.entrySet()) {
            dest.writeLong(entry.getKey());
            // writeString keeps a null value and readString returns it as null, so a null readers
            // entry survives the round trip. For {7→"a"} the parcel holds sessionId, 1, 7L, "a".
            dest.writeString(entry.getValue());
        }
    }

    public GetAtReadersEntity() {
    }

    public GetAtReadersEntity(Parcel parcel) {
        sessionId = parcel.readString();
        int count = parcel.readInt();
        // When the count is zero or less the map is not created, so an empty map written on the
        // other side reads back as null.
        if (count > 0) {
            atReadersMap = new HashMap<>();
            for (int i = 0; i < count; i++) {
                Long seqId = parcel.readLong();
                String readersString = parcel.readString();
                atReadersMap.put(seqId, readersString);
            }
        }
    }

    public static final Parcelable.Creator<GetAtReadersEntity> CREATOR = new Parcelable.Creator<GetAtReadersEntity>() {

        @Override
        public GetAtReadersEntity createFromParcel(Parcel source) {
            return new GetAtReadersEntity(source);
        }

        @Override
        public GetAtReadersEntity[] newArray(int size) {
            return new GetAtReadersEntity[size];
        }
    };
}
