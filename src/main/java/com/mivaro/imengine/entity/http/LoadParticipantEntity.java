/*
 * Holds the result of loading calendar participants (a result code, a count and a list of
 * CalendarParticipantEntity), parceled after the CalendarHttpEntity superclass state.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

import java.util.ArrayList;

public class LoadParticipantEntity extends CalendarHttpEntity {

    public int resultCode;
    /**
     * count is read and written on its own. Nothing here keeps it equal to the list size, so the
     * two can disagree.
     */
    public int count;
    public ArrayList<CalendarParticipantEntity> calendarParticipantEntities;

    public LoadParticipantEntity() {
    }

    /**
     * super(in) runs first to consume the superclass part. The list is then rebuilt through
     * CalendarParticipantEntity.CREATOR, and a list written as null reads back as null.
     */
    public LoadParticipantEntity(Parcel in) {
        super(in);
        this.resultCode = in.readInt();
        this.count = in.readInt();
        this.calendarParticipantEntities = in.createTypedArrayList(CalendarParticipantEntity.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.resultCode);
        dest.writeInt(this.count);
        // writeTypedList writes each element without its class name, so the reader must use the
        // same CREATOR. A null list is recorded so that createTypedArrayList returns null.
        dest.writeTypedList(this.calendarParticipantEntities);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LoadParticipantEntity> CREATOR = new Creator<LoadParticipantEntity>() {
        @Override
        public LoadParticipantEntity createFromParcel(Parcel source) {
            return new LoadParticipantEntity(source);
        }

        @Override
        public LoadParticipantEntity[] newArray(int size) {
            return new LoadParticipantEntity[size];
        }
    };

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<CalendarParticipantEntity> getCalendarParticipantEntities() {
        return calendarParticipantEntities;
    }

    public void setCalendarParticipantEntities(ArrayList<CalendarParticipantEntity> calendarParticipantEntities) {
        this.calendarParticipantEntities = calendarParticipantEntities;
    }

    @Override
    public String toString() {
        return "LoadParticipantEntity{" +
                "mResultCode=" + resultCode +
                ", mCount=" + count +
                ", mCalendarParticipantEntities=" + calendarParticipantEntities +
                '}';
    }
}
