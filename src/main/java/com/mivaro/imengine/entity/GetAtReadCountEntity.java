/*
 * Answers a query for how many members have read each mention message in a session, mapping
 * message sequence numbers to read counts. The Parcel form is built by hand: session ID, entry
 * count, then one long key and one int value per entry. The private constructor reads the same
 * layout back.
 */
package com.mivaro.imengine.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询@消息已读情况
 */
public class GetAtReadCountEntity extends ProtocolEntity {

    /** 会话ID */
    private String mSessionId;

    /** eg. Map(129, 3) => seq = 129 ; count = 3 */
    private HashMap<Long/*seq*/, Integer /*count*/> mSeqMap;

    public GetAtReadCountEntity() {

    }

    private GetAtReadCountEntity(Parcel in) {
        mSessionId = in.readString();
        int size = in.readInt();
        // A count of zero leaves the map null, so an empty map written out is read back as null,
        // not as an empty map.
        if (size > 0) {
            mSeqMap = new HashMap<Long, Integer>();
            // Example: a map {129=3} arrives as size 1, then key 129, then count 3, and is put
            // back as one entry.
            for (int i = 0; i < size; ++i) {
                long key = in.readLong();
                int value = in.readInt();
                mSeqMap.put(key,value);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mSessionId);
        if (mSeqMap != null) {
            dest.writeInt(mSeqMap.size());
            // Entries go out in the HashMap's iteration order. The reader only needs key/value
            // pairs and puts them into a HashMap, so order does not matter.
            for (Map.Entry<Long, Integer> entry : mSeqMap.entrySet()) {
                dest.writeLong(entry.getKey());
                dest.writeInt(entry.getValue());
            }
        } else {
            // the reader always expects a size
            dest.writeInt(0);
        }
    }

    public String getSessionId() {
        return mSessionId;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    public HashMap<Long, Integer> getSeqMap() {
        return mSeqMap;
    }

    public void setSeqMap(HashMap<Long, Integer> seqMap) {
        mSeqMap = seqMap;
    }

    /**
     * Creator that delegates to the private constructor, which expects the size-prefixed layout
     * written above.
     */
    public static final Parcelable.Creator<GetAtReadCountEntity> CREATOR = new Parcelable.Creator<GetAtReadCountEntity>() {
        @Override
        public GetAtReadCountEntity[] newArray(int size) {
            return new GetAtReadCountEntity[size];
        }

        @Override
        public GetAtReadCountEntity createFromParcel(Parcel source) {
            return new GetAtReadCountEntity(source);
        }
    };
}
