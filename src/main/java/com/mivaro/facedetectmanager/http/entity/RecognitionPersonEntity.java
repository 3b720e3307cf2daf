/*
 * Describes one candidate person from a recognition result, ctfNo, ctfName and score, as a
 * standalone Parcelable rather than an HttpEntity, so it carries no message. RecognizeEntity holds
 * a list of these and reads them back using this class's class loader.
 */
package com.mivaro.facedetectmanager.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RecognitionPersonEntity implements Parcelable {
    public String ctfNo;
    public String ctfName;
    public float score;

    public RecognitionPersonEntity() {
    }

    public String getCtfname() {
        return ctfName;
    }

    public String getCtfno() {
        return ctfNo;
    }

    public float getScore() {
        return score;
    }

    public void setCtfname(String ctfName) {
        this.ctfName = ctfName;
    }

    public void setCtfno(String ctfNo) {
        this.ctfNo = ctfNo;
    }

    public void setScore(float score) {
        this.score = score;
    }

    @Override
    public String toString() {
        return "RecognitionPersonEntity{" +
                "mCtfno='" + ctfNo + '\'' +
                ", mCtfname='" + ctfName + '\'' +
                ", mScore=" + score +
                '}';
    }

    /**
     * CREATOR is what lets Parcel.readList in RecognizeEntity rebuild each list element as this
     * type.
     */
    public static final Creator<RecognitionPersonEntity> CREATOR = new Creator<RecognitionPersonEntity>() {
        @Override
        public RecognitionPersonEntity createFromParcel(Parcel invoke) {
            return new RecognitionPersonEntity(invoke);
        }

        @Override
        public RecognitionPersonEntity[] newArray(int size) {
            return new RecognitionPersonEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes ctfNo, ctfName, score; the Parcel constructor reads the same three in that order,
        // and since there is no superclass data nothing precedes them.
        dest.writeString(ctfNo);
        dest.writeString(ctfName);
        dest.writeFloat(score);
    }

    public RecognitionPersonEntity(Parcel invoke) {
        ctfNo = invoke.readString();
        ctfName = invoke.readString();
        score = invoke.readFloat();
    }
}
