/*
 * Holds a recognition response: status, request id and a list of RecognitionPersonEntity
 * candidates, plus the inherited message. Parcelling writes message, status, requestId and then
 * the list; the Parcel constructor reads them back in that order, creating a fresh ArrayList and
 * filling it from the parcel.
 */
package com.mivaro.facedetectmanager.http.entity;

import android.os.Parcel;

import java.util.ArrayList;

public class RecognizeEntity extends HttpEntity {
    public int status;
    public String requestId;
    public ArrayList<RecognitionPersonEntity> persons;

    public RecognizeEntity() {
    }

    public ArrayList<RecognitionPersonEntity> getPersons() {
        return persons;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getStatus() {
        return status;
    }

    public void setPersons(ArrayList<RecognitionPersonEntity> persons) {
        this.persons = persons;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("RecognizeEntity{");
        sb.append("mStatus=").append(status);
        sb.append(", mRequestId='").append(requestId).append('\'');
        sb.append(", mPersons=").append(persons);
        sb.append('}');
        return sb.toString();
    }

    public static final Creator<RecognizeEntity> CREATOR = new Creator<RecognizeEntity>() {
        @Override
        public RecognizeEntity createFromParcel(Parcel invoke) {
            return new RecognizeEntity(invoke);
        }

        @Override
        public RecognizeEntity[] newArray(int size) {
            return new RecognizeEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(status);
        dest.writeString(requestId);
        // writeList records each element together with its type, so every entry must be Parcelable
        // or another type Parcel.writeValue accepts.
        dest.writeList(persons);
    }

    public RecognizeEntity(Parcel invoke) {
        super(invoke);
        status = invoke.readInt();
        requestId = invoke.readString();
        // The list is created before readList fills it, so persons is non-null on an object built
        // from a parcel.
        persons = new ArrayList<>();
        invoke.readList(persons, RecognitionPersonEntity.class.getClassLoader());
    }

}
