/*
 * Holds the reply to an app praise query: a result code, a map from key to praise count, and a map
 * from key to whether it is praised. Parceling writes the HttpEntity fields, then code, then
 * praiseQtyMap, then praiseMap. The Parcel constructor behind CREATOR reads them back in that same
 * order, so the count map has to come first on both sides.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * App点赞查询的Entity
 */
public class PraiseQueryEntity extends HttpEntity {
    /** 结果代码 **/
    public int code;
    /** App点赞数量Map **/
    public HashMap<String, Integer> praiseQtyMap;
    /** App点赞Map **/
    public HashMap<String, Boolean> praiseMap;

    public PraiseQueryEntity() {
    }

    public int getCode() {
        return code;
    }

    public HashMap<String, Boolean> getPraiseMap() {
        return praiseMap;
    }

    public HashMap<String, Integer> getPraiseQtyMap() {
        return praiseQtyMap;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Stores the caller's map reference directly, so later changes to that map show up in this
     * entity.
     */
    public void setPraiseMap(HashMap<String, Boolean> praiseMap) {
        this.praiseMap = praiseMap;
    }

    public void setPraiseQtyMap(HashMap<String, Integer> praiseQtyMap) {
        this.praiseQtyMap = praiseQtyMap;
    }

    @Override
    public String toString() {
        // Maps print through HashMap.toString, for example {a=3}; a null map prints as null.
        return "PraiseQueryEntity{"
                + "mCode="
                + code
                + ", mPraiseQtyMap="
                + praiseQtyMap
                + ", mPraiseMap="
                + praiseMap
                + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        // writeMap stores each entry as a key and a value tagged with its type. This lets the
        // Integer counts and Boolean flags come back as those same types.
        dest.writeMap(this.praiseQtyMap);
        dest.writeMap(this.praiseMap);
    }

    public PraiseQueryEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        // readHashMap builds a new HashMap, so the restored maps are different objects from the
        // ones written. It returns a raw HashMap, and the assignment to the typed field leaves the
        // entry types unchecked at run time.
        this.praiseQtyMap = in.readHashMap(HashMap.class.getClassLoader());
        this.praiseMap = in.readHashMap(HashMap.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PraiseQueryEntity> CREATOR = new Parcelable.Creator<PraiseQueryEntity>() {
        @Override
        public PraiseQueryEntity createFromParcel(Parcel source) {
            return new PraiseQueryEntity(source);
        }
        
        @Override
        public PraiseQueryEntity[] newArray(int size) {
            return new PraiseQueryEntity[size];
        }
    };
}
