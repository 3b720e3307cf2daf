/*
 * Describes one meeting room for a chosen date: its id, name, a total, a state value, device text
 * and a list of MlosOccupyEntity occupation records. parseFromJson builds it from one JSON object
 * and passes each element of the "occupy" array to MlosOccupyEntity.parseFromJson. writeToParcel
 * and the Parcel constructor carry the same seven fields in one order. MlosGetMeetingInfoEntity
 * holds a list of these objects and rebuilds them from a Parcel.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类功能描述：会议室信息实体
 */
public class MlosMeetingMessageEntity implements Parcelable {
    // 会议室空闲
    public static final int MEETING_ROOM_UNOCCUPIED = 0;

    // 会议室已占用
    public static final int MEETING_ROOM_OCCUPIED = 1;

    /**
     * Copied from the JSON key "total" and parceled first; parseFromJson leaves it 0 when the key
     * is missing.
     */
    public int total;

    // 会议室ID
    public int rmId;

    // 会议室占用信息
    public ArrayList<MlosOccupyEntity> mlosOccupyEntities;

    // 名称
    public String name;

    // 选择日期
    public String chosedDateStr;

    /**
     * Taken from the JSON key "crState" and 0 when that key is absent. This class stores the value
     * without checking its range.
     */
    public int crState;

    // 设备
    public String device;

    public String getChosedDateStr() {
        return chosedDateStr;
    }

    public int getCrState() {
        return crState;
    }

    public String getDevice() {
        return device;
    }

    public ArrayList<MlosOccupyEntity> getMlosOccupyEntities() {
        return mlosOccupyEntities;
    }

    public String getName() {
        return name;
    }

    public int getRmId() {
        return rmId;
    }

    public int getTotal() {
        return total;
    }

    public void setChosedDateStr(String chosedDateStr) {
        this.chosedDateStr = chosedDateStr;
    }

    public void setCrState(int crState) {
        this.crState = crState;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setMlosOccupyEntities(ArrayList<MlosOccupyEntity> mlosOccupyEntities) {
        this.mlosOccupyEntities = mlosOccupyEntities;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRmId(int rmId) {
        this.rmId = rmId;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("MlosMeetingMessageEntity{");
        sb.append("mTotal=").append(total);
        sb.append(", mRmId=").append(rmId);
        sb.append(", mMlosOccupyEntities=").append(mlosOccupyEntities);
        sb.append(", mName='").append(name).append('\'');
        sb.append(", mChosedDateStr='").append(chosedDateStr).append('\'');
        sb.append(", mCrState=").append(crState);
        sb.append(", mDevice='").append(device).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.total);
        dest.writeInt(this.rmId);
        // A null occupation list, which parseFromJson leaves when "occupy" is missing, is written
        // as a null marker and read back as null.
        dest.writeList(this.mlosOccupyEntities);
        dest.writeString(this.name);
        dest.writeString(this.chosedDateStr);
        dest.writeInt(this.crState);
        dest.writeString(this.device);
    }

    public MlosMeetingMessageEntity() {
    }

    public MlosMeetingMessageEntity(Parcel in) {
        this.total = in.readInt();
        this.rmId = in.readInt();
        // The MlosOccupyEntity loader lets Parcel find that class when it rebuilds each list
        // element.
        this.mlosOccupyEntities =
                in.readArrayList(MlosOccupyEntity.class.getClassLoader());
        this.name = in.readString();
        this.chosedDateStr = in.readString();
        this.crState = in.readInt();
        this.device = in.readString();
    }

    public static final Parcelable.Creator<MlosMeetingMessageEntity> CREATOR =
            new Parcelable.Creator<MlosMeetingMessageEntity>() {
                @Override
                public MlosMeetingMessageEntity createFromParcel(Parcel source) {
                    return new MlosMeetingMessageEntity(source);
                }

                @Override
                public MlosMeetingMessageEntity[] newArray(int size) {
                    return new MlosMeetingMessageEntity[size];
                }
            };

    /**
     * Precondition: messageJson must not be null. The scalar fields use opt getters, so a missing
     * key gives 0 or an empty string rather than throwing.
     */
    public static MlosMeetingMessageEntity parseFromJson(JSONObject messageJson) {
        MlosMeetingMessageEntity mlosMeetingMessageEntity = new MlosMeetingMessageEntity();
        mlosMeetingMessageEntity.setTotal(messageJson.optInt("total"));
        mlosMeetingMessageEntity.setRmId(messageJson.optInt("rmId"));
        // optJSONArray returns null when "occupy" is missing or is not an array. In that case
        // mlosOccupyEntities stays null instead of becoming an empty list, so callers must handle
        // null.
        JSONArray occupysJson = messageJson.optJSONArray("occupy");
        if (occupysJson != null) {
            ArrayList<MlosOccupyEntity> mlosOccupyEntities = new ArrayList<>();
            // Keeps array order: an occupy array of three objects gives a list of three entries at
            // indexes 0 to 2. optJSONObject yields null for an element that is not an object, and
            // that null is passed on to MlosOccupyEntity.parseFromJson.
            for (int index = 0; index < occupysJson.length(); index++) {
                mlosOccupyEntities.add(MlosOccupyEntity
                        .parseFromJson(occupysJson.optJSONObject(index)));
            }
            // The list is assigned only after the loop finishes, so the entity never holds a
            // partly filled list.
            mlosMeetingMessageEntity.setMlosOccupyEntities(mlosOccupyEntities);
        }
        mlosMeetingMessageEntity.setName(messageJson.optString("name"));
        mlosMeetingMessageEntity.setChosedDateStr(messageJson.optString("chosedDateStr"));
        mlosMeetingMessageEntity.setCrState(messageJson.optInt("crState"));
        mlosMeetingMessageEntity.setDevice(messageJson.optString("device"));
        return mlosMeetingMessageEntity;
    }
}
