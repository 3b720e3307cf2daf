/*
 * Holds the day's meeting overview returned by the calendar request: a result code and message,
 * area and floor maps from a key to a list of strings, date and city lists, the city name and id,
 * and a list of MlosMeetingMessageEntity room records. The message is stored in resultMessage
 * through overridden getMessage and setMessage, so code reading it through the base type gets this
 * field. writeToParcel and the Parcel constructor move the nine fields, after the
 * CalendarHttpEntity base data, in one shared order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 类功能描述：根据时间获取当天会议总览信息的实体类
 */
public class MlosGetMeetingInfoEntity extends CalendarHttpEntity {

    // 选择城市
    public static final int CALENDAR_HTTP_RESULT_SELECT_CITY = 1;

    // 返回值
    public int resultCode;

    // 返回消息
    public String resultMessage;

    // 区域及会议室
    public HashMap<String, ArrayList<String>> area;

    // 所有日期数据
    public ArrayList<String> dateList;

    // 城市名
    public String cityName;

    // 会议室信息列表
    public ArrayList<MlosMeetingMessageEntity> mlosMeetingMessageEntities;

    // 楼层和会议室
    public HashMap<String, ArrayList<String>> floors;

    // 城市列表
    public ArrayList<String> citiesList;

    // 城市ID
    public String cityId;

    public HashMap<String, ArrayList<String>> getArea() {
        return area;
    }

    public ArrayList<String> getCitiesList() {
        return citiesList;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public ArrayList<String> getDateList() {
        return dateList;
    }

    public HashMap<String, ArrayList<String>> getFloors() {
        return floors;
    }

    public ArrayList<MlosMeetingMessageEntity> getMlosMeetingMessageEntities() {
        return mlosMeetingMessageEntities;
    }

    /**
     * Stores the message in this class's own resultMessage. That value is what getMessage and
     * toString report and what writeToParcel sends.
     */
    @Override
    public void setMessage(String message) {
        this.resultMessage = message;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setArea(HashMap<String, ArrayList<String>> area) {
        this.area = area;
    }

    public void setCitiesList(ArrayList<String> citiesList) {
        this.citiesList = citiesList;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setDateList(ArrayList<String> dateList) {
        this.dateList = dateList;
    }

    public void setFloors(HashMap<String, ArrayList<String>> floors) {
        this.floors = floors;
    }

    public void setMlosMeetingMessageEntities(
            ArrayList<MlosMeetingMessageEntity> mlosMeetingMessageEntities) {
        this.mlosMeetingMessageEntities = mlosMeetingMessageEntities;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * Paired with setMessage: both use resultMessage, so reads through the base type match this
     * subclass's state.
     */
    @Override
    public String getMessage() {
        return resultMessage;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("MlosGetMeetingInfoEntity{");
        sb.append("mResultCode=").append(resultCode);
        sb.append(", mMessage='").append(resultMessage).append('\'');
        sb.append(", mArea=").append(area);
        sb.append(", mDateList=").append(dateList);
        sb.append(", mCityName='").append(cityName).append('\'');
        sb.append(", mMlosMeetingMessageEntities=").append(mlosMeetingMessageEntities);
        sb.append(", mFloors=").append(floors);
        sb.append(", mCitiesList=").append(citiesList);
        sb.append(", mCityId='").append(cityId).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // After the base data the order is int, string, map, list, string, list, map, list,
        // string, and the constructor must read the same sequence. writeMap and writeList write
        // each element through Parcel's generic value writing, and a null map or list comes back
        // as null.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.resultCode);
        dest.writeString(this.resultMessage);
        dest.writeMap(this.area);
        dest.writeList(this.dateList);
        dest.writeString(this.cityName);
        dest.writeList(this.mlosMeetingMessageEntities);
        dest.writeMap(this.floors);
        dest.writeList(this.citiesList);
        dest.writeString(this.cityId);
    }

    public MlosGetMeetingInfoEntity() {
    }

    public MlosGetMeetingInfoEntity(Parcel in) {
        super(in);
        this.resultCode = in.readInt();
        this.resultMessage = in.readString();
        // The loader is used only to locate custom Parcelable classes. The declared contents here,
        // string keys and lists of strings, are types Parcel handles itself.
        this.area = in.readHashMap(HashMap.class.getClassLoader());
        this.dateList = in.readArrayList(String.class.getClassLoader());
        this.cityName = in.readString();
        // Uses the element class's loader because these entries are custom Parcelables that must
        // be rebuilt through MlosMeetingMessageEntity.CREATOR.
        this.mlosMeetingMessageEntities = in.readArrayList(MlosMeetingMessageEntity.class
                .getClassLoader());
        this.floors = in.readHashMap(HashMap.class.getClassLoader());
        this.citiesList = in.readArrayList(String.class.getClassLoader());
        this.cityId = in.readString();
    }

    public static final Creator<MlosGetMeetingInfoEntity> CREATOR =
            new Creator<MlosGetMeetingInfoEntity>() {
                @Override
                public MlosGetMeetingInfoEntity createFromParcel(Parcel source) {
                    return new MlosGetMeetingInfoEntity(source);
                }

                @Override
                public MlosGetMeetingInfoEntity[] newArray(int size) {
                    return new MlosGetMeetingInfoEntity[size];
                }
            };
}
