/*
 * Holds a face-detection configuration: a code, a long version, a parameter string, clarity, angle
 * and brightness scores, and a minimum confidence value, all as plain public fields with getters
 * and setters. It is parcelled by writing the inherited message and then each field, and rebuilt
 * by the Parcel constructor, reached through CREATOR, reading the same sequence back.
 */
package com.mivaro.facedetectmanager.http.entity;

import android.os.Parcel;

public class GetFaceDetectConfigEntity extends HttpEntity {
    public int code;
    /**
     * Stored as a long, so writeToParcel uses writeLong and the constructor readLong; using an int
     * write for it would misalign every field after it.
     */
    public long version;
    public String parameter;
    public int clarityScore;
    public int angleScore;
    public int brightScore;
    /**
     * Held as an int, so any value set here is a whole number, unlike the float
     * MIN_CONFIDENCE_VALUE constants on the comparison entities.
     */
    public int minConfidenceValue;

    public GetFaceDetectConfigEntity() {
    }

    public int getAngleScore() {
        return angleScore;
    }

    public int getBrightScore() {
        return brightScore;
    }

    public int getClarityScore() {
        return clarityScore;
    }

    public int getCode() {
        return code;
    }

    public int getMinConfidenceValue() {
        return minConfidenceValue;
    }

    public String getParameter() {
        return parameter;
    }

    public long getVersion() {
        return version;
    }

    public void setAngleScore(int angleScore) {
        this.angleScore = angleScore;
    }

    public void setBrightScore(int brightScore) {
        this.brightScore = brightScore;
    }

    public void setClarityScore(int clarityScore) {
        this.clarityScore = clarityScore;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMinConfidenceValue(int minConfidenceValue) {
        this.minConfidenceValue = minConfidenceValue;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Prints all seven fields with m-prefixed labels, which are display text only and not the
        // field names.
        return "GetFaceDetectConfigEntity{" +
                "mCode=" + code +
                ", mVersion=" + version +
                ", mParameter='" + parameter + '\'' +
                ", mClarityScore=" + clarityScore +
                ", mAngleScore=" + angleScore +
                ", mBrightScore=" + brightScore +
                ", mMinConfidenceValue=" + minConfidenceValue +
                '}';
    }

    public static final Creator<GetFaceDetectConfigEntity> CREATOR = new Creator<GetFaceDetectConfigEntity>() {
        @Override
        public GetFaceDetectConfigEntity createFromParcel(Parcel invoke) {
            return new GetFaceDetectConfigEntity(invoke);
        }

        @Override
        public GetFaceDetectConfigEntity[] newArray(int size) {
            return new GetFaceDetectConfigEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is message, code, version, parameter, clarityScore, angleScore, brightScore,
        // minConfidenceValue; the constructor below reads them in exactly this order with matching
        // int, long and string calls.
        super.writeToParcel(dest, flags);
        dest.writeInt(code);
        dest.writeLong(version);
        dest.writeString(parameter);
        dest.writeInt(clarityScore);
        dest.writeInt(angleScore);
        dest.writeInt(brightScore);
        dest.writeInt(minConfidenceValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public GetFaceDetectConfigEntity(Parcel invoke) {
        super(invoke);
        code = invoke.readInt();
        version = invoke.readLong();
        parameter = invoke.readString();
        clarityScore = invoke.readInt();
        angleScore = invoke.readInt();
        brightScore = invoke.readInt();
        minConfidenceValue = invoke.readInt();
    }

}
