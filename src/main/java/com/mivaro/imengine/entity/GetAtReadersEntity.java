/*
 * Answers a query for which members have read each mention message in a session, mapping a
 * sequence number to a readers string. The Parcel form is written by hand: session ID, entry
 * count, then a long key followed by a string value for each entry. The private constructor reads
 * these back in the same order into a new HashMap.
 */
package com.mivaro.imengine.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询@消息已读成员 返回结构体
 */
public class GetAtReadersEntity extends ProtocolEntity {

    /** 会话ID */
    private String mSessionId;

    /** eg. Map(129, "jid1, jid2") => seq = 129 */
    private HashMap<Long/*seq*/, String /*readers*/> mAtReadersMap;

    public GetAtReadersEntity() {

    }

    private GetAtReadersEntity(Parcel in) {
        mSessionId = in.readString();
        int size = in.readInt();
        // A zero count skips allocation, so both an empty map and a null map come back as null.
        if (size > 0) {
            mAtReadersMap = new HashMap<Long, String>();
            for (int i = 0; i < size; ++i) {
                long key = in.readLong();
                // Using the field's example, key 129 with value "jid1, jid2" is stored unchanged;
                // the string is not split here.
                String value = in.readString();
                mAtReadersMap.put(key,value);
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
        if (mAtReadersMap != null) {
            dest.writeInt(mAtReadersMap.size());
            for (Map.Entry<Long, String> entry : mAtReadersMap.entrySet()) {
                dest.writeLong(entry.getKey());
                // Writes each key right before its value, the order the constructor reads them.
                // HashMap iteration order is irrelevant because the reader rebuilds a HashMap.
                dest.writeString(entry.getValue());
            }
        } else {
            // the reader always expects a size
            dest.writeInt(0);
        }
    }

    @Override
    public String toString() {
        // The map prints through HashMap.toString, as {seq=readers, ...}.
        return String.format("mSessionId=%s, mAtReadersMap=%s", mSessionId, mAtReadersMap);
    }

    public String getSessionId() {
        return mSessionId;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    public HashMap<Long, String> getAtReadersMap() {
        return mAtReadersMap;
    }

    public void setAtReadersMap(HashMap<Long, String> atReadersMap) {
        mAtReadersMap = atReadersMap;
    }

    public static final Parcelable.Creator<GetAtReadersEntity> CREATOR = new Parcelable.Creator<GetAtReadersEntity>() {
        @Override
        public GetAtReadersEntity[] newArray(int size) {
            return new GetAtReadersEntity[size];
        }

        @Override
        public GetAtReadersEntity createFromParcel(Parcel source) {
            return new GetAtReadersEntity(source);
        }
    };
}
