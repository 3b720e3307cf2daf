/*
 * Carries the reply to a cloud key request: a success flag, seed and token strings, a time
 * difference with a flag telling whether it is valid, and a flag for exhausted verification-code
 * attempts. setTimeDifference ties the two time fields together, while the Parcel constructor
 * restores both exactly as they were stored. Superclass data is parceled before these six fields.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 云服务密钥信息返回.
 */
public class CloudKeyInfoEntity extends HttpEntity {

    public boolean success;
    public String seed;
    public String token;
    /**
     * Meaningful only while timeDiffValid is true. A fresh instance holds 0 with the flag false,
     * so a value of 0 alone does not mean there is no difference.
     */
    public long timeDifference;

    /**
     * 时间差是否有效
     */
    public boolean timeDiffValid;

    /**
     * 验证码错误次数是否已用尽
     */
    public boolean codeErrorTimesExhausted;

    public String getSeed() {
        return seed;
    }

    public long getTimeDifference() {
        return timeDifference;
    }

    public String getToken() {
        return token;
    }

    public boolean isCodeErrorTimesExhausted() {
        return codeErrorTimesExhausted;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isTimeDiffValid() {
        return timeDiffValid;
    }

    public void setCodeErrorTimesExhausted(boolean codeErrorTimesExhausted) {
        this.codeErrorTimesExhausted = codeErrorTimesExhausted;
    }

    public void setSeed(String seed) {
        this.seed = seed;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTimeDiffValid(boolean timeDiffValid) {
        this.timeDiffValid = timeDiffValid;
    }

    /**
     * 设置时间差值，并标记时间差有效
     */
    public void setTimeDifference(long timeDifference) {
        // Any value, even 0, marks the difference valid. A later setTimeDiffValid(false) clears
        // the flag again, and calling this method afterwards sets it back to true.
        this.timeDifference = timeDifference;
        timeDiffValid = true;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "CloudKeyInfoEntity{" +
                "mSuccess=" + success +
                ", mSeed='" + seed + '\'' +
                ", mToken='" + token + '\'' +
                ", mTimeDifference=" + timeDifference +
                ", mTimeDiffValid=" + timeDiffValid +
                ", mCodeErrorTimesExhausted=" + codeErrorTimesExhausted +
                '}';
    }

    public CloudKeyInfoEntity(){

    }

    public CloudKeyInfoEntity(Parcel source){
        super(source);
        // Booleans are stored as ints, and only 1 reads back as true.
        success = source.readInt()==1;
        seed = source.readString();
        token = source.readString();
        // Read straight into the field rather than through setTimeDifference, so timeDiffValid
        // takes its value from the Parcel and a stored false stays false.
        timeDifference = source.readLong();
        timeDiffValid = source.readInt()==1;
        codeErrorTimesExhausted = source.readInt()==1;
    }

    public static final Creator<CloudKeyInfoEntity> CREATOR = new Parcelable.Creator<CloudKeyInfoEntity>(){
        @Override
        public CloudKeyInfoEntity createFromParcel(Parcel source) {
            return new CloudKeyInfoEntity(source);
        }

        @Override
        public CloudKeyInfoEntity[] newArray(int size) {
            return new CloudKeyInfoEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in this order: superclass data, success, seed, token, timeDifference,
        // timeDiffValid, codeErrorTimesExhausted. The Parcel constructor reads the same sequence.
        super.writeToParcel(dest, flags);
        dest.writeInt(success?1:0);
        dest.writeString(seed);
        dest.writeString(token);
        dest.writeLong(timeDifference);
        dest.writeInt(timeDiffValid?1:0);
        dest.writeInt(codeErrorTimesExhausted?1:0);
    }
}
