/*
 * Holds the result of comparing a captured face against a group: status, request id, the matched
 * ctfno and its score, parcelled through the paired writeToParcel and Parcel constructor. The
 * class also carries the 0.6 minimum score constant and three error codes, 1 for below threshold,
 * 2 for needs registration and 3 for anything else, which ComparesInGroupCallback's failure
 * javadoc refers to.
 */
package com.mivaro.facedetectmanager.http.entity;

import android.os.Parcel;

/**
 * 多人图片相识度对比结果实体类
 */
public class ComparesInGroupEntity extends HttpEntity {
    /**
     * 最小相识度 0.60
     */
    public static final float MIN_CONFIDENCE_VALUE = 0.6f;

    /**
     * 最高相识度不超过阈值
     */
    public static final int ERROR_CODE_LESS_THAN_STANDARD = 1;
    /**
     * 需注册
     */
    public static final int ERROR_CODE_NEED_REGISTER = 2;
    /**
     * 其他错误
     */
    public static final int ERROR_CODE_FAIL = 3;

    public int status;
    public String requestId;
    public String ctfno;
    /**
     * Float similarity of the match; for example 0.55 is below the 0.6 held in
     * MIN_CONFIDENCE_VALUE, but this class itself performs no such check.
     */
    public float score;

    public ComparesInGroupEntity() {
    }

    public String getCtfno() {
        return ctfno;
    }

    public String getRequestId() {
        return requestId;
    }

    public float getScore() {
        return score;
    }

    public int getStatus() {
        return status;
    }

    public void setCtfno(String ctfno) {
        this.ctfno = ctfno;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "ComparesInGroupEntity{" +
                "mStatus=" + status +
                ", mRequestId='" + requestId + '\'' +
                ", mCtfno='" + ctfno + '\'' +
                ", mScore=" + score +
                '}';
    }

    public static final Creator<ComparesInGroupEntity> CREATOR = new Creator<ComparesInGroupEntity>() {
        @Override
        public ComparesInGroupEntity createFromParcel(Parcel invoke) {
            return new ComparesInGroupEntity(invoke);
        }

        @Override
        public ComparesInGroupEntity[] newArray(int size) {
            return new ComparesInGroupEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here, status, requestId, ctfno, score, must mirror the Parcel constructor,
        // which reads the same four values in the same sequence.
        dest.writeInt(status);
        dest.writeString(requestId);
        dest.writeString(ctfno);
        dest.writeFloat(score);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ComparesInGroupEntity(Parcel invoke) {
        status = invoke.readInt();
        requestId = invoke.readString();
        ctfno = invoke.readString();
        score = invoke.readFloat();
    }

}
