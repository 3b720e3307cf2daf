/*
 * Holds a session id and a map from message sequence id to read count. It writes the map into a
 * Parcel by hand as a count followed by long/int pairs. The Parcel constructor reads the count
 * first and then that many pairs, so writer and reader must keep exactly this layout.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取@消息的已读数
 */
public class GetAtReadCountEntity extends ProtocolEntity {

    public String sessionId;

    // key: seqId，value: readCount
    public HashMap<Long, Integer> seqMap;

    public HashMap<Long, Integer> getSeqMap() {
        return seqMap;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSeqMap(HashMap<Long, Integer> seqMap) {
        this.seqMap = seqMap;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public String toString() {
        return String.format("mSessionId=%s, mSeqMap=%s", sessionId, seqMap);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sessionId);

        if (seqMap == null) {
            // the reader always expects a count
            dest.writeInt(0);
            return;
        }

        dest.writeInt(seqMap.size());
        // HashMap iteration order is not fixed, but the reader puts each pair back into a map, so
        // order does not matter. For {5→2, 9→0} the parcel holds sessionId, 2, 5L, 2, 9L, 0.
        for (Map.Entry<Long, Integer> entry : seqMap.entrySet()) {
            dest.writeLong(entry.getKey());
            dest.writeInt(entry.getValue());
        }
    }

    public GetAtReadCountEntity() {
    }

    public GetAtReadCountEntity(Parcel parcel) {
        sessionId = parcel.readString();
        int count = parcel.readInt();
        // A count of zero or less leaves seqMap null, so a null map and an empty map written by
        // writeToParcel both read back as null.
        if (count > 0) {
            seqMap = new HashMap<>();
            for (int i = 0; i < count; i++) {
                Long seqId = parcel.readLong();
                int readCountInt = parcel.readInt();
                seqMap.put(seqId, readCountInt);
            }
        }
    }

    public static final Parcelable.Creator<GetAtReadCountEntity> CREATOR = new Parcelable.Creator<GetAtReadCountEntity>() {

        @Override
        public GetAtReadCountEntity createFromParcel(Parcel source) {
            return new GetAtReadCountEntity(source);
        }

        @Override
        public GetAtReadCountEntity[] newArray(int size) {
            return new GetAtReadCountEntity[size];
        }
    };
}
