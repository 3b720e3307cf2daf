/*
 * Carries a cloud file-search reply: a result code, a message, a count and the matching
 * CloudFileInfo entries, parceled after the HttpEntity data. Writing and reading follow the same
 * sequence: superclass, code, msg, count, files.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 云服务搜索文件列表返回.
 */
public class CloudSearchEntity extends HttpEntity {

    public int code;
    public String msg;
    /**
     * Stored as sent and not derived from files, so it can differ from files.size(); treat the
     * list itself as the entries present.
     */
    public int count;
    public ArrayList<CloudFileInfo> files;

    public int getCode() {
        return code;
    }

    public int getCount() {
        return count;
    }

    public ArrayList<CloudFileInfo> getFiles() {
        return files;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setFiles(ArrayList<CloudFileInfo> files) {
        this.files = files;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "CloudSearchEntity [mCode=" + code + ", mMsg=" + msg +
                ", mCount=" + count + ", mFiles=" + files + "]";
    }

    public CloudSearchEntity(){

    }

    public CloudSearchEntity(Parcel source){
        super(source);
        code = source.readInt();
        msg = source.readString();
        count = source.readInt();
        // CloudFileInfo's class loader lets each list element be rebuilt through its CREATOR. A
        // null files list survives the round trip as null.
        files = source.readArrayList(CloudFileInfo.class.getClassLoader());
    }

    public static final Creator<CloudSearchEntity> CREATOR = new Parcelable.Creator<CloudSearchEntity>(){
        @Override
        public CloudSearchEntity createFromParcel(Parcel source) {
            return new CloudSearchEntity(source);
        }

        @Override
        public CloudSearchEntity[] newArray(int size) {
            return new CloudSearchEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor, with superclass data first and the
        // list last.
        super.writeToParcel(dest, flags);
        dest.writeInt(code);
        dest.writeString(msg);
        dest.writeInt(count);
        dest.writeList(files);
    }
}
